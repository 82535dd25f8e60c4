/*
 * Drives the M family readers over a serial or network Transport. Each command method takes
 * m_syncLock, flushes the shared pbSnd and pbRecv buffers, writes the command word and its
 * parameters, and calls transceive; transceive sends the request and polls received frames until
 * one carries the same command word. AirProtocolLayerInit registers one ISO15693 layer with two
 * tag types, and LowLevelInit adds default inventory parameters for it. PICC_Connect registers the
 * handle that a tag type returns, and PICC_Access accepts only registered handles.
 */
package com.milerio.reader;

import com.milerio.api.GFunction;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_IdentifyDataIso15693;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.m201.AN_M201_APL_ISO15693;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLIX2;
import com.milerio.spec.m201.AN_M201_PICC_ST25DV04K_JF;
import com.milerio.transport.BufferPack;
import com.milerio.transport.Transport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

/**
 * The "M" protocol family. A request is the command word and its parameters; a reply is the
 * command word, a status byte (0 for success) and data.
 */
public class DriverM201 extends ADReader {
    /**
     * Each command word goes first in the request and must come back in the reply for exchange to
     * accept that reply.
     */
    final private static char M201_CMD_GETINFO = 0x00F7;
    final private static char M201_CMD_READCFG = 0x01F7;
    final private static char M201_CMD_WRITECFG = 0x02F7;
    final private static char M201_CMD_CFG_RESET = 0x03F7;
    final private static char M201_CMD_INVENTORY = 0x01F0;

    protected Transport m_transport = new Transport();
    /**
     * Shared by the command methods, which lock m_syncLock and flush both buffers first, so no
     * bytes from an earlier command carry over.
     */
    public BufferPack pbSnd = new BufferPack(512);
    public BufferPack pbRecv = new BufferPack(512);
    /**
     * A 64 KiB frame buffer that every exchange reuses; the matching reply's data is copied out
     * into recv before exchange returns.
     */
    private byte[] mTranBuffer = new byte[64 * 1024];

    /**
     * 0 means serial and 1 network, the codes RDR_GetCommType returns.
     */
    private int commType = 0;

    @Override
    public int OpenCom(String sPath, int m_baud, String sFrame, byte addr) {
        // Set before connecting, so RDR_GetCommType reports the chosen link even when the connect
        // fails.
        commType = 0;
        return m_transport.connectCom(sPath, m_baud, sFrame, addr);
    }

    @Override
    public int OpenNet(String remoteIp, int remotePort) {
        commType = 1;
        return m_transport.connectNetClent(remoteIp, remotePort);
    }

    @Override
    public int RDR_GetCommType() {
        return commType;
    }

    @Override
    public String GetDeviceName() {
        return "M201";
    }

    @Override
    public int Close() {
        return m_transport.disConnect();
    }

    /**
     * Sends snd and waits up to timeout ms for the reply to cmd, whose data go into recv. Replies
     * to other commands are skipped. A nonzero status is kept as the last reader error and gives
     * -17.
     */
    public int transceive(char cmd, BufferPack snd, BufferPack recv, long timeout, boolean waitEndPacket) {
        // An M reply has no bytes before the command word, so the head is empty.
        return exchange(new byte[0], cmd, snd, recv, timeout);
    }

    /**
     * The exchange behind transceive: the reply must start with head, then cmd and a status byte.
     */
    int exchange(byte[] head, char cmd, BufferPack snd, BufferPack recv, long timeout) {
        // Cleared first, so an error from an earlier command is not reported after a success or a
        // timeout.
        m_LastReaderErrCode = 0;
        m_transport.ioctrol(1);
        int iret = m_transport.send(snd.GetBuffer(), snd.getBufferLen(), 0);
        if (iret != 0) {
            return iret;
        }
        // The command word sits at bytes h and h+1, the status at h+2 and the data from h+3; h is
        // 0 here and 1 for DriverLS405.
        int h = head.length;
        long start = System.currentTimeMillis();
        // Each pass takes one received frame. Frames that don't match are dropped, and the wait
        // goes on until timeout ms have passed since the send, which gives -5.
        while (System.currentTimeMillis() - start < timeout) {
            iret = m_transport.recv(mTranBuffer, mTranBuffer.length, 0);
            if (iret < 0) {
                return iret;
            }
            // The word is read low byte first, so for 0x01F0 the frame must hold F0 then 01 at
            // position h.
            if (iret < h + 3 || !Arrays.equals(head, Arrays.copyOf(mTranBuffer, h))
                    || ((mTranBuffer[h] & 0xFF) | (mTranBuffer[h + 1] & 0xFF) << 8) != cmd) {
                continue;
            }
            // A nonzero status ends the wait at once, even if data follows it.
            if (mTranBuffer[h + 2] != 0) {
                SetLastReaderErrCode(mTranBuffer[h + 2] & 0xFF);
                return -17;
            }
            // Appends everything after the status, iret - h - 3 bytes; a 13-byte GETINFO reply
            // with h 0 yields 10 bytes.
            recv.WriteData(mTranBuffer, h + 3, iret - h - 3);
            return 0;
        }
        return -5;
    }

    @Override
    public int GetReaderInfor(StringBuffer buffer) {
        byte[] byProductType = new byte[3];
        byte[] byVersion = new byte[2];
        byte[] bySerialnum = new byte[5];

        // The lock stays held until the reply has been read out of pbRecv, since another command
        // would flush that buffer; each return path unlocks.
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(M201_CMD_GETINFO);
        int iret = transceive(M201_CMD_GETINFO, pbSnd, pbRecv, 1000, false);
        if (iret != 0) {
            m_syncLock.unlock();
            return iret;
        }
        // product type 3, firmware version 2 and serial number 5
        if (pbRecv.readable_length() < 10) {
            m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData(byProductType, 3);
        pbRecv.ReadData(byVersion, 2);
        pbRecv.ReadData(bySerialnum, 5);
        m_syncLock.unlock();

        // Version bytes print in lower-case hex and the rest in upper case: version 01 02, product
        // 0A 0B 0C and serial 01 02 03 04 05 give 01.02:0A0B0C:0102030405. The text is appended to
        // buffer.
        buffer.append(String.format("%02x.%02x:%02X%02X%02X:%02X%02X%02X%02X%02X",
                byVersion[0], byVersion[1], byProductType[0], byProductType[1], byProductType[2],
                bySerialnum[0], bySerialnum[1], bySerialnum[2], bySerialnum[3], bySerialnum[4]));
        return 0;
    }

    @Override
    public int OnlineCheck() {
        // The reader counts as online when GETINFO succeeds; the information text is thrown away.
        return GetReaderInfor(new StringBuffer());
    }

    /**
     * Reads the 8 bytes of one configuration block into cfgdata.
     */
    @Override
    public int ReadCfgBlock(int cfgNo, byte[] cfgdata) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(M201_CMD_READCFG);
        // Only the low 8 bits of cfgNo are sent, so 256 addresses block 0.
        pbSnd.WriteData((byte) cfgNo);
        int iret = transceive(M201_CMD_READCFG, pbSnd, pbRecv, 500, false);
        // A successful reply with fewer than 8 data bytes gives -12 and leaves cfgdata untouched.
        if (iret == 0 && pbRecv.readable_length() < 8) {
            iret = -12;
        }
        if (iret == 0) {
            pbRecv.ReadData(cfgdata, 8);
        }
        m_syncLock.unlock();
        return iret;
    }

    /**
     * Writes the first 8 bytes of cfgdata to one configuration block.
     */
    public int WriteCfgBlock(int cfgNo, byte[] cfgdata) {
        // Checked before the lock is taken; any bytes of cfgdata after the first 8 are ignored.
        if (cfgdata == null || cfgdata.length < 8) {
            return -3;
        }
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(M201_CMD_WRITECFG);
        pbSnd.WriteData((byte) cfgNo);
        pbSnd.WriteData(cfgdata, 0, 8);
        int iret = transceive(M201_CMD_WRITECFG, pbSnd, pbRecv, 500, false);
        m_syncLock.unlock();
        return iret;
    }

    @Override
    public int LoadFactoryDefault() {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(M201_CMD_CFG_RESET);
        int iret = transceive(M201_CMD_CFG_RESET, pbSnd, pbRecv, 1000, false);
        m_syncLock.unlock();
        return iret;
    }

    @Override
    int AirProtocolLayerInit() {
        AN_M201_APL_ISO15693 aplIso15693 = AN_M201_APL_ISO15693.create();
        aplIso15693.m_reader = this;
        // Each tag type gets references to the layer and to this reader before it is registered;
        // ICODE SLIX2 is registered before ST25DV04K-JF.
        L0_PICC[] piccs = {AN_M201_PICC_ICODESLIX2.create(), AN_M201_PICC_ST25DV04K_JF.create()};
        for (L0_PICC picc : piccs) {
            picc.m_apl = aplIso15693;
            picc.m_reader = this;
            aplIso15693.RegisterPicc(picc);
        }
        m_L0RFID.RegisterAPL(aplIso15693);
        return 0;
    }

    @Override
    int LowLevelInit() {
        SpecAIPInvenParamISO15693 iso15693param = SpecAIPInvenParamISO15693.create();
        // Type 1 is the id that InventoryTransceive looks up and writes into its reports.
        iso15693param.m_aipType = 1;
        m_DefInvenParams.AddAirProtocol(iso15693param);
        return 0;
    }

    /**
     * Runs the inventory of each air protocol in the parameters (the defaults when null), then
     * puts the report cursor on the first report.
     */
    @Override
    public int PICC_Inventory(byte AIType, byte[] AntennaIDs, int mTimeout, SpecInvenParamSet InvenParams) {
        int iret = 0;
        SpecInvenParamSet pInvenParams = InvenParams;
        if (pInvenParams == null) {
            pInvenParams = m_DefInvenParams;
        }
        for (SpecAirProtocInvenParam p = pInvenParams.m_AirProtocolParams; p != null;
             p = (SpecAirProtocInvenParam) p.m_next) {
            // Protocols without a registered layer are skipped. The first layer that returns an
            // error stops the walk, and that error becomes the result.
            L0_APL apl = m_L0RFID.GetAPL(p.m_aipType);
            if (apl != null) {
                iret = apl.Inventory(AIType, mTimeout, p, pInvenParams);
                if (iret != 0) {
                    break;
                }
            }
        }
        // Called on the error path too, not only after success.
        OnInventoryFinish();
        return iret;
    }

    /**
     * Sends an ISO15693 inventory request and adds a report for each tag of the reply: a count,
     * then antenna, DSFID and UID (8 bytes, E0 first) a tag. The tag type comes from the air
     * protocol layer's registered piccs.
     */
    public int InventoryTransceive(BufferPack snd, int mTimeout) {
        // A timeout of zero or less means the reader's default inventory timeout.
        if (mTimeout <= 0) {
            mTimeout = defaultInventoryTimeout;
        }
        // A local buffer rather than pbRecv, so this reply never touches the shared reply buffer.
        BufferPack recv = new BufferPack(1024);
        int iret = transceive(M201_CMD_INVENTORY, snd, recv, mTimeout, false);
        if (iret != 0) {
            return iret;
        }
        int count = recv.ReadData() & 0xFF;
        // Each tag takes 10 bytes (antenna 1, DSFID 1, UID 8), so 3 tags need 30 bytes after the
        // count; a shorter reply gives -12 before any report is added.
        if (recv.readable_length() < count * 10) {
            return -12;
        }
        // Looked up once. Without the layer, tags are still reported, but m_PICCType is not set
        // here.
        L0_APL apl = m_L0RFID.GetAPL(1);
        for (int i = 0; i < count; i++) {
            ISO15693TagDataReport pTDR = ISO15693TagDataReport.create_2();
            pTDR.m_AIPType = 1;
            pTDR.m_AntID = recv.ReadData() & 0xFF;
            pTDR.m_dsfid = recv.ReadData();
            recv.ReadData(pTDR.m_uid, 8);
            pTDR.m_Identifier = GFunction.encodeHexStr(pTDR.m_uid);
            if (apl != null) {
                L0_IdentifyDataIso15693 idf = new L0_IdentifyDataIso15693();
                // IdentifyTag gets its own copy of the UID, not the report's array.
                System.arraycopy(pTDR.m_uid, 0, idf.m_uid, 0, 8);
                pTDR.m_PICCType = apl.IdentifyTag(idf);
            }
            OnInventoryPICCFound(pTDR);
        }
        return 0;
    }

    /**
     * Connects through the air protocol layer and tag type that the parameters name (tag type 0
     * is the first registered), and registers the handle with this reader.
     */
    @Override
    public int PICC_Connect(SpecConnectParams specConnectParams, TagOperateHandle phPICC) {
        // Returns -3 for a missing argument and -7 when no layer or tag type matches. A tag type's
        // own error is passed back unchanged, and then nothing is registered.
        if (specConnectParams == null || phPICC == null) {
            return -3;
        }
        L0_APL apl = m_L0RFID.GetAPL(specConnectParams.m_AIPId);
        L0_PICC picc = apl == null ? null : apl.GetPicc(specConnectParams.m_TagId);
        if (picc == null) {
            return -7;
        }
        int iret = picc.Connect(specConnectParams, phPICC);
        if (iret != 0) {
            return iret;
        }
        L0_PICC_HANDLE h = phPICC.getTagHandle();
        h.m_reader = this;
        // PICC_Access checks this registration, so a handle not registered here is refused with
        // -7.
        m_ConnPICCs.Register(h);
        // Records the id of the tag type that last connected successfully.
        m_lastConnectTagTypeStore = picc.GetId();
        return 0;
    }

    @Override
    public int PICC_Access(L0_PICC_HANDLE hPICC, SpecTagAccess TagAccess) {
        if (hPICC == null || TagAccess == null) {
            return -3;
        }
        if (!m_ConnPICCs.Find(hPICC)) {
            return -7;
        }
        // The access goes to the tag type stored in the handle.
        return ((L0_PICC) hPICC.m_picc).Access(hPICC, TagAccess);
    }
}
