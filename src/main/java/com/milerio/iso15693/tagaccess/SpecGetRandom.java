/*
 * Holds an int field, zeroed at construction, with access code 167. The constructor is
 * package-private, so outside code calls Create.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetRandom  extends SpecTagAccess
{	
	public int m_respRandom;

	public static SpecGetRandom  Create_2()
    {
    	return new SpecGetRandom();
    }

    public static SpecTagAccess Create()
    {
    	return Create_2();
    }

    SpecGetRandom()
    {
    	m_respRandom = 0;
    	m_AccessCode	= 167;
    }
}
