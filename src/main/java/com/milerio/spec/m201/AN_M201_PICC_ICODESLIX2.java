package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX2;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_ICODESLIX2 extends L0_PICC_ICODESLIX2
{

	public static AN_M201_PICC_ICODESLIX2 create()
	{
		return new AN_M201_PICC_ICODESLIX2();
	}

	@Override
	public int Connect(SpecConnectParams Params, TagOperateHandle hOut)
	{
		DriverM201 pT = (DriverM201) m_reader;
		if (pT == null)
			return -1;

		AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693) m_apl;
		if (apl == null)
			return -1;

		// This step is skipped when the last connected tag type was this one. Otherwise bytes 2 and
		// 3 of config block 2 are forced to 0x04, 0x02, and the block is written back only if they
		// differ.
		if (pT.m_lastConnectTagTypeStore != GetId())
		{
			byte[] cfgdata = new byte[8];
			int iret = pT.ReadCfgBlock(2, cfgdata);
			if (iret != 0)
				return iret;
			if (cfgdata[2] != 0x04 || cfgdata[3] != 0x02)
			{
				cfgdata[2] = 0x04;
				cfgdata[3] = 0x02;
				iret = pT.WriteCfgBlock(2, cfgdata); 
				if (iret != 0)
					return iret;
			}
		}

		int iret = apl.Connect(this, Params, hOut);

		return iret;
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE h)
	{

		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		return AN_M201_ISO15693PICCAccess.TagAccess(h, tagAccess);

	}

}
