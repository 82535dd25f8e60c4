/*
 * Tests the LSGControlCenter driver against a device served on a local TCP port. Each test opens
 * the device and the driver over the network, and one test switches to a HID node. addRecords
 * loads records and counters into the device, and the driver's fetch, buffer and parse calls are
 * checked against them. Out-values come back through arrays and through boxed Byte and Integer
 * objects that the driver changes in place.
 */
package com.milerio.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milerio.api.LSGHistoryReport;
import com.milerio.api.LSGTodayReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.List;

import standin.DeviceStandIn;

/**
 * The boxed constructors used below for out-values are marked for removal in newer Java, so that
 * warning is suppressed.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("removal")
public class DriverLSGControlCenterTest {
    /**
     * A fixed time, so the parsed date bytes can be compared exactly.
     */
    static final LocalDateTime TIME = LocalDateTime.of(2024, 5, 6, 7, 8, 9);

    DeviceStandIn dev;
    DriverLSGControlCenter gate;

    @Before
    public void open() throws Exception {
        dev = DeviceStandIn.start(DeviceStandIn.Model.LSG);
        gate = (DriverLSGControlCenter) ADReader.create("LSGControlCenter", null);
        // 0 is success here; failures come back as negative codes.
        assertEquals(0, gate.OpenNet("127.0.0.1", dev.port()));
    }

    @After
    public void close() throws Exception {
        gate.Close();
        dev.close();
    }

    void addRecords() {
        // Two alarms, the first with UID and user bytes and the second with none, plus one history
        // and one today record, so every section has something to fetch.
        dev.addAlarm(3, TIME, 2, 1, new byte[] {(byte) 0xE0, 4, 1}, new byte[] {'B', '7'});
        dev.addAlarm(4, TIME, 1, 2, null, null);
        dev.addHistory(TIME, 120, 80);
        dev.addToday(TIME, 1, 15);
        // The device's counters are changed while holding its lock.
        synchronized (dev) {
            dev.inTotal = 1000;
            dev.outTotal = 900;
            dev.inDay = 30;
            dev.outDay = 20;
        }
    }

    @Test
    public void deviceInfoOverTcpAndHid() throws Exception {
        StringBuffer info = new StringBuffer();
        assertEquals(0, gate.GetReaderInfor(info));
        assertEquals("02.03:405001:0A0B0C0D0E", info.toString());
        assertEquals(0, gate.OnlineCheck());
        // The comm type is 1 after OpenNet; OpenHid below makes it 4.
        assertEquals(1, gate.RDR_GetCommType());

        // The same info comes over the HID link, since the receiver skips the report padding.
        assertEquals(0, gate.OpenHid(dev.openPty()));
        assertEquals(4, gate.RDR_GetCommType());
        info.setLength(0);
        assertEquals(0, gate.GetReaderInfor(info));
        assertEquals("02.03:405001:0A0B0C0D0E", info.toString());
        // A path that cannot be opened gives a negative code.
        assertTrue(gate.OpenHid("/nonexistent/hidraw0") < 0);
    }

    @Test
    public void passingCountersResetAndInitialised() {
        addRecords();
        long[] in = new long[1];
        long[] out = new long[1];
        assertEquals(0, gate.GetPassingCounter(in, out));
        assertEquals(1000, in[0]);
        assertEquals(900, out[0]);
        // After a reset with 0, both totals read back as 0.
        assertEquals(0, gate.ResetPassingCounter(0));
        assertEquals(0, gate.GetPassingCounter(in, out));
        assertEquals(0, in[0] + out[0]);

        // Type 0 sets the totals and type 1 the day counts; any other type gives -3.
        assertEquals(0, gate.InitPC((byte) 0, 5, 6));
        assertEquals(5, dev.inTotal);
        assertEquals(6, dev.outTotal);
        assertEquals(0, gate.InitPC((byte) 1, 7, 8));
        assertEquals(7, dev.inDay);
        assertEquals(8, dev.outDay);
        assertEquals(-3, gate.InitPC((byte) 2, 1, 1));
    }

    @Test
    public void clockSetAndRead() {
        assertEquals(0, gate.SetSysTime(2024, 5, 6, 7, 8, 9));
        StringBuffer time = new StringBuffer();
        assertEquals(0, gate.GetSysTime(time));
        // Compared only to the minute, so a second passing between the set and the read does not
        // fail it.
        assertTrue(time.toString(), time.toString().startsWith("2024-05-06 07:08"));
    }

    @Test
    public void bufferedAlarmRecordsParsed() {
        addRecords();
        // Flag 0 fetches the alarms and leaves them in the gate.
        assertEquals(0, gate.BuffMode_FetchRecords((byte) 0));
        assertEquals(2, gate.GetBufRecordCount((byte) 0));
        Object rec = gate.ReadBufRecord((byte) 1, (byte) 0);
        Byte sid = new Byte((byte) 0);
        Byte type = new Byte((byte) 0);
        // These use new Integer rather than Integer.valueOf because the driver writes into the
        // object, and a cached boxed 0 is shared with other code.
        Integer flags = new Integer(0);
        Integer uidSize = new Integer(0);
        Integer userSize = new Integer(0);
        byte[] date = new byte[7];
        byte[] uid = new byte[8];
        byte[] user = new byte[8];
        assertEquals(0, gate.ParseAlaramRecord(rec, sid, date, type, flags, uid, uidSize, user, userSize));
        assertEquals(3, (byte) sid);
        assertEquals(2, (byte) type);
        assertEquals(1 | 0x04 | 0x08, (int) flags);
        assertArrayEquals(new byte[] {24, 5, 6, 7, 8, 9, 0}, date);
        assertEquals(3, (int) uidSize);
        // uidSize and userSize tell how much of uid and user was filled.
        assertEquals((byte) 0xE0, uid[0]);
        assertEquals(2, (int) userSize);
        assertEquals('7', user[1]);

        // a record of another kind, and a date array shorter than the record's time
        assertEquals(-3, gate.ParseAlaramRecord(new LSGTodayReport(), sid, date, type, flags, uid, uidSize, user, userSize));
        // Both calls return -3.
        assertEquals(-3, gate.ParseAlaramRecord(rec, sid, new byte[6], type, flags, uid, uidSize, user, userSize));

        // flag 1 takes the alarms out of the gate
        assertEquals(0, gate.BuffMode_FetchRecords((byte) 1));
        assertEquals(0, gate.BuffMode_FetchRecords((byte) 0));
        // After flag 1, a fresh fetch finds no alarms.
        assertEquals(0, gate.GetBufRecordCount((byte) 0));
    }

    @Test
    public void storedDataOfEverySection() {
        addRecords();
        Integer inTotal = new Integer(0);
        Integer outTotal = new Integer(0);
        Integer inDay = new Integer(0);
        Integer outDay = new Integer(0);
        // Fetches every section: the counters go into the four Integers, and the alarms, history
        // and today records go into buffers 0, 1 and 2.
        assertEquals(0, gate.FetchStoredDataAndAlaramFromGate(true, 0x1F, (byte) 2, inTotal, outTotal, inDay, outDay));
        assertEquals(1000, (int) inTotal);
        assertEquals(900, (int) outTotal);
        assertEquals(30, (int) inDay);
        assertEquals(20, (int) outDay);
        // The device received the alarm argument 2 as it was sent.
        assertEquals(List.of(2), dev.gateAlarms);
        assertEquals(2, gate.GetBufRecordCount((byte) 0));
        assertEquals(1, gate.GetBufRecordCount((byte) 1));
        assertEquals(1, gate.GetBufRecordCount((byte) 2));

        Byte sid = new Byte((byte) 0);
        byte[] date = new byte[7];
        // Record 3 of buffer 0 is the second alarm, whose sid is 4; its date bytes are laid out
        // differently from the buffered-mode record above.
        assertEquals(0, gate.ParseAlaramRecord(gate.ReadBufRecord((byte) 3, (byte) 0), sid, date, new Byte((byte) 0),
                new Integer(0), new byte[8], new Integer(0), new byte[8], new Integer(0)));
        assertEquals(4, (byte) sid);
        assertArrayEquals(new byte[] {20, 24, 5, 6, 7, 8, 9}, date);

        Integer low = new Integer(0);
        Integer high = new Integer(0);
        byte[] day = new byte[4];
        // The history record parses into its day bytes and the two counts the device was given.
        LSGHistoryReport history = (LSGHistoryReport) gate.GetHistoryPassingReport((byte) 1);
        assertEquals(0, gate.ParseDayPCRecord(history, day, low, high));
        assertEquals(120, (int) low);
        assertEquals(80, (int) high);
        assertArrayEquals(new byte[] {20, 24, 5, 6}, day);

        Byte dir = new Byte((byte) 0);
        Integer count = new Integer(0);
        Object today = gate.GetTodayPassingReport((byte) 1);
        // The same today record comes back from GetTodayPassingReport and from buffer 2.
        assertEquals(today, gate.ReadBufRecord((byte) 1, (byte) 2));
        assertEquals(0, gate.ParseRealtimePCRecord(today, date, dir, count));
        assertEquals(2, (byte) dir);
        assertEquals(15, (int) count);
        // The day parser rejects a today record with -3.
        assertEquals(-3, gate.ParseDayPCRecord(today, day, low, high));

        // del took the records sent out of the gate
        assertEquals(0, gate.FetchStoredDataAndAlaramFromGate(false, 0x07, (byte) 0, inTotal, outTotal, inDay, outDay));
        assertEquals(2, gate.GetBufRecordCount((byte) 0));
        assertEquals(0, gate.GetBufRecordCount((byte) 1));
        assertEquals(0, gate.GetBufRecordCount((byte) 2));
    }

    @Test
    public void alarmAndCountersByOption() {
        addRecords();
        // Alaram sends the value 0 to the device and leaves the two buffered alarms in place.
        assertEquals(0, gate.Alaram());
        assertEquals(List.of(0), dev.gateAlarms);
        assertEquals(2, gate.GetBufRecordCount((byte) 0));

        Integer[] pc = {new Integer(0), new Integer(0), new Integer(0), new Integer(0)};
        // Option 1 fills only the totals, option 2 also the day counts, and option 3 gives the
        // same four values as option 2.
        assertEquals(0, gate.FetchPCFromGate((byte) 1, pc[0], pc[1], pc[2], pc[3]));
        // pc holds the same Integer objects that were passed in, changed in place, so the array
        // shows the new values.
        assertArrayEquals(new Integer[] {1000, 900, 0, 0}, pc);
        assertEquals(0, gate.FetchPCFromGate((byte) 2, pc[0], pc[1], pc[2], pc[3]));
        assertArrayEquals(new Integer[] {1000, 900, 30, 20}, pc);
        Integer[] all = {new Integer(0), new Integer(0), new Integer(0), new Integer(0)};
        assertEquals(0, gate.FetchPCFromGate((byte) 3, all[0], all[1], all[2], all[3]));
        assertArrayEquals(pc, all);
    }
}
