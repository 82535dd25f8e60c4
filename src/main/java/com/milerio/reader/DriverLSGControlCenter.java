/*
 * Drives a gate control center over a network or HID link through LSGControlCenterTransport,
 * inside the DriverLS405 framework, and returns -7 for the tag-level calls. Each device command
 * locks m_syncLock and flushes the shared pbSnd/pbRecv buffers. It then writes a sync code from
 * GetNextSyncCode, the 16-bit command word and a payload, calls transceive with the same command
 * word and a timeout, and parses pbRecv. Record fetches fill three report stores (alarm, history
 * flow, today flow), which GetBufRecordCount and ReadBufRecord walk afterwards and the Parse
 * methods decode. Every error path after locking unlocks m_syncLock before returning.
 */
package com.milerio.reader;

import com.milerio.api.LSGHistoryReport;
import com.milerio.api.LSGTodayReport;
import com.milerio.basetype.UINT32;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.LSGControlCenterTransport;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

/**
 * Each public device call maps to an LSG428 command word. m_transport, m_syncLock, m_curSyncCode,
 * m_syncCode and the three report stores come from the base classes.
 */
public class DriverLSGControlCenter extends DriverLS405
{
	/**
	 * Installs the control-center transport, so OpenNet, OpenHid and Close all go through it.
	 */
	public DriverLSGControlCenter()
	{
		m_transport = new LSGControlCenterTransport();
	}
	
	
	/**
	 * Set to 0 by OpenNet and 1 by OpenHid. It starts at 0, so the network value is reported
	 * before any open.
	 */
	private int commType = 0;  
	
	@Override
	public int OpenNet(String remoteIp, int remotePort)
	{
		// Recorded before connecting, so it changes even when the connect call fails.
		commType = 0;
		return m_transport.connectNetClent(remoteIp, remotePort);
	}
	
	@Override
	public int OpenHid(String usbDes)
	{    
		commType = 1;
		return m_transport.connectUsb(usbDes);
	}
	
	@Override
	public int RDR_GetCommType()
	{
		// A network link reports 1 and HID reports 4.
		if(0 == commType)
			return 1;
		return 4;
	}

	@Override
	public String GetDeviceName()
	{
		return "LSGControlCenter";
	}
	
	@Override
	public int Close()
	{
		return m_transport.disConnect();
	}

	/**
	 * Send and receive buffers used by every command. Each command flushes and refills them, so
	 * they must only be touched while m_syncLock is held.
	 */
	private BufferPack pbSnd = new BufferPack(512);
	private BufferPack pbRecv = new BufferPack();

	@Override
	public int PICC_Inventory(byte AIType, byte[] AntennaIDs, int mTimeout, SpecInvenParamSet InvenParams) 
	{
		// Returns -7 without contacting the device, as LoadFactoryDefault, PICC_Connect and
		// PICC_Access also do.
		return -7;
	}

	/**
	 * No air-protocol or low-level setup is done, and both hooks report success.
	 */
	@Override
	int AirProtocolLayerInit() {return 0;}
	@Override
	int LowLevelInit() {return 0;}

	@Override
	public int LoadFactoryDefault() {
		return -7;
	}

	@Override
	public int PICC_Connect(SpecConnectParams Params,
			TagOperateHandle retPICCHandle)
	{
		return -7;
	}

	@Override
	public int PICC_Access(L0_PICC_HANDLE hPICC, SpecTagAccess tagAccess) 
	{
		return -7;
	}
	
	/**
	 * Flag bits for the first byte of the device-info reply. Only INFO_S_BA is tested, in
	 * CmdGetDeviceInfor.
	 */
	public static final char INFO_S_BA  = 0x01;
	public static final char INFO_S_AS  = 0x02;
	public static final char INFO_S_PS  = 0x04;
	public static final char INFO_S_MS  = 0x08;
	public static final char INFO_S_IF  = 0x10;
	public static final char INFO_S_RFU = 0x8000;
	
	
	/**
	 * Every command word ends in 0xAA. Each is written right after the sync code and passed again
	 * to transceive along with the request.
	 */
	public static final char LSG428_CFG_READ = 0x01AA; //读取设备配置
	public static final char LSG428_CFG_WRITE = 0x02AA; //写设备的配置
	public static final char LSG428_CFG_LOCK = 0x03AA;  //锁定配置
	public static final char LSG428_READ_CFG_LOCK = 0x04AA;  //读取锁定配置区标记
	public static final char LSG428_CFG_RESET = 0x05AA;  //恢复配置区的出厂数据
	public static final char LSG428_SYS_RESET = 0x06AA;  //重启系统
	public static final char LSG428_SYS_UPDATEDEVINFOR = 0x07AA;  //写硬件标识
	public static final char LSG428_CTRL_GETINFOR = 0x08AA; //读取硬件标识
	public static final char LSG428_START_BOOT_LOADER = 0x09AA; //启动引导程序
    public static final char LSG428_GET_CURRENT_DATE_TIME = 0x0AAA; //读取日期时间
    public static final char LSG428_MODIFY_CURRENT_DATE_TIME = 0x0BAA; //设置日期时间
    public static final char LSG428_CMD_DIAGNOSIS = 0x0CAA;  //自检
    public static final char LSG428_SINGAL_DOOR_OPERATE = 0x0DAA; //单扇门操作
    public static final char LSG428_DOOR_SEARCH = 0x0EAA;	//搜寻门机
    public static final char LSG428_SAVE_SERACH_DOOR = 0x0FAA; //保存搜寻到的门机信息
    public static final char LSG428_INIT_FLOW = 0x10AA;  //流量计初始化
    public static final char LSG428_GET_RECORD = 0x11AA; //取记录
    public static final char LSG428_RECORD_CLEAR = 0x12AA;  //清记录
    public static final char LSG428_GET_SEARCHDOOR_DATA = 0x13AA; //获取搜寻到的门机信息
    public static final char LSG428_TRANSPARENT_SEND = 0x14AA;  //透传数据发送
    public static final char LSG428_TRANSPARENT_RCV = 0x15AA;   //透传数据接收
    public static final char LSG428_STOPANTITHEFT = 0x16AA;  //停止防盗
    public static final char LSG428_RESUMETHEFT = 0x17AA;  //恢复防盗
    public static final char LSG428_INITPC = 0x1DAA;    //进出两个流量计初始化
    
    @Override
    protected byte GetNextSyncCode()
    {
    	// Zero is skipped, so codes cycle through 1..255 as unsigned bytes. After 255 (byte -1)
    	// the increment masks to 0, and the next call maps that back to 1.
    	if(m_syncCode == 0)
    	{
    		m_syncCode = 1;
    	}
    	byte sc = m_syncCode;
    	// The addition binds before the mask, giving (m_syncCode + 1) & 0xff. For example 127
    	// gives 128, which is stored as byte -128.
    	m_syncCode = (byte) ((m_syncCode)+ 1 &0xff);
    	return sc;
    }
		
    @Override
    public int GetReaderInfor(StringBuffer buffer)
    {
    	// Sized to the fields of the INFO_S_BA block (2 + 3 + 5 + 2 = 12 bytes). They stay zero if
    	// the reply lacks that block, which yields 00.00:000000:0000000000.
    	byte [] byVersion = new byte [2];
    	byte[] byProductType = new byte[3];
    	byte[] bySerialnum = new byte[5];
    	byte[] byHardWare = new byte[2];
    	
    	int iret = CmdGetDeviceInfor(byVersion, byProductType, byHardWare, bySerialnum);
    	if (iret != 0)
    		return iret;
    	
    	// %x on a Byte prints its unsigned 8-bit form, so 0xFF shows as ff. The version uses
    	// lowercase with a dot, product and serial use uppercase, and the parts are joined with
    	// colons. For example, version bytes 0x01, 0x0A give 01.0a.
    	String strFirmwareVersion = String.format("%02x.%02x", byVersion[0], byVersion[1]);
    	String strProductType = String.format("%02X%02X%02X", byProductType[0], byProductType[1], byProductType[2]);
    	String strSerial = String.format("%02X%02X%02X%02X%02X", bySerialnum[0], bySerialnum[1], bySerialnum[2], bySerialnum[3], bySerialnum[4]);
    	String strInfo = String.format("%s:%s:%s", strFirmwareVersion, strProductType, strSerial);
    	
    	buffer.append(strInfo);
    	
    	return 0;
    }
    
    /**
     * Sends LSG428_CTRL_GETINFOR with flag 1 and a 5000 ms timeout. It then reads a flag byte and,
     * when INFO_S_BA is set, reads product type, software version, hardware version and serial
     * into the caller's arrays in that order.
     */
    private int CmdGetDeviceInfor(byte[] byVersion, byte[] byProductType, byte[] byHardWare, byte[] bySerialnum)
    {
		int iret = 0;
		byte flag = 0;
		
		m_syncLock.lock();
		
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode = GetNextSyncCode();
		
		//发送包：SyncCode CMDWord Flag（需要信息）
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_CTRL_GETINFOR);
		pbSnd.WriteData((byte)1);
		
		iret = transceive(LSG428_CTRL_GETINFOR, pbSnd, pbRecv, 5000);
		
		if (iret != 0)
		{
			m_syncLock.unlock();
			return iret;
		}
		// The reply must hold at least two bytes before the flag is read, otherwise the result is
		// -12.
		if (pbRecv.readable_length() < 2)
		{
			iret = -12;
			m_syncLock.unlock();
			return iret;
		}

		//接收包：Flag(表示信息是否存在) DeviceInfor
		flag = pbRecv.ReadData();
		
		//0x01：BA信息，读取的信息顺序为：产品型号，版本号，硬件版本号，产品序列号
		if ((flag & INFO_S_BA) != 0)
		{
			// 3 + 2 + 2 + 5 = 12 bytes must remain for the info block.
			if (pbRecv.readable_length() < 12)
			{
				iret = -12;
				m_syncLock.unlock();
				return iret;
			}
			//产品型号
			pbRecv.ReadData(byProductType, 3);
			//软件版本号
			pbRecv.ReadData(byVersion, 2);
			//硬件版本号
			pbRecv.ReadData(byHardWare, 2);
			//产品序列号
			pbRecv.ReadData(bySerialnum, 5);
		}
		
		// A reply without INFO_S_BA still succeeds and leaves the caller's arrays untouched.
		iret = 0;
		m_syncLock.unlock();
		return iret;
	}
    
    /**
     * Sends LSG428_GET_RECORD with action 1 and a 500 ms timeout. It then reads a flag byte and
     * two 4-byte little-endian counts (9 bytes minimum) into inFlow[0] and outFlow[0].
     */
    @Override
    public int GetPassingCounter(long[] inFlow, long[] outFlow)
    {
    	m_syncLock.lock();
		int iret = 0;
		
    	pbSnd.flush();
    	pbRecv.flush();
		byte[] dwInFlow = new byte[4];
		byte[] dwOutFlow = new byte[4];
    	
    	m_curSyncCode = GetNextSyncCode();
    	pbSnd.WriteData(m_curSyncCode);
    	pbSnd.WriteData(LSG428_GET_RECORD);
    	pbSnd.WriteData((byte)1);
    	
    	iret = transceive(LSG428_GET_RECORD,pbSnd, pbRecv, 500);
    	if (iret != 0)
    	{
    		m_syncLock.unlock();
    		return iret;
    	}
    	if (pbRecv.readable_length() < 9)
    	{
    		iret = -12;
    		m_syncLock.unlock();
    		return iret;
    	}
    	pbRecv.ReadData();  //flag
    		
    	pbRecv.ReadData(dwInFlow, 4);
    	pbRecv.ReadData(dwOutFlow, 4);
    		
    	//小端字节序组合为计数值
		int [] b = new int [4];

		// Java bytes are signed, so adding 256 to negatives gives 0..255 before shifting. For
		// example, byte -16 becomes 240 (0xF0).
		for (int i = 0; i < 4; i++)
		{
			b[i] = dwInFlow[i];
			if (b[i] < 0)
			{
				b[i] += 256;
			}
		}
		// Little-endian: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710 = 10000.
		inFlow[0] = b[0] | (b[1] << 8) | (b[2] << 16) | (b[3] << 24);

		for (int i = 0; i < 4; i++)
		{
			b[i] = dwOutFlow[i];
			if (b[i] < 0)
			{
				b[i] += 256;
			}
		}
		outFlow[0] = b[0] | (b[1] << 8) | (b[2] << 16) | (b[3] << 24); 		
    	    
    	iret = 0;
    	
		m_syncLock.unlock();
		return iret;
    }
    
    /**
     * Calls ClearTDRManager, then requests stored records with action 0x12 when flags is 1 and
     * 0x02 otherwise. Each parsed record goes to OnInventoryPICCFound.
     */
    @Override
    public int BuffMode_FetchRecords(byte flags)
    {
    	int iret = 0;
    	m_syncLock.lock();
		
		this.ClearTDRManager();

		pbSnd.flush();
		pbRecv.flush();

		m_curSyncCode = GetNextSyncCode();
						
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_GET_RECORD);
		if(flags == 1)
			pbSnd.WriteData((byte)0x12);
		else
			pbSnd.WriteData((byte)0x02);
		
		iret = transceive(LSG428_GET_RECORD, pbSnd, pbRecv, 5000);
		if (iret != 0)
		{
			m_syncLock.unlock();
			return iret;
		}
		// The flag and count bytes must both be present.
		if (pbRecv.readable_length() < 2)
		{
			iret = -12;
			m_syncLock.unlock();
			return iret;
		}

		
		pbRecv.ReadData();  //flag
		// The count is one unsigned byte, so at most 255 records. A negative byte is corrected by
		// adding 256.
		int count = pbRecv.ReadData();
		if (count < 0)
		{
			count += 256;
		}
		for (int i = 0; i < count; i++)
		{
			byte sid = 0;
			byte dataFlg = 0;
			byte[] time = new byte[7];
			int uidLen = 0;
			int barcodeLen = 0;
			byte direction = 0;
			byte type = 0;
					
			byte [] uidData = null;
			byte [] barcodeData = null;
				
			// Each record has a 9-byte fixed part: SID 1, BCD time 7, data flag 1. In the data
			// flag, bit 0 marks a UID, bit 1 a barcode, bits 2-3 hold the direction and bits 4-7
			// the event type. For example, 0x37 gives type 3, direction 1, with both fields
			// present.
			if (pbRecv.readable_length() < 9)
			{
				iret = -12;
				m_syncLock.unlock();
				return iret;
			}
			//处理SID字段   
			sid = pbRecv.ReadData();

			//处理时间日期字段
			pbRecv.ReadData(time, 7);
			//处理数据标志字段
			dataFlg = pbRecv.ReadData();
			
			//事件类型在dataFlg的4~7位
			type = (byte) ((dataFlg >> 4) & 0x0F);
						
			//货物方向
			direction = (byte) ((dataFlg >> 2) & 0x03);
						
			//如果UID数据标志为0时，则UID的长度字段不存在，否则存在	
			if ((dataFlg & 1) != 0)
			{
				if (pbRecv.readable_length() < 1)
				{
					iret = -12;
					m_syncLock.unlock();
					return iret;
				}
				//处理UID的长度字段
				uidLen = pbRecv.ReadData();
				if (uidLen < 0)
				{
					uidLen += 256;
				}
				// The length byte is read as unsigned (0..255) and the field must fit in what
				// remains. Otherwise the fetch ends with -12, after the earlier records have
				// already been reported.
				if (pbRecv.readable_length() < uidLen)
				{
					iret = -12;
					m_syncLock.unlock();
					return iret;
				}
				// A zero length leaves uidData null, so the record's m_uid stays null.
				if (uidLen > 0)
				{
					uidData = new byte[uidLen];
					pbRecv.ReadData(uidData, uidLen);
				}
			}


			//如果条码数据标志为0时，则条码的长度字段不存在，否则存在
			if ((dataFlg & 2) != 0)
			{
				if (pbRecv.readable_length() < 1)
				{
					iret = -12;
					m_syncLock.unlock();
					return iret;
				}
				//处理条码的长度字段
				barcodeLen = pbRecv.ReadData();
				if (barcodeLen < 0)
				{
					barcodeLen += 256;
				}
				if (pbRecv.readable_length() < barcodeLen)
				{
					iret = -12;
					m_syncLock.unlock();
					return iret;
				}
				if (barcodeLen > 0)
				{
					barcodeData = new byte[barcodeLen];
					pbRecv.ReadData(barcodeData, barcodeLen);
				}
			}
			LSGWarningReport  pNewRecord = new LSGWarningReport();
			if (pNewRecord != null)
			{
				// The UID and barcode arrays are stored by reference here, not copied.
				pNewRecord.m_sid = sid;
				pNewRecord.m_eventType = type;
				pNewRecord.m_direction = direction;
				pNewRecord.m_uid = uidData;
				pNewRecord.m_userBank = barcodeData;

				//注意：要把时间的BCD码转换成十进制数
				time[0] = BCDByteToInt(time[0]);
				// Each of the 7 time bytes is decoded from BCD, so 0x59 becomes 59.
				time[1] = BCDByteToInt(time[1]);
				time[2] = BCDByteToInt(time[2]);
				time[3] = BCDByteToInt(time[3]);
				time[4] = BCDByteToInt(time[4]);
				time[5] = BCDByteToInt(time[5]);
				time[6] = BCDByteToInt(time[6]);

				// Only decoded bytes 1..6 go into m_time here, whereas
				// FetchStoredDataAndAlaramFromGate copies all 7.
				System.arraycopy(time,1,pNewRecord.m_time,0,6);

				// m_rawData layout: event type, direction, the 6 time bytes, UID length, UID,
				// barcode length, barcode.
				pNewRecord.m_rawData.WriteData(pNewRecord.m_eventType);
				pNewRecord.m_rawData.WriteData(pNewRecord.m_direction);
						
				pNewRecord.m_rawData.WriteData(pNewRecord.m_time,0, 6);

				pNewRecord.m_rawData.WriteData((byte)uidLen);
				pNewRecord.m_rawData.WriteData(uidData,0,uidLen);

				pNewRecord.m_rawData.WriteData((byte)barcodeLen);
				pNewRecord.m_rawData.WriteData(barcodeData, 0, barcodeLen);	
				OnInventoryPICCFound(pNewRecord);
			}
		} //for (int i = 0; i < count; i++)
		// Signalled once after the loop, including when the count is 0.
		OnInventoryFinish();
		
    	m_syncLock.unlock();
    	return iret;
    }
    
	/**
	 * Sends LSG428_INIT_FLOW with two zero values and a 500 ms timeout, the same command InitPC
	 * type 0 sends with caller values. Only the transceive status is returned.
	 */
	@Override
	public int ResetPassingCounter(int flag)
	{
		
		int iret = 0;

    	m_syncLock.lock();
    	

    	pbSnd.flush();
    	pbRecv.flush();

    	m_curSyncCode = GetNextSyncCode();
    	pbSnd.WriteData(m_curSyncCode);
    	pbSnd.WriteData(LSG428_INIT_FLOW);
    	    	
    	pbSnd.WriteData(0);
    	pbSnd.WriteData(0);
		
    	iret = transceive(LSG428_INIT_FLOW,pbSnd, pbRecv, 500);
    
    	
		m_syncLock.unlock();
		return iret;
	}
	
	//描述 BCD码转十进制数
	//传入参数 val：传入的一个BCD码
	//返回值 BCD码对应的10进制数	
	static byte BCDByteToInt(byte val)
	{
		byte result = 0;
		// The low nibble is the units digit and the high nibble the tens, so 0x59 gives 9 + 5 * 10
		// = 59.
		result = (byte) (val & 0x0F);	
		result += ((val >> 4) & 0x0F) * 10;	
		return result;		
	}
	
	//描述 10进制数转BCD码
	//传入参数 val：传入的10进制数
	//返回值 result 10进制数对应的BCD码
	static byte IntToBCDByte(byte val)
	{
		byte result = 0;
		// The tens digit goes to the high nibble and the units to the low, so 45 gives (4 << 4) |
		// 5 = 0x45. Values 0..99 round-trip through BCDByteToInt.
		result = (byte) ((val % 10) & 0x0F | (val / 10 << 4 & 0xF0));
		return result;
	}
	
    /**
     * Sends seven BCD bytes with a 500 ms timeout: year / 100, year % 100, month, day, hour,
     * minute, second. For example, a minute of 37 goes out as 0x37.
     */
    @Override 
	public int SetSysTime(int year, int month, int day, int hour, int min, int sec)
	{
    	m_syncLock.lock();
		
    	pbSnd.flush();
    	pbRecv.flush();
    	
    	byte bcdYear1 = IntToBCDByte((byte) (year / 100));
    	byte bcdYear2 = IntToBCDByte((byte) (year % 100));
		byte bcdMonth = IntToBCDByte((byte) month);
		byte bcdDay = IntToBCDByte((byte) day);
		byte bcdHour = IntToBCDByte((byte) hour);
		byte bcdMinute = IntToBCDByte((byte) min);
		byte bcdSecond = IntToBCDByte((byte) sec);
		
    	m_curSyncCode = GetNextSyncCode();
    	pbSnd.WriteData(m_curSyncCode);
    	pbSnd.WriteData(LSG428_MODIFY_CURRENT_DATE_TIME);

    	//日期时间以BCD码发送
    	pbSnd.WriteData(bcdYear1);
    	pbSnd.WriteData(bcdYear2);
    	pbSnd.WriteData(bcdMonth);
    	pbSnd.WriteData(bcdDay);
    	pbSnd.WriteData(bcdHour);
    	pbSnd.WriteData(bcdMinute);
    	pbSnd.WriteData(bcdSecond);

    	    	
    	// Only the transceive status is returned, and the reply body is not read.
    	int iret = transceive(LSG428_MODIFY_CURRENT_DATE_TIME,pbSnd, pbRecv, 500);
    	
		m_syncLock.unlock();
		return iret;
	}
    
    //读取设备当前日期时间，格式为 20YY-MM-DD hh:mm:ss
    @Override
    public int GetSysTime(StringBuffer strTime)
    {
    	// Requests LSG428_GET_CURRENT_DATE_TIME with no payload and reads seven BCD bytes in the
    	// same order SetSysTime writes them.
    	int iret = 0;

		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode = GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_GET_CURRENT_DATE_TIME);

		
		iret = transceive(LSG428_GET_CURRENT_DATE_TIME,pbSnd, pbRecv, 500);
		if (iret != 0)
		{
			m_syncLock.unlock();
			return iret;
		}
		if (pbRecv.readable_length() < 7)
		{
			iret = -12;
			m_syncLock.unlock();
			return iret;
		}

		byte byYear2 = 0;
		byte byMonth = 0;
		byte byDay = 0;
		byte byHour = 0;
		byte byMinute = 0;
		byte bySecond = 0;		
		// The century byte is dropped, and the string always starts with a literal 20.
		pbRecv.ReadData();  //首字节不使用
		
		byYear2 = (byte) pbRecv.ReadData();  //year2
		byMonth = (byte) pbRecv.ReadData();
		byDay = (byte) pbRecv.ReadData();
		byHour = (byte) pbRecv.ReadData();
		byMinute = (byte) pbRecv.ReadData();
		bySecond = (byte) pbRecv.ReadData();
		
		// %02X prints a BCD byte's two nibbles, which are already its decimal digits, so 0x37
		// shows as 37 without conversion.
		strTime.append(String.format("20%02X-%02X-%02X %02X:%02X:%02X", byYear2, byMonth, byDay, byHour, byMinute, bySecond));
		
		m_syncLock.unlock();
		
    	return 0;
    }
    
    /**
     * One request that can return counters, alarm records, history records and today records
     * together. Bits of additional map to action bits: 0x01 to 0x01; 0x02 to 0x04 (clears the
     * history store); 0x04 to 0x08 (clears the today store); 0x08 to 0x20 (appends gid); 0x10 to
     * 0x40. del adds 0x10, and 0x02 is always set.
     */
    @Override
    public int FetchStoredDataAndAlaramFromGate(boolean del, Integer additional, byte gid, 
    		Integer pcInTotal, Integer pcOutTotal, Integer pcInDay, Integer pcOutDay)
    {
    	m_syncLock.lock();
		int iret = 0;
		
		// If none of the low five bits are set, nothing is sent and 0 is returned.
		if ((additional & 0x1F) != 0)
		{
			m_curSyncCode = GetNextSyncCode();
			byte action = 0;
			// The alarm store is reset on every request, while the history and today stores are
			// reset only when their bit is asked for.
			m_TDRMgr.TRCInit();
			
			action |= 0x02; //返回报警信息
			if ((additional & 0x01) > 0)
			{
				action |= 0x01;
			}

			if ((additional & 0x02) > 0)
			{
				m_TDRHistoryMgr.TRCInit();
				m_TDRHistoryMgr.DeleteAllReports();
				action |= 0x04;
			}

			if ((additional & 0x04) > 0)
			{
				m_TDRTodayMgr.TRCInit();
				m_TDRTodayMgr.DeleteAllReports();
				action |= 0x08;
			}

			// Alaram passes 0x08, giving action 0x22 followed by gid 0.
			if ((additional & 0x08) > 0)
			{
				action |= 0x20;
			}

			if ((additional & 0x10) > 0)
			{
				action |= 0x40;
			}
			if (del)
			{
				action |= 0x10;
			}
			
			pbSnd.flush();
			pbRecv.flush();
			
			pbSnd.WriteData(m_curSyncCode);
			pbSnd.WriteData(LSG428_GET_RECORD);
			pbSnd.WriteData(action);

			if ((additional & 0x08) > 0)
			{
				pbSnd.WriteData(gid);
			}
			
			iret = transceive(LSG428_GET_RECORD,pbSnd, pbRecv, 10000);
			if (iret == 0)
			{
				// Reply errors here return -27. The sections are parsed by reply flag bits 1, 2,
				// 4, 8, 16 in that order, so they must arrive in that order.
				if (pbRecv.readable_length() < 1)
				{
					iret = -27;
					m_syncLock.unlock();
					return iret;
				}

				byte recvflag = pbRecv.ReadData();
				
				// Two 4-byte UINT32 totals. They are cast to int, so counts above 2^31 - 1 come
				// out negative.
				if ((recvflag & 1) != 0)
				{
					if (pbRecv.readable_length() < 8)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}
					UINT32 t_inTotal = new UINT32(0);
					UINT32 t_outTotal = new UINT32(0);
					pbRecv.ReadData(t_inTotal);
					pbRecv.ReadData(t_outTotal);
					NdkSupport.SetIntegerValue(pcInTotal,(int)t_inTotal.getValue());
					NdkSupport.SetIntegerValue(pcOutTotal, (int)t_outTotal.getValue());
				}
				if ((recvflag & 2) != 0)
				{
					
					if (pbRecv.readable_length() < 1)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}
					// The & 0xFF keeps the count unsigned, 0..255.
					int count = pbRecv.ReadData() & 0xFF;
					for (int i= 0; i < count; i++)
					{
						byte sid = 0;
						byte dataFlg = 0;
						byte[] time = new byte[7];
						int uidLen = 0;
						int barcodeLen = 0;
						byte direction = 0;
						byte type = 0;
								
						byte [] uidData = null;
						byte [] barcodeData = null;

						// Same 9-byte fixed layout and data-flag bits as in BuffMode_FetchRecords.
						if (pbRecv.readable_length() < 9)
						{
							iret = -27;
							m_syncLock.unlock();
							return iret;
						}
						sid = pbRecv.ReadData(); //SID
						pbRecv.ReadData(time, 7);
						dataFlg = pbRecv.ReadData(); 
						
						//事件类型在dataFlg的4~7位
						type = (byte) ((dataFlg >> 4) & 0x0F);
									
						//货物方向
						direction = (byte) ((dataFlg >> 2) & 0x03);							

						//如果UID数据标志为0时，则UID的长度字段不存在，否则存在	
						if ((dataFlg & 1) > 0)
						{
							if (pbRecv.readable_length() < 1)
							{
								iret = -27;
								m_syncLock.unlock();
								return iret;
							}
							//处理UID的长度字段
							uidLen = pbRecv.ReadData() & 0xFF;
							if (uidLen > 0)
							{
								uidData = new byte[uidLen];
							}
							if (pbRecv.readable_length() < uidLen)
							{
								iret = -27;
								m_syncLock.unlock();
								return iret;
							}
							if (uidLen > 0)
							{
								pbRecv.ReadData(uidData, uidLen);
							}
						}


						//如果条码数据标志为0时，则条码的长度字段不存在，否则存在
						if ((dataFlg & 2) > 0)
						{
							if (pbRecv.readable_length() < 1)
							{
								iret = -27;
								m_syncLock.unlock();
								return iret;
							}
							//处理条码的长度字段
							barcodeLen = pbRecv.ReadData() & 0xFF;

							if (barcodeLen > 0)
							{
								barcodeData = new byte[barcodeLen];
							}
							if (pbRecv.readable_length() < barcodeLen)
							{
								iret = -27;
								m_syncLock.unlock();
								return iret;
							}
							if (barcodeLen > 0)
							{
								pbRecv.ReadData(barcodeData, barcodeLen);
							}
						}

						LSGWarningReport   pNewRecord = new LSGWarningReport();
						if (pNewRecord != null)
						{
							pNewRecord.m_direction = direction;
							pNewRecord.m_sid = sid;
							pNewRecord.m_eventType = type;
							
							//注意：要把时间的BCD码转换成十进制数
							time[0] = BCDByteToInt(time[0]);
							time[1] = BCDByteToInt(time[1]);
							time[2] = BCDByteToInt(time[2]);
							time[3] = BCDByteToInt(time[3]);
							time[4] = BCDByteToInt(time[4]);
							time[5] = BCDByteToInt(time[5]);
							time[6] = BCDByteToInt(time[6]);
							
							// All 7 decoded time bytes are kept, so m_rawData here carries 7 time
							// bytes between direction and UID length.
							System.arraycopy(time, 0, pNewRecord.m_time, 0, 7);

							pNewRecord.m_rawData.WriteData(pNewRecord.m_eventType);
							pNewRecord.m_rawData.WriteData(pNewRecord.m_direction);						
							pNewRecord.m_rawData.WriteData(pNewRecord.m_time,0, 7);

							
							pNewRecord.m_rawData.WriteData((byte)uidLen);
							if (uidLen > 0)
							{
								pNewRecord.m_rawData.WriteData(uidData,0,uidLen);
								// The UID and barcode are copied into fresh arrays, so the record
								// shares nothing with the parse buffers.
								pNewRecord.m_uid = new byte[uidLen];
								System.arraycopy(uidData, 0, pNewRecord.m_uid, 0,
										uidLen);
							}
									
							pNewRecord.m_rawData.WriteData((byte)barcodeLen);
							if (barcodeLen > 0)
							{
								pNewRecord.m_rawData.WriteData(barcodeData, 0, barcodeLen);
								

								pNewRecord.m_userBank = new byte[barcodeLen];

								System.arraycopy(barcodeData, 0, pNewRecord.m_userBank, 0, barcodeLen);
								
							}
							OnInventoryPICCFound(pNewRecord);							
							
						}
					} //for (int i= 0; i < count; i++)
					// Finish is signalled only when the reply carried the alarm section.
					OnInventoryFinish();
				} //if ((recvflag & 2) != 0)

				if ((recvflag & 4) > 0)
				{
					if (pbRecv.readable_length() < 1)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}
					int count = pbRecv.ReadData() & 0xFF;
					// Each history record is 12 bytes: 4 BCD time bytes and two UINT32 counters.
					// The whole section is checked up front, so 5 records need 60 bytes.
					if (pbRecv.readable_length() < 12 * count)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}

					for (int i= 0; i < count; i++)
					{
						byte [] time = new byte[4];
						UINT32 inFlowValue = new UINT32(0);
						UINT32 outFlowValue = new UINT32(0);
						
						pbRecv.ReadData(time, 4);
						
						pbRecv.ReadData(inFlowValue);
						pbRecv.ReadData(outFlowValue);								

						LSGHistoryReport   pNewRecord = new LSGHistoryReport();
						if (pNewRecord != null)
						{
							pNewRecord.m_inFlowCounter = inFlowValue.getValue();
							pNewRecord.m_outFlowCounter = outFlowValue.getValue();
							
							//注意：要把时间的BCD码转换成十进制数
							time[0] = BCDByteToInt(time[0]);
							time[1] = BCDByteToInt(time[1]);
							time[2] = BCDByteToInt(time[2]);
							time[3] = BCDByteToInt(time[3]);
							
							System.arraycopy(time, 0, pNewRecord.m_time, 0, 4);
							
							pNewRecord.timeLength = 4;

							if (m_TDRHistoryMgr.AddNewReport(pNewRecord, false))
							{
								// The cursor follows each added report. After the loop it returns
								// to the first, so ReadBufRecord with seek 2 steps from there.
								m_TDRHistoryMgr.TRCMoveLast();
							}
						}
					}

					m_TDRHistoryMgr.TRCMoveFirst();
				}

				if ((recvflag & 8) > 0)
				{
					if (pbRecv.readable_length() < 1)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}
					int count = pbRecv.ReadData() & 0xFF;
					// Today records are also 12 bytes each: 7 BCD time bytes, a direction byte and
					// one UINT32 count.
					if (pbRecv.readable_length() < 12 * count)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}

					for (int i= 0; i < count; i++)
					{
						byte [] time = new byte[7];
						byte direction = 0;
						UINT32 flowValue = new UINT32(0);
						
						pbRecv.ReadData(time, 7);
						
						direction = pbRecv.ReadData();
						
						
						pbRecv.ReadData(flowValue);							

						LSGTodayReport   pNewRecord = new LSGTodayReport();
						if (pNewRecord != null)
						{
							// Device direction 0 becomes 1, 1 becomes 2, and anything else becomes
							// 0.
							if (direction == 0)
							{
								pNewRecord.m_direction = 1;
							}
							else if(direction == 1)
							{
								pNewRecord.m_direction = 2;
							}
							else
							{
								pNewRecord.m_direction = 0;
							}
							
							pNewRecord.m_flowValue = flowValue.getValue();

							
							//注意：要把时间的BCD码转换成十进制数
							time[0] = BCDByteToInt(time[0]);
							time[1] = BCDByteToInt(time[1]);
							time[2] = BCDByteToInt(time[2]);
							time[3] = BCDByteToInt(time[3]);
							time[4] = BCDByteToInt(time[4]);
							time[5] = BCDByteToInt(time[5]);
							time[6] = BCDByteToInt(time[6]);
							System.arraycopy(time, 0, pNewRecord.m_time, 0, 7);
							
							pNewRecord.timeLength = 7;
							if (m_TDRTodayMgr.AddNewReport(pNewRecord, false))
							{
								// Unlike the history section, the cursor is left on the last added
								// report.
								m_TDRTodayMgr.TRCMoveLast();
							}
						}
					}
				} //if ((recvflag & 8) > 0)
				// Two UINT32 day counters, cast to int like the totals.
				if ((recvflag & 16) != 0)
				{
					if (pbRecv.readable_length() < 8)
					{
						iret = -27;
						m_syncLock.unlock();
						return iret;
					}
					UINT32 t_inDay = new UINT32(0);
					UINT32 t_outDay = new UINT32(0);
					pbRecv.ReadData(t_inDay);
					pbRecv.ReadData(t_outDay);
					NdkSupport.SetIntegerValue(pcInDay, (int) (t_inDay.getValue()));
					NdkSupport.SetIntegerValue(pcOutDay, (int) (t_outDay.getValue()));
				}
			} //if (iret == 0)
		} //if ((additional & 0x1F) != 0)
		
		// Reached on success, after a transceive failure (its code is returned) and when nothing
		// was requested.
		m_syncLock.unlock();
		return iret;
    }
    
	
	/**
	 * Type 0 reads the alarm store, 1 history and 2 today; any other type gives 0.
	 */
	@Override
	public int GetBufRecordCount(byte type)
	{
		int c = 0;
		switch(type)
		{
		case 0:
			c = m_TDRMgr.GetTagReportCount(); 
			break;
		case 1:
			c = m_TDRHistoryMgr.GetTagReportCount();
			break;
		case 2:
			c = m_TDRTodayMgr.GetTagReportCount();
			break;
		}
		return c;
	}
	
	@Override
	public Object ReadBufRecord(byte seek, byte type)
	{
		//type：0 报警记录，1 历史流量记录，2 当日流量记录；seek：1 首条，2 下一条，3 末条
		Object h = null; 
		// Seek 1 moves to the first report, 2 advances before reading and 3 moves to the last.
		// Other seek values or types return null without moving any cursor.
		switch (type)
		{
		case 0:
			if (seek == 1)
			{
				m_TDRMgr.TRCMoveFirst();
				h = m_TDRMgr.TRCGetReport();
			}
			else if (seek == 2)
			{
				m_TDRMgr.TRCMoveNext();
				h = m_TDRMgr.TRCGetReport();
			}
			else if (seek == 3)
			{
				m_TDRMgr.TRCMoveLast();
				h = m_TDRMgr.TRCGetReport();
			}
			break;
			
		case 1:
			if (seek == 1)
			{
				m_TDRHistoryMgr.TRCMoveFirst();
				h = m_TDRHistoryMgr.TRCGetReport();
			}
			else if (seek == 2)
			{
				m_TDRHistoryMgr.TRCMoveNext();
				h = m_TDRHistoryMgr.TRCGetReport();
			}
			else if (seek == 3)
			{
				m_TDRHistoryMgr.TRCMoveLast();
				h = m_TDRHistoryMgr.TRCGetReport();
			}
			break;
			
		case 2:
			if (seek == 1)
			{
				m_TDRTodayMgr.TRCMoveFirst();
				h = m_TDRTodayMgr.TRCGetReport();
			}
			else if (seek == 2)
			{
				m_TDRTodayMgr.TRCMoveNext();
				h = m_TDRTodayMgr.TRCGetReport();
			}
			else if (seek == 3)
			{
				m_TDRTodayMgr.TRCMoveLast();
				h = m_TDRTodayMgr.TRCGetReport();
			}
			break;
		}
		return h;
	}
		
	
	@Override
	public int ParseAlaramRecord(Object hTagReport, Byte sid, byte[] date,
			Byte eventType, Integer dFla, byte[] uid, Integer uSize,
			byte[] user, Integer userSize)
	{
		// Returns -3 unless the handle is an LSGWarningReport and date can hold all of m_time.
		if (!(hTagReport instanceof  LSGWarningReport))
		{
			return -3;
		}
		LSGWarningReport obj = (LSGWarningReport)hTagReport;
		NdkSupport.SetByteValue(sid, obj.m_sid);
		if (date.length < obj.m_time.length)
		{
			return -3;
		}
		System.arraycopy(obj.m_time, 0, date, 0, obj.m_time.length);
		
		NdkSupport.SetByteValue(eventType, obj.m_eventType);
		NdkSupport.SetIntegerValue(dFla, 0);
		NdkSupport.SetIntegerValue(dFla, 0x04);
		NdkSupport.SetIntegerValue(dFla, obj.m_direction);
		if (obj.m_uid != null)
		{
			// The UID is truncated to the caller's buffer: 12 stored bytes into an 8-byte uid
			// copies 8 and sets uSize to 8. Flag bit 0x04 marks a UID and 0x08 a barcode.
			int len = obj.m_uid.length > uid.length?uid.length:obj.m_uid.length;
			
			byte flag = dFla.byteValue();
			flag |= 0x04;
			NdkSupport.SetIntegerValue(dFla, flag);
			System.arraycopy(obj.m_uid, 0, uid, 0, len);
			NdkSupport.SetIntegerValue(uSize, len);
		}
		// When a field is null, its buffer and size output are left as they were.
		if (obj.m_userBank != null)
		{
			byte flag = dFla.byteValue();
			flag |= 0x08;
			int len = obj.m_userBank.length > user.length ? user.length : obj.m_userBank.length;
			NdkSupport.SetIntegerValue(dFla, flag);
			System.arraycopy(obj.m_userBank, 0, user, 0, len);
			NdkSupport.SetIntegerValue(userSize, len);
		}
		return 0;
	}


	   @Override
	   public int ParseDayPCRecord(Object hTagReport, byte [] date, Integer inPC, Integer outPC)
	    {
	    	if (!(hTagReport instanceof LSGHistoryReport))
			{
				return -3;
			}
			
			// date.length, not timeLength, decides how many bytes are copied from m_time, and the
			// fetch fills the first 4. The counters are cast to int.
			LSGHistoryReport p = (LSGHistoryReport)hTagReport;
	        NdkSupport.SetIntegerValue(inPC,(int)p.m_inFlowCounter);
	        NdkSupport.SetIntegerValue(outPC,(int)p.m_outFlowCounter);
	        System.arraycopy(p.m_time, 0, date, 0, date.length);
	        return 0;
	    }

	    
	    @Override
	    public int ParseRealtimePCRecord(Object hTagReport, byte [] date, Byte dir , Integer PC)
	    {
	    	if (!(hTagReport instanceof LSGTodayReport))
			{
				return -3;
			}
			
			// Today reports carry 7 time bytes and the remapped direction 1, 2 or 0.
			LSGTodayReport p = (LSGTodayReport)hTagReport;
	        NdkSupport.SetByteValue(dir, p.m_direction);
	        NdkSupport.SetIntegerValue(PC, (int) p.m_flowValue);
	        System.arraycopy(p.m_time, 0, date, 0, date.length);
	        return 0;
	    }
	    
	    @Override
	    public int InitPC(byte type, Integer pcIn, Integer pcOut)
	    {
	    	// The byte compare is signed, so a negative type passes this check, sends nothing and
	    	// returns 0.
	    	if (type > 1)
	    		return -3;
	    	
			int iret = 0;
	    	
			m_syncLock.lock();

			pbSnd.flush();
			pbRecv.flush();
			
			m_curSyncCode = GetNextSyncCode();
			// Type 0 sends LSG428_INIT_FLOW and type 1 sends LSG428_INITPC. Each writes pcIn then
			// pcOut after the command word and waits 1000 ms.
			if (type == 0)
			{
				pbSnd.WriteData(this.m_curSyncCode);
				pbSnd.WriteData(LSG428_INIT_FLOW);

				pbSnd.WriteData(pcIn.intValue());
				pbSnd.WriteData(pcOut.intValue());
				iret = transceive(LSG428_INIT_FLOW, pbSnd, pbRecv, 1000);
			}
			else if (type == 1)
			{
				pbSnd.WriteData(this.m_curSyncCode);
				pbSnd.WriteData(LSG428_INITPC);

				pbSnd.WriteData(pcIn.intValue());
				pbSnd.WriteData(pcOut.intValue());
				iret = transceive(LSG428_INITPC, pbSnd, pbRecv, 1000);
				
			}
			m_syncLock.unlock();
			return iret;
	    }
	    
	    @Override
	    public int Alaram()
	    {
	    	// Action becomes 0x22 plus gid 0, with no deletion and all counter outputs null.
	    	return FetchStoredDataAndAlaramFromGate(false, 0x08, (byte)0, null, null, null, null);
	    }

	    // 描述 - 获取流量计的相关值，同步函数
	    // 传入参数 option          ：0x01 累计流量，0x02 当日流量，其他 全部数据
	    // 传出参数 pcInTotal       ：进方向累计数据
	    // 传出参数 pcOutTotal      ：出方向累计数据
	    // 传出参数 pcInDay         ：进方向当日数据
	    // 传出参数 pcOutDay        ：出方向当日数据
	    // 返回值 - 成功 0，失败 错误码
	    @Override
	    public int FetchPCFromGate(byte option, Integer pcInTotal, Integer pcOutTotal, Integer pcInDay, Integer pcOutDay)
	    {
	    	// Option 1 maps to additional 0x01 (action 0x03), option 2 to 0x10 (action 0x42), and
	    	// any other value to 0x11 (action 0x43). Alarm records are requested in every case.
	    	int iret = 0;
	    	
	    	//获取累计流量计
	    	if (option == 0x01)
	    	{
	    		iret = FetchStoredDataAndAlaramFromGate(false, 0x01, (byte)0,
	    				pcInTotal, pcOutTotal, pcInDay, pcOutDay);
	    	}
	    	else if (option == 0x02)
	    	{//获取今日流量计
	    		iret = FetchStoredDataAndAlaramFromGate(false, 0x10, (byte)0,
	    				pcInTotal, pcOutTotal, pcInDay, pcOutDay);
	    	}
	    	else
	    	{
	    		iret = FetchStoredDataAndAlaramFromGate(false, 0x11, (byte)0,
	    				pcInTotal, pcOutTotal, pcInDay, pcOutDay);
	    	}
	    	return iret;
	    }	
}
