/*
 * Sets access code 161 and has no fields. The constructor is package-private, so code outside the
 * package must use Create or Create_2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecDisableEAS  extends SpecTagAccess
{	
	public static SpecDisableEAS  Create_2()
	{
		return new SpecDisableEAS();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecDisableEAS()
	{		
		m_AccessCode	= 161;
	}
}
