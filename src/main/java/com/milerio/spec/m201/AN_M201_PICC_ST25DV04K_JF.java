/*
 * Adapts the ST25DV04K-JF tag to the M201 reader: connecting goes straight to the ISO 15693
 * layer's Connect, disconnecting does nothing, and Access sends each access code to a reset or to
 * a static helper of the ISO 15693 access class.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ST25DV04K_JF;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_ST25DV04K_JF extends L0_PICC_ST25DV04K_JF
{

	public static AN_M201_PICC_ST25DV04K_JF create()
	{
		return new AN_M201_PICC_ST25DV04K_JF();
	}

	/**
	 * Returns -1 when no reader or ISO 15693 layer is attached; the casts assume both are the M201
	 * types.
	 */
	@Override
	public int Connect(SpecConnectParams Params, TagOperateHandle hOut)
	{
		DriverM201 pT = (DriverM201) m_reader;
		if (pT == null)
			return -1;

		AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693) m_apl;
		if (apl == null)
			return -1;

		int iret = apl.Connect(this, Params, hOut);

		return iret;
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE h)
	{

		return 0;
	}

	/**
	 * Codes 1, 2, 9, 0xA and 0xB use ST25DV-specific block routines, 3 to 8 share the generic
	 * TagAccess path, and 0xA0 to 0xA4 and 0xA9 reach the chip's configuration, GPO and password
	 * commands; 0xA5 to 0xA8 and any other code fall to -22.
	 */
	@Override
	public int Access(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		int iret = 0;

		// Code 0 uses the ISO 15693 layer's reset command rather than a per-tag helper.
		if (tagAccess.m_AccessCode == 0)
		{
			AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693) m_apl;
			iret = apl.CmdReset();
		}
		else if (tagAccess.m_AccessCode == 0xA)
		{
			iret = AN_M201_ISO15693PICCAccess.ST25DV_ReadSingleBlks(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xB)
		{
			iret = AN_M201_ISO15693PICCAccess.STDV25_WriteSingleBlks(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0x1)
		{// read
			iret = AN_M201_ISO15693PICCAccess.ST25DV_ReadMultiBlks(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0x2)
		{// write
			iret = AN_M201_ISO15693PICCAccess.ST25DV_WriteMultipleBlks(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0x9)
		{// lock block
			iret = AN_M201_ISO15693PICCAccess.ST25DV_LockMutiBlks(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0x3 || tagAccess.m_AccessCode == 0x4 || tagAccess.m_AccessCode == 0x5
				|| tagAccess.m_AccessCode == 0x6 || tagAccess.m_AccessCode == 0x7 || tagAccess.m_AccessCode == 0x8)
		{
			iret = AN_M201_ISO15693PICCAccess.TagAccess(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xA0)
		{ // ST25DV04K-JF
			iret = AN_M201_ISO15693PICCAccess.ST25DV04K_ReadConfiguration(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xA1)
		{ // ST25DV04K-JF
			iret = AN_M201_ISO15693PICCAccess.ST25DV04K_WriteConfiguration(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xA2)
		{ // ST25DV04K-JF
			iret = AN_M201_ISO15693PICCAccess.ST25DV04K_ReadDynamicConfiguration(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xA3)
		{ // ST25DV04K-JF
			iret = AN_M201_ISO15693PICCAccess.ST25DV04K_WriteDynamicConfiguration(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xA4)
		{ // ST25DV04K-JF
			iret = AN_M201_ISO15693PICCAccess.ST25DV04K_ManageGPO(h, tagAccess);
		}
		else if (tagAccess.m_AccessCode == 0xA9)
		{ // ST25DV04K-JF
			iret = AN_M201_ISO15693PICCAccess.ST25DV04K_PresentPassword(h, tagAccess);
		}
		else
		{
			// An unrecognised code returns -22 without contacting the reader.
			iret = -22;
		}
		return iret;

	}

}
