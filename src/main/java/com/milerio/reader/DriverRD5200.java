/*
 * Drives an RD5200 reader over the inherited transport: each request is a 16-bit command code, the
 * current packet id (PID) and parameters, and a reply is accepted only when its 2-byte command and
 * 1-byte PID echo the request. transceive is the shared request/reply path used by the fridge,
 * freezer and reader-info commands, while InventoryTransceive runs its own receive loop for
 * inventory reports. Parsed tags go either to OnInventoryPICCFound as ISO15693TagDataReport
 * objects or into caller-supplied ISO14443ATag lists. The init hooks register the ISO 15693
 * defaults and the protocol layer that PICC_Inventory later looks up by protocol type.
 */
package com.milerio.reader;

import com.milerio.api.GFunction;
import com.milerio.api.ISO14443ATag;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.rd5200.AN_RD5200_APL_ISO15693;
import com.milerio.transport.BufferPack;

import java.util.Arrays;
import java.util.List;

public class DriverRD5200 extends DriverM201
{
	/**
	 * Packet id carried in every request and expected back in every reply; the constructor resets
	 * it to 0 before any request is built.
	 */
	private byte PID = (byte)1;
	/**
	 * Advances the PID after a reply has been fully consumed, so the next request and its reply
	 * use a new id.
	 */
	private void AddPID()
	{
		if( PID+1>=256 ) PID=1; else PID++;
	}
	
	public byte GetPID()
	{
		return PID;
	}

	/**
	 * Checks that record number index of length recLen still has an antenna byte plus an 8-byte
	 * UID inside the readable data. The product is taken as long so a large index or length cannot
	 * overflow int. Example: index 2, recLen 10 gives start 20, which needs at least 29 readable
	 * bytes.
	 */
	private static boolean recordInBuffer(BufferPack buf, int index, int recLen)
	{
		long start = (long) index * recLen;
		return start >= 0 && start + 1 + 8 <= buf.readable_length();
	}
	
	public DriverRD5200()
	{
		PID = (byte)0;
	}
	
	/**
	 * Receive scratch areas shared by every transceive call on this driver; both are cleared at
	 * the start of each call.
	 */
	private byte[] mTranBuffer = new byte[50*1024];
	private BufferPack mTranRecvBuf = new BufferPack(50*1024);
	/**
	 * Sends snd, then receives until a reply matches reqCmd and the current PID, and appends its
	 * payload (without the 4-byte header) to recv. The timeout is measured from the caller's
	 * curMillSecond, not from the send. Returns 0 on success, the send or receive error, -5 on
	 * timeout, -35 on a quick-exit request, or -17 when the reply status is non-zero. With
	 * waitEndPacket set, a matching packet that still has payload is appended and receiving goes
	 * on; only a header-only packet ends the exchange.
	 */
	public int transceive(char reqCmd, BufferPack snd,  BufferPack recv, long curMillSecond, long timeout, boolean waitEndPacket)
	{
		int iret = 0;
		UINT16 resp_cmd = new UINT16((char)0);
		UINT8 resp_sta = new UINT8((byte)0);
		UINT8 resp_pid = new UINT8((byte)0);

		mTranRecvBuf.flush();
		Arrays.fill(mTranBuffer, (byte) 0);
		// The last reader error is cleared here, so after a -17 return it holds only this reply's
		// status.
		m_LastReaderErrCode = 0;


		m_transport.ioctrol(1);
		iret = m_transport.send(snd.GetBuffer(), snd.getBufferLen(), 0);
		if( iret != 0 ) return iret;

		while( true )
		{
			// The timeout and the quick-exit flag are checked once per received packet, not during
			// a blocking receive.
			if( (System.currentTimeMillis() - curMillSecond) > timeout)
			{
				iret = -5;
				return iret;
			}
			if( m_trancQuickExit )
			{
				// The flag is cleared as it is consumed, so a single request cancels a single
				// exchange.
				m_trancQuickExit = false;
				iret = -35;
				return iret;
			}
			
			//for recv
			mTranRecvBuf.flush();
			while( true )
			{
				iret = m_transport.recv(mTranBuffer, mTranBuffer.length, 0);
				if( iret > 0 || iret == -12 ) //-12表示接收缓冲不够
				{
					if( iret == -12 )
					{
						mTranRecvBuf.WriteData(mTranBuffer, 0, mTranBuffer.length);
						continue; //当前接收缓冲存储不下,将其存入缓冲再继续接收
					}
					else
					{
						mTranRecvBuf.WriteData(mTranBuffer, 0, iret);
					}
				}else if( iret < 0 )
				{
					return iret;
				}
				
				// Header layout: 2-byte command, 1-byte status, 1-byte PID.
				if( mTranRecvBuf.readable_length()>=4 )
				{
					mTranRecvBuf.ReadData(resp_cmd);
					mTranRecvBuf.ReadData(resp_sta);
					mTranRecvBuf.ReadData(resp_pid);

					// not the reply to this request, keep waiting
					if( resp_cmd.getValue() != reqCmd ||  resp_pid.getValue() != GetPID() )
					{
						// A mismatched packet is dropped; the outer loop flushes the buffer and
						// receives again.
						break;
					}
						
					recv.WriteData(mTranRecvBuf.GetBuffer(), 4, mTranRecvBuf.getBufferLen() - 4);
					if( waitEndPacket && mTranRecvBuf.readable_length() > 0 ) //管理类命令用该参数判断是否是结束状态
					{
						break;
					}
					
					if( resp_sta.getValue() != 0x00 )
					{
						SetLastReaderErrCode(resp_sta.getValue());
						iret = -17; //异常返回
						return iret;
					}
					
					iret = 0;  //正常返回
					return iret;
					
				}
				
				break;
			}
			
		}
	}

	/**
	 * The 50 KB buffer collects inventory packets; the 1 KB array is the chunk size for each
	 * receive call.
	 */
	private BufferPack pbInventoryRecv = new BufferPack(50*1024);
	private byte[] mInventoryRecvBuffer = new byte[1024];

	@Override
	public int InventoryTransceive(BufferPack pbSnd, int mTimeout)
	{
		int iret = -1;
		pbInventoryRecv.flush();

		Arrays.fill(mInventoryRecvBuffer, (byte) 0);

		UINT16 resp_cmd = new UINT16((char) 0);
		UINT8 resp_sta = new UINT8((byte) 0);
		UINT8 resp_pid = new UINT8((byte) 0);
		UINT16 total = new UINT16((char) 0);
		UINT8 transf = new UINT8((byte) 0);

		if (mTimeout <= 0)
			mTimeout = defaultInventoryTimeout;

		m_LastReaderErrCode = 0;
		m_transport.ioctrol(1);

		pbInventoryRecv.flush();

		long curTime = System.currentTimeMillis();
		iret = m_transport.send(pbSnd.GetBuffer(), pbSnd.getBufferLen(), 0);
		if (iret != 0)
			return iret;

		while ((System.currentTimeMillis() - curTime) < mTimeout) {
			if( m_trancQuickExit )
			{
				m_trancQuickExit = false;
				iret = -35;
				return iret;
			}
			while(true)
			{
				iret = m_transport.recv(mInventoryRecvBuffer, mInventoryRecvBuffer.length, 0);
				if( iret > 0 || iret == -12 ) //-12表示接收缓冲不够
				{
					if( iret == -12 )
					{
						pbInventoryRecv.WriteData(mInventoryRecvBuffer, 0, mInventoryRecvBuffer.length);
						continue; //当前接收缓冲存储不下,将其存入缓冲再继续接收
					}
					else
					{
						pbInventoryRecv.WriteData(mInventoryRecvBuffer, 0, iret);
					}
				}else if( iret < 0 )
				{
					return iret;
				}
				
				if (pbInventoryRecv.readable_length() >= 4) {
					pbInventoryRecv.ReadData(resp_cmd);
					pbInventoryRecv.ReadData(resp_sta);
					pbInventoryRecv.ReadData(resp_pid);

					// not the reply to this request, keep waiting
					if( resp_cmd.getValue() != 0x31AA ||  resp_pid.getValue() != GetPID() )
					{
						break;
					}
						
					// A reply with no payload skips parsing and is judged by its status alone.
					if (pbInventoryRecv.readable_length() > 0) 
					{
						boolean async = false;
						pbInventoryRecv.ReadData(total);

						int tagCount = 0;

						// the top 3 bits of total give the report kind, the low 13 bits the tag count
						boolean syncNeedContinue = false;

						if ((total.getValue() >> 13) == 0) //同步盘点
						{
							syncNeedContinue = false;
						} else if ((total.getValue() >> 13) == 1) {
							syncNeedContinue = true;
						} else if ((total.getValue() >> 13) == 7 || (total.getValue() >> 13) == 4 || (total.getValue() >> 13) == 5)
						{
							async = true;
						}

						// Only synchronous reports carry the transfer-count byte; it is read here
						// only to keep the buffer aligned.
						if(!async)
						{
							if (pbInventoryRecv.readable_length() > 0) {
								pbInventoryRecv.ReadData(transf);
							}
						}

						if (!async)
							tagCount = total.getValue() & 0x1fff;
						else
							tagCount = 1;
						// Each record begins with a flag byte. Bit 0x01 adds a 2-byte tag type,
						// 0x02 adds a length byte, an 8-byte UID and a DSFID byte when that length
						// exceeds 8, 0x04 adds RSSI, 0x08 adds the antenna and 0x10 adds a read
						// count. Fields whose bit is clear keep their zero defaults.
						while (tagCount-- > 0) {
							UINT8 rflag = new UINT8((byte) 0);
							UINT16 tag_t = new UINT16((char) 0);
							UINT8 rssi = new UINT8((byte) 0);
							UINT8 antNr = new UINT8((byte) 0);
							UINT8 readCnt = new UINT8((byte) 0);
							byte[] uid = new byte[8];
							String strUID = "";
							UINT8 dsfid = new UINT8((byte) 0);

							pbInventoryRecv.ReadData(rflag);
							if ((rflag.getValue() & 0x01) != 0)
								pbInventoryRecv.ReadData(tag_t);
							if ((rflag.getValue() & 0x02) != 0)
							{
								UINT8 snl = new UINT8((byte) 0);
								pbInventoryRecv.ReadData(snl);
								pbInventoryRecv.ReadData(uid, 8);
								strUID = GFunction.encodeHexStr(uid);
								if (snl.getValue() > 8)
									pbInventoryRecv.ReadData(dsfid);
							}
							if ((rflag.getValue() & 0x04) != 0)
								pbInventoryRecv.ReadData(rssi);
							if ((rflag.getValue() & 0x08) != 0)
								pbInventoryRecv.ReadData(antNr);
							if ((rflag.getValue() & 0x10) != 0)
								pbInventoryRecv.ReadData(readCnt);

							{
								ISO15693TagDataReport pTDR = ISO15693TagDataReport.create_2();
								if (pTDR != null)
								{
									pTDR.m_AIPType = 1;
									pTDR.m_PICCType = 0;
									// The top bit of the antenna byte is masked off, so only
									// antennas 0 to 127 are reported.
									pTDR.m_AntID = antNr.getValue() & 0x7F;
									pTDR.m_Identifier = strUID;
									pTDR.m_dsfid = dsfid.getValue();

									System.arraycopy(uid, 0, pTDR.m_uid, 0, 8);

									OnInventoryPICCFound(pTDR);
								}
							}
						}

						// Once the PID has advanced, any later report in this call is matched
						// against the new id.
						AddPID();
						pbInventoryRecv.flush();
						
						// Kinds 7 and 5 leave the inner loop but stay in the timed outer loop, so
						// more asynchronous reports are awaited. Kind 4 falls through and returns
						// on its status.
						if ((total.getValue() >> 13) == 7 || (total.getValue() >> 13) == 5)
							break;

						if (!async && syncNeedContinue) 
						{
							// Fetches the remaining tags with 0x32AA until the reader reports zero
							// left. Each reply holds a 16-bit remaining count, an 8-bit batch size
							// and records in the layout above. The PID is not advanced inside this
							// loop, so every fetch carries the same id.
							do {
								pbSnd.flush();
								pbSnd.WriteData((char) 0x32AA);
								pbSnd.WriteData(this.GetPID());
								pbSnd.WriteData((byte) 0x01);
								iret = transceive((char) 0x32AA, pbSnd, pbInventoryRecv, System.currentTimeMillis(), 20000, false);
								UINT16 lessQ = new UINT16((char) 0);
								UINT8 transferQ = new UINT8((byte) 0);
	
								if (iret != 0)
									return iret;
								// Three bytes are the minimum for the remaining count and batch
								// size; fewer bytes return -12.
								if (pbInventoryRecv.readable_length() < 3)
									return -12;
	
								pbInventoryRecv.ReadData(lessQ);
								pbInventoryRecv.ReadData(transferQ);
	
								for (int count = 0; count < (transferQ.getValue() & 0xFF); count++) {
									UINT8 rflag = new UINT8((byte) 0);
									UINT16 tag_t = new UINT16((char) 0);
									UINT8 rssi = new UINT8((byte) 0);
									UINT8 antNr = new UINT8((byte) 0);
									UINT8 readCnt = new UINT8((byte) 0);
									byte[] uid = new byte[8];
									String strUID = "";
									UINT8 dsfid = new UINT8((byte) 0);
	
									pbInventoryRecv.ReadData(rflag);
	
									if ((rflag.getValue() & 0x01) != 0)
										pbInventoryRecv.ReadData(tag_t);
									if ((rflag.getValue() & 0x02) != 0)
									{
										UINT8 snl = new UINT8((byte) 0);
										pbInventoryRecv.ReadData(snl);
										pbInventoryRecv.ReadData(uid, 8);
										strUID = GFunction.encodeHexStr(uid);
										if (snl.getValue() > 8)
											pbInventoryRecv.ReadData(dsfid);
									}
									if ((rflag.getValue() & 0x04) != 0)
										pbInventoryRecv.ReadData(rssi);
									if ((rflag.getValue() & 0x08) != 0)
										pbInventoryRecv.ReadData(antNr);
									if ((rflag.getValue() & 0x10) != 0)
										pbInventoryRecv.ReadData(readCnt);
	
									{
										ISO15693TagDataReport pTDR = ISO15693TagDataReport.create_2();
										if (pTDR != null) {
										pTDR.m_AIPType = 1;
											pTDR.m_PICCType = 0;
											pTDR.m_AntID = antNr.getValue() & 0x7F;
											pTDR.m_Identifier = strUID;
											pTDR.m_dsfid = dsfid.getValue();

											System.arraycopy( uid, 0, pTDR.m_uid, 0, 8);

											OnInventoryPICCFound(pTDR);
										}
									}
								}
	
								if (lessQ.getValue() <= 0) {
									iret = 0;
									break;
								}
							} while (true);
							return iret;
						}
	
					}
					
					if( resp_sta.getValue() != 0x00 )
					{
						// Status 0xE0 has its own return code, -21, and is not stored as the last
						// reader error.
						if( (resp_sta.getValue() & 0xFF) == 0xE0 )
						{
							iret = -21;
							return iret;
						}else
						{
							SetLastReaderErrCode( resp_sta.getValue() );
							iret = -17; //异常返回
							return iret;
						}
					}
					
					iret = 0;  //正常返回
					return iret;
					
				}
				
				break;
				
			}
		}

		return -5;
		
	}
	
	/**
	 * Runs a fridge inventory under m_syncLock, which every return path releases. Command 0x20AA
	 * returns a 16-bit total, an 8-bit batch count, an 8-bit record length dLen and then
	 * fixed-size records. Batches of 0x21AA (40 s timeout each) follow until the transferred count
	 * reaches the total. Example: a total of 300 with a first batch of 100 needs further fetches
	 * until 300 have arrived.
	 */
	public int FridgeInventory(byte mode)
	{
		int iret = 0;
		int count=0;
		long curMillSecond = 0;
		UINT16 numTotal = new UINT16((char) 0);
		UINT8 numTransfer = new UINT8((byte) 0);
		UINT8 dLen = new UINT8((byte) 0);

		m_syncLock.lock();
		curMillSecond = System.currentTimeMillis();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData((char) 0x20AA);
		pbSnd.WriteData(this.GetPID());
		pbSnd.WriteData(mode);
		
		curMillSecond = System.currentTimeMillis();
		iret = transceive((char) 0x20AA, pbSnd, pbRecv, curMillSecond, 20000, false);
		if (iret != 0)
		{
			m_syncLock.unlock();
			return iret;
		}
		// Four bytes cover the 2-byte total, the batch count and the record length.
		if (pbRecv.readable_length() < 4)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		pbRecv.ReadData(numTotal);
		pbRecv.ReadData(numTransfer);
		pbRecv.ReadData(dLen);
		for (count = 0; count < (numTransfer.getValue() & 0xFF); count++)
		{
			if (!recordInBuffer(pbRecv, count, dLen.getValue()))
			{
				m_syncLock.unlock();
				return -12;
			}
			ISO15693TagDataReport pTDR = ISO15693TagDataReport.create_2();
			if (pTDR != null) 
			{
				byte[] uid = new byte[8];
				// Record i starts at i*dLen; its byte 0 is the antenna and bytes 1 to 8 are the
				// UID. Example: dLen 10, record 3 has its antenna at offset 30 and its UID at 31
				// to 38. Here the UID is byte-reversed before hex encoding.
				System.arraycopy(pbRecv.GetReadtableBuffer(), count*dLen.getValue() + 1, uid, 0, 8);
				GFunction.BytesReverse(uid, 8);
				String strUID = GFunction.encodeHexStr(uid);
				pTDR.m_AIPType = 1;
				pTDR.m_PICCType = 0;
				pTDR.m_AntID = pbRecv.GetReadtableBuffer()[count*dLen.getValue()];
				pTDR.m_Identifier = strUID;
				pTDR.m_dsfid = 0;
				System.arraycopy( uid, 0, pTDR.m_uid, 0, 8);

				OnInventoryPICCFound(pTDR);
			}
		}
		AddPID();
		char hasTransferNum = (char) (numTransfer.getValue() & 0xFF);
		// The count is kept as a 16-bit char to match the width of the total.
		while (hasTransferNum < numTotal.getValue())
		{
			pbSnd.flush();
			pbRecv.flush();
			pbSnd.WriteData((char) 0x21AA);
			pbSnd.WriteData(this.GetPID());
			pbSnd.WriteData((byte) 0x00);
			
			curMillSecond = System.currentTimeMillis();
			iret = transceive((char) 0x21AA, pbSnd, pbRecv, curMillSecond, 40000, false);
			if (iret != 0)
			{
				m_syncLock.unlock();
				return iret;
			}
			if (pbRecv.readable_length() < 2)
			{
				m_syncLock.unlock();
				return -12;
			}
			
			pbRecv.ReadData(numTransfer);
			pbRecv.ReadData(dLen);

			
			for (count = 0; count < (numTransfer.getValue() & 0xFF); count++)
			{
				if (!recordInBuffer(pbRecv, count, dLen.getValue()))
				{
					m_syncLock.unlock();
					return -12;
				}
				ISO15693TagDataReport pTDR = ISO15693TagDataReport.create_2();
				if (pTDR != null) {
					byte[] uid = new byte[8];
					System.arraycopy(pbRecv.GetReadtableBuffer(), count*dLen.getValue() + 1, uid, 0, 8);
					GFunction.BytesReverse(uid, 8);
					String strUID = GFunction.encodeHexStr(uid);
					
					pTDR.m_AIPType = 1;
					pTDR.m_PICCType = 0;
					pTDR.m_AntID = pbRecv.GetReadtableBuffer()[count*dLen.getValue()];
					pTDR.m_Identifier = strUID;
					pTDR.m_dsfid = 0;
					System.arraycopy( uid, 0, pTDR.m_uid, 0, 8);

					OnInventoryPICCFound(pTDR);
				}
			}
			
			hasTransferNum = (char) (hasTransferNum + (numTransfer.getValue() & 0xFF));
			AddPID();
		}
		m_syncLock.unlock();
		return iret;
	}
	
	/**
	 * Empties tagList, then fetches only the first 0x20AA batch into it. The UID bytes are copied
	 * as received, without the reversal FridgeInventory applies. The total is read but not acted
	 * on; further batches can be fetched with InventoryFreezerRestTag.
	 */
	public int InventroyFreezerTag(byte mode,List<ISO14443ATag> tagList)
	{
		int iret = 0;
		UINT16 numTotal = new UINT16((char) 0);
		UINT8 numTransfer = new UINT8((byte) 0);
		UINT8 dLen = new UINT8((byte) 0);

		tagList.clear();
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData((char) 0x20AA);
		pbSnd.WriteData(this.GetPID());
		pbSnd.WriteData(mode);

		iret = transceive((char) 0x20AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
		if (iret != 0)
		{
			m_syncLock.unlock();
			return iret;
		}
		if (pbRecv.readable_length() < 4)
		{
			m_syncLock.unlock();
			return -12;
		}

		pbRecv.ReadData(numTotal);
		pbRecv.ReadData(numTransfer);
		pbRecv.ReadData(dLen);
		for (int count = 0; count < (numTransfer.getValue() & 0xFF); count++)
		{
			if (!recordInBuffer(pbRecv, count, dLen.getValue()))
			{
				m_syncLock.unlock();
				return -12;
			}
			ISO14443ATag tagData = new ISO14443ATag();
			tagData.uid = new byte[8];
			tagData.aip_id = 0;
			tagData.tag_id = 0;
			tagData.ant_id = pbRecv.GetReadtableBuffer()[count*dLen.getValue()];

			System.arraycopy(pbRecv.GetReadtableBuffer(), 1 + count*dLen.getValue(), tagData.uid, 0, 8);
			tagList.add(tagData);
		}
		AddPID();
		m_syncLock.unlock();
		return iret;
	}

	
	/**
	 * Fetches one further 0x21AA batch, passing opt, and appends it to tagList without clearing
	 * the list, so results build up across calls. The reply carries no total, only the batch count
	 * and record length.
	 */
	public int InventoryFreezerRestTag(byte opt,List<ISO14443ATag> tagList)
	{
		int iret = 0;
		UINT8 numTransfer = new UINT8((byte) 0);
		UINT8 dLen = new UINT8((byte) 0);
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData((char) 0x21AA);
		pbSnd.WriteData(this.GetPID());
		pbSnd.WriteData(opt);

		iret = transceive((char) 0x21AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
		if (iret != 0)
		{
			m_syncLock.unlock();
			return iret;
		}
		if (pbRecv.readable_length() < 2)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		pbRecv.ReadData(numTransfer);
		pbRecv.ReadData(dLen);

		for (int count = 0; count < (numTransfer.getValue() & 0xFF); count++)
		{
			if (!recordInBuffer(pbRecv, count, dLen.getValue()))
			{
				m_syncLock.unlock();
				return -12;
			}
			ISO14443ATag tagData = new ISO14443ATag();
			tagData.uid = new byte[8];
			tagData.aip_id = 0;
			tagData.tag_id = 0;
			tagData.ant_id = pbRecv.GetReadtableBuffer()[count*dLen.getValue()];

			System.arraycopy(pbRecv.GetReadtableBuffer(), 1 + count*dLen.getValue(), tagData.uid, 0, 8);
			tagList.add(tagData);
			
		}

		AddPID();
		m_syncLock.unlock();
		return iret;
	}
	
	@Override
	public int GetReaderInfor(StringBuffer buffer)
	{
		int iret = 0;
		UINT16 FLA = new UINT16((char) 0);
		byte[] BASIC_PRODT = new byte[3];
		byte[] BASIC_FIRMV = new byte[3];
		byte[] BASIC_HARDV = new byte[3];
		byte[] BASIC_SERN = new byte[5];
		UINT8 ANT = new UINT8((byte) 0);
		UINT8 IO_IP = new UINT8((byte) 0);
		UINT8 IO_OP = new UINT8((byte) 0);
		UINT8 MUX_CNT = new UINT8((byte) 0);
		UINT16 COMM = new UINT16((char) 0);
		UINT16 AIP_INF = new UINT16((char) 0);
		char INFO_S = '?';
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData((char) 0x0AAA);
		pbSnd.WriteData(this.GetPID());
		pbSnd.WriteData(INFO_S);
		iret = transceive((char) 0x0AAA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
		if (iret != 0)
			return iret;
		if (pbRecv.readable_length() < 24)
			return -12;

		pbRecv.ReadData(FLA);
		pbRecv.ReadData(BASIC_PRODT, BASIC_PRODT.length);
		pbRecv.ReadData(BASIC_FIRMV, BASIC_FIRMV.length);
		pbRecv.ReadData(BASIC_HARDV, BASIC_HARDV.length);
		pbRecv.ReadData(BASIC_SERN, BASIC_SERN.length);
		pbRecv.ReadData(ANT);
		pbRecv.ReadData(IO_IP);
		pbRecv.ReadData(IO_OP);
		pbRecv.ReadData(MUX_CNT);
		// Each multiplexer entry is 5 bytes: address, port count, two firmware version bytes and
		// status.
		final int singleMuxDataLen = 5;
		byte[] MUXN = new byte[singleMuxDataLen * MUX_CNT.getValue()];

		for (int i = 0; i < MUX_CNT.getValue(); i++)
		{
			byte[] data = new byte[singleMuxDataLen];
			pbRecv.ReadData(data, data.length);
			System.arraycopy(data, 0, MUXN, i * singleMuxDataLen, data.length);
		}
		pbRecv.ReadData(COMM);
		pbRecv.ReadData(AIP_INF);


		String strFla = String.format("[FLA=%04x]", (int)FLA.getValue() );

		String strBasic = String.format("[PRODT=%02x%02x%02x;FIRMV=%02X.%02X.%02X;HARDV=%02X.%02X.%02X;BASIC_SERN=%02X%02X%02X%02X%02X]",
			BASIC_PRODT[0], BASIC_PRODT[1], BASIC_PRODT[2],
			BASIC_FIRMV[0], BASIC_FIRMV[1], BASIC_FIRMV[2],
			BASIC_HARDV[0], BASIC_HARDV[1], BASIC_HARDV[2],
			BASIC_SERN[0], BASIC_SERN[1], BASIC_SERN[2], BASIC_SERN[3], BASIC_SERN[4]);



		String strANT = String.format("[ANT=%02x]", ANT.getValue());

		String strIO = String.format("[IO_IP=%02x;IO_OP=%02x]", IO_IP.getValue(), IO_OP.getValue());

		StringBuffer sbMux = new StringBuffer();
		sbMux.append(String.format("[MUX_CNT=%02x;", MUX_CNT.getValue()));

		for (int i = 0; i < MUX_CNT.getValue(); i++)
		{
			sbMux.append(String.format("MUX%02x_ADR=%02x;", i, MUXN[i * singleMuxDataLen]));
			sbMux.append(String.format("MUX%02x_PORTS=%02x;", i, MUXN[i * singleMuxDataLen + 1]));
			sbMux.append(String.format("MUX%02x_FWVER=%02x.%02x;", i, MUXN[i * singleMuxDataLen + 2], MUXN[i * singleMuxDataLen + 3]));
			sbMux.append(String.format("MUX%02x_STATUS=%02x;", i, MUXN[i * singleMuxDataLen + 4]));
		}
		sbMux.append("]");

		String strComm = String.format("[Comm=%04x]", (int)COMM.getValue());
		String strAIPINF = String.format("[AIP_INF=%04x]", (int)AIP_INF.getValue());

		buffer.append( String.format( "%s:%s:%s:%s:%s:%s:%s", strFla, strBasic, strANT, strIO, sbMux.toString(), strComm, strAIPINF ) );
		return iret;
	}
	
	@Override
	int LowLevelInit() 
	{
		
		SpecAIPInvenParamISO15693 iso15693param = SpecAIPInvenParamISO15693.create();
		if(iso15693param != null)
		{
			iso15693param.m_aipType = 1;
			iso15693param.m_antID = 0; 
			iso15693param.m_enableAFI = false;
			iso15693param.m_AFI = 0;
			iso15693param.m_slotType = 0;
			m_DefInvenParams.AddAirProtocol(iso15693param);
		}
			
		
		return 0;
	}

	@Override
	int AirProtocolLayerInit() 
	{
		AN_RD5200_APL_ISO15693 aplIso15693 = AN_RD5200_APL_ISO15693.create();
		if( aplIso15693!=null )
		{
			aplIso15693.m_reader = this;
			m_L0RFID.RegisterAPL(aplIso15693);
		}	
	
		return 0;
	}

	@Override
	public int PICC_Inventory(byte AIType, byte[]  AntennaIDs , int mTimeout, SpecInvenParamSet InvenParams )
	{
		int iret = 0;
		SpecInvenParamSet pInvenParams = InvenParams;

		if( pInvenParams==null ) pInvenParams = m_DefInvenParams;
		
		for( 	SpecAirProtocInvenParam p = pInvenParams.m_AirProtocolParams;
				p != null;
				p = (SpecAirProtocInvenParam) p.m_next
		)
		{
			L0_APL apl = m_L0RFID.GetAPL(p.m_aipType);
			if( apl!=null )
			{
				iret = apl.Inventory(AIType,mTimeout, p, pInvenParams);
				if( iret != 0 ) break;
			}
		}
		
		return iret;
	}
}
