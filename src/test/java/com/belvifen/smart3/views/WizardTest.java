/*
 * Walks the first-run wizard in LicenseActivity and the screens around it (registration, Wi-Fi
 * settings, permission requests and diagnostics) against WebServerStandIn and, where the oven must
 * answer, an OvenStandIn. Most tests clear the first-start flag so MainActivity launches the
 * wizard, then move through its pages with btnNext; wizardAtPage3, wizardAtPage4 and registration
 * bring a test to its starting point. Credentials the wizard sends land in the shared OvenMemory,
 * and profiles show up in WebServerStandIn, so results are checked at the oven, the server and the
 * screen. Work on the app's threads is awaited with waitFor.
 */
package com.belvifen.smart3.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.ToolsFunction;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import normeria.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the first-run wizard, registration, the oven's Wi-Fi settings, permission and diagnostics screens. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends StandInsTest {

    @Before
    public void newProcess() {   // the wizard's once-per-process flags
        // These fields are static, so without setting them back to 0 a value left by an earlier
        // test in the same run would carry into this test's wizard.
        LicenseActivity.pokazRazGeofencing = 0;
        LicenseActivity.pokazRazLokalizacje = 0;
        LicenseActivity.czyWyjscZWifiScanerThread = 0;
    }

    // ------------------------------------------------------------------ start

    @Test
    public void firstStartOpensTheWizard() {
        firstStart(true);
        startApp();
        // The wizard is started for a result under REQUESTCODE_LICENSE, so MainActivity is told
        // how it ended.
        ShadowActivity.IntentForResult i = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LicenseActivity.class.getName(), i.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUESTCODE_LICENSE, i.requestCode);
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() {
        firstStart(true);
        startApp();
        Intent wizard = shadowOf(main).getNextStartedActivity();
        // The flag was cleared above, so it is the RESULT_OK delivered here that lets the second
        // launch skip the wizard; null below means MainActivity started nothing.
        shadowOf(main).receiveResult(wizard, Activity.RESULT_OK, null);   // the wizard was completed
        ctl.pause().stop().destroy();
        startApp();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ wizard pages

    @Test
    public void termsFollowThePhonesLanguage() throws Exception {
        firstStart(true);
        startApp();
        Intent i = shadowOf(main).getNextStartedActivity();
        for (String lang : new String[] { "en", "pl", "de" }) {
            // Each pass changes the resource locale and builds a fresh wizard from the same
            // intent; its license view must hold exactly the asset ul_<lang>.txt read as UTF-8,
            // e.g. ul_de.txt for "de".
            RuntimeEnvironment.setQualifiers(lang);
            LicenseActivity w = Robolectric.buildActivity(LicenseActivity.class, i).setup().get();
            InputStream in = app.getAssets().open("ul_" + lang + ".txt");
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), ((TextView) w.findViewById(R.id.tvLicenseText)).getText().toString());
        }
    }

    @Test
    public void eachConnectionType() {
        LicenseActivity w = wizardAtPage3();
        TextView[] titles = { w.tvTitleLan, w.tvTitleWan, w.tvTitleAuto };
        View[] tiles = { w.llLanSet, w.llWanSet, w.llAUTOSet };
        // Tiles 0 to 2 are LAN, WAN and AUTO: each turns its title white, keeps the btn_next label
        // and leads to page 4, and Back returns to page 3 so the next tile can be tried.
        for (int t = 0; t < 3; t++) {
            tiles[t].performClick();
            assertEquals(Color.WHITE, titles[t].getCurrentTextColor());
            assertEquals(app.getString(R.string.btn_next), w.btnNext.getText().toString());
            w.btnNext.performClick();
            assertEquals("page 4 after " + t, View.VISIBLE, w.llPage4.getVisibility());
            w.btnBack.performClick();
            assertEquals(View.VISIBLE, w.llPage3.getVisibility());
        }
        // Only the AP tile turns the button into btn_next_finish; finishing stores AP as the
        // connection type, returns RESULT_OK and writes "TAK", the value firstStart(false) uses
        // for a later start.
        w.llAPSet.performClick();
        assertEquals(app.getString(R.string.btn_next_finish), w.btnNext.getText().toString());
        w.btnNext.performClick();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertEquals(Connection.ConnectionType.AP, settings.getConfig().getConnectionType());
        assertEquals("TAK", app.getSharedPreferences("mainActivity", Context.MODE_PRIVATE).getString("czyJuzUruchomilem", ""));
    }

    @Test
    public void aClosedWizardStopsItsScannerAndLetsGoOfScanResults_aNewOneScans() throws Exception {
        firstStart(true);
        startApp();
        Intent i = shadowOf(main).getNextStartedActivity();
        ActivityController<LicenseActivity> c = Robolectric.buildActivity(LicenseActivity.class, i).setup();
        // The thread is captured before destroy so it can still be checked afterwards; join waits
        // at most 2 s for it to end.
        Thread scanner = c.get().wifiScanerThread;
        c.pause().stop().destroy();
        scanner.join(2000);
        assertFalse(scanner.isAlive());
        // Every scan-results receiver nested in LicenseActivity must be unregistered; receivers of
        // other classes may remain.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)))
            assertFalse(r.getClass().getEnclosingClass() == LicenseActivity.class);
        // A new wizard built from the same intent runs a live scanner again, so stopping one does
        // not stop scanning for good.
        assertTrue(Robolectric.buildActivity(LicenseActivity.class, i).setup().get().wifiScanerThread.isAlive());
    }

    @Test
    public void homeNetworkHandedToTheOvenByItsAccessPointAndTcp() throws Exception {
        LicenseActivity w = wizardAtPage4();
        // List entries join SSID, capabilities and a mark with '#'; the "connect" mark tags the
        // network the phone has joined, and the second wait checks the scanner keeps it.
        waitFor("joined network marked in the list", () -> w.arrayList.contains("Home#[WPA2-PSK-CCMP][ESS]#connect"));
        Thread.sleep(500);   // the scanner keeps the mark
        waitFor("still marked", () -> w.arrayList.contains("Home#[WPA2-PSK-CCMP][ESS]#connect"));
        // Tapping the marked row copies its SSID into edSSID.
        w.listView.performItemClick(null, w.arrayList.indexOf("Home#[WPA2-PSK-CCMP][ESS]#connect"), 0);
        assertEquals("Home", w.edSSID.getText().toString());
        w.edPass.setText("tajne123");
        startOven();
        w.btnNext.performClick();
        // oven.getWifi() gives what the oven received as the SSID, " / " and the password.
        waitFor("credentials at the oven", () -> oven.getWifi().equals("Home / tajne123"));
        waitFor("flow ended", () -> !w.thrdWifiConnect.isAlive());
    }

    @Test
    public void homeNetworkHandedToTheOvenByAwpsBroadcast() throws Exception {
        LicenseActivity w = wizardAtPage4();
        w.edSSID.setText("Home");
        w.edPass.setText("tajne123");
        startOven();
        // AWPS asks first, and only the dialog's positive button sends; the null check keeps the
        // later wait from throwing while thrdWifiConnect is still unassigned.
        w.btnAWPS.performClick();
        waitFor("question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("credentials at the oven", () -> oven.getWifi().equals("Home / tajne123"));
        waitFor("flow ended", () -> w.thrdWifiConnect != null && !w.thrdWifiConnect.isAlive());
    }

    @Test
    public void aHomeNetworkThePhoneCannotJoinGivesTheScreenBack() throws Exception {
        LicenseActivity w = wizardAtPage4();
        w.edSSID.setText("Sasiad");   // typed, but not in the phone's reach
        w.edPass.setText("tajne123");
        startOven();
        // The credentials reach the oven even for a network the phone cannot see; the failure
        // comes afterwards, when the phone tries to join it.
        w.btnNext.performClick();
        waitFor("credentials at the oven", () -> oven.getWifi().equals("Sasiad / tajne123"));
        screenBackAfterTheJoins(w);

        // A second try by AWPS with a new password must fail and recover the same way, so both
        // ways of sending are covered.
        w.edPass.setText("tajne456");
        w.btnAWPS.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("credentials at the oven", () -> oven.getWifi().equals("Sasiad / tajne456"));
        screenBackAfterTheJoins(w);
    }

    /**
     * The title first reads lic_connecting_to, then the flow thread ends; idling the main looper
     * runs the UI updates it posted last. The screen must then show lic_non_connected_wifi,
     * re-enable both send buttons and the fields, keep its scanner running and regain the LAN link
     * to the oven.
     */
    void screenBackAfterTheJoins(LicenseActivity w) throws Exception {
        waitFor("joining the home network", () -> w.tvWifiListTitle.getText().toString().startsWith(app.getString(R.string.lic_connecting_to)));
        waitFor("flow ended", () -> !w.thrdWifiConnect.isAlive());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.lic_non_connected_wifi), w.tvWifiListTitle.getText().toString());
        assertTrue(w.btnNext.isShown() && w.btnNext.isEnabled() && w.btnAWPS.isShown() && w.edSSID.isEnabled() && w.edPass.isEnabled());
        assertTrue(w.wifiScanerThread.isAlive());
        waitFor("oven link back", () -> ConnectionSingleton.getInstance().isLANConnected());
    }

    @Test
    public void ovenOnTheHomeNetworkButItsAccessPointOutOfReachOpensRegistrationOnce() throws Exception {
        LicenseActivity w = wizardAtPage4();
        // Only the home network is visible now, so the oven can be reached on the home network but
        // not through its access point.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        w.edSSID.setText("Home");
        w.edPass.setText("tajne123");
        startOven();
        waitFor("oven found", () -> ConnectionSingleton.getInstance().isLANConnected() && settings.getOven_id() != null);
        w.btnNext.performClick();
        waitFor("flow ended", () -> !w.thrdWifiConnect.isAlive());
        int registrations = 0;
        // Every intent the wizard started is drained, skipping those with no component; exactly
        // one may be RegistrationActivity, so a repeated launch fails the test.
        for (Intent i; (i = shadowOf(w).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RegistrationActivity.class.getName()))
                registrations++;
        assertEquals(1, registrations);
    }

    // ------------------------------------------------------------------ registration

    @Test
    public void registrationKeepsTheClientKeyTheServerIssues() throws Exception {
        RegistrationActivity r = registration();
        r.edName.setText("Jan");
        r.edEmail.setText("jan@example.com");
        r.cbZgoda1.setChecked(true);
        r.btnSave.performClick();
        waitFor("registered", r::isFinishing);
        // The key the server issued is read back from settings to look up the stored profile,
        // where index 2 holds the name and 8 the e-mail.
        String key = settings.getPersonal().getClientID();
        assertEquals("Jan", server.getProfiles().get(key).get(2));
        assertEquals("jan@example.com", server.getProfiles().get(key).get(8));
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The latest dialog is the one shown during the save; it must be closed once the screen
        // finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registrationStopsAtDifferentPasswords_andClosesItsProgressWithoutAKey() throws Exception {
        RegistrationActivity r = registration();
        r.edName.setText("Jan");
        r.edEmail.setText("jan@example.com");
        r.cbZgoda1.setChecked(true);
        r.cbViaWan.setChecked(true);
        r.cbZgodaWan.setChecked(true);
        // With WAN chosen the form takes the password twice; two different values must stop at the
        // check with reg_pass_diff on the second field and no profile sent to the server.
        r.edPass.setText("piekarz1");
        r.edPassAgain.setText("piekarz2");
        r.btnSave.performClick();
        waitFor("form checked", () -> r.edPassAgain.getError() != null);
        assertEquals(app.getString(R.string.reg_pass_diff), r.edPassAgain.getError().toString());
        assertTrue(server.getProfiles().isEmpty());

        r.edPassAgain.setText("piekarz1");
        try (ServerSocket internet = new ServerSocket(0)) {   // online, but the web server is down
            // As in the contact test, the internet check points at a bound socket while the web
            // server is stopped, so the save runs but gets no key.
            settings.getConfig().setInternetAdres("127.0.0.1:" + internet.getLocalPort());
            server.stop();
            r.btnSave.performClick();
            waitFor("no key", () -> app.getString(R.string.progress_title_err).equals(ShadowToast.getTextOfLatestToast()));
        }
        // The save's ProgressDialog must be dismissed after the error toast, and the screen must
        // stay open for another try.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(r.isFinishing());
    }

    @Test
    public void legalTextComesFromTheServer() throws Exception {
        // The server holds English text under the key RODO_INFORMACJA_OGOLNA; the screen fills the
        // field of that name once its texts load, so the wait watches that field.
        server.putText("EN", "RODO_INFORMACJA_OGOLNA", "<p>Who keeps your data</p>");
        RegistrationActivity r = registration();
        waitFor("texts loaded", () -> r.RODO_INFORMACJA_OGOLNA != null);
        r.tvRODO_INFORMACJA_OGOLNA.performClick();
        // Tapping the text opens a dialog; webView searches its decor view for the WebView, whose
        // last loaded data must contain the server's HTML.
        assertTrue(shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadData().data.contains("Who keeps your data"));
    }

    @Test
    public void forgetMeClearsTheProfile() throws Exception {
        // addClient registers a client with this password and returns its key, which is saved as
        // the stored profile so the app starts as a registered user.
        String key = server.addClient("piekarz1");
        Personal p = new Personal();
        p.setClientID(key);
        p.setName("Jan");
        ToolsFunction.savePersonal(p, app);
        startOven();
        startApp();
        // The loaded config gets the same password addClient was given.
        settings.getConfig().setPassword("piekarz1");
        waitFor("oven id", () -> settings.getOven_id() != null);
        RegistrationActivity r = open(R.id.menu_main_registration, RegistrationActivity.class);
        assertEquals(View.VISIBLE, r.btnWycofaj.getVisibility());
        // With a stored client ID the registration screen shows btnWycofaj; the positive button of
        // its confirmation dialog starts the removal.
        r.btnWycofaj.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server drops the profile, the local client ID becomes empty and the first-start flag
        // is written as empty; the default "x" proves an empty value was stored rather than left
        // missing.
        waitFor("forgotten", () -> !server.getProfiles().containsKey(key));
        assertEquals("", settings.getPersonal().getClientID());
        assertEquals("", app.getSharedPreferences("mainActivity", Context.MODE_PRIVATE).getString("czyJuzUruchomilem", "x"));
        // A second dialog follows; once its positive button is pressed and the posted work has
        // run, an ACTION_DELETE for package normeria.com is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:normeria.com", uninstall.getDataString());
    }

    // ------------------------------------------------------------------ Wi-Fi settings

    @Test
    public void wifiSettingsSendNewCredentialsAndTheLinkRestarts() throws Exception {
        startApp();   // no oven id stored yet
        shadowOf(main).clickMenuItem(R.id.menu_main_wifi);
        // The Wi-Fi screen is started for a result under REQUESTCODE_WIFISETTING; the test later
        // hands that result back to main itself.
        ShadowActivity.IntentForResult i = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUESTCODE_WIFISETTING, i.requestCode);
        WifiSettingActivity w = Robolectric.buildActivity(WifiSettingActivity.class, i.intent).setup().get();
        w.edSSID.setText("Home");
        w.edPass.setText("nowe-haslo");
        // Send is tapped before the oven exists, and the credentials arrive only after it starts;
        // the screen then closes with RESULTCODE_CHANGEWIFI.
        w.findViewById(R.id.btnSend).performClick();
        startOven();   // reached through its access point
        waitFor("credentials at the oven", () -> oven.getWifi().equals("Home / nowe-haslo"));
        waitFor("screen closed", w::isFinishing);
        assertEquals(MainActivity.RESULTCODE_CHANGEWIFI, shadowOf(w).getResultCode());

        // Handing that code back to main must bring the oven link back; id.bin under USER/DEVICE
        // in the user directory shows the oven id was stored again.
        shadowOf(main).receiveResult(i.intent, shadowOf(w).getResultCode(), null);
        File id = new File(settings.getUserDir(), "USER/DEVICE/id.bin");
        waitFor("link back, oven id stored again", () -> ConnectionSingleton.getInstance().isLANConnected() && id.isFile());
    }

    @Test
    public void wifiSettingsSwitchToWanIsSavedByTheMainScreen() throws Exception {
        // A client registered on the server is set on the in-memory profile before the app starts.
        settings.getPersonal().setClientID(server.addClient("piekarz1"));
        startApp();
        WifiSettingActivity w = open(R.id.menu_main_wifi, WifiSettingActivity.class);
        // The client screen's result is delivered by hand; RESULT_OK makes the Wi-Fi screen answer
        // RESULTCODE_CHANGELANWAN.
        w.onActivityResult(WifiSettingActivity.REQUSTCODE_CLIENTACTIVITY, Activity.RESULT_OK, null);
        assertEquals(MainActivity.RESULTCODE_CHANGELANWAN, shadowOf(w).getResultCode());
        // MainActivity must save the switch, which is checked in the config file on disk: it must
        // then contain "WAN".
        shadowOf(main).receiveResult(new Intent(app, WifiSettingActivity.class), MainActivity.RESULTCODE_CHANGELANWAN, null);
        String saved = new String(Files.readAllBytes(ToolsFunction.getConfigFile(app, ToolsFunction.CONFIG_XML).toPath()));
        assertTrue(saved, saved.contains("WAN"));
    }

    // ------------------------------------------------------------------ permissions, diagnostics

    @Test
    public void permissionScreensAskForLocation() {
        // With fine location denied, MainActivity opens UprawnieniaActivity at start, even though
        // the flag marks a later start.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startApp();
        UprawnieniaActivity u = started(main, UprawnieniaActivity.class);
        // Next requests fine location under REQUEST_LOCATION and closes the screen without waiting
        // for the answer.
        u.btnNext.performClick();
        assertTrue(Arrays.asList(shadowOf(u).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(UprawnieniaActivity.REQUEST_LOCATION, shadowOf(u).getLastRequestedPermission().requestCode);
        assertTrue(u.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // background location still missing
        ctl.pause().stop().destroy();
        firstStart(true);
        startApp();
        LicenseActivity w = started(main, LicenseActivity.class);
        // With fine location granted and background location not, the first screen the wizard
        // starts is Uprawnienia_geofenceActivity, whose Next asks for background location alone.
        Uprawnienia_geofenceActivity g = started(w, Uprawnienia_geofenceActivity.class);
        g.btnNext_geofence.performClick();
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION }, shadowOf(g).getLastRequestedPermission().requestedPermissions);
        assertTrue(g.isFinishing());
    }

    @Test
    public void diagnosticsShowWhatTheWizardNeeds() throws Exception {
        startOven();
        firstStart(true);
        startApp();
        // The oven is found before the wizard opens, so diagnostics can report a LAN link and an
        // oven id.
        waitFor("oven found", () -> ConnectionSingleton.getInstance().isLANConnected() && settings.getOven_id() != null);
        LicenseActivity w = started(main, LicenseActivity.class);
        w.llDiagnostyka.performClick();
        Intent i = shadowOf(w).getNextStartedActivity();
        // Intents are drained until the one for DiagnosticsApp.
        while (i != null && !i.getComponent().getClassName().equals(DiagnosticsApp.class.getName()))
            i = shadowOf(w).getNextStartedActivity();   // the location settings and explainers the wizard opened first
        DiagnosticsApp d = Robolectric.buildActivity(DiagnosticsApp.class, i).setup().get();
        String yes = app.getString(R.string.yes), no = app.getString(R.string.no);
        // Each line is a label, a space and the yes or no string; the Wi-Fi line adds the SSID in
        // brackets, here " (Home)".
        assertEquals(app.getString(R.string.diag_wifi) + " " + yes + " (Home)", text(d, R.id.tvDiagWifi));
        assertEquals(app.getString(R.string.diag_lokalizacja) + " " + yes, text(d, R.id.tvDiagLokalizacja));
        assertEquals(app.getString(R.string.diag_piekarnik_lan) + " " + yes, text(d, R.id.tvDiagPiekarnikLan));
        assertEquals(app.getString(R.string.diag_piekarnik_id) + " " + yes, text(d, R.id.tvDiagPiekarnikId));

        // Location is denied and the oven id cleared before a new screen is built from the same
        // intent; both lines turn to no, so the values are read when the screen is created.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.setOven_id(null);
        d = Robolectric.buildActivity(DiagnosticsApp.class, i).setup().get();
        assertEquals(app.getString(R.string.diag_lokalizacja) + " " + no, text(d, R.id.tvDiagLokalizacja));
        assertEquals(app.getString(R.string.diag_piekarnik_id) + " " + no, text(d, R.id.tvDiagPiekarnikId));
    }

    // ------------------------------------------------------------------ steps

    LicenseActivity wizardAtPage3() {
        firstStart(true);
        startApp();
        LicenseActivity w = started(main, LicenseActivity.class);
        // Three taps on Next reach page 2, where Next stays hidden until the license checkbox is
        // ticked; one more tap then opens page 3.
        w.btnNext.performClick();
        w.btnNext.performClick();
        w.btnNext.performClick();
        assertEquals(View.VISIBLE, w.svPage2.getVisibility());
        assertEquals(View.INVISIBLE, w.btnNext.getVisibility());
        w.cbLicenseAccept.setChecked(true);
        w.btnNext.performClick();
        assertEquals(View.VISIBLE, w.llPage3.getVisibility());
        return w;
    }

    LicenseActivity wizardAtPage4() {
        LicenseActivity w = wizardAtPage3();
        // The LAN tile leads to page 4, with the network list and the SSID and password fields.
        w.llLanSet.performClick();
        w.btnNext.performClick();
        assertEquals(View.VISIBLE, w.llPage4.getVisibility());
        return w;
    }

    /** The registration the wizard opens once the oven is on the home network with its id known. */
    RegistrationActivity registration() throws Exception {
        // The wait makes sure the LAN link and the oven id exist before the wizard's first Next.
        startOven();
        firstStart(true);
        startApp();
        waitFor("oven found", () -> ConnectionSingleton.getInstance().isLANConnected() && settings.getOven_id() != null);
        LicenseActivity w = started(main, LicenseActivity.class);
        w.btnNext.performClick();
        return started(w, RegistrationActivity.class);
    }

    /**
     * Depth-first search through the view tree that returns the first WebView found, or null when
     * there is none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    /**
     * A missing id gives null and the cast-and-read fails the test with a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
