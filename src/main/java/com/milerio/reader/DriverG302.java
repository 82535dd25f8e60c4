package com.milerio.reader;

/**
 * The G302 speaks the protocol of DriverLS405 unchanged.
 */
public class DriverG302 extends DriverLS405 {
}
