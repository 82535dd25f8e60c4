/*
 * Extends TagDataReport; the scalar fields start at zero, m_time is a fixed 7-byte array, and
 * m_uid and m_userBank stay null until set.
 */
package com.milerio.reader;

import com.milerio.utility.TagDataReport;

/**
 * One alarm record of a security gate.
 */
public class LSGWarningReport extends TagDataReport {
    public byte m_sid = 0;
    public byte m_eventType = 0;
    public byte m_direction = 0;
    public byte[] m_time = new byte[7];
    public byte[] m_uid = null;
    public byte[] m_userBank = null;
}
