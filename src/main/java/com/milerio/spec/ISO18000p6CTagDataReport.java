/*
 * Tag report for ISO18000p6C reads, holding the EPC, extra tag data, meta flags, a bit length, a
 * timestamp, a frequency, an RSSI byte and a read count. The constructor fixes the AIP type at 4
 * and the PICC type at 0.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO18000p6CTagDataReport extends TagDataReport {
    public BufferPack m_epc = new BufferPack(64);
    public BufferPack m_tagData = new BufferPack(255);
    public char m_metaFlags;
    public int m_bitsLen = 0;

    public long m_timeStamp = 0;
    public long m_freq = 0;
    public byte m_RSSI = 0;

   
    public int m_readCnt = 0;

    /**
     * Package-private, so code outside com.milerio.spec uses create() or create_2(). AIP type 4
     * matches the other ISO18000p6C classes.
     */
    ISO18000p6CTagDataReport(){
        m_AIPType = 4L;
        m_PICCType = 0;
        m_metaFlags = 0;
        m_bitsLen = 0;
    }

    /**
     * Returns the concrete type, so callers can reach the EPC and RSSI fields without a cast;
     * create returns the same object typed as TagDataReport.
     */
    static  public ISO18000p6CTagDataReport create_2(){
        return new ISO18000p6CTagDataReport();
    }
    static  public TagDataReport create(){
        return create_2();
    }
}
