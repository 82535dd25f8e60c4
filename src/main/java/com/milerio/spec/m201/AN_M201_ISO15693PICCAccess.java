/*
 * Builds ISO15693 requests for tags on an M201 reader and runs them through the air protocol
 * layer's transparent read and write. Every access passes through Command, which formats the
 * request flags from the handle, adds the manufacturer code and UID, holds the reader's lock
 * during the exchange and checks the reply length. TagAccess dispatches the ISO15693 and ICODE
 * SLIX2 access codes, and the ST25DV04K functions map their accesses onto the same helpers with
 * two-byte block numbers. Password commands that need a random number fetch it first with
 * GetRandom and send the password XORed with it.
 */
package com.milerio.spec.m201;

import com.milerio.api.GFunction;
import com.milerio.iso15693.tagaccess.*;
import com.milerio.l0.L0_ISO15693_PICC;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.transport.BufferPack;

/**
 * ISO15693 tag commands sent through the M201's transparent commands. Each returns 0, the tag's
 * error code or the reader's error.
 */
public class AN_M201_ISO15693PICCAccess
{
	/**
	 * The manufacturer codes that follow the command byte in the custom commands.
	 */
	static final int MFG_NXP = 0x04;
	static final int MFG_ST = 0x02;
	// the ICODE SLIX2 counter block
	static final int COUNTER_BLOCK = 0x4F;

	/**
	 * Sends one request under the reader's lock: cmd, the manufacturer code when mfg is not 0, the
	 * UID in address mode 1, then params. With resp null the tag only succeeds or fails; otherwise
	 * its data go into resp, and there must be respLen bytes of them (0 takes any length).
	 */
	static int Command(L0_PICC_HANDLE h, int cmd, int mfg, boolean option, byte[] params, BufferPack resp, int respLen)
	{
		// The handle must be an ISO15693 handle whose tag type belongs to an AN_M201_APL_ISO15693
		// on a DriverM201; otherwise these casts throw ClassCastException.
		L0_ISO15693_PICC_HANDLE h15693 = (L0_ISO15693_PICC_HANDLE) h;
		AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693) ((L0_ISO15693_PICC) h.m_picc).m_apl;
		DriverM201 pT = (DriverM201) apl.m_reader;
		// The flags depend on the handle's address mode and on option; the other flag inputs are
		// fixed here.
		byte flag = apl.FormatProtocolFlag(true, false, h15693.m_AddressMode, false, option);

		BufferPack snd = new BufferPack();
		// A request is the command byte, an optional manufacturer byte, the UID and then params.
		// For example, 0xB2 for NXP in address mode 1 gives B2 04 followed by the 8 UID bytes.
		snd.WriteData((byte) cmd);
		if (mfg != 0)
			snd.WriteData((byte) mfg);
		if (h15693.m_AddressMode == 1)
			snd.WriteData(h15693.m_uid, 0, 8);
		// params must not be null; callers pass new byte[0] when there are none.
		snd.WriteData(params, 0, params.length);

		int iret;
		// The lock covers only the exchange, so threads may build requests at the same time but
		// cannot talk to the reader together.
		pT.m_syncLock.lock();
		if (resp == null)
		{
			iret = apl.TransparentWrite(flag, snd, 20);
		}
		else
		{
			BufferPack recv = new BufferPack();
			iret = apl.TransparentRead(flag, snd, recv, (char) 200);
			if (iret == 0)
				iret = apl.CheckTransparentReadResult(recv, respLen);
			if (iret == 0)
				resp.WriteData(recv.GetReadtableBuffer(), 0, recv.readable_length());
		}
		// Nothing between lock and unlock returns early, so both paths release the lock.
		pT.m_syncLock.unlock();
		return iret;
	}

	static int Command(L0_PICC_HANDLE h, int cmd, int mfg, byte[] params)
	{
		return Command(h, cmd, mfg, false, params, null, 0);
	}

	// the low n bytes of v, least significant first
	static byte[] LE(long v, int n)
	{
		// LE(0x1234, 2) gives {0x34, 0x12}, and LE(5, 4) gives {5, 0, 0, 0}; the higher bits of v
		// are dropped.
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (v >> (8 * i));
		return b;
	}

	static byte[] Concat(byte[] a, byte[] b)
	{
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	static int BlockSize(L0_PICC_HANDLE h)
	{
		// Read from the connected tag type, so the block helpers follow that tag's block size.
		return (int) ((L0_ISO15693_PICC) h.m_picc).GetBlockSize();
	}

	static int GetRandom(L0_PICC_HANDLE h, int[] random)
	{
		BufferPack resp = new BufferPack();
		// The reply must be exactly 2 bytes, read low byte first: 34 12 gives 0x1234.
		int iret = Command(h, 0xB2, MFG_NXP, false, new byte[0], resp, 2);
		random[0] = (resp.ReadData() & 0xFF) | (resp.ReadData() & 0xFF) << 8;
		return iret;
	}

	// a command that carries the password XORed with the random number twice over
	static int XorPasswordCommand(L0_PICC_HANDLE h, int cmd, byte[] head, long pwd, int random)
	{
		// Because * binds tighter than ^, the 16-bit random is first copied into both halves. A
		// random of 0xABCD gives 0xABCDABCD, which turns pwd 0x11111111 into 0xBADCBADC.
		long xor = pwd ^ (random & 0xFFFFL) * 0x10001L;
		// Only the low 4 bytes of the result are sent, low byte first, after head.
		return Command(h, cmd, MFG_NXP, Concat(head, LE(xor, 4)));
	}

	static int RandomAndXorPasswordCommand(L0_PICC_HANDLE h, int cmd, byte[] head, long pwd)
	{
		int[] random = new int[1];
		// A fresh random number is fetched first; if that fails, its error is returned and the
		// password command is not sent.
		int iret = GetRandom(h, random);
		if (iret != 0)
			return iret;
		return XorPasswordCommand(h, cmd, head, pwd, random[0]);
	}

	/**
	 * The ISO15693 and ICODE SLIX2 accesses, by access code; -22 for any other code.
	 */
	public static int TagAccess(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		// Codes 1, 2 and 9 use the block helpers with one-byte block numbers; the ST25DV04K
		// functions below use the same helpers with two-byte numbers.
		switch ((int) tagAccess.m_AccessCode)
		{
			case 0:
				return Command(h, 0x26, 0, new byte[0]);
			case 1:
				return ReadMultipleBlocks(h, (SpecReadMultipleBlocks) tagAccess, 0x23, 1);
			case 2:
				return WriteMultipleBlocks(h, (SpecWriteMultipleBlocks) tagAccess, 0x24, 1);
			case 9:
				return LockMultipleBlocks(h, (SpecLockMultipleBlocks) tagAccess, 0x22, 1);
			case 3:
				return Command(h, 0x27, 0, new byte[] {((SpecWriteAFI) tagAccess).m_AFI});
			case 4:
				return Command(h, 0x28, 0, new byte[0]);
			case 5:
				return Command(h, 0x29, 0, new byte[] {((SpecWriteDSFID) tagAccess).m_DSFID});
			case 6:
				return Command(h, 0x2A, 0, new byte[0]);
			case 7:
				return GetSystemInformation(h, (SpecGetSysInfor) tagAccess);
			case 160:
				return Command(h, 0xA2, MFG_NXP, new byte[0]);
			case 161:
				return Command(h, 0xA3, MFG_NXP, new byte[0]);
			case 162:
				return Command(h, 0xA4, MFG_NXP, new byte[0]);
			case 166:
			{
				// the tag answers with its EAS sequence only while EAS is enabled
				int iret = Command(h, 0xA5, MFG_NXP, false, new byte[0], new BufferPack(), 0);
				((SpecEASCheck) tagAccess).m_respFlag = (byte) (iret == 0 ? 1 : 0);
				return iret;
			}
			case 171:
				// the option flag picks AFI, otherwise EAS
				return Command(h, 0xA6, MFG_NXP, ((SpecPasswordProtect) tagAccess).m_reqBandType != 0, new byte[0], null, 0);
			case 173:
				// The EAS ID is sent as two bytes, low byte first.
				return Command(h, 0xA7, MFG_NXP, LE(((SpecWriteEASID) tagAccess).m_reqEASID, 2));
			case 167:
			{
				// The random number goes back in m_respRandom, and access 168 takes one in
				// m_reqRandom.
				int[] random = new int[1];
				int iret = GetRandom(h, random);
				((SpecGetRandom) tagAccess).m_respRandom = random[0];
				return iret;
			}
			case 168:
			{
				SpecSetPassword p = (SpecSetPassword) tagAccess;
				// Uses the random number the caller supplies, where 172 fetches one itself.
				return XorPasswordCommand(h, 0xB3, new byte[] {p.m_reqPwdNo}, p.m_reqPwd, p.m_reqRandom);
			}
			case 172:
			{
				SpecGetRandomAndSetPwd p = (SpecGetRandomAndSetPwd) tagAccess;
				return RandomAndXorPasswordCommand(h, 0xB3, new byte[] {p.m_reqPwdNo}, p.m_reqPwd);
			}
			case 169:
			{
				SpecWritePassword p = (SpecWritePassword) tagAccess;
				// Unlike 168, the new password is sent unchanged: its number, then 4 bytes low
				// byte first.
				return Command(h, 0xB4, MFG_NXP, Concat(new byte[] {p.m_reqPwdNo}, LE(p.m_reqPwd, 4)));
			}
			case 170:
				return Command(h, 0xB5, MFG_NXP, new byte[] {((SpecLockPassword) tagAccess).m_reqPwdNo});
			case 176:
				return Command(h, 0xBB, MFG_NXP, new byte[0]);
			case 177:
			{
				SpecProtectPage p = (SpecProtectPage) tagAccess;
				return Command(h, 0xB6, MFG_NXP, new byte[] {p.m_reqPPPointer, p.m_reqPPCondition});
			}
			case 178:
				return Command(h, 0xB7, MFG_NXP, new byte[] {((SpecLockPageProtection) tagAccess).m_reqPageAddr});
			case 179:
				// Codes 179 and 180 fetch their own random number and send nothing before the
				// XORed password.
				return RandomAndXorPasswordCommand(h, 0xB9, new byte[0], ((SpecDestroy) tagAccess).m_reqPwd);
			case 180:
				return RandomAndXorPasswordCommand(h, 0xBA, new byte[0], ((SpecEnablePrivacy) tagAccess).m_reqPwd);
			case 174:
			{
				SpecGetNxpSysInfo p = (SpecGetNxpSysInfo) tagAccess;
				BufferPack resp = new BufferPack();
				// Exactly 7 bytes: pointer, conditions, lock bits and 4 feature-flag bytes.
				int iret = Command(h, 0xAB, MFG_NXP, false, new byte[0], resp, 7);
				if (iret != 0)
					return iret;
				p.m_respPPPointer = resp.ReadData();
				p.m_respPPConditions = resp.ReadData();
				p.m_respLockBits = resp.ReadData();
				// The feature flags arrive low byte first, so 01 02 03 04 gives 0x04030201; the
				// 0xFFL masks stop sign extension.
				p.m_respFeatureFlags = (resp.ReadData() & 0xFFL) | (resp.ReadData() & 0xFFL) << 8
						| (resp.ReadData() & 0xFFL) << 16 | (resp.ReadData() & 0xFFL) << 24;
				return 0;
			}
			case 175:
			{
				BufferPack resp = new BufferPack();
				// The reply must be exactly 32 bytes.
				int iret = Command(h, 0xBD, MFG_NXP, false, new byte[0], resp, 32);
				resp.ReadData(((SpecReadSignature) tagAccess).m_respSignature, 32);
				return iret;
			}
			case 181:
			{
				// the counter value, byte 2 0 and PROT in bit 0 of byte 3
				SpecPresetCounter p = (SpecPresetCounter) tagAccess;
				// A counter of 0x0102 with read protection gives 02 01 00 01; only the low 2 bytes
				// of m_reqInitCnt are kept.
				byte[] data = Concat(LE(p.m_reqInitCnt, 2), new byte[] {0, (byte) (p.m_reqReadPwdProtect ? 1 : 0)});
				return Command(h, 0x21, 0, Concat(new byte[] {COUNTER_BLOCK}, data));
			}
			case 182:
				// writing 1 to the counter block counts up by one
				return Command(h, 0x21, 0, new byte[] {COUNTER_BLOCK, 1, 0, 0, 0});
			default:
				return -22;
		}
	}

	static int GetSystemInformation(L0_PICC_HANDLE h, SpecGetSysInfor p)
	{
		BufferPack resp = new BufferPack();
		// With respLen 0 any length passes, because the optional fields make the length vary; the
		// length is checked below instead.
		int iret = Command(h, 0x2B, 0, false, new byte[0], resp, 0);
		if (iret != 0)
			return iret;
		// The info flags byte and the 8-byte UID are required, so fewer than 9 bytes give -27.
		if (resp.readable_length() < 9)
			return -27;
		byte infoFlags = resp.ReadData();
		resp.ReadData(p.m_respUID, 8);
		// Reversed in place, so m_respUID holds the UID in the opposite order to the reply.
		GFunction.BytesReverse(p.m_respUID, 8);
		// The optional fields follow in flag-bit order, each present only when its bit is set; a
		// field whose bit is clear keeps its old value.
		if ((infoFlags & 0x01) != 0)
			p.m_respDSFID = resp.ReadData();
		if ((infoFlags & 0x02) != 0)
			p.m_respAFI = resp.ReadData();
		if ((infoFlags & 0x04) != 0)
		{
			// Both values are sent minus one: a count byte of 0x1B gives 28 blocks, and a size
			// byte of 0x03 gives 4-byte blocks, with only its low 5 bits used.
			p.m_respTotalBlockNum = (resp.ReadData() & 0xFF) + 1;
			p.m_respSizeOfBlock = (byte) ((resp.ReadData() & 0x1F) + 1);
		}
		if ((infoFlags & 0x08) != 0)
			p.m_respICRef = resp.ReadData();
		return 0;
	}

	// block numbers of addrLen bytes: 1 for the ISO15693 commands, 2 for the extended ones
	static int ReadMultipleBlocks(L0_PICC_HANDLE h, SpecReadMultipleBlocks p, int cmd, int addrLen)
	{
		// A count of zero or less gives -3 before anything is cleared.
		if (p.m_reqNumBlkToRead <= 0)
			return -3;
		// Cleared up front, so after a failure the caller sees no data and a count of 0.
		p.m_respBlocksData.flush();
		p.m_respNumRead = 0;
		// With security status each block gains one byte, so 4-byte blocks read with status take 5
		// bytes each.
		int blkLen = BlockSize(h) + (p.m_reqReadSecSta ? 1 : 0);
		// The count is sent minus one: start 10, count 3 and addrLen 1 give 0A 02, and addrLen 2
		// gives 0A 00 02 00.
		byte[] params = Concat(LE(p.m_reqStartAddr, addrLen), LE(p.m_reqNumBlkToRead - 1, addrLen));
		// The reply must be exactly count times the block length, 3 × 5 = 15 bytes in that
		// example.
		int iret = Command(h, cmd, 0, p.m_reqReadSecSta, params, p.m_respBlocksData, p.m_reqNumBlkToRead * blkLen);
		if (iret == 0)
			p.m_respNumRead = p.m_reqNumBlkToRead;
		return iret;
	}

	static int WriteMultipleBlocks(L0_PICC_HANDLE h, SpecWriteMultipleBlocks p, int cmd, int addrLen)
	{
		// m_reqBlocksData must already hold count × block size readable bytes, so 2 blocks of 4
		// need 8; any extra bytes are ignored.
		int len = p.m_reqNumOfBlockToWrite * BlockSize(h);
		if (p.m_reqNumOfBlockToWrite <= 0 || p.m_reqBlocksData.readable_length() < len)
			return -3;
		byte[] data = new byte[len];
		System.arraycopy(p.m_reqBlocksData.GetReadtableBuffer(), 0, data, 0, len);
		byte[] params = Concat(LE(p.m_reqStartBlock, addrLen), LE(p.m_reqNumOfBlockToWrite - 1, addrLen));
		// The parameters are the start block, the count minus one and then the data, with both
		// numbers sized by addrLen.
		return Command(h, cmd, 0, Concat(params, data));
	}

	static int LockMultipleBlocks(L0_PICC_HANDLE h, SpecLockMultipleBlocks p, int cmd, int addrLen)
	{
		// Sends one lock command per block. The first failure stops the loop and is returned, and
		// blocks before it stay locked; a count of 0 sends nothing and returns 0.
		for (int i = 0; i < p.m_reqNumOfBlock; i++)
		{
			int iret = Command(h, cmd, 0, LE(p.m_reqStartBlock + i, addrLen));
			if (iret != 0)
				return iret;
		}
		return 0;
	}

	public static int ST25DV_ReadSingleBlks(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecReadSingleBlock p = (SpecReadSingleBlock) tagAccess;
		p.m_respBlocksData.flush();
		// The block address is two bytes, low byte first, and the reply must be one block plus a
		// status byte when status is requested.
		int len = BlockSize(h) + (p.m_reqReadSecSta ? 1 : 0);
		return Command(h, 0x30, 0, p.m_reqReadSecSta, LE(p.m_reqStartAddr, 2), p.m_respBlocksData, len);
	}

	public static int STDV25_WriteSingleBlks(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecWriteSingleBlock p = (SpecWriteSingleBlock) tagAccess;
		int len = BlockSize(h);
		// Returns -3 when less than one block of data is readable; any bytes beyond one block are
		// ignored.
		if (p.m_reqBlocksData.readable_length() < len)
			return -3;
		byte[] data = new byte[len];
		System.arraycopy(p.m_reqBlocksData.GetReadtableBuffer(), 0, data, 0, len);
		return Command(h, 0x31, 0, Concat(LE(p.m_reqStartBlock, 2), data));
	}

	public static int ST25DV_ReadMultiBlks(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		return ReadMultipleBlocks(h, (SpecReadMultipleBlocks) tagAccess, 0x33, 2);
	}

	public static int ST25DV_WriteMultipleBlks(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		return WriteMultipleBlocks(h, (SpecWriteMultipleBlocks) tagAccess, 0x34, 2);
	}

	public static int ST25DV_LockMutiBlks(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		return LockMultipleBlocks(h, (SpecLockMultipleBlocks) tagAccess, 0x32, 2);
	}

	// reads the one-byte register at pointer
	static int ReadRegister(L0_PICC_HANDLE h, int cmd, byte pointer, byte[] value)
	{
		BufferPack resp = new BufferPack();
		// The reply must be exactly one byte, and the pointer is the only parameter after the ST
		// manufacturer code.
		int iret = Command(h, cmd, MFG_ST, false, new byte[] {pointer}, resp, 1);
		value[0] = resp.ReadData();
		return iret;
	}

	public static int ST25DV04K_ReadConfiguration(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecReadConfiguration p = (SpecReadConfiguration) tagAccess;
		byte[] value = new byte[1];
		int iret = ReadRegister(h, 0xA0, p.Pointer, value);
		p.RegisterValue = value[0];
		return iret;
	}

	public static int ST25DV04K_WriteConfiguration(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecWriteConfiguration p = (SpecWriteConfiguration) tagAccess;
		// Sends the pointer and then the new value; no reply data is expected.
		return Command(h, 0xA1, MFG_ST, new byte[] {p.Pointer, p.RegisterValue});
	}

	public static int ST25DV04K_ReadDynamicConfiguration(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecReadDynamicConfiguration p = (SpecReadDynamicConfiguration) tagAccess;
		byte[] value = new byte[1];
		int iret = ReadRegister(h, 0xAD, p.Pointer, value);
		p.Data = value[0];
		return iret;
	}

	public static int ST25DV04K_WriteDynamicConfiguration(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecWriteDynamicConfiguration p = (SpecWriteDynamicConfiguration) tagAccess;
		return Command(h, 0xAE, MFG_ST, new byte[] {p.Pointer, p.Data});
	}

	public static int ST25DV04K_ManageGPO(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		return Command(h, 0xA9, MFG_ST, new byte[] {((SpecManageGPO) tagAccess).gpo});
	}

	public static int ST25DV04K_PresentPassword(L0_PICC_HANDLE h, SpecTagAccess tagAccess)
	{
		SpecPresentPassword p = (SpecPresentPassword) tagAccess;
		// Sends the password index, then pwb as it is, with no length check and no XOR with a
		// random number.
		return Command(h, 0xB3, MFG_ST, Concat(new byte[] {p.mPasswordIdx}, p.pwb));
	}
}
