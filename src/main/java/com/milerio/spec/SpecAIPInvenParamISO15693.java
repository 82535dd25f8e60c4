package com.milerio.spec;

public class SpecAIPInvenParamISO15693 extends SpecAirProtocInvenParam {
    public boolean m_enableAFI = false;
    public byte m_AFI = 0;// AFI, 8bits
    public byte m_slotType = 0;

    /**
     * m_aipType keeps the base default of 0 here.
     */
    public SpecAIPInvenParamISO15693() {
        super();
    }
    
    static public SpecAIPInvenParamISO15693 create()
    {
        return new SpecAIPInvenParamISO15693();
    }

}
