/*
 * Holds parameters for one access whose constructor fixes the inherited access code to
 * MIFARE_CLASSIC.CMD_AUTHEN. Callers set the block address, key type and key directly as public
 * fields.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class MFCL_SpecAuthenticate extends SpecTagAccess
{	
	public byte m_reqBlkAddr;
	public byte m_reqKeyType;
	/**
	 * This initializer runs for each new object, so no two instances share a key buffer.
	 */
	public BufferPack m_reqKey = new BufferPack(128);
	
	public static MFCL_SpecAuthenticate Create_2()
	{
		return new MFCL_SpecAuthenticate();
	}
	
	public static SpecTagAccess Create()
	{
		return Create_2();
	}
	
	public MFCL_SpecAuthenticate()
	{
		m_reqBlkAddr	=	0;
		m_AccessCode	=	MIFARE_CLASSIC.CMD_AUTHEN;
	}
}
