/*
 * Extends TagDataReport; both counts start at 0, and m_time is always a 7-byte array whatever
 * timeLength says.
 */
package com.milerio.api;

import com.milerio.utility.TagDataReport;

/**
 * One day of a gate's passing history: the in and out counts and the date (timeLength bytes of
 * m_time are used).
 */
public class LSGHistoryReport extends TagDataReport {
    public long m_inFlowCounter = 0;
    public long m_outFlowCounter = 0;
    public byte[] m_time = new byte[7];
    public int timeLength = 0;
}
