package com.milerio.reader;

/**
 * The RL8000 speaks the protocol of DriverM201 unchanged.
 */
public class DriverRL8000 extends DriverM201 {
}
