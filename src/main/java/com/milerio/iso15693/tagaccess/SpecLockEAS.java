/*
 * Sets access code 162 and has no fields. The package-private constructor leaves outside callers
 * to the factories.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockEAS  extends SpecTagAccess
{	
	public static SpecLockEAS    Create_2()
	{
		return new SpecLockEAS();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecLockEAS()
	{
		m_AccessCode	= 162;
    }
}
