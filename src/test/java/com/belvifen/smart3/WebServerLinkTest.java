/*
 * Runs the real connection singletons against a WebServerStandIn on a free port, with one WAN
 * login account per test. setUp builds a WAN SmartConfig with the server's port, registers a
 * client under the config's password, and resets the session key and request state. tearDown stops
 * the link thread and the server. The server records each new value of the WAN request state as
 * requests arrive, so a test can check the order of states the app passed through. The last test
 * switches to LAN with an OvenStandIn and checks the oven id that gets stored.
 */
package com.belvifen.smart3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.SmartConfig;
import com.belvifen.smart3.misc.http.HttpDevConnection;
import com.belvifen.smart3.xml.XmlIDParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OvenMemory;
import standin.OvenStandIn;
import standin.WebServerStandIn;

/** The oven link through the web server (connection type WAN) and the oven id it gives, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServerLinkTest {

    /**
     * A new server is built in every setUp; port 0 lets the system choose a free port, which
     * getPort then reports.
     */
    WebServerStandIn server;
    /**
     * answer appends to this list while the test thread reads it, so a list that allows concurrent
     * reads and writes is used.
     */
    List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * Both are process-wide singletons that outlive each test, which is why setUp and tearDown
     * reset every value the tests change.
     */
    SettingsSingleton settings = SettingsSingleton.getInstance();
    Oven oven = OvenSingleton.getInstance().getOven();

    @Before
    public void setUp() throws Exception {
        server = new WebServerStandIn(0) {
            // the app's WAN request state as each request reaches the server
            @Override
            protected String answer(String body) {
                // The state is read at the moment a request arrives, before the reply is built, so
                // it shows what the app had set while sending.
                int v = settings.getWyslanoKomunikatWAN_dev_request();
                // A value is added only when it differs from the last one, so polls seen as
                // 0,0,1,2,2 are stored as [0,1,2].
                if (states.isEmpty() || states.get(states.size() - 1) != v)
                    states.add(v);
                // The parent's reply is returned unchanged, so this override only observes and
                // never alters the exchange.
                return super.answer(body);
            }
        };
        server.start();
        SmartConfig config = new SmartConfig();
        Phone.pointAt(config, server.getPort());
        config.setConnectionType(Connection.ConnectionType.WAN);
        config.setPassword("piekarz1");
        settings.setConfig(config);
        // The id that addClient returns is saved so the app logs in to an account the server
        // knows, with the same password as the config.
        settings.getPersonal().setClientID(server.addClient("piekarz1"));
        // No session key and request state 0 make each test start logged out, whatever an earlier
        // test left behind.
        settings.setSessionKey(null);
        settings.setWyslanoKomunikatWAN_dev_request(0);
        ConnectionSingleton.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The thread handed back by stopLink must already be finished, or a later test would share
        // the link with it.
        Thread link = Phone.stopLink();
        assertFalse("the link thread outlives stopOvenConnection", link != null && link.isAlive());
        // This flag is static, so the value of 1 set by the first test would otherwise carry into
        // later tests.
        SettingsSingleton.czyNacisnalemPrzyciskON_OFF = 0;
        server.stop();
    }

    /**
     * The condition is checked, then the 30 s deadline is asserted, then the loop sleeps 20 ms, so
     * a wait that never succeeds fails with "timed out".
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !c.getAsBoolean(); Thread.sleep(20))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    // what Oven.setErr was last given (Oven has no getter for it)
    String err() {
        // The field is read by reflection; any failure returns null, so a wait on it times out
        // instead of throwing.
        try {
            Field f = Oven.class.getDeclaredField("err");
            f.setAccessible(true);
            return (String) f.get(oven);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void logsInPollsStateAndSendsACommand() throws Exception {
        ConnectionSingleton.getInstance().startOvenConnection();
        // Commands are queued only after the login, so the first poll can show the oven still off
        // (state 0).
        waitFor(() -> ConnectionSingleton.getInstance().isWANConnected());
        assertEquals(0, oven.getiStan_piekarnika());

        // the on button: oven on and light on, as one write to the common block
        SettingsSingleton.czyNacisnalemPrzyciskON_OFF = 1;
        OvenCommand cmd = new OvenCommand();
        cmd.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
        OvenSingleton.getInstance().addOvenCommand(cmd);

        // State 3 comes after the queued command has been sent and then seen in a later state
        // poll.
        waitFor(() -> settings.getWyslanoKomunikatWAN_dev_request() == 3);
        // 1 while the request goes out, 2 once the server took it, 3 when the state shows it
        assertEquals(Arrays.asList(0, 1, 2), states.subList(0, 3));
        // The server's own memory must hold the write, not just the app's copy of the oven.
        assertEquals(1, server.getOven().byteAt(Oven.ADR_STAN));
        assertEquals(1, oven.getiStan_piekarnika());
        assertEquals(100, oven.getiStatus_oswietlenia());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // This no longer matches the password that addClient registered in setUp.
        settings.getConfig().setPassword("piekarz2");
        ConnectionSingleton.getInstance().startOvenConnection();
        // The test waits for the request state to reach -4, then checks that neither side holds a
        // session.
        waitFor(() -> settings.getWyslanoKomunikatWAN_dev_request() == -4);
        assertFalse(ConnectionSingleton.getInstance().isWANConnected());
        assertNull(settings.getSessionKey());
        assertEquals(0, server.getSessionCount());
    }

    @Test
    public void liveSessionIsReused() {
        String client = settings.getPersonal().getClientID();
        // Two logins with the same client: the second must keep the same key, and the server must
        // count a single session.
        assertTrue(HttpDevConnection.loguj(client, "piekarz1", settings));
        String session = settings.getSessionKey();
        assertTrue(HttpDevConnection.loguj(client, "piekarz1", settings));
        assertEquals(session, settings.getSessionKey());
        assertEquals(1, server.getSessionCount());
    }

    @Test
    public void errorReplyReachesTheOven() throws Exception {
        ConnectionSingleton.getInstance().startOvenConnection();
        waitFor(() -> ConnectionSingleton.getInstance().isWANConnected());
        // the state block is read-only: the server refuses the write and says why
        OvenCommand cmd = new OvenCommand();
        cmd.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0);
        // Pointing the common command at ADR_STAN makes it a write to the state block, which the
        // server refuses.
        cmd.setAdress(Oven.ADR_STAN);
        OvenSingleton.getInstance().addOvenCommand(cmd);
        waitFor(() -> "the oven refused the write to 128".equals(err()));
        // After the refusal the request state is -1 and the server's state byte is still 0.
        assertEquals(-1, settings.getWyslanoKomunikatWAN_dev_request());
        assertEquals(0, server.getOven().byteAt(Oven.ADR_STAN));
    }

    @Test
    public void homeNetworkLinkStoresTheOvenIdTheServerGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The LAN path needs location permission and a joined Wi-Fi network before
        // startOvenConnection is called.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Phone.joinWifi("dom");
        settings.getConfig().setConnectionType(Connection.ConnectionType.LAN);
        settings.getConfig().setUdpIP("127.0.0.1");
        settings.getConfig().setTcpPort(SettingsSingleton.PORT_TCP);
        settings.setMacApp(Base64.getEncoder().encodeToString("0123456789abcdef".getBytes()));
        // Clearing the id makes sure the one checked below was stored during this run.
        settings.setOven_id(null);
        // Binding port 0 and then closing it gives a free UDP port for the OvenStandIn to take.
        java.net.DatagramSocket free = new java.net.DatagramSocket(0);   // not the default 7777 another run may hold
        settings.getConfig().setUdpPort(free.getLocalPort());
        free.close();
        OvenStandIn ovenLan = new OvenStandIn(new OvenMemory(), settings.getConfig().getUdpPort(), 0, 1);
        ovenLan.start();
        try {
            ConnectionSingleton.getInstance().startOvenConnection();
            File idBin = new File(app.getDir("userFolder", Context.MODE_PRIVATE), "USER/DEVICE/id.bin");
            // The link writes id.bin, so a non-empty file means the oven id has been fetched and
            // saved.
            waitFor(() -> idBin.length() > 0);
            // The expected id is built on its own path: 20 bytes at ADR_ID, Base64, get_dev_id,
            // then XmlIDParser.
            byte[] dev = ovenLan.getMemory().read(258, Oven.ADR_ID, 20);
            byte[] id = new XmlIDParser(HttpDevConnection.get_dev_id(Base64.getEncoder().encodeToString(dev))).getID();
            assertArrayEquals(id, settings.getOven_id());
            assertArrayEquals(id, Files.readAllBytes(idBin.toPath()));
        } finally {
            // The oven is stopped in finally so a failed assertion does not leave its port held.
            ovenLan.stop();
        }
    }
}
