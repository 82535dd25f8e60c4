/*
 * Tag report for ISO15693 reads with a DSFID byte and an 8-byte UID; create_2 returns the concrete
 * type, and create returns it as TagDataReport.
 */
package com.milerio.spec;

import com.milerio.utility.TagDataReport;

public class ISO15693TagDataReport extends TagDataReport {
    public byte  m_dsfid = 0;
    public byte[] m_uid = new byte[8];
    public ISO15693TagDataReport(){
        
    }

    static  public ISO15693TagDataReport create_2(){
        return new ISO15693TagDataReport();
    }
    static  public TagDataReport create(){
        return create_2();
    }
}
