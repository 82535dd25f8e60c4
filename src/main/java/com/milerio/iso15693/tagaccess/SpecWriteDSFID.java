/*
 * Sets access code 5 in a public constructor and holds one byte declared below it, which stays at
 * Java's default zero.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteDSFID  extends SpecTagAccess
{		
	public static SpecWriteDSFID    Create_2()
	{
		return new SpecWriteDSFID();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecWriteDSFID()
	{
		m_AccessCode	= 5;
	}
	
	public byte m_DSFID ;

}
