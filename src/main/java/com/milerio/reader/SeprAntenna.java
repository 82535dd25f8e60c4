/*
 * Both ids start at 0 until a driver such as DriverM60 assigns them.
 */
package com.milerio.reader;

/**
 * One antenna of a multi-antenna reader: its transmit and receive ids.
 */
public class SeprAntenna {
    public byte m_tx = 0;
    public byte m_rx = 0;
}
