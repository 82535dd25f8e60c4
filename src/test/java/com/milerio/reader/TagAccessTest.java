/*
 * Drives tag commands through DriverM201.PICC_Access against a DeviceStandIn M201 whose field
 * holds two StandInTag objects, with the UIDs DriverM201Test.SLIX2 and DriverM201Test.ST25DV. Each
 * test connects to one tag by UID, fills a Spec request object's fields and passes it to access.
 * It then checks the return code, the Spec's response fields or the tag object's own state. A
 * return of 0 is success, small positive values are error codes the tag answered with, and
 * negative values come from the driver. open() needs OpenNet and then Init to succeed before any
 * tag command.
 */
package com.milerio.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milerio.iso15693.tagaccess.*;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.utility.TagOperateHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceStandIn;
import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class TagAccessTest {
    DeviceStandIn dev;
    DriverM201 reader;
    /**
     * JUnit 4 builds a new test instance per test method, so each test gets fresh tags, and
     * password, lock and EAS changes never carry over between tests.
     */
    StandInTag slix2 = new StandInTag(DriverM201Test.SLIX2);
    StandInTag st25dv = new StandInTag(DriverM201Test.ST25DV);

    @Before
    public void open() throws Exception {
        dev = DeviceStandIn.start(DeviceStandIn.Model.M201);
        dev.field.add(slix2);
        dev.field.add(st25dv);
        reader = new DriverM201();
        assertEquals(0, reader.OpenNet("127.0.0.1", dev.port()));
        assertEquals(0, reader.Init());
    }

    @After
    public void close() throws Exception {
        reader.Close();
        dev.close();
    }

    /**
     * Asserting the connect here makes a UID missing from the field fail at once instead of in a
     * later access; the returned handle addresses every access that follows.
     */
    L0_PICC_HANDLE connect(String uid, int mode) {
        TagOperateHandle h = new TagOperateHandle();
        assertEquals(0, reader.PICC_Connect(DriverM201Test.params(uid, mode), h));
        return h.getTagHandle();
    }

    int access(L0_PICC_HANDLE h, SpecTagAccess a) {
        return reader.PICC_Access(h, a);
    }

    @Test
    public void blocksWrittenReadAndLocked() {
        L0_PICC_HANDLE h = connect(DriverM201Test.SLIX2, 1);
        SpecWriteMultipleBlocks w = SpecWriteMultipleBlocks.Create_2();
        w.m_reqStartBlock = 4;
        w.m_reqNumOfBlockToWrite = 2;
        // Eight bytes fill the two 4-byte blocks 4 and 5.
        w.m_reqBlocksData.WriteData(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 0, 8);
        assertEquals(0, access(h, w));

        SpecLockMultipleBlocks lock = SpecLockMultipleBlocks.Create_2();
        lock.m_reqStartBlock = 5;
        lock.m_reqNumOfBlock = 1;
        assertEquals(0, access(h, lock));

        SpecReadMultipleBlocks r = SpecReadMultipleBlocks.Create_2();
        r.m_reqStartAddr = 4;
        r.m_reqNumBlkToRead = 2;
        // With security status requested, each block comes back as its status byte followed by its
        // data. Block 4 gives 0 then 1 to 4, and locked block 5 gives 1 then 5 to 8, ten bytes for
        // two blocks.
        r.m_reqReadSecSta = true;
        assertEquals(0, access(h, r));
        assertEquals(2, r.m_respNumRead);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 1, 5, 6, 7, 8}, r.m_respBlocksData.GetReadtableBuffer());

        // a locked block refuses the write with the tag's error code
        assertEquals(0x12, access(h, w));
        // Start block 100 lies past the 80 blocks, 0 to 79, that this tag reports, so the read
        // fails with 0x10.
        r.m_reqStartAddr = 100;
        assertEquals(0x10, access(h, r));
        // An access code the driver does not handle gives the driver's own negative code -22
        // instead of a tag error.
        SpecTagAccess unknown = SpecTagAccess.Create();
        unknown.m_AccessCode = 8;
        assertEquals(-22, access(h, unknown));
    }

    @Test
    public void afiDsfidAndSystemInformation() {
        L0_PICC_HANDLE h = connect(DriverM201Test.SLIX2, 0);
        SpecWriteAFI afi = SpecWriteAFI.Create_2();
        afi.m_AFI = 0x33;
        assertEquals(0, access(h, afi));
        SpecWriteDSFID dsfid = SpecWriteDSFID.Create_2();
        dsfid.m_DSFID = 0x44;
        assertEquals(0, access(h, dsfid));
        SpecGetSysInfor info = SpecGetSysInfor.Create_2();
        // System information carries the AFI and DSFID just written, and 80 blocks of 4 bytes.
        assertEquals(0, access(h, info));
        assertArrayEquals(slix2.uid, info.m_respUID);
        assertEquals(0x33, info.m_respAFI);
        assertEquals(0x44, info.m_respDSFID);
        assertEquals(80, info.m_respTotalBlockNum);
        assertEquals(4, info.m_respSizeOfBlock);

        // Once locked, both writes fail with 0x12, and locking the AFI a second time fails with a
        // different code, 0x11.
        assertEquals(0, access(h, SpecLockAFI.Create()));
        assertEquals(0, access(h, SpecLockDSFID.Create()));
        assertEquals(0x12, access(h, afi));
        assertEquals(0x12, access(h, dsfid));
        assertEquals(0x11, access(h, SpecLockAFI.Create()));
    }

    @Test
    public void easSetCheckedAndReset() {
        L0_PICC_HANDLE h = connect(DriverM201Test.SLIX2, 1);
        SpecEASCheck check = SpecEASCheck.Create_2();
        assertEquals(0, access(h, SpecEnableEAS.Create()));
        // The same check object is reused below. It holds 1 here, and the failing check after EAS
        // is disabled leaves it at 0, so a failed access resets the flag.
        assertEquals(0, access(h, check));
        assertEquals(1, check.m_respFlag);
        SpecWriteEASID id = SpecWriteEASID.Create_2();
        id.m_reqEASID = 0x1234;
        assertEquals(0, access(h, id));
        // The EAS ID lands in the tag object's easId.
        assertEquals(0x1234, slix2.easId);

        // with EAS off the tag stays silent
        assertEquals(0, access(h, SpecDisableEAS.Create()));
        assertEquals(-17, access(h, check));
        assertEquals(0, check.m_respFlag);

        // After the EAS lock even enabling EAS fails with 0x12, so the EAS state can no longer
        // change.
        assertEquals(0, access(h, SpecLockEAS.Create()));
        assertEquals(0x12, access(h, SpecEnableEAS.Create()));
    }

    @Test
    public void passwordsSetWrittenAndRefused() {
        // Password number 0x02 is stored at index 1 of the tag's passwords, as the write below
        // shows; the privacy test uses number 0x04 with index 2.
        slix2.passwords[1] = 0xCAFEBABEL;
        L0_PICC_HANDLE h = connect(DriverM201Test.SLIX2, 1);
        SpecGetRandom random = SpecGetRandom.Create_2();
        assertEquals(0, access(h, random));
        // The tag's random number is passed back in the set request below.
        assertEquals(slix2.random, random.m_respRandom);
        SpecSetPassword set = SpecSetPassword.Create_2();
        set.m_reqPwdNo = 0x02;
        set.m_reqPwd = 0xCAFEBABEL;
        set.m_reqRandom = random.m_respRandom;
        assertEquals(0, access(h, set));

        SpecWritePassword write = SpecWritePassword.Create_2();
        write.m_reqPwdNo = 0x02;
        write.m_reqPwd = 0x11223344L;
        assertEquals(0, access(h, write));
        assertEquals(0x11223344L, slix2.passwords[1]);

        // The old value now fails with 0x0F because the write above replaced it; the new value
        // succeeds.
        SpecGetRandomAndSetPwd wrong = SpecGetRandomAndSetPwd.Create_2();
        wrong.m_reqPwdNo = 0x02;
        wrong.m_reqPwd = 0xCAFEBABEL;
        assertEquals(0x0F, access(h, wrong));
        wrong.m_reqPwd = 0x11223344L;
        assertEquals(0, access(h, wrong));

        // Page protection takes pointer 0x10 and condition 0x11, both read back from the system
        // information further down.
        SpecProtectPage page = SpecProtectPage.Create_2();
        page.m_reqPPPointer = 0x10;
        page.m_reqPPCondition = 0x11;
        assertEquals(0, access(h, page));
        SpecLockPassword lockPwd = SpecLockPassword.Create_2();
        lockPwd.m_reqPwdNo = 0x02;
        // After the password lock, writing that password fails with 0x12. The page protection lock
        // likewise makes a second protect request fail with 0x12.
        assertEquals(0, access(h, lockPwd));
        assertEquals(0x12, access(h, write));
        assertEquals(0, access(h, SpecLockPageProtection.Create()));
        assertEquals(0x12, access(h, page));

        SpecGetNxpSysInfo nxp = SpecGetNxpSysInfo.Create_2();
        assertEquals(0, access(h, nxp));
        assertEquals(0x10, nxp.m_respPPPointer);
        assertEquals(0x11, nxp.m_respPPConditions);
        // The lock bits read 8 after the locks made above.
        assertEquals(8, nxp.m_respLockBits);
        SpecReadSignature sig = SpecReadSignature.Create_2();
        assertEquals(0, access(h, sig));
        // The signature must match the tag's own bytes exactly.
        assertArrayEquals(slix2.signature, sig.m_respSignature);
        // 64-bit protection needs the read password too
        assertEquals(0x0F, access(h, SpecEnable64BitsPwd.Create()));
    }

    @Test
    public void privacyHidesTagAndDestroyEndsIt() {
        // Index 2 holds the privacy password, addressed below as number 0x04.
        slix2.passwords[2] = 0x0000BEEFL;
        L0_PICC_HANDLE h = connect(DriverM201Test.SLIX2, 1);
        SpecEnablePrivacy privacy = SpecEnablePrivacy.Create_2();
        privacy.m_reqPwd = 0x1234;
        // A wrong password 0x1234 is refused with 0x0F and the tag stays visible; the right one,
        // 0xBEEF, puts it into privacy.
        assertEquals(0x0F, access(h, privacy));
        privacy.m_reqPwd = 0xBEEF;
        assertEquals(0, access(h, privacy));
        // In privacy the SLIX2 does not answer the inventory, so only the ST25DV is reported.
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        assertEquals(1, reader.GetTagReportCount());
        assertEquals(DriverM201Test.ST25DV, reader.GetTagDataReport((byte) 1).m_Identifier);

        // the privacy password takes the tag out of privacy again
        SpecGetRandomAndSetPwd set = SpecGetRandomAndSetPwd.Create_2();
        set.m_reqPwdNo = 0x04;
        set.m_reqPwd = 0xBEEF;
        assertEquals(0, access(h, set));
        SpecDestroy destroy = SpecDestroy.Create_2();
        // After destroy the tag object is marked destroyed, and a further access through the same
        // handle gets -17, the same code as a tag that does not answer.
        assertEquals(0, access(h, destroy));
        assertTrue(slix2.destroyed);
        assertEquals(-17, access(h, SpecGetSysInfor.Create()));
        // The old reports are cleared before the new inventory; with the SLIX2 destroyed, the
        // count is again 1.
        reader.ClearTDRManager();
        assertEquals(0, reader.PICC_Inventory((byte) 1, null, 0, null));
        assertEquals(1, reader.GetTagReportCount());
    }

    @Test
    public void counterPresetAndIncremented() {
        L0_PICC_HANDLE h = connect(DriverM201Test.SLIX2, 2);
        SpecPresetCounter preset = SpecPresetCounter.Create_2();
        // Preset to 300 and incremented once, the counter is 301, or 0x012D. Block 0x4F, the last
        // of the 80 blocks, begins with it low byte first: 45, then 1.
        preset.m_reqInitCnt = 300;
        preset.m_reqReadPwdProtect = true;
        assertEquals(0, access(h, preset));
        assertEquals(0, access(h, SpecIncrementCounter.Create()));
        SpecReadMultipleBlocks r = SpecReadMultipleBlocks.Create_2();
        r.m_reqStartAddr = 0x4F;
        r.m_reqNumBlkToRead = 1;
        assertEquals(0, access(h, r));
        assertArrayEquals(new byte[] {45, 1, 0, 1}, r.m_respBlocksData.GetReadtableBuffer());
        // Reset leaves the tag no longer selected.
        assertEquals(0, access(h, SpecReset.Create()));
        assertFalse(slix2.selected);
    }

    @Test
    public void st25dvBlocksBeyond255() {
        // Blocks 300 and 1000 don't fit in one byte. Cut to 8 bits, 300 would become 44 and 1000
        // would become 232, and the reads would still match their writes. The check of
        // blockLocked[300] after the lock shows that the full number reaches the tag.
        L0_PICC_HANDLE h = connect(DriverM201Test.ST25DV, 1);
        SpecWriteSingleBlock w = SpecWriteSingleBlock.Create_2();
        w.m_reqStartBlock = 300;
        w.m_reqBlocksData.WriteData(new byte[] {9, 8, 7, 6}, 0, 4);
        assertEquals(0, access(h, w));
        SpecReadSingleBlock r = SpecReadSingleBlock.Create_2();
        r.m_reqStartAddr = 300;
        assertEquals(0, access(h, r));
        assertArrayEquals(new byte[] {9, 8, 7, 6}, r.m_respBlocksData.GetReadtableBuffer());

        SpecWriteMultipleBlocks wm = SpecWriteMultipleBlocks.Create_2();
        wm.m_reqStartBlock = 1000;
        wm.m_reqNumOfBlockToWrite = 2;
        wm.m_reqBlocksData.WriteData(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 0, 8);
        assertEquals(0, access(h, wm));
        SpecReadMultipleBlocks rm = SpecReadMultipleBlocks.Create_2();
        rm.m_reqStartAddr = 1001;
        rm.m_reqNumBlkToRead = 1;
        assertEquals(0, access(h, rm));
        assertArrayEquals(new byte[] {5, 6, 7, 8}, rm.m_respBlocksData.GetReadtableBuffer());

        SpecLockMultipleBlocks lock = SpecLockMultipleBlocks.Create_2();
        lock.m_reqStartBlock = 300;
        lock.m_reqNumOfBlock = 1;
        assertEquals(0, access(h, lock));
        assertTrue(st25dv.blockLocked[300]);
        assertEquals(0x12, access(h, w));
        assertEquals(0, access(h, SpecReset.Create()));
    }

    @Test
    public void st25dvRegistersGpoAndPassword() {
        L0_PICC_HANDLE h = connect(DriverM201Test.ST25DV, 1);
        SpecWriteConfiguration wc = SpecWriteConfiguration.Create_2();
        wc.Pointer = 5;
        wc.RegisterValue = 0x2A;
        // the configuration takes a write only after password 0 was presented
        assertEquals(0x0F, access(h, wc));
        // A present with pwb[0] at 1 is refused with 0x0F; with 0 it succeeds, and the
        // configuration write then goes through.
        SpecPresentPassword pwd = SpecPresentPassword.Create_2();
        pwd.pwb[0] = 1;
        assertEquals(0x0F, access(h, pwd));
        pwd.pwb[0] = 0;
        assertEquals(0, access(h, pwd));
        assertEquals(0, access(h, wc));
        SpecReadConfiguration rc = SpecReadConfiguration.Create_2();
        rc.Pointer = 5;
        assertEquals(0, access(h, rc));
        // Register 5 reads back the value written.
        assertEquals(0x2A, rc.RegisterValue);

        SpecWriteDynamicConfiguration wd = SpecWriteDynamicConfiguration.Create_2();
        wd.Pointer = 2;
        wd.Data = 0x55;
        // The dynamic register at pointer 2 round-trips its value the same way.
        assertEquals(0, access(h, wd));
        SpecReadDynamicConfiguration rd = SpecReadDynamicConfiguration.Create_2();
        rd.Pointer = 2;
        assertEquals(0, access(h, rd));
        assertEquals(0x55, rd.Data);

        SpecManageGPO gpo = SpecManageGPO.Create_2();
        // 0x80 is cast to byte, giving -128, and the assert compares it with the tag's byte field
        // in the same form.
        gpo.gpo = (byte) 0x80;
        assertEquals(0, access(h, gpo));
        assertEquals((byte) 0x80, st25dv.gpo);

        SpecWriteAFI afi = SpecWriteAFI.Create_2();
        afi.m_AFI = 7;
        // The ST25DV takes the plain AFI write as well.
        assertEquals(0, access(h, afi));
        assertEquals(7, st25dv.afi);
    }
}
