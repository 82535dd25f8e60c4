package com.milerio.reader;

/**
 * The RD5100Net speaks the protocol of DriverRD5100 unchanged.
 */
public class DriverRD5100Net extends DriverRD5100 {
}
