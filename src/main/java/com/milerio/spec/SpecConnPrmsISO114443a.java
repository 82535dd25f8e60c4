/*
 * Connect parameters for air protocol 2 with tag id 0, carrying a 16-byte UID array and a UID
 * length byte.
 */
package com.milerio.spec;

public class SpecConnPrmsISO114443a extends SpecConnectParams {
    public byte[]  m_UID = new byte[16];
    public byte  m_UIDLen = 0;
    public SpecConnPrmsISO114443a(){
        m_AIPId = 2L;
        m_TagId = 0L;
    }
    
    static public SpecConnPrmsISO114443a Create(){
        return new SpecConnPrmsISO114443a();
    }
}
