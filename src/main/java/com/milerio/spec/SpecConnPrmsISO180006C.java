/*
 * Connect parameters for air protocol 4, with a 255-byte EPC array, its length and an access
 * password value; m_TagId keeps its default of 0.
 */
package com.milerio.spec;

public class SpecConnPrmsISO180006C extends SpecConnectParams {
    public byte[]  m_epc = new byte[255];
    public int  m_epc_len = 0;
    public long m_accessPwb= 0;

    public SpecConnPrmsISO180006C(){
        m_AIPId = 4L;
    }

    static  public SpecConnPrmsISO180006C Create(){
        return new SpecConnPrmsISO180006C();
    }
}
