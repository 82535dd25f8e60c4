/*
 * Has no fields. Its public constructor sets the inherited access code to 0, and both factories
 * return a new instance.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecReset  extends SpecTagAccess
{	
	public static  SpecReset  Create_2()
    {
    	return new SpecReset();
    }
    
    public static  SpecTagAccess Create()
    {
        return Create_2();
    }
	     
    public SpecReset()
    {
    	m_AccessCode = 0;
    }
}
