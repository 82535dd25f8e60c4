/*
 * Holds an int start block and an int count, both left at Java's zero default, with access code 9.
 * The constructor is package-private.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockMultipleBlocks  extends SpecTagAccess 
{
	public int m_reqStartBlock;
	public int m_reqNumOfBlock;

	public static SpecLockMultipleBlocks    Create_2()
	{
		return new SpecLockMultipleBlocks();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	SpecLockMultipleBlocks() 
	{
		m_AccessCode = 9;
	}
	  
}
