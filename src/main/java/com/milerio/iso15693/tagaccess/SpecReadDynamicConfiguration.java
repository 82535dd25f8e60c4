/*
 * Holds a pointer byte and a data byte under capitalized public names, both zeroed, with the
 * inherited access code set to 162.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecReadDynamicConfiguration  extends SpecTagAccess
{		
	public byte	Pointer;
	public byte	Data;

	public static SpecReadDynamicConfiguration   Create_2()
	{
		return new SpecReadDynamicConfiguration();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public  SpecReadDynamicConfiguration()
	{		
		Pointer = 0;
		Data = 0;
		m_AccessCode = 162;
	}
	  
}
