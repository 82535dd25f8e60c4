/*
 * Checks DriverURPAN's buffered scan-record, clearing, clock, counter and config-block commands
 * against a DeviceStandIn of model M201 reached over loopback TCP. Each test gets a fresh device
 * and a freshly opened reader from open(), and close() shuts the reader before the device. Tests
 * put records straight into the device's scanRecords. They then read results back either through
 * the driver's tag reports or from the device's own fields, so both the request sent and the reply
 * parsed are checked.
 */
package com.milerio.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DriverURPANTest {
    /**
     * Both records are 12 bytes, the length DeviceStandIn reports per record by default, and their
     * distinct values show which report holds which record.
     */
    static final byte[] RECORD1 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    static final byte[] RECORD2 = {21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};

    DeviceStandIn dev;
    DriverURPAN reader;

    @Before
    public void open() throws Exception {
        dev = DeviceStandIn.start(DeviceStandIn.Model.M201);
        // The cast throws ClassCastException in setup if "UR-PAN" ever maps to another driver
        // class.
        reader = (DriverURPAN) ADReader.create("UR-PAN", null);
        // start() binds port 0, so the port actually taken is read back through port().
        assertEquals(0, reader.OpenNet("127.0.0.1", dev.port()));
    }

    @After
    public void close() throws Exception {
        reader.Close();
        dev.close();
    }

    void fill() {
        // The device answers each request on its own link thread while holding its monitor, and
        // scanRecords is a plain ArrayList, so adding under the same lock keeps a request from
        // seeing a half-filled list.
        synchronized (dev) {
            dev.scanRecords.add(RECORD1);
            dev.scanRecords.add(RECORD2);
        }
    }

    @Test
    public void fetchRecords() {
        // Fetching from an empty buffer still returns 0, with no reports.
        assertEquals(0, reader.BuffMode_FetchRecords((byte) 0));
        assertEquals(0, reader.GetTagReportCount());
        fill();
        assertEquals(0, reader.BuffMode_FetchRecords((byte) 0));
        assertEquals(2, reader.GetTagReportCount());
        assertArrayEquals(RECORD1, reader.GetTagDataReport((byte) 1).m_rawData.GetReadtableBuffer());
        assertArrayEquals(RECORD2, reader.GetTagDataReport((byte) 2).m_rawData.GetReadtableBuffer());
        // flag 1 takes the records out of the reader
        assertEquals(0, reader.BuffMode_FetchRecords((byte) 1));
        // The count stays 2 here, not 4, so each fetch replaces the reports of the one before
        // rather than adding to them. The fetch with flag 1 still delivers both records, and only
        // the next fetch shows the device is empty.
        assertEquals(2, reader.GetTagReportCount());
        assertEquals(0, reader.BuffMode_FetchRecords((byte) 0));
        assertEquals(0, reader.GetTagReportCount());
    }

    @Test
    public void clearingEmptiesTheRecords() {
        fill();
        // Each clearing command runs on a freshly filled buffer, and the size is read from the
        // device itself, so every assert shows that this one command emptied it.
        assertEquals(0, reader.ClearScanRecord());
        assertEquals(0, dev.scanRecords.size());
        fill();
        assertEquals(0, reader.EmptyRAMRecord());
        assertEquals(0, dev.scanRecords.size());
        fill();
        assertEquals(0, reader.BuffMode_FlashEmpty());
        assertEquals(0, dev.scanRecords.size());
    }

    @Test
    public void clockCounterAndFactoryDefault() {
        // Each decimal field goes out as BCD: 2024 splits into 0x20 and 0x24, and second 59
        // becomes 0x59. The device copies the seven bytes as they arrive.
        assertEquals(0, reader.SetSysTime(2024, 5, 6, 7, 8, 59));
        assertArrayEquals(new byte[] {0x20, 0x24, 0x05, 0x06, 0x07, 0x08, 0x59}, dev.clock);
        // A nonzero start value makes the reset visible.
        dev.tagFilterCounter = 9;
        assertEquals(0, reader.ResetTagFilterCounter());
        assertEquals(0, dev.tagFilterCounter);
        // Factory default sets every config block to zeros with its own index in byte 0, so block
        // 1, filled with 9s just before, reads 1 in byte 0 again.
        assertEquals(0, reader.WriteCfgBlock(1, new byte[] {9, 9, 9, 9, 9, 9, 9, 9}));
        assertEquals(0, reader.LoadFactoryDefault());
        assertEquals(1, dev.cfgBlocks[1][0]);
    }

    @Test
    public void antennaCounts() {
        // The M60 and M201 readers are never opened, so the count comes from the driver class
        // without a device.
        assertEquals(1, reader.GetAntennaInterfaceCount());
        assertEquals(4, ADReader.create("M60", null).GetAntennaInterfaceCount());
        assertEquals(1, ADReader.create("M201", null).GetAntennaInterfaceCount());
    }
}
