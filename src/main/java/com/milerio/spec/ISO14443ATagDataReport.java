/*
 * Tag report for ISO14443A reads, holding a 10-byte UID array, a UID length byte and a 128-size
 * BufferPack for tag data; create() returns it typed as TagDataReport.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO14443ATagDataReport extends TagDataReport {
    public byte  m_uidlen = 0;
    public byte[] m_uid = new byte[10];
    public BufferPack m_tagData = new BufferPack(128);

    /* meta flags */
    public long m_metaFlags = 0L;
    
    static  public ISO14443ATagDataReport create_2(){
        return new ISO14443ATagDataReport();
    }
    static  public TagDataReport create(){
        return create_2();
    }
}
