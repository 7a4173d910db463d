package com.belvifen.smart3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.misc.SmartConfig;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.ControlerFragment;
import com.belvifen.smart3.views.FaqFragment;
import com.belvifen.smart3.views.FunctionsActivity;
import com.belvifen.smart3.views.ListaNastawApp;
import com.belvifen.smart3.views.MonitorFragment;
import com.belvifen.smart3.views.OvenEtapsFragment;
import com.belvifen.smart3.views.RegulaminFragment;
import com.belvifen.smart3.views.SettingsFragment;
import com.belvifen.smart3.views.panels.FunctionItemPanel;
import com.belvifen.smart3.views.panels.ValuePanel;
import com.belvifen.smart3.views.wheelpicer.WheelPicker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import normeria.com.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OvenMemory;
import standin.OvenStandIn;

/**
 * The jobs of the main screen, through MainActivity as the app starts it, against the oven's
 * stand-in on loopback (home network).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * RuntimeEnvironment hands out the Application of the test's own sandbox, so this field is
     * filled anew for each test instance.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null when a test never calls start, and tearDown checks for that.
     */
    OvenStandIn ovenStandIn;
    OvenMemory oven;
    /**
     * Is set to null by a test that has already destroyed its activity, so that tearDown does not
     * tear it down a second time.
     */
    ActivityController<MainActivity> ctl;
    MainActivity main;

    @Before
    public void phone() {
        // Every test starts with the phone on the home network, location granted and a fixed
        // Android id already in place.
        Phone.joinWifi("HomeWiFi");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e01b7d24f68");
        ToolsFunction.saveConfig(Phone.homeConfig(9), app);   // nothing listens on 9: the oven id is not fetched
        // a new process: no presets or stages in memory yet
        SettingsSingleton.getInstance().setListaNastaw(new ArrayList<ListaNastaw>());
        OvenSingleton.getInstance().setOvenEtaps(new OvenEtaps());
    }

    /** The oven stand-in started (speed = simulated seconds per second), then the app. */
    void start(double speed) throws Exception {
        oven = new OvenMemory();
        ovenStandIn = new OvenStandIn(oven, 7777, 0, speed);
        ovenStandIn.start();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        // Waits until the app reports its LAN link as connected; if the link is not up within 15
        // s, the test fails with "timed out: link up".
        waitFor("link up", () -> ConnectionSingleton.getInstance().isLANConnected());
        pause(800);   // first state reads
    }

    @After
    public void tearDown() throws Exception {
        if (ctl != null)
            ctl.pause().stop().destroy();
        Phone.stopLink();
        if (ovenStandIn != null)
            ovenStandIn.stop();
    }

    // ------------------------------------------------------------------------------- jobs

    @Test
    public void connectionIconFollowsTheLink() throws Exception {
        start(1);
        // The icon is awaited rather than asserted, since it changes only after the app has polled
        // the link.
        waitFor("lan_on", () -> main.lastMenuIcon == R.drawable.lan_on);
        assertEquals(R.id.menu_main_connection, main.mainMenu.getItem(0).getItemId());
        ovenStandIn.stop();
        waitFor("lan_off", () -> main.lastMenuIcon == R.drawable.lan_off);
    }

    @Test
    public void controlScreenStartsThePickedFunctionWithTheWheelsAndFastHeat_thenStops() throws Exception {
        start(1);
        // With the probe plugged in, the control screen shows the probe panel that is awaited
        // below.
        plugProbe();
        ControlerFragment c = visible(ControlerFragment.class);
        pickFunction(c.getView().findViewById(R.id.spFunctionTryb), 2);
        assertEquals(2, ((OvenFunction) ((Spinner) c.getView().findViewById(R.id.spFunctionTryb)).getSelectedItem()).getNumber());
        assertEquals("resumeCode is cleared once the screens resumed", 0, main.resumeCode);
        ValuePanel temp = c.getView().findViewById(R.id.vpTemp), probe = c.getView().findViewById(R.id.vpSondaTemp);
        assertEquals("an idle oven has no set temperature: the function's own shows", 170, temp.getValueSetting());
        assertTrue(wheel(temp, R.id.wpValue).isShown());

        waitFor("probe panel", () -> c.getView().findViewById(R.id.vpSondaTemp).isShown());
        ValuePanel time = c.getView().findViewById(R.id.vpTime), end = c.getView().findViewById(R.id.vpEndTime);
        // The temperature wheel starts at 30 and moves in steps of 5, so position (200 - 30) / 5 =
        // 34 is 200, which is the value checked in the oven's memory further down.
        turnTo(wheel(temp, R.id.wpValue), (200 - 30) / 5);
        // The probe wheel starts at 30 and moves in steps of 1, so position 35 is 65.
        turnTo(wheel(probe, R.id.wpValue), 65 - 30);
        turnTo(wheel(time, R.id.wpValue), 1);
        // An hour wheel at 1 and a minute wheel at 30 give 90, which is the baking time the oven's
        // word must hold.
        turnTo(wheel(time, R.id.wpValueMin), 30);
        // The end hour is moved two hours ahead and wraps past midnight; for example, 23 becomes
        // 1.
        turnTo(wheel(end, R.id.wpValue), (wheel(end, R.id.wpValue).getCurrentItemPosition() + 2) % 24);
        // The end panel's setting divided by 60 is the value the oven's end-time word must hold
        // once the oven runs.
        int endMinute = end.getValueSetting() / 60;
        tapSwitch(c.getView().findViewById(R.id.fpFastHeat));

        c.getView().findViewById(R.id.btnPowerLayout).performClick();
        // The oven counts as started only when its state byte is 1 and its heating-function word
        // is the function picked on the wheel, 2.
        waitFor("oven on with function 2", () -> oven.byteAt(Oven.ADR_STAN) == 1 && oven.word(Oven.ADR_FUNKCJA_GRZANIA) == 2);
        assertEquals(200, oven.word(Oven.ADR_ZADANA_TEMP_PIEKARNIKA));
        assertEquals(65, oven.word(Oven.ADR_ZADANA_TEMP_SONDY));
        assertEquals(90, oven.word(Oven.ADR_ZADANY_CZAS_PIECZENIA));
        assertEquals(endMinute, oven.word(Oven.ADR_GODZINA_ZAKONCZENIA));
        assertNotEquals(0, oven.byteAt(Oven.ADR_SZYBKI_ROZGRZEW));
        TextView label = c.getView().findViewById(R.id.btnPower);
        waitFor("turn-off label", () -> label.getText().toString().equals(app.getString(R.string.ovenbtn_titleoff)));

        // fast heat switched on the settings screen: the oven keeps its end time
        menu(R.id.menu_main_settings_fun);
        tapSwitch(visible(SettingsFragment.class).getView().findViewById(R.id.fpFastHeat));
        // Gives the app 1.5 s to send whatever it sends, after which the end time must still be
        // unchanged.
        pause(1500);
        assertEquals(endMinute, oven.word(Oven.ADR_GODZINA_ZAKONCZENIA));
        menu(R.id.menu_main_control);

        View power = visible(ControlerFragment.class).getView().findViewById(R.id.btnPowerLayout);
        waitFor("button red again (4 s after the tap)", () -> red(power));
        power.performClick();
        // A second tap on the red button turns the oven off, and that is seen as a state byte of
        // 0.
        waitFor("oven off", () -> oven.byteAt(Oven.ADR_STAN) == 0);
    }

    @Test
    public void fastHeatSendsTheBakingTimeAgainWhenTheDoorIsClosedAfterTheAlarm_eachTime() throws Exception {
        start(1);
        ControlerFragment c = visible(ControlerFragment.class);
        ValuePanel time = c.getView().findViewById(R.id.vpTime);
        // A baking time of one hour; after the door has been opened and closed, the word the oven
        // must hold again is 60.
        turnTo(wheel(time, R.id.wpValue), 1);
        turnTo(wheel(time, R.id.wpValueMin), 0);
        View fast = c.getView().findViewById(R.id.fpFastHeat);
        tapSwitch(fast);
        c.getView().findViewById(R.id.btnPowerLayout).performClick();
        waitFor("oven on with fast heat", () -> oven.byteAt(Oven.ADR_STAN) == 1 && oven.byteAt(Oven.ADR_SZYBKI_ROZGRZEW) == 1);
        // Sets the oven's alarm word to 1, after which the door cycle below must make the app send
        // the time again.
        setOvenWord(Oven.ADR_ALARMY, 1);
        doorOpenedAndClosedAndTheTimeSentAgain();

        tapSwitch(fast);   // fast heat off and on again: a new watch
        tapSwitch(fast);
        // Gives the app time to take in the two switch taps before the door cycle is run a second
        // time.
        pause(1500);
        doorOpenedAndClosedAndTheTimeSentAgain();
    }

    /** The oven's baking time changed meanwhile, then its door opened and closed. */
    void doorOpenedAndClosedAndTheTimeSentAgain() throws Exception {
        // The oven's time is first changed to 5, and the app is seen to read it, so that the later
        // return to 60 can only come from the app.
        setOvenWord(Oven.ADR_ZADANY_CZAS_PIECZENIA, 5);
        waitFor("time changed", () -> OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() == 5);
        setOvenWord(Oven.ADR_DRZWI, 1);
        waitFor("door open", () -> OvenSingleton.getInstance().getOven().getiStatus_drzwi() == 1);
        // Keeps the door open for a moment of looper time before it is closed again.
        pause(200);
        setOvenWord(Oven.ADR_DRZWI, 0);
        // 60 is the one-hour time set on the wheels by the caller.
        waitFor("the time sent again", () -> oven.word(Oven.ADR_ZADANY_CZAS_PIECZENIA) == 60);
    }

    @Test
    public void theEndTimeFollowsTheOvensClock() throws Exception {
        start(1);
        ControlerFragment c = visible(ControlerFragment.class);
        ValuePanel time = c.getView().findViewById(R.id.vpTime), end = c.getView().findViewById(R.id.vpEndTime);
        turnTo(wheel(time, R.id.wpValue), 2);
        c.getView().findViewById(R.id.btnPowerLayout).performClick();
        // The oven must be running here, because the clock is changed only afterwards.
        waitFor("oven on", () -> oven.byteAt(Oven.ADR_STAN) == 1);

        // the app sets no running oven's clock: at 23:00 there, an hour and a half ends at 00:30
        setOvenClock(23 * 60);
        // The minute wheel is turned before the hour wheel. The end time is then checked as hour
        // position 0 with minutes within one of 30, since the oven clock keeps ticking.
        turnTo(wheel(time, R.id.wpValueMin), 30);
        turnTo(wheel(time, R.id.wpValue), 1);
        assertEquals(0, wheel(end, R.id.wpValue).getCurrentItemPosition());
        assertTrue(Math.abs(wheel(end, R.id.wpValueMin).getCurrentItemPosition() - 30) <= 1);

        // no end time set: the end panel shows the oven's 00:00 in the phone's time
        setOvenClock(Math.floorMod(phoneMinutes() - 120, 1440));
        // The expected value is the phone-to-oven difference clamped at 0 and then multiplied by
        // 60, for example 120 becomes 7200.
        waitFor("end panel", () -> end.getValueSetting() == Math.max(0, OvenSingleton.getInstance().getOven().getiDifferentTime()) * 60);
    }

    @Test
    public void lightSwitchesOnAndOffWhileTheOvenIsOff() throws Exception {
        start(1);
        View light = visible(ControlerFragment.class).getView().findViewById(R.id.fpShine_controlPanel);
        tapSwitch(light);
        // The light word reads 100 when the light is on, and the state byte stays 0 because
        // switching the light must not start the oven.
        waitFor("light on", () -> oven.word(Oven.ADR_OSWIETLENIE) == 100 && oven.byteAt(Oven.ADR_STAN) == 0);
        // Waits a little between the two taps, so the second one is not taken before the first has
        // reached the oven.
        pause(500);
        tapSwitch(light);
        waitFor("light off, oven still off", () -> oven.word(Oven.ADR_OSWIETLENIE) == 0 && oven.byteAt(Oven.ADR_STAN) == 0);
    }

    @Test
    public void bakingFinishedAlarmIsShownAndAcknowledged() throws Exception {
        // At speed 120, the one-minute baking time set below ends after about half a second of
        // real time.
        start(120);
        ControlerFragment c = visible(ControlerFragment.class);
        ValuePanel time = c.getView().findViewById(R.id.vpTime);
        turnTo(wheel(time, R.id.wpValue), 0);
        turnTo(wheel(time, R.id.wpValueMin), 1);
        c.getView().findViewById(R.id.btnPowerLayout).performClick();
        TextView alarm = c.getView().findViewById(R.id.tvAlarm);
        waitFor("alarm shown", alarm::isShown);
        assertEquals(app.getString(R.string.control_bakingend), alarm.getText().toString());
        // Tapping the alarm acknowledges it: the oven's alarm word returns to 0 and the oven is
        // off.
        alarm.performClick();
        waitFor("alarm acknowledged", () -> oven.word(Oven.ADR_ALARMY) == 0 && oven.byteAt(Oven.ADR_STAN) == 0);
        waitFor("alarm hidden", () -> !alarm.isShown());
    }

    @Test
    public void presetsAreAddedSteppedListedAndLoaded() throws Exception {
        start(1);
        ControlerFragment c = visible(ControlerFragment.class);
        WheelPicker temp = wheel(c.getView().findViewById(R.id.vpTemp), R.id.wpValue);
        // Position (150 - 30) / 5 = 24 is 150 degrees, and the second preset uses position 36,
        // which is 210 degrees.
        turnTo(temp, (150 - 30) / 5);
        presetItem(c, R.id.button01_addList).performClick();
        turnTo(temp, (210 - 30) / 5);
        presetItem(c, R.id.button01_addList).performClick();
        // The "added" toast and the list size of 2 show that both taps stored a preset.
        assertEquals(app.getString(R.string.listaNastaw_dodano), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SettingsSingleton.getInstance().getListaNastaw().size());

        // Left steps back to the first preset and right goes on to the second, each time turning
        // the temperature wheel.
        presetItem(c, R.id.button02_left).performClick();
        assertEquals((150 - 30) / 5, temp.getCurrentItemPosition());
        presetItem(c, R.id.button03_right).performClick();
        assertEquals((210 - 30) / 5, temp.getCurrentItemPosition());

        presetItem(c, R.id.button04_list).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ListaNastawApp.class.getName(), list.getComponent().getClassName());
        // MainActivity is paused and stopped the way it would be when the list screen covers it.
        ctl.pause().stop();
        ActivityController<ListaNastawApp> lc = Robolectric.buildActivity(ListaNastawApp.class, list).setup();
        ListView rows = lc.get().findViewById(R.id.listaNastaw_listView);
        assertEquals(2, rows.getCount());
        // Tapping the first row picks the 150-degree preset and closes the list screen.
        rows.getChildAt(0).findViewById(R.id.linearLayout_tekstNastaw).performClick();
        assertTrue(lc.get().isFinishing());
        lc.pause().stop().destroy();
        // Restarting and resuming MainActivity is where the picked preset is taken in, so the
        // toast and the wheel are checked only after this.
        ctl.restart().resume();
        idle();
        assertEquals(app.getString(R.string.listaNastaw_wczytano), ShadowToast.getTextOfLatestToast());
        assertEquals((150 - 30) / 5, temp.getCurrentItemPosition());
        // Loading a preset only fills in the screen and never starts the oven.
        assertEquals(0, oven.byteAt(Oven.ADR_STAN));
    }

    @Test
    public void aSixthPresetDropsTheOldestSoFiveAreKept() throws Exception {
        start(1);
        ControlerFragment c = visible(ControlerFragment.class);
        WheelPicker temp = wheel(c.getView().findViewById(R.id.vpTemp), R.id.wpValue);
        for (int i = 0; i < 6; i++) {
            // Positions 20 to 25 give presets of 130 to 155 degrees, one per pass.
            turnTo(temp, 20 + i);
            presetItem(c, R.id.button01_addList).performClick();
        }
        ArrayList<ListaNastaw> list = SettingsSingleton.getInstance().getListaNastaw();
        assertEquals(5, list.size());
        // Once the oldest preset (position 20) has been dropped, the first one kept is position
        // 21, that is 5 * 21 + 30 = 135 degrees.
        assertEquals(5 * 21 + 30, list.get(0).getTemperaturaPiekarnika());
        // The preset list is also written to the config file, and the file's size element must say
        // 5.
        String saved = new String(Files.readAllBytes(ToolsFunction.getConfigFile(app, ToolsFunction.LISTANASTAW_XML).toPath()));
        assertTrue(saved.contains("<wielkosc>5</wielkosc>"));
    }

    @Test
    public void monitorShowsTheOvenItsTogglesWorkAndItsPanelsLeadToControl() throws Exception {
        start(1);
        menu(R.id.menu_main_monitor);
        MonitorFragment m = visible(MonitorFragment.class);
        View chamber = m.getView().findViewById(R.id.moni_temp_komora);
        // The chamber panel shows the oven's chamber temperature word followed by "°C".
        waitFor("chamber temperature", () -> text(chamber, R.id.valMoni).equals(oven.word(Oven.ADR_TEMP_PIEKARNIKA) + "°C"));
        assertEquals("an idle oven has no baking time", "--- : ---", text(m.getView().findViewById(R.id.moni_czas_piecz), R.id.valMoni));
        assertEquals("nor an end time", "--- : ---", text(m.getView().findViewById(R.id.moni_czas_stop), R.id.valMoni));

        ((TabHost) m.getView().findViewById(R.id.moni_tabshost)).setCurrentTab(1);
        tapSwitch(m.getView().findViewById(R.id.moni_shine));
        waitFor("light on", () -> oven.word(Oven.ADR_OSWIETLENIE) == 100);
        tapSwitch(m.getView().findViewById(R.id.moni_child));
        waitFor("child lock on", () -> oven.word(Oven.ADR_KONTROLA_RODZICIELSKA) == 1);
        View lightInfo = m.getView().findViewById(R.id.moni_shineinfo);
        waitFor("light shown on", () -> text(lightInfo, R.id.valMoni).equals(app.getString(R.string.ssp_on)));

        ((TabHost) m.getView().findViewById(R.id.moni_tabshost)).setCurrentTab(0);
        // Tapping the chamber panel on the first tab must swap the visible fragment to the control
        // screen.
        chamber.performClick();
        idle();
        visible(ControlerFragment.class);

        menu(R.id.menu_main_monitor);
        // After recreate(), the old activity and fragments are gone, so main has to be fetched
        // again before visible() can find the new monitor.
        ctl.recreate();   // the screen turned: the system makes the monitor anew
        main = ctl.get();
        visible(MonitorFragment.class).getView().findViewById(R.id.moni_temp_komora).performClick();
        idle();
        visible(ControlerFragment.class);
    }

    @Test
    public void settingsOpenOnEitherTab() throws Exception {
        start(1);
        // The two settings menu items open the same fragment, the first one on tab 0.
        menu(R.id.menu_main_settings_fun);
        SettingsFragment s = visible(SettingsFragment.class);
        assertEquals(0, ((TabHost) s.getView().findViewById(R.id.tabHost)).getCurrentTab());
        tapSwitch(s.getView().findViewById(R.id.fpLockChild));
        waitFor("child lock on", () -> oven.word(Oven.ADR_KONTROLA_RODZICIELSKA) == 1);

        // The second settings item opens the same fragment on tab 1, where the state of the oven
        // is shown.
        menu(R.id.menu_main_settings_state);
        SettingsFragment state = visible(SettingsFragment.class);
        assertEquals(1, ((TabHost) state.getView().findViewById(R.id.tabHost)).getCurrentTab());
        View lock = state.getView().findViewById(R.id.sspLockChild);
        waitFor("child lock shown", () -> text(lock, R.id.tvStateInfo).equals(app.getString(R.string.locked)));
        View door = state.getView().findViewById(R.id.sspDoorState);
        waitFor("door shown closed", () -> text(door, R.id.tvStateInfo).equals(app.getString(R.string.ssp_close)));
        // Opening the door on the oven's side must reach the state row without any action in the
        // app.
        setOvenWord(Oven.ADR_DRZWI, 1);
        waitFor("door shown open", () -> text(door, R.id.tvStateInfo).equals(app.getString(R.string.ssp_open)));
    }

    @Test
    public void stageProgramOfThreeStagesStartsAndStops() throws Exception {
        start(1);
        menu(R.id.menu_main_etaps);
        OvenEtapsFragment e = visible(OvenEtapsFragment.class);
        View v = e.getView();
        // Each add icon shows the next stage. After the third stage there is no visible add icon,
        // so at most three stages exist.
        v.findViewById(R.id.imgAddEtap2).performClick();
        v.findViewById(R.id.imgAddEtap3).performClick();
        assertTrue(v.findViewById(R.id.cepEtap3).isShown());
        assertFalse("no fourth stage", v.findViewById(R.id.imgAddEtap3).isShown());
        assertEquals(3, OvenSingleton.getInstance().getOvenEtaps().size());

        int[] stage = {R.id.cepEtap1, R.id.cepEtap2, R.id.cepEtap3};
        for (int i = 0; i < 3; i++) {
            // Stage i gets function i + 1, so each stage can be told apart in the oven's memory.
            pickFunction(v.findViewById(stage[i]).findViewById(R.id.sp_editpanel_fun), i + 1);
            assertEquals(i + 1, OvenSingleton.getInstance().getOvenEtaps().getEtap(i + 1).getiFunkcja_grzania_ustawiona());
        }

        v.findViewById(R.id.frBtnPower).performClick();
        waitFor("program running", () -> oven.byteAt(Oven.ADR_STAN) == 1);
        for (int i = 0; i < 3; i++)
            assertEquals("stage " + (i + 1), i + 1, oven.word(0x010c + 14 + 10 * i));
        // When the program starts, the oven's current heating function is the one of the first
        // stage, 1.
        assertEquals(1, oven.word(Oven.ADR_FUNKCJA_GRZANIA));

        waitFor("button red again (3 s after the tap)", () -> red(v.findViewById(R.id.frBtnPower)));
        v.findViewById(R.id.frBtnPower).performClick();
        waitFor("oven off", () -> oven.byteAt(Oven.ADR_STAN) == 0);

        // the third stage's remove icon removes the third stage
        v.findViewById(R.id.cepEtap3).findViewById(R.id.imgIconEtap).performClick();
        // After removing, stage 2 must still hold function 2, which shows that it was the third
        // stage that went.
        assertEquals(2, OvenSingleton.getInstance().getOvenEtaps().size());
        assertEquals(2, OvenSingleton.getInstance().getOvenEtaps().getEtap(2).getiFunkcja_grzania_ustawiona());
    }

    @Test
    public void faqAndPrivacyPolicyOpen() throws Exception {
        start(1);
        menu(R.id.menu_main_faq);
        assertTrue(visible(FaqFragment.class).getView().isShown());
        menu(R.id.menu_main_regulamin);
        TextView policy = visible(RegulaminFragment.class).getView().findViewById(R.id.tvLicenseText);
        // Compares only the start of the text, so whatever is shown after the policy's string does
        // not matter.
        assertTrue(policy.getText().toString().startsWith(app.getString(R.string.polityka_prywatnosci_tresc)));
    }

    // ------------------------------------------------------------------------------- rules

    @Test
    public void bareModuleInfoIsShownOnceThoughAskedOnEveryRefresh() throws Exception {
        start(1);
        // The app asks about the module on every refresh, but only one dialog may come out of
        // that.
        setOvenWord(Oven.ADR_MODUL_WIFI, 1);
        waitFor("info dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Lets several refreshes go by before the dialogs shown in total are counted.
        pause(500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theOvenIsNotStartedWhileItsWaterSensorIsOn() throws Exception {
        start(1);
        setOvenWord(Oven.ADR_CZUJNIK_WODY, 1);
        // The app must have read the sensor before the tap, or else the tap would be tested
        // against an older state.
        waitFor("water sensor read", () -> OvenSingleton.getInstance().getOven().getiStatus_czujnika_wody() == 1);
        visible(ControlerFragment.class).getView().findViewById(R.id.btnPowerLayout).performClick();
        // The state byte is read after 2 s, so any start the app had sent would have reached the
        // oven by then.
        pause(2000);
        assertEquals(0, oven.byteAt(Oven.ADR_STAN));
    }

    @Test
    public void whatTheAppSavedIsReadBackAtTheNextStart() throws Exception {
        start(1);
        String mac = SettingsSingleton.getInstance().getConfig().getMacModem();
        assertFalse("the oven's hardware id learnt in the handshake", mac.isEmpty());
        presetItem(visible(ControlerFragment.class), R.id.button01_addList).performClick();
        ctl.pause();   // the config marked to save is saved
        ctl.stop().destroy();
        ctl = null;
        // The link is stopped before the files are touched, so the old session no longer affects
        // the second start.
        Phone.stopLink();
        // Places an id file in the app's user folder, which the second start must read back as the
        // oven id.
        File id = new File(app.getDir(SettingsSingleton.USERFOLDER, Context.MODE_PRIVATE), "USER/DEVICE/id.bin");
        id.getParentFile().mkdirs();
        // The id is written with the platform's default charset.
        Files.write(id.toPath(), "OVEN-0001".getBytes());

        // a new process: nothing in memory
        SettingsSingleton.getInstance().setConfig(new SmartConfig());
        SettingsSingleton.getInstance().setListaNastaw(new ArrayList<ListaNastaw>());
        SettingsSingleton.getInstance().setOven_id(null);
        // The second build reads everything back from the saved files, because the singletons were
        // cleared just before it.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(mac, SettingsSingleton.getInstance().getConfig().getMacModem());
        assertEquals("127.0.0.1", SettingsSingleton.getInstance().getConfig().getUdpIP());
        assertEquals(1, SettingsSingleton.getInstance().getListaNastaw().size());
        assertEquals("OVEN-0001", SettingsSingleton.getInstance().getID());
        // The user folder must be the app's private directory named by USERFOLDER.
        assertEquals(new File(app.getDir(SettingsSingleton.USERFOLDER, Context.MODE_PRIVATE).getPath()), SettingsSingleton.getInstance().getUserDir());
    }

    // ------------------------------------------------------------------------------- the user's hands

    void menu(int id) {
        // Clicks the item through the options menu the activity itself created, then lets the
        // fragment swap run.
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    <T extends Fragment> T visible(Class<T> type) {
        // Idles first, so that fragment transactions posted by the last action have been run.
        idle();
        // Whichever screen is showing is the fragment added under the tag "visible_fragment", and
        // the assertion fails when it is not of the expected type.
        Fragment f = main.getFragmentManager().findFragmentByTag("visible_fragment");
        assertTrue("visible: " + f, type.isInstance(f));
        return type.cast(f);
    }

    /** Taps the spinner and picks the function in FunctionsActivity; the result comes back as on a phone. */
    void pickFunction(View spinner, int number) {
        // A down and up touch at (5, 5) stands in for the user's tap; the spinner then starts
        // FunctionsActivity for a result instead of opening a drop-down.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FunctionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        // MainActivity is paused and stopped the way it would be when FunctionsActivity covers it.
        ctl.pause().stop();
        ActivityController<FunctionsActivity> fc = Robolectric.buildActivity(FunctionsActivity.class, asked.intent).setup();
        ViewGroup list = fc.get().findViewById(R.id.llFunctionList);
        // Clicks every panel whose function number matches. If none matches, the activity does not
        // finish and the assertion below fails.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((FunctionItemPanel) list.getChildAt(i)).getFunctionNo() == number)
                list.getChildAt(i).performClick();
        assertTrue(fc.get().isFinishing());
        // Sends the picker's result code and intent to MainActivity, keyed by the same intent that
        // started the picker.
        shadowOf(main).receiveResult(asked.intent, shadowOf(fc.get()).getResultCode(), shadowOf(fc.get()).getResultIntent());
        fc.pause().stop().destroy();
        // Brings MainActivity back to the front, and the idle lets the screens react to the
        // result.
        ctl.restart().resume();
        idle();
    }

    static WheelPicker wheel(View panel, int id) {
        return panel.findViewById(id);
    }

    /** Taps below or above the wheel's middle row, one row a tap. */
    static void turnTo(WheelPicker w, int position) {
        // Each tap moves the wheel by one row. After 200 taps without reaching the position, which
        // is also what happens for an unreachable position, the test fails.
        for (int n = 0; w.getCurrentItemPosition() != position; n++) {
            assertTrue("wheel stuck", n < 200);
            // A tap 2 px from the bottom moves the wheel forward and a tap 2 px from the top moves
            // it back; for example, going from 3 to 5 takes two bottom taps.
            float y = w.getCurrentItemPosition() < position ? w.getHeight() - 2 : 2;
            w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w.getWidth() / 2f, y, 0));
            w.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, w.getWidth() / 2f, y, 0));
        }
    }

    static void tapSwitch(View functionPanel) {
        // Each function panel holds its switch under swFunction, and clicking that switch toggles
        // it.
        functionPanel.findViewById(R.id.swFunction).performClick();
    }

    static View presetItem(ControlerFragment c, int id) {
        // The preset buttons are looked up inside the control fragment's bottom navigation.
        return c.getView().findViewById(R.id.bottom_navigation).findViewById(id);
    }

    /** A power button takes taps again when it turns from grey back to red. */
    boolean red(View button) {
        // Expects the button's background to be a ColorDrawable. Only smart_red counts as red, so
        // both grey and any other colour give false.
        return ((ColorDrawable) button.getBackground()).getColor() == app.getColor(R.color.smart_red);
    }

    static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------------------- the oven's side

    /** The meat probe plugged into the oven, which then reports a set probe temperature (60). */
    void plugProbe() throws Exception {
        // Sets bit 5 of the sensors word and keeps its other bits.
        setOvenWord(Oven.ADR_CZUJNIKI_TEMP, oven.word(Oven.ADR_CZUJNIKI_TEMP) | (1 << 5));
        setOvenWord(Oven.ADR_ZADANA_TEMP_SONDY, 60);
    }

    /** Sets the oven's clock (minute of the day) and waits until the app has read it. */
    void setOvenClock(int minute) throws Exception {
        // The private clockSec field holds seconds, so minute * 60.0 moves the simulated clock
        // itself and not only the word the app reads.
        Field clock = OvenMemory.class.getDeclaredField("clockSec");
        clock.setAccessible(true);
        // Holding the OvenMemory's monitor keeps this write from interleaving with other code that
        // synchronizes on the same object.
        synchronized (oven) {
            clock.setDouble(oven, minute * 60.0);
        }
        setOvenWord(Oven.ADR_ZEGAR, minute);
        // The clock counts as read once phone minutes minus the app's difference, wrapped to 0 to
        // 1439, gives back the minute; for example, a phone at 600 and an oven at 1380 need a
        // difference of 660.
        waitFor("oven clock read", () -> Math.floorMod(phoneMinutes() - OvenSingleton.getInstance().getOven().getiDifferentTime(), 1440) == minute);
    }

    static int phoneMinutes() {
        // Reads the phone's local time as a minute of the day, from 0 to 1439.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    void setOvenWord(int addr, int value) throws Exception {
        // setW is private to OvenMemory, so it is called through reflection, and the call is made
        // under the same lock as setOvenClock uses.
        Method setW = OvenMemory.class.getDeclaredMethod("setW", int.class, int.class);
        setW.setAccessible(true);
        synchronized (oven) {
            setW.invoke(oven, addr, value);
        }
    }

    // ------------------------------------------------------------------------------- time

    static void idle() {
        // Advances the main looper's clock by 50 ms and runs every task that has become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void pause(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(25))
            idle();
    }

    static void waitFor(String what, BooleanSupplier c) throws InterruptedException {
        // Checks the condition before the deadline on every pass, so a condition that is met just
        // as time runs out still passes, and after 15 s the test fails naming what.
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(25)) {
            idle();
            if (c.getAsBoolean())
                return;
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
        }
    }
}

