/*
 * Builds the phone and network that every test in this package relies on before each test, and
 * takes them down after it. phone saves a config aimed at WebServerStandIn's chosen port, empties
 * the settings singleton and marks the app as started before. Tests then call startOven and
 * startApp as they need them, and reach screens with open or started, which take the intent the
 * last activity launched. waitFor keeps the UI thread running what the app's threads post while a
 * condition is awaited.
 */
package com.belvifen.smart3.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.Phone;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.misc.ToolsFunction;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;

import standin.OvenMemory;
import standin.OvenStandIn;
import standin.WebServerStandIn;

/**
 * A phone on the home Wi-Fi "Home" with location granted, the web server's stand-in on loopback and
 * the app's config pointing at it (also as the internet check); the oven's stand-in on demand.
 */
public abstract class StandInsTest {

    Application app = RuntimeEnvironment.getApplication();
    SettingsSingleton settings = SettingsSingleton.getInstance();
    WebServerStandIn server;
    OvenStandIn ovenStandIn;
    OvenMemory oven = new OvenMemory();
    ActivityController<MainActivity> ctl;
    MainActivity main;

    @Before
    public void phone() throws Exception {
        joinWifi("Home");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e01b7d24f68");
        // Port 0 lets the system pick a free port; getPort after start gives the one the saved
        // config must use.
        server = new WebServerStandIn(0);
        server.start();
        ToolsFunction.saveConfig(Phone.homeConfig(server.getPort()), app);
        settings.setPersonal(new Personal());   // a new process: nothing in memory
        settings.setOven_id(null);
        settings.setSessionKey(null);
        // With the flag set, MainActivity skips the wizard; tests that want the wizard call
        // firstStart(true) before startApp.
        firstStart(false);
    }

    @After
    public void tearDown() throws Exception {
        // ctl stays null in tests that never call startApp, and ovenStandIn stays null unless
        // startOven ran.
        if (ctl != null)
            ctl.pause().stop().destroy();
        Phone.stopLink();
        if (ovenStandIn != null)
            ovenStandIn.stop();
        server.stop();
    }

    /** The phone joined to ssid, seeing the home network and the oven's access point. */
    void joinWifi(String ssid) {
        WifiManager wm = Phone.joinWifi(ssid);
        // Both networks appear at 2412 MHz, the access point stronger at -40 dBm than the home
        // network at -50.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("SmartIN", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
    }

    void firstStart(boolean first) {
        // commit writes synchronously, so MainActivity sees the flag as soon as it starts; an
        // empty value leads to the wizard, "TAK" to the main screen.
        app.getSharedPreferences("mainActivity", Context.MODE_PRIVATE).edit().putString("czyJuzUruchomilem", first ? "" : "TAK").commit();
    }

    void startOven() throws Exception {
        // The oven works on the shared OvenMemory, so tests read what it received, such as
        // oven.getWifi(), without going through the app.
        ovenStandIn = new OvenStandIn(oven, 7777, 0, 1);
        ovenStandIn.start();
    }

    void startApp() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
    }

    /** The screen the menu item opens, created from the intent MainActivity started. */
    <T extends Activity> T open(int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        return started(main, screen);
    }

    /** The screen that from started last, created from its intent. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // launches in order; with none left it returns null and the getComponent call fails the
        // test.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Waits for c while the UI thread runs what the app's threads post to it. */
    static void waitFor(String what, BooleanSupplier c) throws Exception {
        // The first check runs with no delay, then every 20 ms for up to 20 s; a condition that
        // turns true on the third check returns after about 40 ms of sleep.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean())
                return;
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
        }
    }
}
