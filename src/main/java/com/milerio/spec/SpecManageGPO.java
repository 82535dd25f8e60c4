/*
 * Tag access entry with access code 0xA4 carrying one GPO configuration byte, initially 0; Create
 * returns it as a SpecTagAccess.
 */
package com.milerio.spec;

public class SpecManageGPO extends SpecTagAccess {
    
    /**
     * GPO configuration
     */
    public byte gpo;   

    public SpecManageGPO() {
        m_AccessCode = 0xA4;
        gpo = 0x00;
    }

    public static SpecManageGPO Create_2() {
        return new SpecManageGPO();
    }

    public static SpecTagAccess Create() {
        return Create_2();
    }
}
