/*
 * Tag access entry with access code 0x0A holding a requested start address, a flag to request
 * security status, and a 255-size BufferPack for the returned block data.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class SpecReadSingleBlock extends SpecTagAccess {
    public long m_reqStartAddr;
    public boolean m_reqReadSecSta;
    public BufferPack m_respBlocksData = new BufferPack(255);

    public SpecReadSingleBlock(){
        m_AccessCode = 0x0A;
    }
    
    public static SpecReadSingleBlock Create_2() {
        return new SpecReadSingleBlock();
    }

    public static SpecTagAccess Create() {
        return Create_2();
    }
}
