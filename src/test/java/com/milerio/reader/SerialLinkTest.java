/*
 * Runs drivers over serial links: DeviceStandIn.openPty starts socat bridging a pty to the
 * device's TCP port. The driver's serial path therefore reaches the same emulated M201, with one
 * SLIX2 tag in its field, that other tests reach over TCP. The socat binary must be on the PATH,
 * and the AH2209 test also needs AH2209_POWER_DIR set to a directory holding its power files.
 */
package com.milerio.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.DeviceStandIn;
import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class SerialLinkTest {
    DeviceStandIn dev;

    @Before
    public void open() throws Exception {
        dev = DeviceStandIn.start(DeviceStandIn.Model.M201);
        dev.field.add(new StandInTag(DriverM201Test.SLIX2));
    }

    @After
    public void close() throws Exception {
        dev.close();
    }

    static String power(String name) throws Exception {
        // System.getenv gives null when the variable is unset, and Path.of then throws
        // NullPointerException. readString returns the whole file, so a trailing newline would not
        // match "1" or "0".
        return Files.readString(Path.of(System.getenv("AH2209_POWER_DIR"), name));
    }

    @Test
    public void inventoryOverSerialLink() throws Exception {
        DriverM201 reader = new DriverM201();
        assertEquals(0, reader.OpenCom(dev.openPty(), 115200, "8E1", (byte) 3));
        assertEquals(0, reader.RDR_GetCommType());
        assertEquals(0, reader.Init());
        // The inventory finds the single SLIX2 tag placed in the field by open().
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        assertEquals(1, reader.GetTagReportCount());
        assertEquals(DriverM201Test.SLIX2, reader.GetTagDataReport((byte) 0).m_Identifier);
        assertEquals(0, reader.Close());
        // After Close the link is gone, so the online check fails with a negative code.
        assertTrue(reader.OnlineCheck() < 0);
    }

    @Test
    public void ah2209PowersUpBeforeItsLinkAndDownOnClose() throws Exception {
        ADReader reader = ADReader.create("AH2209", null);
        // The three power files already read "1" when OpenCom returns, so power is up before the
        // link is used; after Close they read "0".
        assertEquals(0, reader.OpenCom(dev.openPty(), 115200, "8N1", (byte) 0));
        for (String s : new String[] {"boost", "apint", "multi"}) {
            assertEquals("1", power(s));
        }
        assertEquals(0, reader.OnlineCheck());
        assertEquals(0, reader.Close());
        for (String s : new String[] {"boost", "apint", "multi"}) {
            assertEquals("0", power(s));
        }
    }

    @Test
    public void openComOnMissingPathFails() {
        // A path that doesn't exist fails with a negative code rather than an exception, whether
        // the frame format is valid or not.
        assertTrue(new DriverM201().OpenCom("/nonexistent/ttyS9", 115200, "8N1", (byte) 0) < 0);
        assertTrue(new DriverM201().OpenCom("/nonexistent/ttyS9", 115200, "8X1", (byte) 0) < 0);
    }
}
