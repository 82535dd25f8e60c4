/*
 * Tag access record for access code 20 that holds a memory bank, a word pointer, a word count and
 * a BufferPack for word data. All of these are zero or empty until the caller fills them. Create
 * and Create_2 differ only in their declared return type.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public  class ISO180006C_TA_SpecRead extends  SpecTagAccess
{
	public long              m_MemBank=0;
	public long              m_WordPtr=0;
	public long              m_WordCount=0;
	public BufferPack m_WordData=new BufferPack();
	public ISO180006C_TA_SpecRead()
	{
		m_AccessCode=20L;
	}
	
	public static  ISO180006C_TA_SpecRead	Create_2()
	{
		return new ISO180006C_TA_SpecRead();
	}
	
	public static  SpecTagAccess	Create()
	{
		return Create_2();
	}


}
