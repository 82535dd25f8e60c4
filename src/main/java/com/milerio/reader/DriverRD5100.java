package com.milerio.reader;

/**
 * The RD5100 speaks the protocol of DriverRD5200 unchanged.
 */
public class DriverRD5100 extends DriverRD5200 {
}
