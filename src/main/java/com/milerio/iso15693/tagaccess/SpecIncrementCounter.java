/*
 * Has no fields. The public constructor only sets access code 182, and both factories return a new
 * instance.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecIncrementCounter  extends SpecTagAccess
{	
	public static SpecIncrementCounter  Create_2()
	{
		return new SpecIncrementCounter();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecIncrementCounter()
	{
		m_AccessCode	= 182;
	}
}
