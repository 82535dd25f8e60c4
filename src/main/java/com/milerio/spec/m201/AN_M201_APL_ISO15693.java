/*
 * Runs ISO 15693 operations on an M201 reader by framing commands and passing them to the driver's
 * transceive calls. Inventory, CmdReset and CmdSelect reuse the driver's shared pbSnd/pbRecv
 * buffers, so each holds m_syncLock from flush to transceive, while the transparent helpers build
 * their own packets. Connect turns the address mode into a byte-reversed UID, selecting the tag
 * first in mode 2, and stores it in a new tag handle.
 */
package com.milerio.spec.m201;

import com.milerio.api.GFunction;
import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_APL_ISO15693 extends L0_APL_ISO15693
{
	public static AN_M201_APL_ISO15693 create()
	{
		return new AN_M201_APL_ISO15693();
	}

	/**
	 * Builds a request only for ISO 15693 parameters; any other parameter type releases the lock
	 * and returns -3. Example: AIType 2 with AFI enabled gives mode 0x03, followed by byte 1 and
	 * the AFI value.
	 */
	@Override
	public int Inventory(byte AIType, int mTimeout, SpecAirProtocInvenParam AIPInvnParm, SpecInvenParamSet otherParams)
	{
		DriverM201 prdr = (DriverM201) m_reader;

		int iret = 0;
		prdr.m_syncLock.lock();
		prdr.pbSnd.flush();
		if (AIPInvnParm instanceof SpecAIPInvenParamISO15693)
		{
			SpecAIPInvenParamISO15693 pInvnParam = (SpecAIPInvenParamISO15693) AIPInvnParm;

			byte InvenMode = 0x00;
			if (AIType == 0x01)
				;
			else if (AIType == 0x02)
				InvenMode |= 0x01;// inventory once

			if (pInvnParam.m_enableAFI == true)
				InvenMode |= 0x02;

			prdr.pbSnd.WriteData((char) 0x01F0);
			prdr.pbSnd.WriteData(InvenMode);
			// set mask
			if (pInvnParam.m_enableAFI == true)
			{
				prdr.pbSnd.WriteData((byte) 1);
				prdr.pbSnd.WriteData(pInvnParam.m_AFI);
			}

			// now execute
			iret = prdr.InventoryTransceive(prdr.pbSnd, mTimeout);
			prdr.m_syncLock.unlock();
			return iret;
		}

		prdr.m_syncLock.unlock();
		return -3;
	}

	/**
	 * Returns -3 for null parameters and -4 for an address mode outside 0 to 2; mode 0 leaves the
	 * UID all zeros, and that zeroed UID is what the handle receives.
	 */
	public int Connect(L0_PICC picc, SpecConnectParams Params, TagOperateHandle hOut)
	{

		byte[] uid = new byte[8];

		SpecConnPrmsISO15693 iso15693Prm = (SpecConnPrmsISO15693) Params;

		if (iso15693Prm == null)
			return -3;

		if (iso15693Prm.m_AddrMode == 1)
		{ // use full uid mode,uid is known
			// m_UID must hold at least 8 bytes; the copy is reversed before it is used.
			System.arraycopy(iso15693Prm.m_UID, 0, uid, 0, uid.length);
			GFunction.BytesReverse(uid, uid.length);
		}
		else if (iso15693Prm.m_AddrMode == 0)
		{
			// use non-addressed mode;
		}
		else if (iso15693Prm.m_AddrMode == 2)
		{
			// use select mode;

			// put uid in slave buffer, inventory need it.
			System.arraycopy(iso15693Prm.m_UID, 0, uid, 0, uid.length);
			GFunction.BytesReverse(uid, uid.length);
			// A failed select ends the connect with the select's own error code, before any handle
			// is created.
			int iret = CmdSelect(uid);
			if (iret != 0)
				return iret;
		}
		else
		{// param error
			return -4;
		}

		L0_ISO15693_PICC_HANDLE h = L0_ISO15693_PICC_HANDLE.Create_2();
		if (h != null)
		{
			h.m_picc = picc;
			h.m_AddressMode = iso15693Prm.m_AddrMode;
			System.arraycopy(uid, 0, h.m_uid, 0, 8);
		}

		hOut.setTagHandle(h);
		return 0;
	}

	/**
	 * Sends command 0x26F0 with one zero parameter byte and a timeout of 500, under the same lock
	 * as inventory.
	 */
	public int CmdReset()
	{
		DriverM201 pT = (DriverM201) m_reader;
		int iret = 0;
		pT.m_syncLock.lock();
		pT.pbSnd.flush();
		pT.pbRecv.flush();
		pT.pbSnd.WriteData((char) 0x26F0);
		pT.pbSnd.WriteData((byte) 0);

		iret = pT.transceive((char) 0x26F0, pT.pbSnd, pT.pbRecv, 500, false);
		pT.m_syncLock.unlock();
		return iret;
	}

	/************************************************************************
	 * 15693 cmd: select
	 ***********************************************************************/
	private int CmdSelect(byte[] uid)
	{
		// Sends command 0x25F0 with the 8-byte UID; any nonzero transceive result is passed back
		// unchanged.
		int iret = -1;
		DriverM201 pT = (DriverM201) m_reader;

		pT.m_syncLock.lock();
		pT.pbSnd.flush();
		pT.pbRecv.flush();
		pT.pbSnd.WriteData((char) 0x25F0);
		pT.pbSnd.WriteData((byte) 1);// UIDLen
		pT.pbSnd.WriteData(uid, 0, 8);

		iret = pT.transceive((char) 0x25F0, pT.pbSnd, pT.pbRecv, 500, false);
		pT.m_syncLock.unlock();
		if (iret != 0)
			return iret;
		return 0;
	}

	/**
	 * Example: high rate with address mode 1 gives 0x02 | 0x20 = 0x22; any mode other than 1 or 2
	 * falls into case 0 and sets no address bit.
	 */
	byte FormatProtocolFlag(boolean isHighRate, boolean isDoubleSubc, int addrMode, boolean protoExt, boolean option)
	{
		byte flag = 0;

		if (isHighRate)
			flag = (byte) (flag | 0x02);

		if (isDoubleSubc)
			flag = (byte) (flag | 0x01);

		if (protoExt)// tag ext
			flag = (byte) (flag | 0x08);

		switch (addrMode)
		{
			default:
			case 0:
				break;
			case 1:
				flag = (byte) (flag | 0x20);
				break;
			case 2:
				flag = (byte) (flag | 0x10);
				break;
		}

		if (option)
			flag = (byte) (flag | 0x40);

		return flag;

	}
	/**
	 * Frames the payload behind command 0x02FC, the flag and a one-byte length, and adds 300 to
	 * the caller's timeout; the reply is left in recv unchecked.
	 */
	int TransparentRead(byte flag, BufferPack snd, BufferPack recv, char timeout)
	{
		DriverM201 pT = (DriverM201) m_reader;
		int iret = 0;
		BufferPack snd_packet = new BufferPack();

		snd_packet.WriteData((char) 0x02FC);
		snd_packet.WriteData(flag);
		snd_packet.WriteData((byte) (snd.readable_length()));
		snd_packet.WriteData(snd.GetReadtableBuffer(), 0, snd.readable_length());

		iret = pT.transceive((char) 0x02FC, snd_packet, recv, timeout + 300, false);
		if (iret != 0)
			return iret;
		iret = 0;
		return iret;
	}

	/**
	 * Same framing as TransparentRead but with command 0x01FC, the low byte of delay after the
	 * payload and a fixed timeout of 500; the reply must carry no data bytes.
	 */
	int TransparentWrite(byte flag, BufferPack snd, long delay)
	{

		DriverM201 pT = (DriverM201) m_reader;
		int iret = 0;
		BufferPack snd_packet = new BufferPack();
		BufferPack recv = new BufferPack();
		snd_packet.WriteData((char) 0x01FC);
		snd_packet.WriteData(flag);
		snd_packet.WriteData((byte) snd.readable_length());
		snd_packet.WriteData(snd.GetReadtableBuffer(), 0, snd.readable_length());
		snd_packet.WriteData((byte) delay);

		iret = pT.transceive((char) 0x01FC, snd_packet, recv, 500, false);
		if (iret != 0)
			return iret;

		iret = CheckTransparentReadResult(recv, 0);

		return iret;
	}

	/**
	 * Reads the first reply byte as a flag: with bit 0 set, exactly one more byte must follow and
	 * is returned as the error; otherwise success needs bytesNeedRecv to be 0 or to equal the
	 * remaining length. Any other shape, an empty reply included, gives -27.
	 */
	int CheckTransparentReadResult(BufferPack recvpck, long bytesNeedRecv)
	{
		if (recvpck.readable_length() > 0)
		{
			byte  flag = recvpck.ReadData();
			if ((flag & 0x01) > 0)
			{
				if (recvpck.readable_length() == 1)
				{
					byte error = recvpck.ReadData();
					return error;
				}
			}
			else
			{
				// just 1+bytesNeedRecv
				if (bytesNeedRecv == 0)
					return 0;
				if (recvpck.readable_length() == bytesNeedRecv)
					return 0;

			}
		}

		return -27;

	}

}
