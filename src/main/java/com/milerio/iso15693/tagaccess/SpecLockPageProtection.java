/*
 * Holds one byte page address, zeroed at construction, for an access whose code the public
 * constructor sets to 178.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockPageProtection  extends SpecTagAccess
{	
	public byte    m_reqPageAddr ;

	public static SpecLockPageProtection    Create_2()
	{
		return new SpecLockPageProtection();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecLockPageProtection()
	{
		m_reqPageAddr = 0;
		m_AccessCode	= 178;
	}
}
