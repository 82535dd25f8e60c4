/*
 * Declares native entry points in the ndksupport library: six power switches and two setters for
 * boxed values. It holds no state, and every member is static.
 */
package com.milerio.transport;

/**
 * The natives of libndksupport: the AH2209 handheld's power switches, and setting the value of a
 * boxed Integer or Byte that a caller passed in, so that the caller reads the new value. A null
 * object is ignored.
 */
public class NdkSupport {
    static {
        // Runs once when the class is first used, so the library is loaded before any native below
        // is called.
        System.loadLibrary("ndksupport");
    }

    public static native int AH2209Boostup();

    public static native int AH2209Apintup();

    public static native int AH2209Multiup();

    public static native int AH2209Boostdown();

    public static native int AH2209Apintdown();

    public static native int AH2209Multidown();

    public static native void SetIntegerValue(Integer obj, int value);

    public static native void SetByteValue(Byte obj, byte value);
}
