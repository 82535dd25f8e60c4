/*
 * Holds a single password-number byte, zeroed at construction, with the inherited access code set
 * to 170.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockPassword  extends SpecTagAccess
{	
	public byte m_reqPwdNo ;

	public static SpecLockPassword  Create_2()
	{
		return new SpecLockPassword();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecLockPassword()
	{
		m_reqPwdNo = 0;
		m_AccessCode	= 170;
	}
				
	    
}
