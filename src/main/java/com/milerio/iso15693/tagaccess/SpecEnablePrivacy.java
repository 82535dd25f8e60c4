/*
 * Holds a long password, zeroed at construction, for an access whose code the public constructor
 * sets to 180.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnablePrivacy  extends SpecTagAccess
{
	public long m_reqPwd;

	public static SpecEnablePrivacy  Create_2()
	{
		return new SpecEnablePrivacy();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecEnablePrivacy()
	{
		m_reqPwd = 0;
		m_AccessCode	= 180;
	}
}
