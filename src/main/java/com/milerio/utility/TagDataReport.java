/*
 * Holds one tag read report (protocol, card type, antenna, identifier, raw data buffer and access
 * set), and IsEqual matches two reports on their first four fields.
 */
package com.milerio.utility;

import java.util.Objects;

import com.milerio.spec.Spec;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.transport.BufferPack;

public class TagDataReport extends Spec {
    public long m_AIPType = 0;//卡的协议，技术
    public long m_PICCType = 0;//卡的类型
    public long m_AntID = 0;//天线
    public String m_Identifier;//卡标识
    public BufferPack m_rawData = new BufferPack(1024);//卡数据
    public SpecTagAccessSet m_accessSet = new SpecTagAccessSet();
    public TagDataReport() {
        super();
    }
    public static TagDataReport create() { //create the object
        return new TagDataReport();
    }
    //判断协议、类型、天线和卡标识是否相同
    public boolean IsEqual(TagDataReport cmpTDR){
        // Raw data and access set are ignored, so the same tag seen on the same antenna matches
        // even with different data. Objects.equals treats two null identifiers as equal.
        if (cmpTDR.m_AIPType == m_AIPType &&
            cmpTDR.m_PICCType == m_PICCType &&
            cmpTDR.m_AntID == m_AntID &&
            Objects.equals(cmpTDR.m_Identifier, m_Identifier))
            return true;
        else return false;
    }
}
