/*
 * Holds an int initial count, zeroed explicitly, and a boolean left at Java's default false, with
 * access code 181.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecPresetCounter  extends SpecTagAccess
{
	public int   m_reqInitCnt ;
	public boolean m_reqReadPwdProtect ;

	public static SpecPresetCounter Create_2()
	{
		return new SpecPresetCounter();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecPresetCounter()
	{
		m_reqInitCnt = 0;
		m_AccessCode	= 181;
	}
	  
}
