/*
 * Drives the app's home-network oven link end to end against an OvenStandIn running in the same
 * process, whose state lives in an OvenMemory that the tests read and write directly. Each test
 * starts from phoneOnWifi, which points the shared SettingsSingleton config at loopback on a free
 * UDP port. Each ends in stop, which takes the link and the oven down and restores the TCP port.
 * Commands reach the running link through OvenSingleton's queue, and await polls the app's Oven
 * view or the memory until the effect shows. Some tests build their own TCPConnection to probe the
 * handshake and the writes, and the last three check command building and queueing with no link at
 * all.
 */
package com.belvifen.smart3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.util.Base64;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;
import com.belvifen.smart3.devices.oven.OvenProgram;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.SmartConfig;
import com.belvifen.smart3.misc.tcpudp.BroadcastConnection;
import com.belvifen.smart3.misc.tcpudp.BroadcastWifiSetting;
import com.belvifen.smart3.misc.tcpudp.TCPConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.OvenMemory;
import standin.OvenStandIn;

/** The oven link over the home network, against the oven stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public class OvenLanLinkTest {

    /**
     * Fills the slots of a command that are to be left as they are.
     */
    static final int SKIP = OvenCommand.CMD_NASTAW_POMINIETY;
    /**
     * Set by startOven and by link so that stop can shut down whichever OvenStandIn a test
     * started; it stays null when a test starts none.
     */
    OvenStandIn oven;
    OvenMemory mem;
    /**
     * Both are process-wide singletons, so state left by one test carries into the next unless
     * setup or teardown resets it.
     */
    ConnectionSingleton conn = ConnectionSingleton.getInstance();
    /**
     * The app's view of the oven, which changes as the link reads it; most awaits read their
     * results from here.
     */
    Oven app = OvenSingleton.getInstance().getOven();

    @Before
    public void phoneOnWifi() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Phone.joinWifi("Home");
        SmartConfig c = SettingsSingleton.getInstance().getConfig();
        c.setConnectionType(Connection.ConnectionType.LAN);
        c.setUdpIP("127.0.0.1");
        // Binding port 0 lets the system pick a free UDP port. It is closed at once so the app and
        // the oven can both use that number.
        DatagramSocket free = new DatagramSocket(0);
        c.setUdpPort(free.getLocalPort());
        free.close();
        SettingsSingleton.getInstance().setMacApp(Base64.encodeToString("0123456789abcdef".getBytes(), Base64.NO_WRAP));
        SettingsSingleton.getInstance().setOven_id(new byte[]{1, 2, 3, 4});
        conn.stopOvenConnection();   // a link another test left up would hold the app's port
        conn.setContext(ctx);
        // A fresh OvenMemory for each test, so no register written earlier is seen by the next
        // OvenStandIn.
        mem = new OvenMemory();
    }

    @After
    public void stop() throws Exception {
        conn.stopOvenConnection();
        // The link thread is joined for up to 8 s, so it has ended before the oven stops and the
        // next test binds the same ports.
        if (conn.deviceConnectionThr != null) conn.deviceConnectionThr.join(8000);
        if (oven != null) oven.stop();
        // wrongHandshakeAnswerLeavesLinkDown sets port 7780 in the shared config; putting PORT_TCP
        // back keeps later tests on the usual port.
        SettingsSingleton.getInstance().getConfig().setTcpPort(SettingsSingleton.PORT_TCP);
    }

    void startOven(int tcpPort) throws Exception {
        // The OvenStandIn gets the same UDP port the config gives the app, so the two meet on
        // loopback.
        oven = new OvenStandIn(mem, SettingsSingleton.getInstance().getConfig().getUdpPort(), tcpPort, 60);
        oven.start();
    }

    static void await(Callable<Boolean> c) throws Exception {
        // Polls every 20 ms. Once 10 s have passed with the condition still false, the assertion
        // fails with "timed out". A condition that is already true returns at once without
        // sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (!c.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    void send(OvenCommand c, Callable<Boolean> seen) throws Exception {
        // The command only joins OvenSingleton's queue and reaches the oven when the running link
        // takes it, so its effect is awaited rather than checked at once.
        OvenSingleton.getInstance().addOvenCommand(c);
        await(seen);
    }

    @Test
    public void linkShowsOvenAndCarriesCommands() throws Exception {
        startOven(0);   // its clock starts at midnight
        conn.startOvenConnection();
        await(() -> {   // the app reads the oven and sets its clock to the phone's
            Calendar now = Calendar.getInstance();
            // The oven and phone clocks are compared as minutes of the day. Adding 720, taking
            // floorMod 1440 and subtracting 720 maps the difference into -720..719, so a pair on
            // either side of midnight still counts as close. For example, oven 1439 (23:59) and
            // phone 1 (00:01) give apart 1438; floorMod(2158, 1440) = 718, and 718 - 720 = -2,
            // which is within 3.
            int apart = mem.word(Oven.ADR_ZEGAR) - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
            // The link up, the id read and the clock set must all hold in the same poll.
            return conn.isLANConnected() && app.getDev_id() == 53274 && Math.abs(Math.floorMod(apart + 720, 1440) - 720) <= 3;
        });

        OvenCommand c = new OvenCommand();
        c.setCommonCmd(OvenCommand.CMD_WLACZ, SKIP, SKIP, 0);
        send(c, () -> app.getiStan_piekarnika() == 1);
        c = new OvenCommand();
        c.setCommonCmd(SKIP, SKIP, 100, 0);
        // getiStan_piekarnika still reading 1 after the light command shows that SKIP in its first
        // slot left the oven on.
        send(c, () -> app.getiStatus_oswietlenia() == 100 && app.getiStan_piekarnika() == 1);
        c = new OvenCommand();
        c.setFunkcjaGrzania(1, 5, 180, SKIP, 1, 0, 0, 0);   // function 5, 180 degrees, 1 minute
        send(c, () -> app.getiFunkcja_grzania_ustawiona() == 5 && app.getiZadana_temp_piekarnika() == 180
                && app.getiZadany_czas_pieczenia() == 1);
        // Awaited separately because send returns as soon as the settings show, before the bake
        // has ended.
        await(() -> app.getAlarm(1) == 1 && app.getiFunkcja_grzania() == 0);   // baking finished

        OvenEtaps program = new OvenEtaps();
        program.clear();
        // Stages are numbered from 1. i = 1..3 gives functions 2, 3, 4 and temperatures 160, 170,
        // 180, each for 30, which is why stage 3 reads back 180 and running stage 1 shows function
        // 2.
        for (int i = 1; i <= 3; i++) {
            Oven stage = new Oven();
            stage.setiFunkcja_grzania_ustawiona(i + 1);
            stage.setiZadana_temp_piekarnika(150 + 10 * i);
            stage.setiZadany_czas_pieczenia(30);
            program.setEtap(stage);
        }
        c = new OvenCommand();
        c.setEtapsCmd(program, 0, false);
        // The app's own OvenEtaps, which the checks below expect the link to fill from the oven;
        // the final local lets the lambda read it.
        final OvenEtaps read = OvenSingleton.getInstance().getOvenEtaps();
        send(c, () -> read.getCountEtaps() == 3 && read.getEtap(3).getiZadana_temp_piekarnika() == 180
                && app.getiEtap_programu() == 1 && app.getiFunkcja_grzania() == 2);
        c = new OvenCommand();
        c.setCommonCmd(OvenCommand.CMD_WYLACZ, SKIP, SKIP, 1);   // off, alarm 1 acknowledged
        send(c, () -> app.getiStan_piekarnika() == 0 && app.getiAlarmy() == 0 && app.getiFunkcja_grzania() == 0);

        conn.stopOvenConnection();
        // Checked straight after the stop with no wait, so stopOvenConnection must drop the
        // connected flag before it returns.
        assertFalse(conn.isLANConnected());
    }

    @Test
    public void wrongHandshakeAnswerLeavesLinkDown() throws Exception {
        // the app answers for port 7780 (its setting) while the oven reached it on 7779
        SettingsSingleton.getInstance().getConfig().setTcpPort(7780);
        startOven(SettingsSingleton.PORT_TCP);
        TCPConnection t = new TCPConnection();
        int r = t.initTcpWifi(RuntimeEnvironment.getApplication(), BroadcastConnection.STD_CONNECTION, TCPConnection.BROADCAST_MODE_SMART3);
        // The socket being connected shows that the failure lies in the handshake, not in reaching
        // the oven.
        assertTrue(t.getDC().getDeviceSock().isConnected());
        // Closed before the result is checked, so the assertions below never leave this socket
        // open.
        t.closeTCP();
        assertTrue(r < 0);
        assertFalse(t.isConnect());
    }

    /** Starts the given oven stand-in and links a TCPConnection of the test's own to it (the oven connects); r[0] is the handshake's result. */
    TCPConnection link(OvenStandIn o, int[] r) throws Exception {
        // Kept in the field so that stop shuts this oven down even when an assertion below fails.
        oven = o;
        oven.start();
        TCPConnection t = new TCPConnection();
        // The handshake's result leaves through r because the method already returns the
        // connection.
        r[0] = t.initTcpWifi(RuntimeEnvironment.getApplication(), BroadcastConnection.STD_CONNECTION, TCPConnection.BROADCAST_MODE_SMART3);
        assertTrue("the oven connected", t.getDC().getDeviceSock().isConnected());
        return t;
    }

    /** An oven stand-in whose answer to the handshake's read of addr is cut to n bytes (0: no answer). */
    OvenStandIn cutting(final int addr, final int n) {
        return new OvenStandIn(mem, SettingsSingleton.getInstance().getConfig().getUdpPort(), 0, 60) {
            @Override
            protected byte[] answer(byte[] f, int port) throws Exception {
                byte[] a = super.answer(f, port);
                // Only frames with byte 2 equal to 0 and byte 5 equal to addr are cut.
                // Arrays.copyOf truncates the answer to n bytes, or pads it with zeros if n is
                // longer, and n = 0 leaves an empty answer. Only byte 5 is compared, so addr is
                // matched on that single byte.
                return f[2] == 0 && (f[5] & 0xFF) == addr ? Arrays.copyOf(a, n) : a;
            }
        };
    }

    @Test
    public void handshakeAnswerCutShortLeavesLinkDown() throws Exception {
        // the device-key answer (read of 144) carries 9 of its 16 bytes
        int[] r = new int[1];
        link(cutting(144, 20), r).closeTCP();
        // A negative result means initTcpWifi rejected the short key answer instead of going on
        // with the bytes it got.
        assertTrue(r[0] < 0);
    }

    @Test
    public void unansweredPortKeyChallengeLeavesLinkDown() throws Exception {
        int[] r = new int[1];
        // With n = 0 the read of 128 gets an empty answer.
        link(cutting(128, 0), r).closeTCP();
        assertTrue(r[0] < 0);
    }

    @Test
    public void linkWritesReportWhatTheOvenDid() throws Exception {
        int[] r = new int[1];
        TCPConnection t = link(new OvenStandIn(mem, SettingsSingleton.getInstance().getConfig().getUdpPort(), 0, 60), r);
        try {
            // 1 is what initTcpWifi returns after a completed handshake; sendWiFiSetting below
            // returns the same 1 on success.
            assertEquals(1, r[0]);
            // a network name of two-byte letters still fills exactly its 32 bytes
            assertEquals(1, t.sendWiFiSetting("Dom Łódź", "hasło"));
            // OvenMemory's getWifi joins the stored name and password with " / ", so this shows
            // both arrived intact, Polish letters included.
            assertEquals("Dom Łódź / hasło", mem.getWifi());
            // the oven refuses a data part every time
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(new byte[] { 1, 2, 3, 4 });
            // Any negative result passes; the test does not pin which failure code comes back.
            assertTrue(t.sendDataToDevice(258, part, null) < 0);
        } finally {
            t.closeTCP();
        }
    }

    @Test
    public void awpsBroadcastCarriesANetworkNameOfTwoByteLetters() throws Exception {
        startOven(0);
        BroadcastWifiSetting b = new BroadcastWifiSetting();
        b.setSSID("Dom Łódź");
        b.setPass("hasło");
        b.setApplicationContext(RuntimeEnvironment.getApplication());
        b.sendBroadcastWifiSetting();
        await(() -> mem.getWifi().equals("Dom Łódź / hasło"));
    }

    @Test
    public void dataPartTheOvenNeverFinishesWritingFailsTheSend() throws Exception {
        int[] r = new int[1];
        final TCPConnection t = link(new OvenStandIn(mem, SettingsSingleton.getInstance().getConfig().getUdpPort(), 0, 60) {
            @Override
            protected byte[] answer(byte[] f, int port) throws Exception {
                byte[] a = super.answer(f, port);
                // The address is two bytes, low byte first. For example, 300 arrives as byte 5 =
                // 44 and byte 6 = 1, since 44 + 1 × 256 = 300.
                int addr = (f[5] & 0xFF) + (f[6] & 0xFF) * 256;
                if (addr == 300) a[2] = 3;      // the part is taken ...
                if (addr == 296) a[15] = 1;     // ... and its write status stays "busy"
                return a;
            }
        }, r);
        try {
            assertEquals(1, r[0]);
            final ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(new byte[] { 1, 2, 3, 4 });
            // The send runs on its own thread so that, if it kept polling the busy status, get
            // would throw TimeoutException after 60 s instead of hanging the test.
            FutureTask<Integer> send = new FutureTask<>(() -> t.sendDataToDevice(258, part, null));
            new Thread(send).start();
            assertTrue(send.get(60, TimeUnit.SECONDS) < 0);
        } finally {
            t.closeTCP();
        }
    }

    @Test
    public void staleAndRepeatedCommandsAreNotSent() {
        OvenSingleton q = OvenSingleton.getInstance();
        // The queue belongs to the shared singleton, so commands queued by earlier tests are
        // cleared first.
        q.commandQueue.clear();
        OvenCommand old = new OvenCommand();
        old.setCommonCmd(OvenCommand.CMD_WLACZ, SKIP, SKIP, 0);
        // Dated 4.5 s back, so getOvenCommand drops it as stale and returns null.
        old.setCreateData(new Date(System.currentTimeMillis() - 4500));
        q.addOvenCommand(old);
        assertNull(q.getOvenCommand());
        OvenCommand light = new OvenCommand(), again = new OvenCommand();
        light.setCommonCmd(SKIP, SKIP, 100, 0);
        again.setCommonCmd(SKIP, SKIP, 100, 0);
        q.addOvenCommand(light);
        q.addOvenCommand(again);
        // The second command has the same content as the first, so only the first is handed out
        // and the queue is empty afterwards.
        assertSame(light, q.getOvenCommand());
        assertNull(q.getOvenCommand());
    }

    @Test
    public void programWrittenIsWhatOvenReadsBack() {
        OvenCommand c = new OvenCommand();
        c.setFunkcjaGrzania(1, 7, 190, SKIP, 45, 100, 0, 1);
        // The command's data with two bytes appended for its checksum, low byte first. For
        // example, a checksum of 0x1234 is stored as 0x34 then 0x12.
        byte[] d = java.util.Arrays.copyOf(c.getDane(), c.getDane().length + 2);
        d[d.length - 2] = (byte) c.getCheckSum();
        d[d.length - 1] = (byte) (c.getCheckSum() >> 8);
        // Asserted true: OvenMemory accepted the frame, and the reads below see the oven state it
        // produced.
        assertTrue(mem.write(258, c.getAdress(), d));
        Oven o = new Oven();
        // ADR_STAN with STAN_SIZE bytes is the state block that Oven.loadData parses here.
        o.loadData(mem.read(258, Oven.ADR_STAN, Oven.STAN_SIZE));
        assertEquals(1, o.getiStan_piekarnika());
        assertEquals(7, o.getiFunkcja_grzania());
        assertEquals(7, o.getiFunkcja_grzania_ustawiona());
        assertEquals(190, o.getiZadana_temp_piekarnika());
        assertEquals(45, o.getiZadany_czas_pieczenia());
        assertEquals(1, o.getiEtap_programu());
        assertEquals(1, o.getiStatus_szybkiego_rozgrzewu());
        assertEquals(1, o.getiStatus_katalizatora());
        assertEquals(65534, o.getiUstawiony_program_gotowy());
        OvenEtaps e = new OvenEtaps();
        // Reading 66 bytes at the command's own address brings the program block back, so the
        // stage count, stage 1's temperature and the fast-heat value come from what was stored.
        e.loadData(mem.read(258, c.getAdress(), 66));
        assertEquals(1, e.getCountEtaps());
        assertEquals(190, e.getEtap(1).getiZadana_temp_piekarnika());
        assertEquals(100, e.getiSzybkieRozgrzewanie());
    }

    @Test
    public void programByNumberCarriesItsNumberAndStageCount() {
        OvenProgram p = new OvenProgram();
        p.setNumber("12");
        p.getControl().setEtap(new Oven());
        OvenCommand c = new OvenCommand();
        c.setProgramCmd(p);
        // words: the program at 0, position 0 at 4, two stages at 12; the fill of the last word read as the CRC
        ByteBuffer b = ByteBuffer.wrap(c.getDane()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("12 0 2", b.getShort(0) + " " + b.getShort(4) + " " + b.getShort(12));
        assertEquals(0xFFFF, c.getCRC());
    }
}
