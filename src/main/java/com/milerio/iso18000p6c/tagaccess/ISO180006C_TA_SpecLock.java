/*
 * Tag access record carrying a char mask and a char action, stamped with access code 23 on
 * construction. Create returns it as a SpecTagAccess; Create_2 returns its own type.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecLock extends  SpecTagAccess{
	public char m_mask=0;
	public char m_action=0;
	public ISO180006C_TA_SpecLock()
	{
		m_AccessCode=23L;
	}
	
	public static  ISO180006C_TA_SpecLock	Create_2()
	{
		return new ISO180006C_TA_SpecLock();
	}
	
	public static  SpecTagAccess	Create()
	{
		return Create_2();
	}
}
