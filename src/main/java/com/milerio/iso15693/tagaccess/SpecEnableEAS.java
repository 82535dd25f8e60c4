/*
 * Sets access code 160 and has no fields. The package-private constructor leaves outside code to
 * use the factories.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnableEAS  extends SpecTagAccess
{
	public static SpecEnableEAS  Create_2()
	{
		return new SpecEnableEAS();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecEnableEAS()
	{
		m_AccessCode	= 160;
    }
}
