/*
 * A mutable holder; a long covers the whole range from 0 to 4294967295, so no value turns
 * negative.
 */
package com.milerio.basetype;

/**
 * An unsigned wire value held in a Java long; BufferPack reads into it.
 */
public class UINT32 {
    private long m_value;

    public UINT32(long value) {
        m_value = value;
    }

    public long getValue() {
        return m_value;
    }

    public void setValue(long value) {
        m_value = value;
    }
}
