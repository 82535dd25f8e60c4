/*
 * Has the same block address and long value fields as the decrement holder, but its constructor
 * sets the access code to MIFARE_CLASSIC.CMD_INCREMENT.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

public class MFCL_SpecIncrement extends SpecTagAccess
{	
	public byte m_reqBlkAddr;
	public long  m_reqVal;

	public static MFCL_SpecIncrement Create_2()
	{
		return new MFCL_SpecIncrement();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public MFCL_SpecIncrement()
	{
		m_reqBlkAddr	= 0;
		m_reqVal = 0;
		m_AccessCode	= MIFARE_CLASSIC.CMD_INCREMENT;
	}
	  
}
