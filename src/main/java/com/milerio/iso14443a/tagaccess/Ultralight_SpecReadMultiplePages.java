/*
 * Holds a start page, a page count and a BufferPack built with argument 64. The constructor sets
 * the inherited access code to the literal 2 rather than to a named constant.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class Ultralight_SpecReadMultiplePages extends SpecTagAccess
{
    public long m_reqPageStart;
    public long	m_reqPageNum;
    public BufferPack m_respPageData = new BufferPack(64);

    public static Ultralight_SpecReadMultiplePages Create_2()
   {
    	return new Ultralight_SpecReadMultiplePages();
    }

    /**
     * Returns the same new object as Create_2, typed as the base class.
     */
    public static SpecTagAccess Create()
    {
    	return Create_2();
    }

    public Ultralight_SpecReadMultiplePages()
    {
    	m_reqPageStart	= 0;
    	m_reqPageNum	= 0;
    	m_AccessCode	= 2;
    }
}
