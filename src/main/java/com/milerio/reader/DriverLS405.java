/*
 * Reuses the M201 exchange but expects one sync code byte before the command word of each reply. A
 * reply counts only when that byte equals m_curSyncCode; every other frame is skipped until the
 * timeout.
 */
package com.milerio.reader;

import com.milerio.transport.BufferPack;

/**
 * The security gate protocol: a request is a sync code, the command word and its parameters; the
 * reply repeats the sync code and command word, then a status byte and data.
 */
public class DriverLS405 extends DriverM201 {
    protected byte m_syncCode = 0;
    protected byte m_curSyncCode = 0;

    /**
     * Increments m_syncCode before returning it, so the first call gives 1; as a byte it wraps
     * from 127 to -128.
     */
    protected byte GetNextSyncCode() {
        m_syncCode++;
        return m_syncCode;
    }

    /**
     * Sends snd and waits up to timeout ms for the reply with m_curSyncCode and cmd, whose data go
     * into recv. A nonzero status is kept as the last reader error and gives -17.
     */
    public int transceive(char cmd, BufferPack snd, BufferPack recv, int timeout) {
        return exchange(new byte[] {m_curSyncCode}, cmd, snd, recv, timeout);
    }
}
