/*
 * A mutable holder; a Java byte is signed, so 200 reads back as -56, and getValue() & 0xFF gives
 * 200 again.
 */
package com.milerio.basetype;

/**
 * An unsigned wire value held in a Java byte; BufferPack reads into it.
 */
public class UINT8 {
    private byte m_value;

    public UINT8(byte value) {
        m_value = value;
    }

    public byte getValue() {
        return m_value;
    }

    public void setValue(byte value) {
        m_value = value;
    }
}
