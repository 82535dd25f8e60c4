/*
 * Holds a block address and an initial long value for an access coded
 * MIFARE_CLASSIC.CMD_FORMATVALUEBLOCK. Create returns the same new object as Create_2, typed as
 * SpecTagAccess.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

public class MFCL_SpecFormatValueBlock extends SpecTagAccess
{	
	public byte m_reqBlkAddr ;
	public long m_reqInitValue ;
	
	public static MFCL_SpecFormatValueBlock Create_2()
	{
		return new MFCL_SpecFormatValueBlock();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public MFCL_SpecFormatValueBlock()
	{
		m_reqBlkAddr	=	0;
		m_reqInitValue = 0;
		m_AccessCode = MIFARE_CLASSIC.CMD_FORMATVALUEBLOCK;
	}
}
