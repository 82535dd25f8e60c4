/*
 * Holds a password number byte, an int and a long password, each zeroed in the package-private
 * constructor, which also sets access code 168.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecSetPassword  extends SpecTagAccess
{
	public byte   m_reqPwdNo ;
	public int	  m_reqRandom;
	public long m_reqPwd ;
	
	public static SpecSetPassword   Create_2()
	{
		return new SpecSetPassword();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecSetPassword()
	{
		m_reqPwdNo = 0;
		m_reqRandom = 0;
		m_reqPwd = 0;
		m_AccessCode	= 168;
	}
	  
}
