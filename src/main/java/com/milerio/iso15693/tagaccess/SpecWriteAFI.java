/*
 * Sets access code 3 and holds one public byte declared after the constructor. Outside callers use
 * the factories.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteAFI  extends SpecTagAccess
{
	public static SpecWriteAFI   Create_2()
	{
		return new SpecWriteAFI();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecWriteAFI()
	{
		m_AccessCode	= 3;

    }
	  
    public byte    m_AFI ;

}
