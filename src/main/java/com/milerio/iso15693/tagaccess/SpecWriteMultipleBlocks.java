/*
 * Holds an int start block, an int block count and a BufferPack built with argument 1024. The
 * package-private constructor sets only access code 2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecWriteMultipleBlocks  extends SpecTagAccess
{	
	public int      m_reqStartBlock ;
	public int		m_reqNumOfBlockToWrite ;
	public BufferPack m_reqBlocksData= new BufferPack(1024) ;

	public static SpecWriteMultipleBlocks	 Create_2()
	{
		return new SpecWriteMultipleBlocks();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecWriteMultipleBlocks()
	{
		m_AccessCode	= 2;
	}
	  
}
