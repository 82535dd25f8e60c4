/*
 * Byte helpers for turning bytes into hex text and for reversing them in place.
 */
package com.milerio.api;

public class GFunction {
    /**
     * Upper-case hex, two digits a byte, no separators.
     */
    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Negative bytes still print as two digits, because %02X adds 256 to a negative Byte:
            // {0x0A, -1} gives 0AFF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Reverses the first len bytes in place.
     */
    public static void BytesReverse(byte[] data, int len) {
        // A len of 0 or 1 changes nothing; {1, 2, 3} with len 3 becomes {3, 2, 1}.
        for (int i = 0, j = len - 1; i < j; i++, j--) {
            byte t = data[i];
            data[i] = data[j];
            data[j] = t;
        }
    }
}
