/*
 * Adds the URPAN reader's commands to DriverM60 for a reader with a single antenna. The commands
 * fetch buffered scan records into the report manager, set the reader clock in BCD, clear the
 * record buffer, restore factory defaults, erase flash and reset a tag filter counter. Every
 * command method follows the same sequence: take m_syncLock, flush pbSnd and pbRecv, write the
 * command code and any payload, then call transceive with the same code. Each method unlocks
 * before every return and returns transceive's nonzero code, or 0 on success.
 */
package com.milerio.reader;

import com.milerio.utility.TagDataReport;

/**
 * URPAN specific commands
 *
 */
public class DriverURPAN extends DriverM60
{
    /**
     * Codes are char values, so each is written to pbSnd as a 16-bit command word and passed
     * unchanged to transceive.
     */
    final private static char RPAN_CMD_CFG_RESET     = 0x03F7;
    final private static char RPAN_CMD_SETTIME       = 0x05F7;
    final private static char RPAN_CMD_GETSCANRECORD = 0x00F8;
    final private static char RPAN_CMD_CLEARBUFFER   = 0x01F8;
    final private static char RPAN_CMD_ERASEFLASH    = 0x02F8;
    final private static char RPAN_CMD_RESETTAGFILTERCOUNTER    = 0x03F8;
    
    public DriverURPAN()
    {
        super();

        m_antennas = new SeprAntenna[1]; // For RPAN, only one antenna
        for (int i = 0; i < m_antennas.length; i++){
            m_antennas[i] = new SeprAntenna();
            // Antenna ids start at 1, so array slot 0 uses tx and rx id 1.
            m_antennas[i].m_tx = (byte)(i + 1);
            m_antennas[i].m_rx = (byte)(i + 1);
        }
    }

    /**
     * Fetches the stored scan records and adds them to the report manager.
     * The reply starts with one byte holding the record length, followed by the records.
     *
     * @param flg fetch flags passed to the reader
     * @return 0 on success, otherwise an error code
     */
    public int CmdGetScanfReports(byte flg)
    {
        m_syncLock.lock();

        // Old reports are dropped before the request is sent, so a failed or empty fetch leaves
        // the manager empty.
        m_TDRMgr.DeleteAllReports();
        
        int iret = -1;
        int recordLen = 0;
        int recordCnt = 0;
        byte[] DataBuffer = null;
        int BufferLen = 0;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_GETSCANRECORD);
        pbSnd.WriteData(flg);
        iret = transceive(RPAN_CMD_GETSCANRECORD, pbSnd, pbRecv, 1000, false);
        if(iret != 0) {
            m_syncLock.unlock();
            return iret;
        }
        
        // An empty reply is reported as -12, the same code used for every malformed reply below.
        BufferLen = pbRecv.readable_length();
        if(BufferLen < 1) {
            m_syncLock.unlock();
            return -12;
        }
        DataBuffer = new byte[BufferLen];
        pbRecv.ReadData(DataBuffer, BufferLen); 

        // The header byte gives the size of each record; Java bytes are signed, so for example
        // 0xC8 reads as -56 and becomes 200 after adding 256.
        recordLen = DataBuffer[0];
        if(recordLen < 0) //fix java byte type problem
            recordLen += 256;
        // A record length of 0 means there are no records, and the method returns success with no
        // reports.
        if(recordLen == 0){
            m_syncLock.unlock();
            return 0;
        }
        if(BufferLen < 4){
            m_syncLock.unlock();
            return -12;
        }
        
        // Integer division ignores a trailing partial record; for example, 27 bytes with recordLen
        // 12 gives (26)/12 = 2 records, and the last 2 bytes are skipped.
        recordCnt = (BufferLen-1) / recordLen;
        if(BufferLen < (recordLen * recordCnt + 1)) {
            m_syncLock.unlock();
            return -12;
        }
        
        for(int j=0; j<recordCnt; j++)
        {
            byte[] raw = new byte[recordLen];
            TagDataReport pTDR = TagDataReport.create();
            // Record j starts at offset 1 + j*recordLen because of the one-byte header; record 1
            // of size 12 starts at byte 13.
            System.arraycopy(DataBuffer, 1+j*recordLen, raw, 0, recordLen);
            pTDR.m_rawData.WriteData(raw, 0, recordLen);
            // The cursor is moved to the last report only when the manager accepts the new report.
            if(m_TDRMgr.AddNewReport(pTDR, false)) {
                m_TDRMgr.TRCMoveLast();
            }
        }

        iret = 0;
        m_syncLock.unlock();
        return iret;
    } 
    
    @Override
    public int SetSysTime(int year, int month, int day, int hour, int min, int sec)
    {
        byte[] buffer = new byte[7];
        // Each field is cut to the digits it can hold, four for the year and two for the others,
        // so every value passed to ConvertToBCD is 0-99.
        year %= 10000;
        month %= 100;
        day %= 100;
        hour %= 100;
        min %= 100;
        sec %= 100;
        // The year is split into two BCD bytes; for example, 2024 is sent as 0x20, 0x24, and the 7
        // bytes run year-high, year-low, month, day, hour, minute, second.
        buffer[0] = ConvertToBCD(year / 100);
        buffer[1] = ConvertToBCD(year % 100);
        buffer[2] = ConvertToBCD(month);
        buffer[3] = ConvertToBCD(day);
        buffer[4] = ConvertToBCD(hour);
        buffer[5] = ConvertToBCD(min);
        buffer[6] = ConvertToBCD(sec);

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_SETTIME);
        pbSnd.WriteData(buffer, 0, buffer.length);
        int iret = transceive(RPAN_CMD_SETTIME, pbSnd, pbRecv, 500, false);
        if(iret != 0) {
            m_syncLock.unlock();
            return iret;
        }

        iret = 0;
        m_syncLock.unlock();
        return iret;
    }
            
    /**
     * Puts the tens digit in the high nibble and the units digit in the low nibble, so 59 becomes
     * 0x59. This only gives valid BCD for 0-99, which the callers ensure.
     */
    private byte ConvertToBCD(int data)
    {
        data &= 0xFF;
        byte rtn = (byte) (((data / 10) << 4) | (data % 10));
        return rtn;
    }
    
    
   /**
    * Sends the buffer-clear command with no payload, the same command that EmptyRAMRecord sends.
    */
   public int ClearScanRecord(){

        int iret = 0;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_CLEARBUFFER);
        iret = transceive(RPAN_CMD_CLEARBUFFER, pbSnd, pbRecv, 500, false);
        if(iret != 0) 
        {
            m_syncLock.unlock();
            return iret;
        }

        iret = 0;
        m_syncLock.unlock();

        return iret;       		
    } 
    
    @Override
    public int LoadFactoryDefault(){

        int iret = 0;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_CFG_RESET);
        // The command takes a single parameter byte, 0xC0.
        pbSnd.WriteData((byte)0xC0);
        iret = transceive(RPAN_CMD_CFG_RESET, pbSnd, pbRecv, 500, false);
        if(iret != 0) 
        {
            m_syncLock.unlock();
            return iret;
        }

        iret = 0;
        m_syncLock.unlock();

        return iret;       		
    } 
    
    @Override
    public int EmptyRAMRecord() {

        int iret = 0;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_CLEARBUFFER);
        iret = transceive(RPAN_CMD_CLEARBUFFER, pbSnd, pbRecv, 500, false);
        if (iret != 0) {
            m_syncLock.unlock();
            return iret;
        }
        iret = 0;
        m_syncLock.unlock();
        return iret;
    }

    /**
     * The result of transceive is returned directly, so 0 means success.
     */
    public int ResetTagFilterCounter() {

        int iret = -1;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_RESETTAGFILTERCOUNTER);

        iret = transceive(RPAN_CMD_RESETTAGFILTERCOUNTER, pbSnd, pbRecv, 1000, false);
        m_syncLock.unlock();

        return iret;
    }

    @Override
    public int BuffMode_FlashEmpty() {

        int iret = -1;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(RPAN_CMD_ERASEFLASH);

        // Erasing flash has the longest timeout of any command here, 3000.
        iret = transceive(RPAN_CMD_ERASEFLASH, pbSnd, pbRecv, 3000, false);
        m_syncLock.unlock();

        return iret;
    }
        
    @Override
    public int BuffMode_FetchRecords(byte flags) {
        // Buffered-mode fetch uses the same scan-record path, so the report manager is cleared
        // first in this case as well.
        return CmdGetScanfReports(flags);  
    }

    
}
