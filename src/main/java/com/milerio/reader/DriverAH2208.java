package com.milerio.reader;

/**
 * The AH2208 speaks the protocol of DriverM201 unchanged.
 */
public class DriverAH2208 extends DriverM201 {
}
