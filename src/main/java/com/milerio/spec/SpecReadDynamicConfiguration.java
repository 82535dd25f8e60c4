/*
 * Tag access entry with access code 0xA2 holding a pointer byte and a data byte, both 0 at
 * construction; Create returns it as a SpecTagAccess.
 */
package com.milerio.spec;

public class SpecReadDynamicConfiguration extends SpecTagAccess {
    public byte Pointer;
    public byte Data;

    public SpecReadDynamicConfiguration() {
        m_AccessCode = 0xA2;
        Pointer = 0x00;
        Data = 0x00;
    }

    public static SpecReadDynamicConfiguration Create_2() {
        return new SpecReadDynamicConfiguration();
    }

    public static SpecTagAccess Create() {
        return Create_2();
    }
}
