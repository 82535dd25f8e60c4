/*
 * Sets access code 4 and has no fields. Outside callers must use the factories because the
 * constructor is package-private.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockAFI  extends SpecTagAccess
{
	public static SpecLockAFI    Create_2()
	{
		return new SpecLockAFI();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecLockAFI()
	{
		m_AccessCode	= 4;
	}
}
