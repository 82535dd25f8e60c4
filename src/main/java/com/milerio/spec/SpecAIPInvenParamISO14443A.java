/*
 * Inventory parameters for air protocol type 2, the same id the ISO14443A connect parameters use.
 */
package com.milerio.spec;

public class SpecAIPInvenParamISO14443A extends SpecAirProtocInvenParam {

    public SpecAIPInvenParamISO14443A(){
        m_aipType = 2L;
    }
    
    static public SpecAIPInvenParamISO14443A create()
    {
        return new SpecAIPInvenParamISO14443A();
    }
}
