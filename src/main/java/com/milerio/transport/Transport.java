/*
 * Opens, frames and reads a byte link to a reader over a serial port, a TCP socket or, in
 * subclasses, other streams. send wraps a payload in one frame and writes it. recv reads into
 * m_pending and lets nextFrame cut out the first frame that passes the check. It hands that
 * frame's payload back and keeps any part that did not fit in m_rest. Every connect starts with
 * disConnect, which clears pending input through ioctrol(1), so no bytes from an old link reach a
 * new one. Subclasses replace write and readSome to change how bytes move.
 */
package com.milerio.transport;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The link to a reader, serial or TCP. Every payload travels in one frame: 0xAA, address, length
 * low, length high, payload, then the XOR of every byte after 0xAA. The receiver skips bytes until
 * a frame starts and drops frames whose check fails. Network links use address 0.
 */
public class Transport {
    // how long recv waits for a frame when the caller gives no timeout
    static final int RECV_WAIT = 50;

    protected InputStream m_in;
    protected OutputStream m_out;
    protected byte m_addr = 0;
    private Socket m_socket;
    private SerialPort m_serial;
    // received bytes not yet taken as a frame, and the unread rest of a payload cut by -12
    private final BufferPack m_pending = new BufferPack(1024);
    private byte[] m_rest = null;

    /**
     * Opens a serial port. frame is data bits, parity (N, E, O, M, S) and stop bits, e.g. "8N1".
     */
    public int connectCom(String path, int baud, String frame, byte addr) {
        disConnect();
        // The frame must be exactly three characters, like 8N1.
        if (path == null || frame == null || frame.length() != 3) {
            return -3;
        }
        // The index in NOEMS is passed straight on as the parity; jSerialComm numbers no, odd,
        // even, mark and space parity 0 to 4, in that order.
        int parity = "NOEMS".indexOf(frame.charAt(1));
        if (parity < 0) {
            return -3;
        }
        try {
            SerialPort port = SerialPort.getCommPort(path);
            // The first digit becomes the data bits ('8' gives 8). A '2' last gives two stop bits,
            // and any other character gives one.
            port.setComPortParameters(baud, frame.charAt(0) - '0',
                    frame.charAt(2) == '2' ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT, parity);
            // Semi-blocking reads wait at most RECV_WAIT ms, so an idle port does not hold recv
            // past its deadline.
            port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, RECV_WAIT, 0);
            if (!port.openPort()) {
                return -1;
            }
            m_serial = port;
            m_in = port.getInputStream();
            m_out = port.getOutputStream();
        } catch (RuntimeException e) {
            return -1;
        }
        m_addr = addr;
        return 0;
    }

    public int connectNetClent(String ip, int port) {
        disConnect();
        try {
            Socket s = new Socket();
            // The connect waits at most 3000 ms.
            s.connect(new InetSocketAddress(ip, port), 3000);
            s.setTcpNoDelay(true);
            // Each read waits at most RECV_WAIT ms. The timeout surfaces as an
            // InterruptedIOException, which readSome turns into 0.
            s.setSoTimeout(RECV_WAIT);
            m_socket = s;
            m_in = s.getInputStream();
            m_out = s.getOutputStream();
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
        m_addr = 0;
        return 0;
    }

    /**
     * A plain reader has no USB link.
     */
    public int connectUsb(String path) {
        return -7;
    }

    public int disConnect() {
        try {
            // A socket or serial port is closed as a whole; other streams, such as those a
            // subclass opens, are closed one by one.
            if (m_socket != null) {
                m_socket.close();
            } else if (m_serial != null) {
                m_serial.closePort();
            } else if (m_in != null) {
                m_in.close();
                m_out.close();
            }
        } catch (IOException e) {
            // the link is dropped either way
        }
        m_socket = null;
        m_serial = null;
        m_in = null;
        m_out = null;
        // Runs after the streams are null, so here it only clears m_pending and m_rest.
        ioctrol(1);
        return 0;
    }

    protected void write(byte[] frame) throws IOException {
        m_out.write(frame);
        m_out.flush();
    }

    /**
     * Reads what the link has within a short wait: the count, 0 for nothing, -1 at its end.
     */
    protected int readSome(byte[] b) throws IOException {
        try {
            return m_in.read(b);
        } catch (InterruptedIOException e) {
            return 0;
        }
    }

    public int send(byte[] data, int len, int timeout) {
        if (m_out == null) {
            return -1;
        }
        // Five bytes surround the payload: 0xAA, address, two length bytes and the check.
        byte[] frame = new byte[len + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = m_addr;
        // Little-endian length: 300 gives 2C 01.
        frame[2] = (byte) len;
        frame[3] = (byte) (len >> 8);
        System.arraycopy(data, 0, frame, 4, len);
        // Payload {0x10, 0x20} at address 0 gives AA 00 02 00 10 20, with check
        // 0x00^0x02^0x00^0x10^0x20 = 0x32.
        for (int i = 1; i < len + 4; i++) {
            frame[len + 4] ^= frame[i];
        }
        try {
            write(frame);
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns one frame's payload in buf: its length, 0 when none came within the wait, -12 when
     * buf is too small (buf is filled and the rest comes on the next call), -1 on a broken link.
     */
    public int recv(byte[] buf, int len, int timeout) {
        // A timeout of 0 or less waits RECV_WAIT ms.
        long end = System.currentTimeMillis() + (timeout > 0 ? timeout : RECV_WAIT);
        byte[] chunk = new byte[1024];
        // A payload left over from a -12 is handed out before any new frame is read.
        while (m_rest == null && (m_rest = nextFrame()) == null) {
            if (m_in == null) {
                return -1;
            }
            int n;
            try {
                n = readSome(chunk);
            } catch (IOException e) {
                n = -1;
            }
            if (n < 0) {
                return -1;
            }
            // Bytes are kept even when no frame is whole yet, and the next nextFrame pass sees
            // them joined to the earlier ones.
            m_pending.WriteData(chunk, 0, n);
            // The deadline counts only when a read brings nothing; while bytes keep coming, the
            // loop goes on.
            if (n == 0 && System.currentTimeMillis() >= end) {
                return 0;
            }
        }
        byte[] payload = m_rest;
        int n = Math.min(len, payload.length);
        System.arraycopy(payload, 0, buf, 0, n);
        m_rest = null;
        // A 10-byte payload read with len 4 fills buf with 4 bytes and keeps 6, and the next call
        // returns those 6 without reading the link.
        if (n < payload.length) {
            m_rest = new byte[payload.length - n];
            System.arraycopy(payload, n, m_rest, 0, m_rest.length);
            return -12;
        }
        return n;
    }

    // takes the first whole frame with a good check out of m_pending
    private byte[] nextFrame() {
        if (m_pending.readable_length() == 0) {
            // Once everything is read, flush resets both ends so m_pending does not keep growing.
            m_pending.flush();
        }
        while (m_pending.readable_length() > 0) {
            byte[] b = m_pending.GetReadtableBuffer();
            if (b[0] != (byte) 0xAA) {
                // Bytes before 0xAA, such as HID padding, are dropped one at a time.
                m_pending.ReadData();
                continue;
            }
            if (b.length < 5) {
                // A header or frame that is not yet whole stays in m_pending until more bytes
                // come.
                return null;
            }
            int len = (b[2] & 0xFF) | (b[3] & 0xFF) << 8;
            if (b.length < len + 5) {
                return null;
            }
            byte check = 0;
            for (int i = 1; i < len + 4; i++) {
                check ^= b[i];
            }
            if (check != b[len + 4]) {
                // Only the 0xAA is dropped, so a real frame starting inside the bad one is still
                // found.
                m_pending.ReadData();
                continue;
            }
            byte[] payload = new byte[len];
            // Moves the read position past the whole frame; the payload itself is copied from b,
            // the snapshot taken above.
            m_pending.ReadData(new byte[len + 5], len + 5);
            System.arraycopy(b, 4, payload, 0, len);
            return payload;
        }
        return null;
    }

    /**
     * Code 1 drops unread input.
     */
    public int ioctrol(int code) {
        if (code != 1) {
            return -3;
        }
        m_pending.flush();
        m_rest = null;
        try {
            while (m_in != null && m_in.available() > 0) {
                // Keeps skipping until nothing more is available.
                m_in.skip(m_in.available());
            }
        } catch (IOException e) {
            // nothing more to drop
        }
        return 0;
    }
}
