/*
 * Builds and sends an ISO 15693 inventory command for the RD5200 driver. The generic inventory
 * parameters are narrowed to their ISO 15693 form and turned into a mode byte and optional AFI
 * bytes. These are written into the driver's send buffer, and InventoryTransceive sends them while
 * the driver's sync lock is held.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.reader.DriverRD5200;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;

public class AN_RD5200_APL_ISO15693 extends L0_APL_ISO15693
{
	public static AN_RD5200_APL_ISO15693 create()
	{
		return new AN_RD5200_APL_ISO15693();
	}

	/**
	 * Writes 0x31AA, the driver's PID and the inventory mode: bit 0 for a single pass when AIType
	 * is 0x02, bit 1 when the AFI mask (length 1, then the AFI) follows.
	 */
	@Override
	public int Inventory(byte AIType, int mTimeout, SpecAirProtocInvenParam AIPInvnParm, SpecInvenParamSet otherParams)
	{
		// Any other parameter type returns -3 before the lock is taken, so nothing is sent.
		if (!(AIPInvnParm instanceof SpecAIPInvenParamISO15693))
			return -3;
		SpecAIPInvenParamISO15693 pInvnParam = (SpecAIPInvenParamISO15693) AIPInvnParm;
		DriverRD5200 prdr = (DriverRD5200) m_reader;

		byte InvenMode = 0x00;
		if (AIType == 0x02)
			InvenMode |= 0x01;// inventory once
		if (pInvnParam.m_enableAFI)
			InvenMode |= 0x02;

		// The lock covers the whole command because pbSnd belongs to the driver, and flush clears
		// whatever an earlier command left in it.
		prdr.m_syncLock.lock();
		prdr.pbSnd.flush();
		prdr.pbSnd.WriteData((char) 0x31AA);
		prdr.pbSnd.WriteData(prdr.GetPID());
		prdr.pbSnd.WriteData(InvenMode);
		if (pInvnParam.m_enableAFI)
		{
			prdr.pbSnd.WriteData((byte) 1);
			prdr.pbSnd.WriteData(pInvnParam.m_AFI);
		}
		int iret = prdr.InventoryTransceive(prdr.pbSnd, mTimeout);
		prdr.m_syncLock.unlock();
		return iret;
	}
}
