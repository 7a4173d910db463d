/*
 * Drives the screens MainActivity's menu opens (contact, oven software update, app store page and
 * notes) against WebServerStandIn and, for the oven update, an OvenStandIn, both prepared by
 * StandInsTest before each test. Each test starts MainActivity, opens a screen through open, works
 * its widgets and then polls with waitFor. Sending, downloading and version reads run on the app's
 * own threads, and their results only show once what those threads post to the UI thread has run.
 * model is the app's shared oven object, so the tests read the oven's update state straight from
 * it.
 */
package com.belvifen.smart3.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.devices.Oven;

import java.net.ServerSocket;
import java.util.List;

import normeria.com.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: contact, oven software update, app update page and notes, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest extends StandInsTest {

    /**
     * Taken once when the test instance is built; the update test reads its getters while the app
     * changes them.
     */
    Oven model = OvenSingleton.getInstance().getOven();

    @After
    public void dayMode() {
        // AppCompatDelegate's default night mode is process-wide and
        // titleSwitchesNightModeOnAndOff changes it; setting it back to follow-system keeps later
        // tests from opening their screens in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void contactMessageReachesTheServer_notWithAWrongEmail_andAFailedSendKeepsTheForm() throws Exception {
        startApp();
        ContactActivity c = open(R.id.menu_main_contact, ContactActivity.class);
        c.edNameContact.setText("Jan Kowalski");
        // The address has no at sign, so the first send must stop at the e-mail check, set
        // reg_wrong_format on the field and leave the screen open.
        c.edEmailContact.setText("jan.example.com");
        c.edMessageContact.setText("Zażółć, please");
        c.btnSend.performClick();
        assertEquals(app.getString(R.string.reg_wrong_format), c.edEmailContact.getError().toString());
        assertFalse(c.isFinishing());

        c.edEmailContact.setText("jan@example.com");
        c.btnSend.performClick();
        waitFor("message on the server", () -> server.getMessages().size() == 1);
        // The server receives the message as a list: index 2 holds the name, 3 the e-mail and 5
        // the text, with Polish letters folded to plain ones, so "Zażółć" arrives as "Zazolc".
        List<String> m = server.getMessages().get(0);
        assertEquals("Jan Kowalski", m.get(2));
        assertEquals("jan@example.com", m.get(3));
        assertEquals("Zazolc, please", m.get(5));
        waitFor("closed", c::isFinishing);
        assertEquals(app.getString(R.string.wyslanyFormularz), ShadowToast.getTextOfLatestToast());

        ContactActivity again = open(R.id.menu_main_contact, ContactActivity.class);
        again.edNameContact.setText("Jan Kowalski");
        again.edEmailContact.setText("jan@example.com");
        again.edMessageContact.setText("Once more");
        try (ServerSocket internet = new ServerSocket(0)) {   // online, but the web server is down
            // The app's internet check points at a port that accepts connections, so the phone
            // counts as online, while the stopped WebServerStandIn makes the real send fail; the
            // socket closes when the try block ends.
            settings.getConfig().setInternetAdres("127.0.0.1:" + internet.getLocalPort());
            server.stop();
            again.btnSend.performClick();
            waitFor("not sent", () -> app.getString(R.string.niewyslanyFormularz).equals(ShadowToast.getTextOfLatestToast()));
        }
        // A failed send leaves the screen open with what was typed, so the user can try again.
        assertFalse(again.isFinishing());
        assertEquals("Once more", again.edMessageContact.getText().toString());
    }

    @Test
    public void titleSwitchesNightModeOnAndOff() throws Exception {
        startApp();
        ContactActivity c = open(R.id.menu_main_contact, ContactActivity.class);
        // Tapping the title switches night mode and restarts MainActivity, which shows as the next
        // activity started by the contact screen.
        c.tvTittle.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        c = open(R.id.menu_main_contact, ContactActivity.class);   // opened again, now at night
        c.tvTittle.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void ovenUpdateDownloadsPausesResumesAndInstalls() throws Exception {
        server.putVersion("26", "0000357");   // the stand-in oven runs 0000356, device code 26
        startOvenAndApp();
        UpdateOvenActivity u = open(R.id.menu_main_update_oven, UpdateOvenActivity.class);
        // The server offers 0000357 for device code 26, above the oven's 0000356, so the start
        // button reads aktualizacja_pobierz and the server line names the new version.
        assertEquals(app.getString(R.string.aktualizacja_pobierz), u.btnUpdateStart.getText().toString());
        assertTrue(u.tvServerInfo.getText().toString().contains("0000357"));

        u.btnUpdateStart.performClick();
        // The wait needs both getiStatus_aktualizacji at 2 and the stop button relabelled
        // aktualizacja_zatrzymaj, so the oven and the screen agree before the pause is tapped.
        waitFor("oven downloading", () -> model.getiStatus_aktualizacji() == 2 && label(u.btnUpdateStop, R.string.aktualizacja_zatrzymaj));
        u.btnUpdateStop.performClick();
        waitFor("paused", () -> label(u.btnUpdateStop, R.string.aktualizacja_wznow) && model.getiPole_sterujace() == 3);
        // The pause is proved by sampling getiPostep_procesu, waiting 500 ms and reading the same
        // value; a pause at 40, for example, must still read 40, and a value below 100 shows the
        // download had not already ended.
        int paused = model.getiPostep_procesu();
        Thread.sleep(500);
        assertEquals(paused, model.getiPostep_procesu());
        assertTrue(paused < 100);

        // The same button now resumes; the wait ends once the download completes and the start
        // button is back as aktualizacja_aktualizuj.
        u.btnUpdateStop.performClick();
        waitFor("downloaded", () -> label(u.btnUpdateStart, R.string.aktualizacja_aktualizuj) && u.btnUpdateStart.isShown());
        u.btnUpdateStart.performClick();
        waitFor("installed", () -> u.tvProgressInfo.getText().toString().equals(app.getString(R.string.aktualizacja_zakonczonoAktualizacje)));
        assertEquals("0000357", model.geticWersja_soft_aktualizacja());
    }

    @Test
    public void noUpdateOfferedForTheOvensOwnVersionNorForAnErrorReply() throws Exception {
        server.putVersion("26", "0000356");
        startOvenAndApp();
        UpdateOvenActivity u = open(R.id.menu_main_update_oven, UpdateOvenActivity.class);
        assertEquals(app.getString(R.string.aktualizacja_infoAktualnaWersja), u.tvServerInfo.getText().toString());
        assertEquals(View.GONE, u.btnUpdateStart.getVisibility());

        server.putVersion("26", "Brak po");   // the server's short "no connection" reply
        // Each reopening fetches the version again; the "Brak po" reply shows as a connection
        // error and offers no download.
        u = open(R.id.menu_main_update_oven, UpdateOvenActivity.class);
        assertEquals(app.getString(R.string.aktualizacja_bladPolaczenia), u.tvCurrentSoftVer.getText().toString());
        assertEquals(View.GONE, u.btnUpdateStart.getVisibility());

        server.stop();   // the transport's error text is no version either
        u = open(R.id.menu_main_update_oven, UpdateOvenActivity.class);
        assertEquals(app.getString(R.string.aktualizacja_bladPolaczenia), u.tvCurrentSoftVer.getText().toString());
        assertEquals(View.GONE, u.btnUpdateStart.getVisibility());
    }

    @Test
    public void appUpdatePageOpensTheStorePageOfTheApp() throws Exception {
        startApp();
        UpdateOvenApp u = open(R.id.menu_main_update_app, UpdateOvenApp.class);
        // Opening the page already starts an ACTION_VIEW for the app's market URI;
        // getNextStartedActivity removes it from the queue, so the next call sees only the intent
        // the button starts.
        Intent store = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=normeria.com", store.getDataString());
        u.btnUpdateStart_app.performClick();
        assertEquals("market://details?id=normeria.com", shadowOf(u).getNextStartedActivity().getDataString());
    }

    @Test
    public void notesListOpensTheTappedNote() throws Exception {
        startApp();
        NotatkiApp n = open(R.id.menu_main_notes, NotatkiApp.class);
        RecyclerView list = n.findViewById(R.id.recyclerView);
        // The list gets an exact 480 by 800 size and a layout pass by hand, because without one
        // the RecyclerView creates no item views and getChildCount returns 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Index 1 is the second row; the preview opened from it must show that note's title, text,
        // date and key.
        list.getChildAt(1).performClick();

        NotatkiPodgladWybranej note = started(n, NotatkiPodgladWybranej.class);
        assertEquals("Ogród", text(note, R.id.tvNotatkaTytul));
        assertEquals("dokupić środek do czyszczenia kostki brukowej od chwastów", text(note, R.id.tvNotatkaTresc));
        assertEquals("12 marzec 2022", text(note, R.id.tvNotatkaData));
        assertEquals("NOT000002", text(note, R.id.tvNotatkaKlucz));
    }

    /**
     * Waits for the LAN link and for the oven's version 0000356 to be read, so an update screen
     * opened next compares the server's offer with a known version.
     */
    void startOvenAndApp() throws Exception {
        startOven();
        startApp();
        waitFor("oven's version read", () -> ConnectionSingleton.getInstance().isLANConnected()
                && model.geticWersja_soft_aktualizacja().equals("0000356"));
    }

    /**
     * Compares a view's text with a string resource, so waits can follow a button's label as it
     * changes.
     */
    boolean label(android.widget.TextView v, int id) {
        return v.getText().toString().equals(app.getString(id));
    }

    static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
