/*
 * Collects bytes at a write end and hands them out from a read position, growing its array when a
 * write would not fit. flush resets both ends so the same array is reused. Transport keeps
 * received bytes here until a whole frame can be cut out.
 */
package com.milerio.transport;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT32;
import com.milerio.basetype.UINT8;

/**
 * A growing byte buffer with a write end and a read position. Integers are little-endian. A read
 * past the written bytes reads zeros and leaves the position at the end.
 */
public class BufferPack {
    private byte[] m_buf;
    private int m_len = 0;
    private int m_pos = 0;

    public BufferPack() {
        this(64);
    }

    public BufferPack(int capacity) {
        // A capacity of 0 or less becomes 1, since new byte[] throws on a negative size.
        m_buf = new byte[Math.max(capacity, 1)];
    }

    private void ensure(int more) {
        if (m_len + more > m_buf.length) {
            // Doubles the array, or grows it to just fit if that is more: with 64 bytes holding
            // 60, a 10-byte write gives 128.
            byte[] b = new byte[Math.max(m_buf.length * 2, m_len + more)];
            System.arraycopy(m_buf, 0, b, 0, m_len);
            m_buf = b;
        }
    }

    public void WriteData(byte b) {
        ensure(1);
        m_buf[m_len++] = b;
    }

    public void WriteData(char c) {
        // Low byte first: 0x31AA goes out as AA then 31.
        WriteData((byte) c);
        WriteData((byte) (c >> 8));
    }

    public void WriteData(int v) {
        // Low half first, so 0x12345678 goes out as 78 56 34 12.
        WriteData((char) v);
        WriteData((char) (v >> 16));
    }

    /**
     * A null array with length 0 writes nothing.
     */
    public void WriteData(byte[] data, int off, int len) {
        if (len <= 0) {
            return;
        }
        ensure(len);
        System.arraycopy(data, off, m_buf, m_len, len);
        m_len += len;
    }

    public byte ReadData() {
        if (m_pos >= m_len) {
            return 0;
        }
        return m_buf[m_pos++];
    }

    /**
     * Reads len bytes into the start of dst and returns how many were there to read.
     */
    public int ReadData(byte[] dst, int len) {
        // A negative len or an exhausted buffer gives 0 and copies nothing.
        int n = Math.max(0, Math.min(len, m_len - m_pos));
        System.arraycopy(m_buf, m_pos, dst, 0, n);
        m_pos += n;
        return n;
    }

    public void ReadData(UINT8 v) {
        v.setValue(ReadData());
    }

    public void ReadData(UINT16 v) {
        v.setValue((char) ReadLE16());
    }

    public void ReadData(UINT32 v) {
        long lo = ReadLE16();
        // The low half is read first, matching the little-endian writes.
        v.setValue(lo | ReadLE16() << 16);
    }

    private long ReadLE16() {
        return (ReadData() & 0xFF) | (ReadData() & 0xFF) << 8;
    }

    public int readable_length() {
        return m_len - m_pos;
    }

    /**
     * A copy of the unread bytes; index 0 is the read position.
     */
    public byte[] GetReadtableBuffer() {
        byte[] b = new byte[readable_length()];
        // The copy belongs to the caller, so later writes do not change it.
        System.arraycopy(m_buf, m_pos, b, 0, b.length);
        return b;
    }

    /**
     * The backing array from its start; getBufferLen bytes of it are written.
     */
    public byte[] GetBuffer() {
        // The caller shares this array, and a later write that grows the buffer replaces it.
        return m_buf;
    }

    public int getBufferLen() {
        return m_len;
    }

    public void flush() {
        // The array and its capacity are kept; only the two ends are reset.
        m_len = 0;
        m_pos = 0;
    }
}
