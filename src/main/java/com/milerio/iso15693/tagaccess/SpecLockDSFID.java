/*
 * Sets access code 6 and has no fields. The package-private constructor leaves Create and Create_2
 * for outside callers.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockDSFID  extends SpecTagAccess
{
	public static SpecLockDSFID    Create_2()
	{
		return new SpecLockDSFID();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecLockDSFID() 
	{
		m_AccessCode = 6;
	}
}
