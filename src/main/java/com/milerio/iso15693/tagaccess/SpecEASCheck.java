/*
 * Holds a single byte flag, zeroed at construction, with access code 166. The package-private
 * constructor sends outside callers through Create.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEASCheck  extends SpecTagAccess
{
	public byte	 m_respFlag;
	
	public static SpecEASCheck  Create_2()
	{
		return new SpecEASCheck();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecEASCheck()
	{
		m_respFlag = 0;
		m_AccessCode = 166;
	}
}
