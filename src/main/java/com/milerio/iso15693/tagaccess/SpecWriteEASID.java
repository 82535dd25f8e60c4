/*
 * Holds an int, zeroed at construction and declared on the class's opening-brace line, with access
 * code 173.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteEASID  extends SpecTagAccess
{	public int m_reqEASID;

	public static SpecWriteEASID    Create_2()
	{
		return new SpecWriteEASID();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecWriteEASID()
	{
		m_reqEASID = 0;
		m_AccessCode	= 173;
	}
}
