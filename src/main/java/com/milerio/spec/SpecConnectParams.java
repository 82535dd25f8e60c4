/*
 * Base connect parameters: an air protocol id and a tag id, both 0 until a subclass sets them.
 */
package com.milerio.spec;

public class SpecConnectParams {
    public long  m_AIPId = 0;
    public long  m_TagId = 0;
}
