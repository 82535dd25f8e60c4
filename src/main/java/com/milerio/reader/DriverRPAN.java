package com.milerio.reader;

/**
 * The RPAN speaks the protocol of DriverURPAN unchanged.
 */
public class DriverRPAN extends DriverURPAN {
}
