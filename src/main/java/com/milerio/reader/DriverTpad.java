package com.milerio.reader;

/**
 * The Tpad speaks the protocol of DriverM201 unchanged.
 */
public class DriverTpad extends DriverM201 {
}
