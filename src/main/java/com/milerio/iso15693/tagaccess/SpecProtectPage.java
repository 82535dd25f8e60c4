/*
 * Holds two bytes, a pointer and a condition, both zeroed at construction, for an access the
 * public constructor codes as 177.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecProtectPage extends SpecTagAccess
{
	public byte   m_reqPPPointer;
	public byte	  m_reqPPCondition;

	public static SpecProtectPage    Create_2()
	{
		return new SpecProtectPage();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecProtectPage()
	{
		m_reqPPPointer = 0;
		m_reqPPCondition = 0;
		m_AccessCode	= 177;
	}
}
