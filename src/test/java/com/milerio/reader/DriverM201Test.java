/*
 * Tests the M201 driver against a device holding two tags, reached over a local TCP port. It
 * covers creating drivers by name, reader info, inventory and its reports, connecting in each
 * address mode, and config blocks. Each test gets a fresh device and driver, opened and
 * initialised in open and closed afterwards.
 */
package com.milerio.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.utility.TagOperateHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import standin.DeviceStandIn;
import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class DriverM201Test {
    /**
     * Hex UID strings of eight bytes each, which params parses into m_UID.
     */
    static final String SLIX2 = "E004010812345678";
    static final String ST25DV = "E002250011223344";

    DeviceStandIn dev;
    DriverM201 reader;

    @Before
    public void open() throws Exception {
        dev = DeviceStandIn.start(DeviceStandIn.Model.M201);
        // The field holds the two tags in this order, and the inventory reports keep it.
        dev.field.add(new StandInTag(SLIX2));
        dev.field.add(new StandInTag(ST25DV));
        reader = (DriverM201) ADReader.create("M201", null);
        assertEquals(0, reader.OpenNet("127.0.0.1", dev.port()));
        assertEquals(0, reader.Init());
    }

    @After
    public void close() throws Exception {
        reader.Close();
        dev.close();
    }

    @Test
    public void createGivesEachNamedDriver() {
        String[] names = {"RPAN", "M201", "RD5200", "RD201", "TPAD", "RD5100", "RL8000", "UM200", "M60",
                "UR-PAN", "AH2201", "AH2202", "AH2206", "AH2208", "AH2209", "LS405", "G302", "RD5100F",
                "LSGControlCenter"};
        Class<?>[] drivers = {DriverRPAN.class, DriverM201.class, DriverRD5200.class, DriverRD201.class,
                DriverTpad.class, DriverRD5100.class, DriverRL8000.class, DriverUM200.class, DriverM60.class,
                DriverURPAN.class, DriverAH2201.class, DriverAH2202.class, DriverAH2206.class, DriverAH2208.class,
                DriverAH2209.class, DriverLS405.class, DriverG302.class, DriverRD5100F.class,
                DriverLSGControlCenter.class};
        for (int i = 0; i < names.length; i++) {
            // Each name must give exactly its class, and the name is the failure message.
            assertSame(names[i], drivers[i], ADReader.create(names[i], null).getClass());
        }
        // The second argument picks a variant: RD5100 with NET gives the network driver.
        assertSame(DriverRD5100Net.class, ADReader.create("RD5100", "NET").getClass());
        // Names are matched case-sensitively, and a null name gives null.
        assertNull(ADReader.create("m201", null));
        assertNull(ADReader.create(null, null));
    }

    @Test
    public void readerInfoAndOnlineCheck() {
        StringBuffer info = new StringBuffer();
        assertEquals(0, reader.GetReaderInfor(info));
        assertEquals("01.02:200100:123456789A", info.toString());
        assertEquals(0, reader.OnlineCheck());
        assertEquals(1, reader.RDR_GetCommType());
        assertTrue(reader.IsAirProtocolSupport(1));
    }

    @Test
    public void openNetWhereNothingListens() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connecting fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        DriverM201 other = new DriverM201();
        assertTrue(other.OpenNet("127.0.0.1", port) < 0);
        // A driver that never connected fails the online check too.
        assertTrue(other.OnlineCheck() < 0);
    }

    @Test
    public void inventoryIdentifiesEachTagType() {
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        assertEquals(2, reader.GetTagReportCount());
        // Argument 0 gives the first report and 2 the next one; after the last report, 2 gives
        // null.
        ISO15693TagDataReport first = (ISO15693TagDataReport) reader.GetTagDataReport((byte) 0);
        assertEquals(SLIX2, first.m_Identifier);
        // Types 10 and 20 tell the two tags apart, and params uses the same values for m_TagId.
        assertEquals(10, first.m_PICCType);
        ISO15693TagDataReport second = (ISO15693TagDataReport) reader.GetTagDataReport((byte) 2);
        assertEquals(ST25DV, second.m_Identifier);
        assertEquals(20, second.m_PICCType);
        assertNull(reader.GetTagDataReport((byte) 2));
        reader.ClearTDRManager();
        assertEquals(0, reader.GetTagReportCount());
    }

    @Test
    public void inventoryWithTheCallersOwnParameters() {
        SpecInvenParamSet set = SpecInvenParamSet.Create();
        set.AddAirProtocol(SpecAIPInvenParamISO15693.create());
        // A parameter set with an ISO 15693 entry gives the same two reports as passing null.
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, set));
        assertEquals(2, reader.GetTagReportCount());
    }

    static SpecConnPrmsISO15693 params(String uid, int mode) {
        SpecConnPrmsISO15693 p = SpecConnPrmsISO15693.Create();
        for (int i = 0; i < 8; i++) {
            // Two hex digits per byte, in string order, so E0 goes to m_UID[0].
            p.m_UID[i] = (byte) Integer.parseInt(uid.substring(2 * i, 2 * i + 2), 16);
        }
        p.m_AddrMode = (byte) mode;
        p.m_TagId = uid.equals(SLIX2) ? 10 : 20;
        return p;
    }

    @Test
    public void connectInEachAddressModeAndDisconnect() {
        for (int mode = 0; mode <= 2; mode++) {
            TagOperateHandle h = new TagOperateHandle();
            assertEquals(0, reader.PICC_Connect(params(ST25DV, mode), h));
            L0_ISO15693_PICC_HANDLE handle = (L0_ISO15693_PICC_HANDLE) h.getTagHandle();
            assertEquals(mode, handle.m_AddressMode);
            // Only address mode 2 selects the tag on the device.
            assertEquals(mode == 2, dev.field.get(1).selected);
            assertEquals(0, reader.PICC_DisConnect(handle));
            // A second disconnect of the same handle gives -7.
            assertEquals(-7, reader.PICC_DisConnect(handle));
        }
        // Mode 3 is outside 0 to 2 and gives -4.
        assertEquals(-4, reader.PICC_Connect(params(ST25DV, 3), new TagOperateHandle()));
        // select of a tag that is not in the field
        assertEquals(-17, reader.PICC_Connect(params("E002250099999999", 2), new TagOperateHandle()));
        // A fresh handle that was never connected gives -7.
        assertEquals(-7, reader.PICC_Access(L0_ISO15693_PICC_HANDLE.Create_2(),
                com.milerio.iso15693.tagaccess.SpecReset.Create()));
    }

    @Test
    public void configBlocksAndSlix2ConnectSettings() {
        byte[] block = {1, 2, 3, 4, 5, 6, 7, 8};
        assertEquals(0, reader.WriteCfgBlock(3, block));
        byte[] read = new byte[8];
        // Block 3 reads back as written.
        assertEquals(0, reader.ReadCfgBlock(3, read));
        assertArrayEquals(block, read);

        // the first SLIX2 connect sets bytes 2 and 3 of block 2
        assertEquals(0, reader.PICC_Connect(params(SLIX2, 1), new TagOperateHandle()));
        assertEquals(0x04, dev.cfgBlocks[2][2]);
        assertEquals(0x02, dev.cfgBlocks[2][3]);
        // Counted here so the later connects can show they wrote nothing.
        int writes = dev.cfgWrites;
        // after another tag type it reads the block again, but it already holds them
        assertEquals(0, reader.PICC_Connect(params(ST25DV, 1), new TagOperateHandle()));
        assertEquals(0, reader.PICC_Connect(params(SLIX2, 1), new TagOperateHandle()));
        assertEquals(writes, dev.cfgWrites);
        // straight after a SLIX2 connect the block is not looked at
        dev.cfgBlocks[2][2] = 0;
        assertEquals(0, reader.PICC_Connect(params(SLIX2, 0), new TagOperateHandle()));
        // The changed byte stays 0, so no write happened.
        assertEquals(0, dev.cfgBlocks[2][2]);

        assertEquals(0, reader.LoadFactoryDefault());
        assertEquals(0, reader.ReadCfgBlock(3, read));
        // The factory default replaces byte 1 of block 3.
        assertNotEquals(block[1], read[1]);
        assertEquals(-17, reader.ReadCfgBlock(200, read));
        // -17 is the driver's error code, while the reader's own code, kept by the driver, is 2.
        assertEquals(2, reader.GetLastReaderErrCode());
    }
}
