// Part of the stand-in for the reader devices (not a real tag): see the class comment below.
package standin;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Part of the device stand-in (see DeviceStandIn): one ISO15693 tag in the stand-in reader's
 * field, an NXP ICODE SLIX2 or, for a UID starting E0 02 25, an ST25DV04K-JF. It keeps its memory
 * and state and answers requests as those tags' data sheets describe, errors included.
 */
public class StandInTag {
    // ISO15693 error codes
    static final int NOT_SUPPORTED = 0x01, NOT_RECOGNIZED = 0x02, UNKNOWN_ERROR = 0x0F,
            NO_BLOCK = 0x10, ALREADY_LOCKED = 0x11, LOCKED = 0x12;
    // SLIX2 password ids
    static final int PWD_READ = 0x01, PWD_WRITE = 0x02, PWD_PRIVACY = 0x04, PWD_DESTROY = 0x08, PWD_EAS_AFI = 0x10;
    static final int COUNTER_BLOCK = 0x4F;
    static final SecureRandom RANDOM = new SecureRandom();

    public final byte[] uid;
    public final boolean st25dv;
    public final byte[] memory;
    public final boolean[] blockLocked;
    public final byte[] signature = new byte[32];
    public byte afi, dsfid;
    public boolean afiLocked, dsfidLocked;
    public boolean eas, easLocked, easProtected, afiProtected;
    public int easId;
    public final long[] passwords = new long[5];
    public final boolean[] passwordLocked = new boolean[5];
    public int presented;
    public int random;
    public byte ppPointer, ppCondition;
    public boolean ppLocked, pwd64, privacy, destroyed, counterProtected;
    public int counter;
    // ST25DV04K-JF: configuration and dynamic registers, GPO, passwords 0 to 3, the one presented
    public final byte[] config = new byte[256];
    public final byte[] dynamic = new byte[256];
    public byte gpo;
    public final byte[][] stPasswords = new byte[4][8];
    public int stPresented = -1;
    public boolean selected;

    /**
     * A tag with the given UID (hex, E0 first) and a random signature.
     */
    public StandInTag(String uidHex) {
        uid = new byte[8];
        for (int i = 0; i < 8; i++) {
            uid[i] = (byte) Integer.parseInt(uidHex.substring(2 * i, 2 * i + 2), 16);
        }
        st25dv = uid[1] == 0x02 && uid[2] == 0x25;
        int blocks = st25dv ? 2048 : 80;
        memory = new byte[blocks * 4];
        blockLocked = new boolean[blocks];
        // The signature is 32 random bytes, not the NXP originality signature over the UID that a
        // real SLIX2 returns for Read Signature (0xBD), so checking it against NXP's public key
        // fails.
        RANDOM.nextBytes(signature);
    }

    /**
     * The UID as it goes on the air, least significant byte first.
     */
    public byte[] wireUid() {
        byte[] w = new byte[8];
        for (int i = 0; i < 8; i++) {
            w[i] = uid[7 - i];
        }
        return w;
    }

    boolean answersInventory(boolean afiMode, byte afiMask) {
        return !privacy && !destroyed && (!afiMode || afiMask == 0 || afiMask == afi);
    }

    byte[] block(int n) {
        if (!st25dv && n == COUNTER_BLOCK) {
            return new byte[] {(byte) counter, (byte) (counter >> 8), 0, (byte) (counterProtected ? 1 : 0)};
        }
        return Arrays.copyOfRange(memory, n * 4, n * 4 + 4);
    }

    static byte[] ok(byte... data) {
        byte[] r = new byte[data.length + 1];
        System.arraycopy(data, 0, r, 1, data.length);
        return r;
    }

    static byte[] error(int code) {
        return new byte[] {1, (byte) code};
    }

    static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[off + i] & 0xFF);
        }
        return v;
    }

    /**
     * The tag's answer to one request (flags, then the request from its command code on), or null
     * when it stays silent.
     */
    public byte[] answer(byte flags, byte[] req) {
        int cmd = req[0] & 0xFF;
        int i = 1;
        if (cmd >= 0xA0) {
            if (req.length < 2 || req[1] != (st25dv ? 0x02 : 0x04)) {
                return null;
            }
            i = 2;
        }
        if ((flags & 0x20) != 0) {
            if (req.length < i + 8 || !Arrays.equals(wireUid(), Arrays.copyOfRange(req, i, i + 8))) {
                return null;
            }
            i += 8;
        }
        if ((flags & 0x10) != 0 && !selected || destroyed || privacy && cmd != 0xB2 && cmd != 0xB3) {
            return null;
        }
        try {
            return command(cmd, (flags & 0x40) != 0, Arrays.copyOfRange(req, i, req.length));
        } catch (ArrayIndexOutOfBoundsException e) {
            return error(NOT_RECOGNIZED);
        }
    }

    private byte[] command(int cmd, boolean option, byte[] p) {
        switch (cmd) {
            case 0x26:
                selected = false;
                return ok();
            case 0x21:
                if (!st25dv && (p[0] & 0xFF) == COUNTER_BLOCK) {
                    return counter(p);
                }
                return write(p[0] & 0xFF, 1, Arrays.copyOfRange(p, 1, 5));
            case 0x22:
            case 0x32:
                return lock(le(p, 0, cmd == 0x22 ? 1 : 2));
            case 0x23:
            case 0x33:
            case 0x30: {
                int n = cmd == 0x23 ? 1 : 2;
                return read(le(p, 0, n), cmd == 0x30 ? 1 : le(p, n, n) + 1, option);
            }
            case 0x24:
            case 0x34:
            case 0x31: {
                int n = cmd == 0x24 ? 1 : 2;
                int count = cmd == 0x31 ? 1 : le(p, n, n) + 1;
                int off = cmd == 0x31 ? 2 : 2 * n;
                return write(le(p, 0, n), count, Arrays.copyOfRange(p, off, off + 4 * count));
            }
            case 0x27:
                if (afiLocked || afiProtected && (presented & PWD_EAS_AFI) == 0) {
                    return error(LOCKED);
                }
                afi = p[0];
                return ok();
            case 0x28:
                if (afiLocked) {
                    return error(ALREADY_LOCKED);
                }
                afiLocked = true;
                return ok();
            case 0x29:
                if (dsfidLocked) {
                    return error(LOCKED);
                }
                dsfid = p[0];
                return ok();
            case 0x2A:
                if (dsfidLocked) {
                    return error(ALREADY_LOCKED);
                }
                dsfidLocked = true;
                return ok();
            case 0x2B: {
                byte[] w = wireUid();
                int blocks = blockLocked.length - 1;
                return ok((byte) 0x0F, w[0], w[1], w[2], w[3], w[4], w[5], w[6], w[7], dsfid, afi,
                        (byte) blocks, (byte) 3, (byte) (st25dv ? 0x24 : 0x01));
            }
        }
        return st25dv ? stCommand(cmd, p) : nxpCommand(cmd, option, p);
    }

    private byte[] read(int first, int count, boolean secStatus) {
        if (first < 0 || first + count > blockLocked.length) {
            return error(NO_BLOCK);
        }
        byte[] data = new byte[count * (secStatus ? 5 : 4)];
        int o = 0;
        for (int b = first; b < first + count; b++) {
            if (secStatus) {
                data[o++] = (byte) (blockLocked[b] ? 1 : 0);
            }
            System.arraycopy(block(b), 0, data, o, 4);
            o += 4;
        }
        return ok(data);
    }

    private byte[] write(int first, int count, byte[] data) {
        if (first + count > blockLocked.length || !st25dv && first + count > COUNTER_BLOCK) {
            return error(NO_BLOCK);
        }
        for (int b = first; b < first + count; b++) {
            if (blockLocked[b]) {
                return error(LOCKED);
            }
        }
        System.arraycopy(data, 0, memory, first * 4, count * 4);
        return ok();
    }

    private byte[] lock(int b) {
        if (b >= blockLocked.length) {
            return error(NO_BLOCK);
        }
        if (blockLocked[b]) {
            return error(ALREADY_LOCKED);
        }
        blockLocked[b] = true;
        return ok();
    }

    // the SLIX2 counter block: 01 00 00 00 counts up by one, any other value presets the
    // counter from bytes 0 and 1 and sets PROT from bit 0 of byte 3
    private byte[] counter(byte[] p) {
        if (p[1] == 1 && p[2] == 0 && p[3] == 0 && p[4] == 0) {
            counter = Math.min(counter + 1, 0xFFFF);
        } else {
            counter = le(p, 1, 2);
            counterProtected = (p[4] & 1) != 0;
        }
        return ok();
    }

    private static int pwdIndex(int id) {
        return Integer.numberOfTrailingZeros(id);
    }

    private boolean xorPasswordMatches(int id, byte[] p, int off) {
        long pwd = (le(p, off, 4) & 0xFFFFFFFFL) ^ (random & 0xFFFFL) * 0x10001L;
        return pwd == passwords[pwdIndex(id)];
    }

    private byte[] nxpCommand(int cmd, boolean option, byte[] p) {
        switch (cmd) {
            case 0xA2:
            case 0xA3:
            case 0xA7:
                if (easLocked || easProtected && (presented & PWD_EAS_AFI) == 0) {
                    return error(LOCKED);
                }
                if (cmd == 0xA7) {
                    easId = le(p, 0, 2);
                } else {
                    eas = cmd == 0xA2;
                }
                return ok();
            case 0xA4:
                if (easLocked) {
                    return error(ALREADY_LOCKED);
                }
                easLocked = true;
                return ok();
            case 0xA5: {
                if (!eas) {
                    return null;
                }
                byte[] seq = new byte[32];
                for (int i = 0; i < 32; i++) {
                    seq[i] = (byte) (easId >> (8 * (i & 1)));
                }
                return ok(seq);
            }
            case 0xA6:
                if ((presented & PWD_EAS_AFI) == 0) {
                    return error(UNKNOWN_ERROR);
                }
                if (option) {
                    afiProtected = true;
                } else {
                    easProtected = true;
                }
                return ok();
            case 0xB2:
                random = RANDOM.nextInt(0x10000);
                return ok((byte) random, (byte) (random >> 8));
            case 0xB3: {
                int id = p[0] & 0xFF;
                if (Integer.bitCount(id) != 1 || id > PWD_EAS_AFI) {
                    return error(NOT_RECOGNIZED);
                }
                if (!xorPasswordMatches(id, p, 1)) {
                    return error(UNKNOWN_ERROR);
                }
                presented |= id;
                if (id == PWD_PRIVACY) {
                    privacy = false;
                }
                return ok();
            }
            case 0xB4:
            case 0xB5: {
                int id = p[0] & 0xFF;
                if ((presented & id) == 0 || Integer.bitCount(id) != 1) {
                    return error(UNKNOWN_ERROR);
                }
                if (passwordLocked[pwdIndex(id)]) {
                    return error(LOCKED);
                }
                if (cmd == 0xB4) {
                    passwords[pwdIndex(id)] = le(p, 1, 4) & 0xFFFFFFFFL;
                } else {
                    passwordLocked[pwdIndex(id)] = true;
                }
                return ok();
            }
            case 0xB6:
            case 0xB7:
                if ((presented & PWD_WRITE) == 0) {
                    return error(UNKNOWN_ERROR);
                }
                if (ppLocked) {
                    return error(LOCKED);
                }
                if (cmd == 0xB6) {
                    ppPointer = p[0];
                    ppCondition = p[1];
                } else {
                    ppLocked = true;
                }
                return ok();
            case 0xB9:
            case 0xBA:
                if (!xorPasswordMatches(cmd == 0xB9 ? PWD_DESTROY : PWD_PRIVACY, p, 0)) {
                    return error(UNKNOWN_ERROR);
                }
                if (cmd == 0xB9) {
                    destroyed = true;
                } else {
                    privacy = true;
                    presented = 0;
                }
                return ok();
            case 0xBB:
                if ((presented & (PWD_READ | PWD_WRITE)) != (PWD_READ | PWD_WRITE)) {
                    return error(UNKNOWN_ERROR);
                }
                pwd64 = true;
                return ok();
            case 0xAB: {
                // lock bits: AFI, EAS, DSFID, page protection
                int lockBits = (afiLocked ? 1 : 0) | (easLocked ? 2 : 0) | (dsfidLocked ? 4 : 0) | (ppLocked ? 8 : 0);
                return ok(ppPointer, ppCondition, (byte) lockBits, (byte) (pwd64 ? 0x3F : 0x1F), (byte) 0, (byte) 0, (byte) 0);
            }
            case 0xBD:
                return ok(signature);
        }
        return error(NOT_SUPPORTED);
    }

    private byte[] stCommand(int cmd, byte[] p) {
        int ptr = p.length > 0 ? p[0] & 0xFF : 0;
        switch (cmd) {
            case 0xA0:
                return ok(config[ptr]);
            case 0xA1:
                // the configuration is written only in a session opened with password 0
                if (stPresented != 0) {
                    return error(UNKNOWN_ERROR);
                }
                config[ptr] = p[1];
                return ok();
            case 0xAD:
                return ok(dynamic[ptr]);
            case 0xAE:
                dynamic[ptr] = p[1];
                return ok();
            case 0xA9:
                gpo = p[0];
                return ok();
            case 0xB3:
                if (ptr > 3 || !Arrays.equals(stPasswords[ptr], Arrays.copyOfRange(p, 1, 9))) {
                    stPresented = -1;
                    return error(UNKNOWN_ERROR);
                }
                stPresented = ptr;
                return ok();
        }
        return error(NOT_SUPPORTED);
    }
}
