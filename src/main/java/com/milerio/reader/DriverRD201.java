package com.milerio.reader;

/**
 * The RD201 speaks the protocol of DriverM201 unchanged.
 */
public class DriverRD201 extends DriverM201 {
}
