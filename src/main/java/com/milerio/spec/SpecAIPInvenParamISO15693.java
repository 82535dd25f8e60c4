package com.milerio.spec;

public class SpecAIPInvenParamISO15693 extends SpecAirProtocInvenParam {
    public boolean m_enableAFI = false;
    public byte m_AFI = 0;// AFI, 8bits
    public byte m_slotType = 0;

    public SpecAIPInvenParamISO15693() {
        super();
        // Aip type 1, the ISO15693 air protocol layer's id.
        m_aipType = 1L;
    }
    
    static public SpecAIPInvenParamISO15693 create()
    {
        return new SpecAIPInvenParamISO15693();
    }

}
