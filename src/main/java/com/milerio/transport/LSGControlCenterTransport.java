/*
 * Switches Transport between its own streams and a HID node. connectUsb opens the node for both
 * reading and writing and sets m_hid, after which write and readSome take the HID paths.
 * disConnect clears the flag before the base class closes the streams.
 */
package com.milerio.transport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Adds the control center's HID link: the hidraw node at a path, written in 64-byte reports,
 * zero-padded. The receiver skips the padding as it skips any byte before a frame.
 */
public class LSGControlCenterTransport extends Transport {
    static final int REPORT_SIZE = 64;

    private boolean m_hid = false;

    @Override
    public int connectUsb(String path) {
        // Drops any earlier link first, so a failed open leaves the transport disconnected.
        disConnect();
        if (path == null) {
            return -3;
        }
        try {
            m_in = new FileInputStream(path);
            m_out = new FileOutputStream(path);
        } catch (IOException e) {
            disConnect();
            return -1;
        }
        // Like a network link, the HID link frames with address 0.
        m_addr = 0;
        m_hid = true;
        return 0;
    }

    @Override
    public int disConnect() {
        m_hid = false;
        return super.disConnect();
    }

    @Override
    protected void write(byte[] frame) throws IOException {
        if (!m_hid) {
            super.write(frame);
            return;
        }
        // Rounds up to whole reports: a 70-byte frame gives 2 reports, 128 bytes of which 58 are
        // zeros.
        int reports = (frame.length + REPORT_SIZE - 1) / REPORT_SIZE;
        byte[] padded = new byte[reports * REPORT_SIZE];
        System.arraycopy(frame, 0, padded, 0, frame.length);
        for (int i = 0; i < reports; i++) {
            m_out.write(padded, i * REPORT_SIZE, REPORT_SIZE);
        }
        m_out.flush();
    }

    // a hidraw read blocks, so it only reads what is already there
    @Override
    protected int readSome(byte[] b) throws IOException {
        if (!m_hid) {
            return super.readSome(b);
        }
        if (m_in.available() == 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Returning 0 after the short sleep lets recv check its deadline instead of blocking.
            return 0;
        }
        return m_in.read(b, 0, Math.min(b.length, m_in.available()));
    }
}
