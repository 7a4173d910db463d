/*
 * Stands in for the networked oven on the home network (no oven is at hand): it listens on UDP for the app's
 * announcement, decrypts it with the cipher stand-in, connects back to the announced TCP port on 127.0.0.1 only
 * (never to the address the announcement names), answers the handshake, serves reads from OvenMemory and applies
 * the writes; it also takes the home Wi-Fi's name and password from an AWPS broadcast. Runs on its own (main) or
 * in-process (start/stop).
 */
package standin;

import com.belvifen.cpperp4g.CppERP4G;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OvenStandIn {

    final OvenMemory mem;
    final int udpPort;
    final int tcpPort;       // > 0: connect to this port instead of the announced one
    final double speed;      // simulated seconds per real second
    boolean verbose;
    volatile boolean running;
    DatagramSocket udp;
    volatile Socket link;
    Thread ticker;

    public OvenStandIn(OvenMemory mem, int udpPort, int tcpPort, double speed) {
        this.mem = mem;
        this.udpPort = udpPort;
        this.tcpPort = tcpPort;
        this.speed = speed;
    }

    public OvenMemory getMemory() {
        return mem;
    }

    public void start() throws Exception {
        running = true;
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
        new Thread(new Runnable() {
            public void run() {
                listen();
            }
        }, "oven-udp").start();
        ticker = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    mem.tick(speed / 10);
                }
            }
        }, "oven-clock");
        ticker.start();
    }

    public void stop() {
        running = false;
        try { udp.close(); } catch (Exception e) {}
        try { link.close(); } catch (Exception e) {}
        ticker.interrupt();
    }

    void log(String s) {
        if (verbose) System.out.println("oven: " + s);
    }

    /** The announcement: "#SMT_...#" + app id + ip (15) + tcp port (6) + counter (6), encrypted with key 123. */
    void listen() {
        byte[] buf = new byte[512];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] d = CppERP4G.hashLiteHash2(Arrays.copyOf(buf, p.getLength()), 123, -1);
                String s = new String(d, "ISO-8859-1");
                if (s.startsWith("#SMT_PAR#") && s.length() >= 105) {   // AWPS: the home network's name and password
                    synchronized (mem) {
                        mem.wifiSsid = new String(d, 9, 32, "UTF-8").replace("\0", "");
                        mem.wifiPassword = new String(d, 41, 64, "UTF-8").replace("\0", "");
                    }
                    log("AWPS: Wi-Fi " + mem.getWifi());
                    continue;
                }
                if (!s.startsWith("#SMT_") || s.length() < 9 + 27) continue;
                int port = Integer.parseInt(s.substring(s.length() - 12, s.length() - 6).trim());
                log("announcement from app " + s.substring(9, s.length() - 27) + ", port " + port);
                if (link == null) connect(tcpPort > 0 ? tcpPort : port);
            } catch (Exception e) {
            }
        }
    }

    void connect(int port) {
        for (int i = 0; i < 25 && running; i++) {   // the app's server socket may still be binding
            try {
                final Socket s = new Socket();
                s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
                link = s;
                log("connected to 127.0.0.1:" + port);
                new Thread(new Runnable() {
                    public void run() {
                        serve(s, s.getPort());
                    }
                }, "oven-link").start();
                return;
            } catch (Exception e) {
                try { Thread.sleep(20); } catch (InterruptedException ie) { return; }
            }
        }
    }

    // ------------------------------------------------------------------ the link

    int key;                 // frames are encrypted with 0 during the handshake, then with the session key
    byte[] sessionKey, challenge;
    boolean authorised;

    void serve(Socket s, int port) {
        key = 0;
        authorised = false;
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[2048];
            int n;
            while ((n = in.read(buf)) > 0) {
                byte[] wire = Arrays.copyOf(buf, n);
                byte[] f = CppERP4G.hashLiteHash2(wire, key, -1);
                if (!plausible(f) && key != 0) {
                    f = CppERP4G.hashLiteHash2(wire, 0, -1);   // a new handshake has begun
                    if (plausible(f)) { key = 0; authorised = false; }
                }
                if (!plausible(f)) continue;
                int useKey = key;
                byte[] reply = answer(f, port);
                s.getOutputStream().write(CppERP4G.hashLiteHash2(reply, useKey, 1));
            }
        } catch (Exception e) {
        }
        try { s.close(); } catch (Exception e) {}
        if (link == s) link = null;
        log("link closed");
    }

    static boolean plausible(byte[] f) {
        if (f.length < 11) return false;
        int mt = f[2] & 0xFF, cmd = u16(f, 3), count = u16(f, 9);
        return (mt == 0 || mt == 1 || mt == 0x96 || mt == 0xE1) && (cmd == 1 || cmd == 257 || cmd == 258)
                && (f.length == 11 || f.length == 11 + count);
    }

    protected byte[] answer(byte[] f, int port) throws Exception {
        int mt = f[2] & 0xFF, cmd = u16(f, 3), addr = u16(f, 5), count = u16(f, 9);
        byte[] data = Arrays.copyOfRange(f, 11, f.length);
        if (cmd == 1 && mt == 0 && addr == 92) return reply(f, 2, mem.read(1, 92, count));
        if (cmd == 1 && mt == 1 && addr == 128 && data.length == 16) {
            sessionKey = data;
            authorised = false;
            byte[] r = reply(f, 3, null);
            key = data[0];              // from the next frame on
            return r;
        }
        if (cmd == 1 && mt == 0 && addr == 144 && sessionKey != null) {
            byte[] id = Arrays.copyOf(mem.read(1, 92, 8), 16);
            for (int i = 8; i < 16; i++) id[i] = (byte) ((i - 8) * 3);
            return reply(f, 2, aes(CppERP4G.hashLiteHash2(id, 777, 1), sessionKey));
        }
        if (cmd == 1 && mt == 0 && addr == 128 && sessionKey != null) {
            challenge = new byte[16];
            new SecureRandom().nextBytes(challenge);
            return reply(f, 2, challenge);
        }
        if (cmd == 1 && mt == 1 && addr == 144 && challenge != null) {
            byte[] p = Arrays.copyOf(Integer.toString(port).getBytes(), 16);
            authorised = Arrays.equals(data, aes(CppERP4G.hashLiteHash2(p, 21, 1), challenge));
            log(authorised ? "handshake done" : "handshake answer refused");
            return reply(f, authorised ? 3 : 0, null);
        }
        if (!authorised) return reply(f, 0, null);
        if (mt == 0) {
            byte[] d = mem.read(cmd, addr, count);
            return reply(f, d == null ? 0 : 2, d);
        }
        boolean ok = mem.write(cmd, addr, data);
        log("write " + cmd + "/" + addr + (ok ? "" : " refused") + (cmd == 257 ? ": Wi-Fi " + mem.getWifi()
                : mt == 0xE1 ? ": access point " + (mem.isApMode() ? "on" : "off") : ""));
        return reply(f, !ok ? 0 : mt == 0x96 ? 0x93 : mt == 0xE1 ? 0xE3 : 3, null);
    }

    /** The request's header with the status in byte 2, then the data. */
    static byte[] reply(byte[] f, int status, byte[] data) {
        byte[] r = Arrays.copyOf(f, 11 + (data == null ? 0 : data.length));
        r[2] = (byte) status;
        if (data != null) System.arraycopy(data, 0, r, 11, data.length);
        return r;
    }

    static byte[] aes(byte[] key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Arrays.copyOf(c.doFinal(in), 16);
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) + (b[i + 1] & 0xFF) * 256;
    }

    /** Options: --udp PORT (7777), --tcp PORT (connect there, not to the announced port), --speed N (1). */
    public static void main(String[] args) throws Exception {
        int udp = 7777, tcp = 0;
        double speed = 1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--udp")) udp = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--tcp")) tcp = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--speed")) speed = Double.parseDouble(args[i + 1]);
        }
        OvenStandIn oven = new OvenStandIn(new OvenMemory(), udp, tcp, speed);
        oven.verbose = true;
        oven.start();
        System.out.println("oven stand-in: UDP 127.0.0.1:" + udp + ", speed " + speed);
    }
}
