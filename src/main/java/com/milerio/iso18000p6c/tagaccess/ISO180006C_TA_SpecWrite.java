/*
 * Tag access record for access code 21 with the same bank, pointer, count and word-data fields as
 * the code-20 record. Here the BufferPack is constructed with 256, and m_MemBank relies on the
 * default long value of 0.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public  class ISO180006C_TA_SpecWrite extends  SpecTagAccess
{
	public long              m_MemBank;
	public long              m_WordPtr=0;
	public long              m_WordCount=0;
	public BufferPack m_WordData=new BufferPack(256);
	
	/**
	 * Package-private, so code outside this package can only get instances through Create or
	 * Create_2.
	 */
	ISO180006C_TA_SpecWrite()
	{
		//	Super ctor has already been called.
		m_AccessCode=21L;
	}
	
	public static  ISO180006C_TA_SpecWrite	Create_2()
	{
		return  new ISO180006C_TA_SpecWrite();
		
	}
	
	public static  SpecTagAccess	Create()
	{
		return Create_2();
	}
}
