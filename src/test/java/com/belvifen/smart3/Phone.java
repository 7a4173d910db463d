/*
 * Helpers for the Robolectric tests: they join the shadowed phone to a Wi-Fi network, point a
 * SmartConfig's web addresses at a local server, build a home-network config, and stop the app's
 * oven link and wait for its thread.
 */
package com.belvifen.smart3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.SmartConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part that the tests and the start share: the phone joined to a Wi-Fi network, and
 * the app's config pointed at this machine.
 */
public class Phone {

    /** The phone joined to ssid (the shadow adds the quotes getSSID() shows). */
    public static WifiManager joinWifi(String ssid) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        // State COMPLETED makes the WifiInfo read as a finished association rather than one still
        // in progress.
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Set on the application's WifiManager shadow, so every later getConnectionInfo through
        // that manager sees this network.
        shadowOf(wm).setConnectionInfo(wifi);
        return wm;
    }

    /** Every web address of the config (and the internet check) at the web server on webPort of 127.0.0.1. */
    public static void pointAt(SmartConfig config, int webPort) {
        // All six HTTP addresses take the same URL, so whichever one the app uses reaches the one
        // server.
        String adres = "http://127.0.0.1:" + webPort + "/SMART";
        config.setHttpAdres(adres);
        config.setHttpAdres1(adres);
        config.setHttpAdres2(adres);
        config.setHttpAdres3(adres);
        config.setHttpAdres4(adres);
        config.setHttpAdres5(adres);
        // The internet check address is host and port only, without the scheme and path.
        config.setInternetAdres("127.0.0.1:" + webPort);
    }

    /** Stops the app's oven link and waits for its thread to end; the thread, for a test to check. */
    public static Thread stopLink() throws InterruptedException {
        ConnectionSingleton.getInstance().stopOvenConnection();
        Thread link = ConnectionSingleton.getInstance().deviceConnectionThr;
        // Waits at most 10 s; the thread is returned even if it is still alive, so the caller can
        // check it.
        if (link != null)
            link.join(10000);
        return link;
    }

    /** A config for the home network: the oven's announcement to 127.0.0.1, the web server on webPort. */
    public static SmartConfig homeConfig(int webPort) {
        // A new SmartConfig on every call. No UDP port is set here, unlike in OvenLanLinkTest's
        // setup.
        SmartConfig config = new SmartConfig();
        config.setConnectionType(Connection.ConnectionType.LAN);
        config.setUdpIP("127.0.0.1");
        config.setTcpPort(SettingsSingleton.PORT_TCP);
        pointAt(config, webPort);
        return config;
    }
}
