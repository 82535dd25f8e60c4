/*
 * Tag access entry with access code 0xA1 holding a register pointer byte and a register value
 * byte, both 0 at construction.
 */
package com.milerio.spec;

public class SpecWriteConfiguration extends SpecTagAccess {
    public byte Pointer;
    public byte RegisterValue;

    public SpecWriteConfiguration() {
        m_AccessCode = 0xA1;
        Pointer = 0x00;
        RegisterValue = 0x00;
    }

    public static SpecWriteConfiguration Create_2() {
        return new SpecWriteConfiguration();
    }

    public static SpecTagAccess Create() {
        return Create_2();
    }
}
