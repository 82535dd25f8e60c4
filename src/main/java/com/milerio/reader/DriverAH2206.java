package com.milerio.reader;

/**
 * The AH2206 speaks the protocol of DriverM201 unchanged.
 */
public class DriverAH2206 extends DriverM201 {
}
