/*
 * Holds a flag, a start address and a block count, together with a second count and a BufferPack
 * built with argument 1024. The package-private constructor sets only access code 1.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecReadMultipleBlocks   extends SpecTagAccess
{	
	public boolean m_reqReadSecSta;
	public int   m_reqStartAddr;
	public int   m_reqNumBlkToRead;
	
	public int   m_respNumRead;
	public BufferPack m_respBlocksData = new BufferPack(1024);

	public static SpecReadMultipleBlocks  Create_2()
	{
		return new SpecReadMultipleBlocks();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecReadMultipleBlocks()
	{
		m_AccessCode	= 1;
	}
	  
}
