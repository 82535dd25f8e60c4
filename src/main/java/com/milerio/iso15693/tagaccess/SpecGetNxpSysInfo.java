/*
 * Holds three byte fields and one long, each zeroed in the constructor along with setting access
 * code 174. No methods wrap these fields, so callers use them directly.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetNxpSysInfo  extends SpecTagAccess
{	
	public byte m_respPPPointer ;
	public byte m_respPPConditions;
	public byte m_respLockBits ;
	public long  m_respFeatureFlags;

	public static SpecGetNxpSysInfo  Create_2()
	{
		return new SpecGetNxpSysInfo();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecGetNxpSysInfo()
	{
		m_respPPPointer = 0;
		m_respPPConditions = 0;
		m_respLockBits = 0;
		m_respFeatureFlags = 0;
		m_AccessCode	= 174;
    }
}
