/*
 * Holds a password number and a long password with access code 172. Only the number is zeroed
 * explicitly; the long relies on Java's default zero.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetRandomAndSetPwd  extends SpecTagAccess
{	
	public byte m_reqPwdNo ;
	public long m_reqPwd;

	public static SpecGetRandomAndSetPwd  Create_2()
	{
		return new SpecGetRandomAndSetPwd();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecGetRandomAndSetPwd()
	{
		m_reqPwdNo = 0;
		m_AccessCode	= 172;
	}
}
