/*
 * Tag access record with a password and an rfu field. The constructor stamps access code 22, which
 * sets it apart from the records stamped 20, 21 and 23.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecKill extends  SpecTagAccess{
	public long password=0;
	public byte rfu=0;
	public ISO180006C_TA_SpecKill()
	{
		m_AccessCode=22L;
	}
	
	public static  ISO180006C_TA_SpecKill	Create_2()
	{
		return new ISO180006C_TA_SpecKill();
	}
	
	public static  SpecTagAccess	Create()
	{
		return Create_2();
	}
}
