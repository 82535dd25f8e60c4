/*
 * ISO14443A transaction that adds an m_EnableP4 flag, off by default; Create returns the base
 * SpecTagTransc type.
 */
package com.milerio.spec;

public class SpecTagTranscISO14443a extends SpecTagTransc {
    public boolean m_EnableP4 = false;
   
    public static SpecTagTranscISO14443a Create_2(){
        return new SpecTagTranscISO14443a();
    }    
    
    public static SpecTagTransc Create()  {
        return Create_2();
    }
}
