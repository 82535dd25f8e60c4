/*
 * Builds four antennas at construction, and the antenna at index i gets transmit and receive id i
 * + 1, so index 0 is antenna 1. GetAntennaInterfaceCount returns the array length, 4.
 */
package com.milerio.reader;

/**
 * An M family reader with four antennas; antenna ids are 1-based.
 */
public class DriverM60 extends DriverM201 {
    SeprAntenna[] m_antennas;

    public DriverM60() {
        m_antennas = new SeprAntenna[4];
        for (int i = 0; i < m_antennas.length; i++) {
            m_antennas[i] = new SeprAntenna();
            m_antennas[i].m_tx = (byte) (i + 1);
            m_antennas[i].m_rx = (byte) (i + 1);
        }
    }

    @Override
    public int GetAntennaInterfaceCount() {
        return m_antennas.length;
    }
}
