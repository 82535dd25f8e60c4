/*
 * Tests the RD5200 driver's inventories against a device that sends tags in packets. Every UID
 * must arrive once and in the field's order, however the replies are split. Some tests add tags
 * and change the packet size under the device's lock before inventorying.
 */
package com.milerio.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.milerio.api.ISO14443ATag;
import com.milerio.spec.ISO15693TagDataReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceStandIn;
import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class DriverRD5200Test {
    DeviceStandIn dev;
    DriverRD5200 reader;
    /**
     * The expected UIDs, in the order the field holds them, which reports() must match.
     */
    List<String> uids = new ArrayList<>();

    @Before
    public void open() throws Exception {
        dev = DeviceStandIn.start(DeviceStandIn.Model.RD5200);
        // seven tags: more than two packets hold
        for (int i = 1; i <= 7; i++) {
            uids.add("E00401081234560" + i);
            dev.field.add(new StandInTag(uids.get(i - 1)));
        }
        reader = (DriverRD5200) ADReader.create("RD5200", null);
        assertEquals(0, reader.OpenNet("127.0.0.1", dev.port()));
        assertEquals(0, reader.Init());
    }

    @After
    public void close() throws Exception {
        reader.Close();
        dev.close();
    }

    List<String> reports() {
        List<String> ids = new ArrayList<>();
        // Argument 1 starts at the first report and 2 moves on; null ends the walk.
        for (ISO15693TagDataReport r = (ISO15693TagDataReport) reader.GetTagDataReport((byte) 1); r != null;
             r = (ISO15693TagDataReport) reader.GetTagDataReport((byte) 2)) {
            // m_uid is turned to hex so it compares with the strings in uids.
            ids.add(com.milerio.api.GFunction.encodeHexStr(r.m_uid));
        }
        return ids;
    }

    @Test
    public void readerInfo() {
        StringBuffer info = new StringBuffer();
        assertEquals(0, reader.GetReaderInfor(info));
        assertEquals("[FLA=0001]:[PRODT=520001;FIRMV=01.00.03;HARDV=01.00.00;BASIC_SERN=1122334455]:[ANT=01]"
                + ":[IO_IP=02;IO_OP=02]:[MUX_CNT=00;]:[Comm=0003]:[AIP_INF=0001]", info.toString());
    }

    @Test
    public void inventoryWithContinuationPackets() {
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        // Seven tags split over several packets still come back complete and in order.
        assertEquals(uids, reports());
    }

    @Test
    public void inventoryReplyLargerThanTheReceiveBuffer() {
        // 100 tags of 12 bytes in one reply: it comes to the driver's 1 KiB buffer in two parts
        synchronized (dev) {
            dev.tagsPerPacket = 100;
            // 0x10 to 0x6C adds 93 tags, so with the first 7 the field holds 100, all sent in one
            // packet.
            for (int i = 0x10; i < 0x6D; i++) {
                uids.add(String.format("E0040108123456%02X", i));
                dev.field.add(new StandInTag(uids.get(uids.size() - 1)));
            }
        }
        // At least 100 × 12 = 1200 bytes against a 1024-byte buffer, so the reply is read in two
        // parts.
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        assertEquals(uids, reports());
    }

    @Test
    public void fridgeInventoryGivesEveryUidInOneOrder() {
        assertEquals(0, reader.FridgeInventory((byte) 0));
        assertEquals(uids, reports());
    }

    @Test
    public void packetsOfMoreThan127Tags() {
        // 260 tags, 130 a packet: the counts of a packet no longer fit a signed byte
        synchronized (dev) {
            dev.tagsPerPacket = 130;
            // 8 to 260 adds 253 tags, 260 in all, which makes two packets of 130.
            for (int i = 8; i <= 260; i++) {
                uids.add(String.format("E004010812%06X", i));
                dev.field.add(new StandInTag(uids.get(uids.size() - 1)));
            }
        }
        // 130 read as a signed byte would be -126, yet the reports must still list all 260.
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        assertEquals(uids, reports());
        List<ISO14443ATag> tags = new ArrayList<>();
        assertEquals(0, reader.InventroyFreezerTag((byte) 0, tags));
        // The first call and the rest call together must collect all 260 tags.
        assertEquals(0, reader.InventoryFreezerRestTag((byte) 0, tags));
        assertEquals(260, tags.size());
        // Cleared first so FridgeInventory's reports are not added to the earlier ones.
        reader.ClearTDRManager();
        assertEquals(0, reader.FridgeInventory((byte) 0));
        assertEquals(uids, reports());
    }

    @Test
    public void freezerTagsPacketByPacket() {
        List<ISO14443ATag> tags = new ArrayList<>();
        assertEquals(0, reader.InventroyFreezerTag((byte) 0, tags));
        // The first packet holds 3 tags, and InventoryFreezerRestTag adds the next 3 to the same
        // list.
        assertEquals(3, tags.size());
        // Each tag carries the UID bytes the device holds for it and antenna 1.
        assertArrayEquals(dev.field.get(0).wireUid(), tags.get(0).uid);
        assertEquals(1, tags.get(0).ant_id);
        assertEquals(0, reader.InventoryFreezerRestTag((byte) 0, tags));
        assertEquals(6, tags.size());
        assertArrayEquals(dev.field.get(5).wireUid(), tags.get(5).uid);
    }
}
