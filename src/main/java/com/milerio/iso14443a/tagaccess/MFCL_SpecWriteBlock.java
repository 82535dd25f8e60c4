/*
 * Holds a block address and a per-instance BufferPack built with argument 16, for an access coded
 * MIFARE_CLASSIC.CMD_WRITE. Callers fill both public fields directly.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class MFCL_SpecWriteBlock  extends SpecTagAccess
{

	public byte m_reqBlkAddr;
	public BufferPack m_reqBlkData = new BufferPack(16);

	public static MFCL_SpecWriteBlock  Create_2()
	{
		return new MFCL_SpecWriteBlock ();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public MFCL_SpecWriteBlock ()
	{
		m_reqBlkAddr =0;		
		m_AccessCode = MIFARE_CLASSIC.CMD_WRITE;
	}
	  
}
