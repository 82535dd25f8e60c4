package com.milerio.reader;

/**
 * The AH2201 speaks the protocol of DriverM201 unchanged.
 */
public class DriverAH2201 extends DriverM201 {
}
