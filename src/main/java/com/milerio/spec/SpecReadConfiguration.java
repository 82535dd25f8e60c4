/*
 * Tag access entry with access code 0xA0 holding a register pointer byte and a register value
 * byte, both 0 at construction.
 */
package com.milerio.spec;

public class SpecReadConfiguration extends SpecTagAccess {
    public byte Pointer;

    public byte RegisterValue;

    public SpecReadConfiguration() {
        m_AccessCode = 0xA0;
        Pointer = 0x00;
        RegisterValue = 0x00;
    }

    public static SpecReadConfiguration Create_2() {
        return new SpecReadConfiguration();
    }

    public static SpecTagAccess Create() {
        return Create_2();
    }
}
