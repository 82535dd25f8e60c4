/*
 * Connects to the reader over the network, initializes it and runs one inventory with default
 * parameters, each step only if the one before returned 0. A failure prints the error code, but
 * the report loop and Close still run either way.
 */
package com.milerio.example;

import com.milerio.reader.ADReader;
import com.milerio.utility.TagDataReport;

/**
 * Inventories the tags in front of an M201 reader on the network and prints each tag's UID and
 * type (10 ICODE SLIX2, 20 ST25DV04K-JF). Arguments: the reader's address and port.
 */
public class ReaderExample {
    public static void main(String[] args) {
        ADReader reader = ADReader.create("M201", null);
        int iret = reader.OpenNet(args[0], Integer.parseInt(args[1]));
        if (iret == 0) {
            iret = reader.Init();
        }
        if (iret == 0) {
            iret = reader.PICC_Inventory((byte) 1, null, 0, null);
        }
        if (iret != 0) {
            System.out.println("reader error " + iret);
        }
        // The first report is fetched with 1 and each later one with 2, until null ends the loop.
        for (TagDataReport r = reader.GetTagDataReport((byte) 1); r != null; r = reader.GetTagDataReport((byte) 2)) {
            System.out.println(r.m_Identifier + " type " + r.m_PICCType);
        }
        reader.Close();
    }
}
