/*
 * Holds a start page, a page count and a BufferPack built with argument 64, with access code 3.
 * The page fields are zeroed by their initializers and then again in the constructor.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class Ultralight_SpecWriteMultiplePages  extends SpecTagAccess
{
	  public long m_reqPageStart = 0;
	  public long  m_reqPageNum = 0;
	  public BufferPack m_reqPageDataToWrite = new BufferPack(64);

	  public static Ultralight_SpecWriteMultiplePages Create_2()
	    {
	    	return new Ultralight_SpecWriteMultiplePages();
	    }

	    public static SpecTagAccess Create()
	    {
	    	return Create_2();
	    }

	    public Ultralight_SpecWriteMultiplePages()
	    {
	    	m_reqPageStart	= 0;
	    	m_reqPageNum	= 0;
	    	m_AccessCode	= 3;
	    }
}
