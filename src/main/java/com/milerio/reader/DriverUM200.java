package com.milerio.reader;

/**
 * The UM200 speaks the protocol of DriverM60 unchanged.
 */
public class DriverUM200 extends DriverM60 {
}
