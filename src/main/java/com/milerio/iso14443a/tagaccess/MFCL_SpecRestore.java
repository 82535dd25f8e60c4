/*
 * Holds only a block address, for an access whose constructor sets the code to
 * MIFARE_CLASSIC.CMD_RESTORE. The address starts at zero.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

public class MFCL_SpecRestore  extends SpecTagAccess
{
	public byte m_reqBlkAddr;

	public static MFCL_SpecRestore Create_2()
	{
		return new MFCL_SpecRestore();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public MFCL_SpecRestore()
	{
		m_reqBlkAddr =0;
		m_AccessCode = MIFARE_CLASSIC.CMD_RESTORE;
	}

}
