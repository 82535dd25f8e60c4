/*
 * A plain holder with public fields and no behavior of its own.
 */
package com.milerio.api;

/**
 * A tag found by the RD5200 freezer inventory: its UID as received and its antenna.
 */
public class ISO14443ATag {
    public byte[] uid;
    public long aip_id;
    public long tag_id;
    public byte ant_id;
}
