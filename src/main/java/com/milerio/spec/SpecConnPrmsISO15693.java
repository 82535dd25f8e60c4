/*
 * Connect parameters for air protocol 1 with tag id 0, carrying an address-mode byte and an 8-byte
 * UID.
 */
package com.milerio.spec;

public class SpecConnPrmsISO15693 extends SpecConnectParams {
    public byte m_AddrMode = 0;
    public byte[] m_UID = new byte[8];

    public SpecConnPrmsISO15693(){
        m_AIPId = 1L;
        m_TagId = 0L;
    }

    static  public SpecConnPrmsISO15693 Create(){
        return new SpecConnPrmsISO15693();
    }
}
