package com.milerio.reader;

/**
 * The AH2202 speaks the protocol of DriverM201 unchanged.
 */
public class DriverAH2202 extends DriverM201 {
}
