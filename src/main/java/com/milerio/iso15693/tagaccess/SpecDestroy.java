/*
 * Holds a long password field, zeroed at construction, for an access whose inherited code the
 * constructor sets to 179.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecDestroy extends SpecTagAccess
{	
	public long m_reqPwd ;

	public static SpecDestroy Create_2()
	{
		return new SpecDestroy();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecDestroy()
	{
		m_reqPwd = 0;
		m_AccessCode	= 179;
	}
				
	    
}
