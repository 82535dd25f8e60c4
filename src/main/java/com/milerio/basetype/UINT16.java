/*
 * A mutable holder, so a callee can store a result in it; a char keeps 0 to 65535 without a sign.
 */
package com.milerio.basetype;

/**
 * An unsigned wire value held in a Java char; BufferPack reads into it.
 */
public class UINT16 {
    private char m_value;

    public UINT16(char value) {
        m_value = value;
    }

    public char getValue() {
        return m_value;
    }

    public void setValue(char value) {
        m_value = value;
    }
}
