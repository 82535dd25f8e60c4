/*
 * Holds a password number byte and a long password, both zeroed in the public constructor along
 * with setting access code 169.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWritePassword  extends SpecTagAccess
{	
	public byte m_reqPwdNo ;
	public long	m_reqPwd ;

	public static SpecWritePassword  Create_2()
	{
		return new SpecWritePassword();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecWritePassword()
	{
		m_reqPwdNo = 0;
		m_reqPwd = 0;
		m_AccessCode	= 169;
	}
	  
}
