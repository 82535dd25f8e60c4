/*
 * Constants only, numbered 1 to 7 in this order: authenticate, read, write, increment, decrement,
 * restore and format value block.
 */
package com.milerio.def;

/**
 * Access codes of the MIFARE Classic tag operations.
 */
public class MIFARE_CLASSIC {
    public static final long CMD_AUTHEN = 1;
    public static final long CMD_READ = 2;
    public static final long CMD_WRITE = 3;
    public static final long CMD_INCREMENT = 4;
    public static final long CMD_DECREMENT = 5;
    public static final long CMD_RESTORE = 6;
    public static final long CMD_FORMATVALUEBLOCK = 7;
}
