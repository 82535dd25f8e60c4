/*
 * Abstract base for reader drivers: the static factory maps a reader name, plus a transport type
 * for one name, to a concrete driver subclass, and subclasses supply communication,
 * initialisation, inventory, tag connection and access. Inventory results reach m_TDRMgr through
 * OnInventoryPICCFound and are read back by moving a cursor with GetTagDataReport; people-flow
 * reports are browsed the same way from two other managers. Init runs the air-protocol layer
 * before the low-level layer. Connected tag handles are tracked in m_ConnPICCs so that
 * PICC_DisConnect can refuse handles it does not know. Optional features return fixed error codes
 * here unless a subclass overrides them.
 */
package com.milerio.reader;

import com.milerio.api.FridgeTag;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_RFID;
import com.milerio.spec.ConnectedPICCs;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagTransc;
import com.milerio.utility.TDRManager;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ADReader {

    public int defaultInventoryTimeout = 20000;
    /**
     * Starts at 0; written only through SetLastReaderErrCode and read by GetLastReaderErrCode.
     */
    public int m_LastReaderErrCode = 0;
    public long m_firmVer = 0;// product firm version
    public long m_productType;
    byte connectMode = 0;
    public boolean m_trancQuickExit = false;

    SpecInvenParamSet
            m_DefInvenParams =
            new SpecInvenParamSet();

    /**
     * Reentrant, so a thread already holding it can lock it again without blocking itself.
     */
    public ReentrantLock m_syncLock = new ReentrantLock();

    /**
     * Holds the tag reports from inventory; its cursor is what GetTagDataReport moves and reads.
     */
    TDRManager m_TDRMgr = new TDRManager();
    /**
     * Browsed by GetTodayPassingReport, while m_TDRHistoryMgr below is browsed by
     * GetHistoryPassingReport, each with its own cursor.
     */
    public TDRManager m_TDRTodayMgr = new TDRManager();
    public TDRManager m_TDRHistoryMgr = new TDRManager();

    /**
     * Consulted by IsAirProtocolSupport to decide whether an air protocol id is known.
     */
    L0_RFID m_L0RFID = new L0_RFID();

    public long m_lastConnectTagTypeStore = 0;

    /**
     * Registry of handles from connected tags; PICC_DisConnect removes a handle here before
     * disconnecting it.
     */
    ConnectedPICCs m_ConnPICCs = new ConnectedPICCs();

    /**
     * Name matching is exact and case-sensitive, and a name with no branch returns null, so
     * callers must check the result. Because each literal calls equals, a null readerName also
     * yields null instead of throwing.
     */
    public static ADReader create(String readerName, String strType) {
        ADReader reader = null;
        if ("RPAN".equals(readerName)) {
            reader = new DriverRPAN();
        } else if ("M201".equals(readerName)) {
            reader = new DriverM201();
        } else if ("RD5200".equals(readerName)) {
            reader = new DriverRD5200();
        } else if ("RD201".equals(readerName)) {
            reader = new DriverRD201();
        } else if ("TPAD".equals(readerName)) {
            reader = new DriverTpad();
        } else if ("RD5100".equals(readerName)) {

            // strType matters only for this one name: "NET" picks the network driver and any other
            // value, null included, picks the plain one.
            if ("NET".equals(strType)) {
                reader = new DriverRD5100Net();
            } else {
                reader = new DriverRD5100();
            }
        } else if ("RL8000".equals(readerName)) {
            reader = new DriverRL8000();

        } else if ("UM200".equals(readerName)) {
            reader = new DriverUM200();

        } else if ("M60".equals(readerName)) {
            reader = new DriverM60();

        } else if ("UR-PAN".equals(readerName)) {
            reader = new DriverURPAN();
        } else if ("AH2201".equals(readerName)) {
            reader = new DriverAH2201();
        } else if ("AH2202".equals(readerName)) {
            reader = new DriverAH2202();
        } else if ("AH2206".equals(readerName)) {
            reader = new DriverAH2206();
        } else if ("AH2208".equals(readerName)) {
            reader = new DriverAH2208();
        } else if ("AH2209".equals(readerName)) {
            reader = new DriverAH2209();
        } else if ("LS405".equals(readerName)) {
            reader = new DriverLS405();
        } else if ("G302".equals(readerName)) {
            reader = new DriverG302();
        } else if ("RD5100F".equals(readerName)) {
            reader = new DriverRD5100F();
        } else if ("LSGControlCenter".equals(readerName)) {
            reader = new DriverLSGControlCenter();
        }
        return reader;
    }

    public abstract int RDR_GetCommType();

    public abstract String GetDeviceName();


    /**
     * Close runs whenever the garbage collector finalizes the reader, so it can run again after a
     * caller already closed it explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
        Close();
        super.finalize();
    }

    // inner socket/bluetooth specific connection setting function
    public int OpenBlueTooth(String addr) {
        return -1;
    }

    // inner serial port communication setting functions
    public int OpenCom(String sPath, int m_baud, String sFrame, byte addr) {
        return -1;
    }

    public int OpenNet(String remoteIp, int remotePort) {
        return -1;
    }

    // inner hid communication setting functions
    public int OpenHid(String usbDes) {
        return -1;
    }

    public int OpenZTEK(int port, int baud, String frame, byte addr) {
        return -1;
    }

    public abstract int Close();

    /**
     * Reports are deleted only when at least one exists; an empty manager is left untouched.
     */
    public void ClearTDRManager() {
        if (m_TDRMgr.GetTagReportCount() > 0) {
            m_TDRMgr.DeleteAllReports();
        }
    }

    /**
     * Rewinds the report cursor so that a following seek of 0 reads the first report found.
     */
    public void OnInventoryFinish() {
        m_TDRMgr.TRCMoveFirst();
    }

    public int GetTagReportCount() {
        return m_TDRMgr.GetTagReportCount();
    }

    public abstract int GetReaderInfor(StringBuffer info);

    // ////////////////////////////////////////////////////////////////////
    // inventory contactless smartcard
    // ////////////////////////////////////////////////////////////////////
    public abstract int PICC_Inventory(byte flagInAnt, byte[] mask, int lenMask,
                                       SpecInvenParamSet invenParam);

    /**
     * Subclasses call this once for each tag found during PICC_Inventory, appending it to
     * m_TDRMgr.
     */
    void OnInventoryPICCFound(TagDataReport pTDR) {
        m_TDRMgr.AddNewReport(pTDR, true);
    }

    // seek: 0 = current, 1 = first, 2 = next, 3 = last
    public TagDataReport GetTagDataReport(byte seek) {
        TagDataReport report = null;
        switch (seek) {
            case 0:
                report = m_TDRMgr.TRCGetReport();
                break;
            case 1:
                m_TDRMgr.TRCMoveFirst();
                report = m_TDRMgr.TRCGetReport();
                break;
            case 2:
                m_TDRMgr.TRCMoveNext();
                report = m_TDRMgr.TRCGetReport();
                break;
            case 3:
                m_TDRMgr.TRCMoveLast();
                report = m_TDRMgr.TRCGetReport();
                break;
            default:
                break;
        }
        return report;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // init reader
    // ///////////////////////////////////////////////////////////////////////////////
    abstract int AirProtocolLayerInit();

    abstract int LowLevelInit();

    /**
     * The air-protocol layer must initialise before the low-level layer; the first nonzero code is
     * returned and the later step is skipped.
     */
    public int Init() {
        int iret = AirProtocolLayerInit();
        if (iret != 0) {
            return iret;
        }
        iret = LowLevelInit();
        if (iret != 0) {
            return iret;
        }
        return 0;
    }

    // ////////////////////////////////////////////////////////////////////
    // RFID transmitter control Functions
    // ////////////////////////////////////////////////////////////////////
    public int OpenRFTransmitter(byte mAntId) {
        return -8;
    }


    public int OpenRFTransmitter() {
        return -8;
    }

    public int CloseRFTransmitter() {
        return -8;
    }

    public int RFTransmitterOperate(byte opt, byte ant) {
        return -8;
    }

    public int WriteConfigBlock(int cfgno, byte[] cfgdata, int nSize, int mask) {
        return -8;
    }

    public int SaveConfigBlock(int cfgno) {
        return -8;
    }

    public int ReadCfgBlock(int cfgNo, byte[] cfgdata) {
        return -8;
    }

    public int FetchTodayPassingData(byte nFlag, byte nAddr) {
        return -8;
    }

    public int FetchHistoryPassingData(byte nFlag, byte nAddr) {
        return -8;
    }

    /**
     * Same seek rules as GetTagDataReport, but on the today manager, and the report comes back
     * typed as Object.
     */
    public Object GetTodayPassingReport(byte seek) {
        TagDataReport report = null;
        switch (seek) {
            case 0:
                report = m_TDRTodayMgr.TRCGetReport();
                break;
            case 1:
                m_TDRTodayMgr.TRCMoveFirst();
                report = m_TDRTodayMgr.TRCGetReport();
                break;
            case 2:
                m_TDRTodayMgr.TRCMoveNext();
                report = m_TDRTodayMgr.TRCGetReport();
                break;
            case 3:
                m_TDRTodayMgr.TRCMoveLast();
                report = m_TDRTodayMgr.TRCGetReport();
                break;
            default:
                break;
        }
        return report;
    }

    /**
     * Same seek rules again, using the history manager's own cursor, independent of the other two.
     */
    public Object GetHistoryPassingReport(byte seek) {
        TagDataReport report = null;
        switch (seek) {
            case 0:
                report = m_TDRHistoryMgr.TRCGetReport();
                break;
            case 1:
                m_TDRHistoryMgr.TRCMoveFirst();
                report = m_TDRHistoryMgr.TRCGetReport();
                break;
            case 2:
                m_TDRHistoryMgr.TRCMoveNext();
                report = m_TDRHistoryMgr.TRCGetReport();
                break;
            case 3:
                m_TDRHistoryMgr.TRCMoveLast();
                report = m_TDRHistoryMgr.TRCGetReport();
                break;
            default:
                break;
        }
        return report;
    }

    /**
     * 今日人流数据回复包的解析
     *
     * @param hReport       今日人流的回复包
     * @param mDirection    方向
     * @param mPassingValue 数据
     * @param mTime         时间，格式:YYMMDDhhmm
     * @return 错误码
     */
    public static int ParseTodayPassingReport(Object hReport, Byte mDirection, Integer mPassingValue,
                                              byte[] mTime) {
        return -8;
    }

    /**
     * 历史人流数据回复包的解析
     *
     * @param hReport   历史人流的回复包
     * @param mInValue  入口流量
     * @param mOutValue 出口流量
     * @param mDate     日期,YYYYMMDD
     * @return 错误码
     */
    public static int ParseHistoryPassingReport(Object hReport, Integer mInValue, Integer mOutValue,
                                                byte[] mDate) {
        return -8;
    }

    /**
     * Power control returns -8 unless overridden.
     */
    public int SetRFPower(byte index) {
        return -8;
    }

    public int GetRFPower(Byte index) {
        return -8;
    }

    // ////////////////////////////////////////////////////////////////////
    // Control Command
    // ////////////////////////////////////////////////////////////////////
    public abstract int LoadFactoryDefault();

    // ////////////////////////////////////////////////////////////////////
    // tag connection control Functions
    // ////////////////////////////////////////////////////////////////////
    public abstract int PICC_Connect(SpecConnectParams specConnectParams,
                                     TagOperateHandle phPICC);

    /**
     * A null handle counts as success and returns 0 with no further work.
     */
    public int PICC_DisConnect(L0_PICC_HANDLE hPICC) {
        int iret = 0;
        if (hPICC == null) {
            return iret;
        }
        // Null from Unregister means the handle was never registered or was already removed, so a
        // second disconnect of the same handle returns -7 and touches no tag.
        if (m_ConnPICCs.Unregister(hPICC) == null) {
            iret = -7;
            return iret;
        }
        // The tag object is disconnected only when the handle still holds one; the result of
        // Disconnect is not checked and 0 is returned either way.
        if (hPICC.m_picc != null) {
            ((L0_PICC) hPICC.m_picc).Disconnect(hPICC);
        }
        return 0;
    }

    // //////////////////////////////////////////////////////////////////////
    // tag operation
    // //////////////////////////////////////////////////////////////////////
    public abstract int PICC_Access(L0_PICC_HANDLE hPICC, SpecTagAccess TagAccess);

    // //////////////////////////////////////////////////////
    // reader online check and error information reading;
    // //////////////////////////////////////////////////////
    public abstract int OnlineCheck();

    /**
     * Returns whatever SetLastReaderErrCode stored last, or 0 if it was never called.
     */
    public int GetLastReaderErrCode() {
        return m_LastReaderErrCode;
    }

    /**
     * Overflow-time methods return -8 unless overridden.
     */
    public int GetOverflowTime(Integer mTime) {
        return -8;
    }

    public int SetOverflowTime(int mTime) {
        return -8;
    }

    // //////////////////////////////////////////////////////
    // multi-antenna access control function
    // //////////////////////////////////////////////////////
    public int GetAntennaInterfaceCount() {
        return 1;
    }

    public int SetAcessAntenna(int AntennaID) {
        return -7;
    }

    public int SetMultiAccessAntennas(byte[] antArray, int antCount) {
        return -7;
    }

    /**
     * True only when m_L0RFID returns a non-null layer for the given id.
     */
    public boolean IsAirProtocolSupport(long aipId) {
        if (m_L0RFID.GetAPL(aipId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Package-private, so only code in this package, such as the driver subclasses, can change the
     * stored error.
     */
    void SetLastReaderErrCode(int error) {
        m_LastReaderErrCode = error;
    }

    /**
     * Passing-counter, fridge, clock and output methods from here return -7 unless a subclass
     * overrides them.
     */
    public int GetPassingCounter(long[] inFlow, long[] outFlow) {
        return -7;
    }

    public int FridgeInventory(byte mode, byte block) {
        return -7;
    }

    public int FridgeDownloadTag(byte mode, List<FridgeTag> tagList) {
        return -7;
    }

    public int ResetPassingCounter(int mode) {
        return -7;
    }

    public int GetSysTime(StringBuffer strTime) {
        return -7;
    }

    public int SetSysTime(int year, int mon, int day, int hour, int min, int sec) {
        return -7;
    }

    public int ReverseInOutDirection() {
        return -7;
    }

    public int BuffMode_FetchRecords(byte nFlag) {
        return -7;
    }

    public int SetOutput(SpecOutputSet outCfg) {
        return -7;
    }

    /**
     * From here the authentication, buffer, detection, transceive and gate methods return -4
     * unless overridden.
     */
    public int SelectAuthKey(byte flag) {
        return -4;
    }

    public int EmptyRAMRecord() {
        return -4;
    }

    public int BuffMode_FlashEmpty() {
        return -4;
    }

    public int Login(byte[] psw) {
        return -4;
    }

    public int EnablePasswordLogin(byte[] psw, boolean bEnable) {
        return -4;
    }

    public int UpdateLoginPassword(byte[] oldPsw, byte[] newPsw) {
        return -4;
    }

    public int DetectTags(int[] antIDs, byte[][] tagSerials, boolean[] tagStatus) {
        return -4;
    }

    public int DetectNoise(int[] antNOs, int[] voltages) {
        return -4;
    }

    public int GetNoiseLevel(byte antNO, int[] ambientVoltage, int[] threshold,
                             int[] sensitive) {
        return -4;
    }

    /**
     * Noise detection is reported as unsupported by default.
     */
    public boolean IsSupportNoiseDetect() {
        return false;
    }

    public int DetectAntennaCount(int[] pCnt) {
        return -4;
    }

    public int DetectAntenna(byte nFlag, int nAntCnt, byte[] pant, byte[] f, byte[] e,
                             int[] pimp, int[] pJbi) {
        return -4;
    }

    public int PICC_Transceive(L0_PICC_HANDLE hPICC, SpecTagTransc tagTransc) {
        return -4;
    }

    public int FetchStoredDataAndAlaramFromGate(boolean bDeleteOld, Integer pCount, byte sid,
                                                Integer pcIn, Integer pcOut, Integer pcIn1,
                                                Integer pcOut1) {
        return -4;
    }

    /**
     * With no override, the record count is 0 and ReadBufRecord below returns null, so a reading
     * loop ends at once.
     */
    public int GetBufRecordCount(byte nType) {
        return 0;
    }

    public Object ReadBufRecord(byte seek, byte nType) {
        return null;
    }

    /**
     * The record parsers below return -4 unless a subclass overrides them.
     */
    public int ParseAlaramRecord(Object hTagReport, Byte sid, byte[] time, Byte type,
                                 Integer addition, byte[] uid, Integer uidSize, byte[] tid,
                                 Integer tidSize) {
        return -4;
    }

    public int ParseDayPCRecord(Object hTagReport, byte[] date, Integer PCLow, Integer PCHigh) {
        return -4;
    }

    public int ParseRealtimePCRecord(Object hTagReport, byte[] datetime, Byte dir, Integer PC) {
        return -4;
    }

    /**
     * Counter initialisation, alarm and gate counter fetch also return -4 by default.
     */
    public int InitPC(byte address, Integer pcIn, Integer pcOut) {
        return -4;
    }

    public int Alaram() {
        return -4;
    }

    public int FetchPCFromGate(byte nFlag, Integer pcIn, Integer pcOut, Integer pcIn1,
                               Integer pcOut1) {
        return -4;
    }
}
