package com.milerio.reader;

/**
 * The RD5100F speaks the protocol of DriverRD5100 unchanged.
 */
public class DriverRD5100F extends DriverRD5100 {
}
