// Stand-in for the reader devices (not the real hardware): see the class comment below.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the reader devices, not the real hardware. It listens on a loopback TCP port and
 * speaks the library's frames (0xAA, address, length low, length high, payload, XOR check) as one
 * model: the M201 family (with URPAN's buffered scan records), the RD5200, or the LSG gate control
 * center. It holds real state: the tags in its field, config blocks, records, counters and a clock.
 * Tests start it in-process; on its own it runs as
 * {@code DeviceStandIn MODEL PORT [UID...]}, with tags of those UIDs (hex, E0 first) in its field.
 * Serial and HID links reach it through a pty that socat bridges to its port (openPty).
 */
public class DeviceStandIn implements Closeable {
    public enum Model { M201, RD5200, LSG }

    // reader status codes
    static final int ERR_NO_TAG = 0x01, ERR_PARAM = 0x02, ERR_UNKNOWN_CMD = 0x03;

    public final Model model;
    public final List<StandInTag> field = new CopyOnWriteArrayList<>();
    // M201 family: 8-byte config blocks, how often they were written, URPAN's state
    public final byte[][] cfgBlocks = new byte[8][8];
    public int cfgWrites;
    public int scanRecordLength = 12;
    public final List<byte[]> scanRecords = new ArrayList<>();
    public int tagFilterCounter;
    public final byte[] clock = new byte[7];
    // RD5200: the tags a reply carries at most, the tags still to send after the first packet of an inventory or fridge inventory
    public int tagsPerPacket = 3;
    private final List<StandInTag> inventoryRest = new ArrayList<>();
    private final List<StandInTag> fridgeRest = new ArrayList<>();
    // LSG: running totals, day counts, records, alarms set off per gate, clock offset
    public long inTotal, outTotal, inDay, outDay;
    public final List<byte[]> alarms = new ArrayList<>();
    public final List<byte[]> history = new ArrayList<>();
    public final List<byte[]> today = new ArrayList<>();
    public final List<Integer> gateAlarms = new ArrayList<>();
    private Duration clockOffset = Duration.ZERO;

    private final ServerSocket server;
    private final List<Process> bridges = new ArrayList<>();

    public DeviceStandIn(Model model, int port) throws IOException {
        this.model = model;
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        factoryDefault();
        Thread t = new Thread(this::acceptLoop, "stand-in " + model);
        t.setDaemon(true);
        t.start();
    }

    public static DeviceStandIn start(Model model) throws IOException {
        return new DeviceStandIn(model, 0);
    }

    public static void main(String[] args) throws Exception {
        DeviceStandIn dev = new DeviceStandIn(Model.valueOf(args[0]), Integer.parseInt(args[1]));
        for (int i = 2; i < args.length; i++) {
            dev.field.add(new StandInTag(args[i]));
        }
        System.out.println(dev.model + " stand-in on 127.0.0.1:" + dev.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * Starts socat bridging a new pty to this stand-in's port and returns the pty's path.
     */
    public String openPty() throws IOException, InterruptedException {
        File link = new File(Files.createTempDirectory("standin").toFile(), "tty");
        Process p = new ProcessBuilder("socat", "PTY,link=" + link + ",raw,echo=0",
                "TCP:127.0.0.1:" + port()).redirectErrorStream(true).start();
        bridges.add(p);
        for (int i = 0; i < 100 && !link.exists(); i++) {
            Thread.sleep(50);
        }
        if (!link.exists()) {
            throw new IOException("socat made no pty");
        }
        return link.getPath();
    }

    @Override
    public void close() throws IOException {
        for (Process p : bridges) {
            p.destroy();
        }
        server.close();
    }

    public void addAlarm(int sid, LocalDateTime time, int type, int direction, byte[] uid, byte[] barcode) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(sid);
        b.writeBytes(bcd(time));
        b.write(type << 4 | direction << 2 | (uid != null ? 1 : 0) | (barcode != null ? 2 : 0));
        for (byte[] part : new byte[][] {uid, barcode}) {
            if (part != null) {
                b.write(part.length);
                b.writeBytes(part);
            }
        }
        synchronized (this) {
            alarms.add(b.toByteArray());
        }
    }

    public synchronized void addHistory(LocalDateTime day, long in, long out) {
        history.add(concat(Arrays.copyOf(bcd(day), 4), le(in, 4), le(out, 4)));
    }

    public synchronized void addToday(LocalDateTime time, int direction, long count) {
        today.add(concat(bcd(time), new byte[] {(byte) direction}, le(count, 4)));
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stand-in link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // reads frames, skipping bytes outside them and frames whose check fails, and answers each
    private void serve(Socket s) {
        try (Socket sock = s; InputStream in = sock.getInputStream(); OutputStream out = sock.getOutputStream()) {
            while (true) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b != 0xAA) {
                    continue;
                }
                byte[] head = in.readNBytes(3);
                if (head.length < 3) {
                    return;
                }
                int len = (head[1] & 0xFF) | (head[2] & 0xFF) << 8;
                byte[] rest = in.readNBytes(len + 1);
                if (rest.length < len + 1) {
                    return;
                }
                byte check = 0;
                for (byte x : concat(head, rest)) {
                    check ^= x;
                }
                if (check != 0) {
                    continue;
                }
                byte[] reply;
                synchronized (this) {
                    reply = handle(Arrays.copyOf(rest, len));
                }
                if (reply != null) {
                    out.write(frame(head[0], reply));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    static byte[] frame(byte addr, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xAA;
        f[1] = addr;
        f[2] = (byte) payload.length;
        f[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 4, payload.length);
        for (int i = 1; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            b.writeBytes(p);
        }
        return b.toByteArray();
    }

    static byte[] le(long v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    static long le(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[off + i] & 0xFF);
        }
        return v;
    }

    static byte[] bcd(LocalDateTime t) {
        int[] v = {t.getYear() / 100, t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(),
                t.getHour(), t.getMinute(), t.getSecond()};
        byte[] b = new byte[7];
        for (int i = 0; i < 7; i++) {
            b[i] = (byte) (v[i] / 10 << 4 | v[i] % 10);
        }
        return b;
    }

    static int unbcd(byte b) {
        return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
    }

    private void factoryDefault() {
        for (int i = 0; i < cfgBlocks.length; i++) {
            Arrays.fill(cfgBlocks[i], (byte) 0);
            cfgBlocks[i][0] = (byte) i;
        }
    }

    private byte[] handle(byte[] req) {
        switch (model) {
            case RD5200:
                return rd5200((int) le(req, 0, 2), req[2], Arrays.copyOfRange(req, 3, req.length));
            case LSG:
                return lsg(req[0], (int) le(req, 1, 2), Arrays.copyOfRange(req, 3, req.length));
            default:
                return m201((int) le(req, 0, 2), Arrays.copyOfRange(req, 2, req.length));
        }
    }

    // M family: reply command, status, data
    private byte[] m201(int cmd, byte[] p) {
        byte[] data = new byte[0];
        int status = 0;
        try {
            switch (cmd) {
                case 0x00F7:
                    data = new byte[] {0x20, 0x01, 0x00, 0x01, 0x02, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A};
                    break;
                case 0x01F7:
                    data = cfgBlocks[p[0]].clone();
                    break;
                case 0x02F7:
                    System.arraycopy(p, 1, cfgBlocks[p[0]], 0, 8);
                    cfgWrites++;
                    break;
                case 0x03F7:
                    factoryDefault();
                    break;
                case 0x01F0:
                    data = m201Inventory((p[0] & 0x02) != 0, p.length > 2 ? p[2] : 0);
                    break;
                case 0x25F0:
                    status = ERR_NO_TAG;
                    for (StandInTag t : field) {
                        t.selected = Arrays.equals(t.wireUid(), Arrays.copyOfRange(p, 1, 9)) && !t.destroyed;
                        status = t.selected ? 0 : status;
                    }
                    break;
                case 0x26F0:
                    for (StandInTag t : field) {
                        t.selected = false;
                    }
                    break;
                case 0x01FC:
                case 0x02FC:
                    data = airRequest(p[0], Arrays.copyOfRange(p, 2, 2 + (p[1] & 0xFF)));
                    status = data == null ? ERR_NO_TAG : 0;
                    break;
                case 0x00F8:
                    data = new byte[] {(byte) (scanRecords.isEmpty() ? 0 : scanRecordLength)};
                    for (byte[] r : scanRecords) {
                        data = concat(data, r);
                    }
                    if (p[0] == 1) {
                        scanRecords.clear();
                    }
                    break;
                case 0x01F8:
                case 0x02F8:
                    scanRecords.clear();
                    break;
                case 0x03F8:
                    tagFilterCounter = 0;
                    break;
                case 0x05F7:
                    System.arraycopy(p, 0, clock, 0, 7);
                    break;
                default:
                    status = ERR_UNKNOWN_CMD;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            status = ERR_PARAM;
        }
        return concat(le(cmd, 2), new byte[] {(byte) status}, status == 0 ? data : new byte[0]);
    }

    private byte[] m201Inventory(boolean afiMode, byte afi) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int n = 0;
        for (StandInTag t : field) {
            if (t.answersInventory(afiMode, afi)) {
                b.write(1);
                b.write(t.dsfid);
                b.writeBytes(t.uid);
                n++;
            }
        }
        return concat(new byte[] {(byte) n}, b.toByteArray());
    }

    // the first tag addressed by the request answers
    private byte[] airRequest(byte flags, byte[] req) {
        for (StandInTag t : field) {
            byte[] a = t.answer(flags, req);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    // RD5200: reply command, status, PID, data
    private byte[] rd5200(int cmd, byte pid, byte[] p) {
        byte[] data;
        switch (cmd) {
            case 0x0AAA:
                data = concat(le(0x0001, 2), new byte[] {0x52, 0x00, 0x01, 1, 0, 3, 1, 0, 0},
                        new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 1, 2, 2, 0}, le(0x0003, 2), le(0x0001, 2));
                break;
            case 0x31AA:
            case 0x32AA: {
                if (cmd == 0x31AA) {
                    inventoryRest.clear();
                    for (StandInTag t : field) {
                        if (t.answersInventory((p[0] & 0x02) != 0, p.length > 2 ? p[2] : 0)) {
                            inventoryRest.add(t);
                        }
                    }
                }
                int n = Math.min(tagsPerPacket, inventoryRest.size());
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (StandInTag t : inventoryRest.subList(0, n)) {
                    b.write(0x0A);
                    b.write(9);
                    b.writeBytes(t.uid);
                    b.write(t.dsfid);
                    b.write(1);
                }
                inventoryRest.subList(0, n).clear();
                int more = inventoryRest.size();
                byte[] head = cmd == 0x31AA ? concat(le((more > 0 ? 1 << 13 : 0) | n, 2), new byte[] {(byte) n})
                        : concat(le(more, 2), new byte[] {(byte) n});
                data = concat(head, b.toByteArray());
                break;
            }
            case 0x20AA:
            case 0x21AA: {
                if (cmd == 0x20AA) {
                    fridgeRest.clear();
                    fridgeRest.addAll(field);
                }
                int total = fridgeRest.size();
                int n = Math.min(tagsPerPacket, total);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (StandInTag t : fridgeRest.subList(0, n)) {
                    b.write(1);
                    b.writeBytes(t.wireUid());
                }
                fridgeRest.subList(0, n).clear();
                byte[] head = new byte[] {(byte) n, 9};
                data = concat(cmd == 0x20AA ? le(total, 2) : new byte[0], head, b.toByteArray());
                break;
            }
            default:
                return concat(le(cmd, 2), new byte[] {ERR_UNKNOWN_CMD, pid});
        }
        return concat(le(cmd, 2), new byte[] {0, pid}, data);
    }

    // LSG: reply sync code, command, status, data
    private byte[] lsg(byte sync, int cmd, byte[] p) {
        byte[] data = new byte[0];
        int status = 0;
        switch (cmd) {
            case 0x08AA:
                data = new byte[] {1, 0x40, 0x50, 0x01, 0x02, 0x03, 0x01, 0x00, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E};
                break;
            case 0x11AA:
                data = lsgRecords(p[0], p.length > 1 ? p[1] : 0);
                break;
            case 0x10AA:
                inTotal = le(p, 0, 4);
                outTotal = le(p, 4, 4);
                break;
            case 0x1DAA:
                inDay = le(p, 0, 4);
                outDay = le(p, 4, 4);
                break;
            case 0x0AAA:
                data = bcd(LocalDateTime.now().plus(clockOffset));
                break;
            case 0x0BAA:
                LocalDateTime set = LocalDateTime.of(unbcd(p[0]) * 100 + unbcd(p[1]), unbcd(p[2]), unbcd(p[3]),
                        unbcd(p[4]), unbcd(p[5]), unbcd(p[6]));
                clockOffset = Duration.between(LocalDateTime.now(), set);
                break;
            default:
                status = ERR_UNKNOWN_CMD;
        }
        return concat(new byte[] {sync}, le(cmd, 2), new byte[] {(byte) status}, data);
    }

    // action 0x01 totals, 0x02 alarms, 0x04 history, 0x08 today, 0x40 day counts, 0x20 sets off
    // the alarm of gate gid, 0x10 removes the records sent; the reply flags them 1, 2, 4, 8, 16
    private byte[] lsgRecords(byte action, byte gid) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int flag = 0;
        if ((action & 0x01) != 0) {
            flag |= 1;
            b.writeBytes(concat(le(inTotal, 4), le(outTotal, 4)));
        }
        List<List<byte[]>> sent = new ArrayList<>();
        int[][] sections = {{0x02, 2}, {0x04, 4}, {0x08, 8}};
        List<List<byte[]>> lists = List.of(alarms, history, today);
        for (int i = 0; i < 3; i++) {
            if ((action & sections[i][0]) != 0) {
                flag |= sections[i][1];
                List<byte[]> list = lists.get(i);
                int n = Math.min(255, list.size());
                b.write(n);
                for (byte[] r : list.subList(0, n)) {
                    b.writeBytes(r);
                }
                sent.add(list.subList(0, n));
            }
        }
        if ((action & 0x40) != 0) {
            flag |= 16;
            b.writeBytes(concat(le(inDay, 4), le(outDay, 4)));
        }
        if ((action & 0x20) != 0) {
            gateAlarms.add((int) gid);
        }
        if ((action & 0x10) != 0) {
            for (List<byte[]> s : sent) {
                s.clear();
            }
        }
        return concat(new byte[] {(byte) flag}, b.toByteArray());
    }
}
