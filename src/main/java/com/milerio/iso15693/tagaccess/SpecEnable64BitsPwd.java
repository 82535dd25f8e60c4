/*
 * Has no fields. Its public constructor and both factories each give an object with access code
 * 176.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnable64BitsPwd  extends SpecTagAccess
{

	public static SpecEnable64BitsPwd  Create_2()
	{
		return new SpecEnable64BitsPwd();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecEnable64BitsPwd()
	{
		m_AccessCode	= 176;
	}
}
