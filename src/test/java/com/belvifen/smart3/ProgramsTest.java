/*
 * Exercises the built-in and user program screens by driving MainActivity with simulated taps,
 * dialogs, popup menus and activity results. It then checks both the app's OvenSingleton state and
 * the OvenMemory behind an OvenStandIn on loopback. Setup joins Wi-Fi, saves a home config, starts
 * the oven and the activity, and waits until the LAN link is up. Teardown destroys the activity,
 * stops the link and then the oven. The helpers at the end stand for the user's hands and pass
 * results between activities by hand, since Robolectric only records the activities that are
 * started.
 */
package com.belvifen.smart3;

import static com.belvifen.smart3.MainActivityTest.idle;
import static com.belvifen.smart3.MainActivityTest.pause;
import static com.belvifen.smart3.MainActivityTest.turnTo;
import static com.belvifen.smart3.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenProgram;
import com.belvifen.smart3.devices.oven.OvenProgramsArray;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.FunctionsActivity;
import com.belvifen.smart3.views.OvenEtapsFragment;
import com.belvifen.smart3.views.OvenProgramsFragment;
import com.belvifen.smart3.views.UserProgramsFragment;
import com.belvifen.smart3.views.UserRecipeEditorActivity;
import com.belvifen.smart3.views.panels.FunctionItemPanel;
import com.belvifen.smart3.views.panels.RecipeItem;
import com.belvifen.smart3.views.wheelpicer.WheelPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.OvenMemory;
import standin.OvenStandIn;

/**
 * Built-in and user programs through MainActivity as the app starts it, against the oven's
 * stand-in on loopback (home network).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramsTest {

    Application app = RuntimeEnvironment.getApplication();
    OvenStandIn ovenStandIn;
    OvenMemory oven;
    /**
     * Holds the activity's lifecycle; main is read from it again whenever the activity is
     * recreated.
     */
    ActivityController<MainActivity> ctl;
    MainActivity main;

    @Before
    public void phone() throws Exception {
        // a spinner tells its listener of a selection at layout, as on a phone (not also at once)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Phone.joinWifi("HomeWiFi");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e01b7d24f68");
        ToolsFunction.saveConfig(Phone.homeConfig(9), app);   // nothing listens on 9: the oven id is not fetched
        // OvenSingleton outlives each test, so its program is reset before the app starts.
        OvenSingleton.getInstance().setOvenEtaps(new OvenEtaps());
        oven = new OvenMemory();
        // This OvenStandIn takes UDP port 7777 directly, while homeConfig sets no UDP port in the
        // config.
        ovenStandIn = new OvenStandIn(oven, 7777, 0, 1);
        ovenStandIn.start();
        startApp();
        // Every test starts with the LAN link up, so screens that send commands reach the oven.
        waitFor("link up", () -> ConnectionSingleton.getInstance().isLANConnected());
        pause(800);
    }

    void startApp() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
    }

    @After
    public void tearDown() throws Exception {
        // ctl is null only when setup failed before startApp assigned it.
        if (ctl != null)
            ctl.pause().stop().destroy();
        // The link is stopped and its thread given up to 10 s to end before the oven stops, so no
        // app link thread runs into the next test.
        Phone.stopLink();
        ovenStandIn.stop();
        // Cleared so that later tests in the same JVM see spinners behave by Robolectric's default
        // again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ------------------------------------------------------------------------------- jobs

    @Test
    public void meatProgramRunsOnTheOvenWithTheChosenWeight() throws Exception {
        // Index 4 is the Meat heading, and its section of program tiles is the next child, 5.
        LinearLayout list = openCategory(4);   // Meat
        main.onBackPressed();
        // Back from an open category returns to the category list instead of finishing
        // MainActivity.
        assertTrue("back to the categories", visible(OvenProgramsFragment.class).isKategory());
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
        assertFalse(main.isFinishing());

        list = openCategory(4);
        AlertDialog weight = tapProgram(list, 5, 0);   // Pork
        // Wheel positions step by 0.1 kg from 1.0 kg. Position 10 is 1.0 + 10 × 0.1 = 2.0 kg,
        // which the oven later holds as 20 tenths.
        turnTo(weight.findViewById(R.id.wpWaga), 10);   // 2.0 kg
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        power(visible(OvenEtapsFragment.class));
        // The power tap sends the program; the oven's state byte turning 1 shows that it arrived.
        waitFor("program running", () -> oven.byteAt(Oven.ADR_STAN) == 1);
        assertEquals(14, oven.word(Oven.ADR_PROGRAM_GOTOWY));
        assertEquals(20, oven.word(0x010c + 2));   // the weight, 0.1 kg
        assertEquals(180, oven.word(Oven.ADR_ZADANA_TEMP_PIEKARNIKA));
    }

    @Test
    public void aProgramOpensAfterTheScreenIsTurned() throws Exception {
        menu(R.id.menu_main_programs);
        // Turned after the programs screen is open and before a category is tapped, so the
        // recreated fragment must still answer taps on its list.
        turnScreen();
        LinearLayout list = visible(OvenProgramsFragment.class).getView().findViewById(R.id.llProgramList);
        list.getChildAt(4).performClick();   // Meat
        tapProgram(list, 5, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reaching OvenEtapsFragment is the check: the tap on the dialog's OK went through the new
        // activity.
        visible(OvenEtapsFragment.class);
    }

    @Test
    public void userProgramIsMadeListedRunEditedAndDeleted() throws Exception {
        menu(R.id.menu_main_user_programs);
        UserRecipeEditorActivity ed = editor(fab());
        type(ed, R.id.edRecipeName, "Roast vegetables");
        type(ed, R.id.edDescrive, "Mixed vegetables");
        type(ed, R.id.edElements, "Carrots, onions");
        type(ed, R.id.edRecipe, "Cut and roast.");
        pickFunction(ed, ed.findViewById(R.id.cepEtap1).findViewById(R.id.sp_editpanel_fun), 6);
        ed.findViewById(R.id.imgAddEtap2).performClick();
        pickFunction(ed, ed.findViewById(R.id.cepEtap2).findViewById(R.id.sp_editpanel_fun), 3);
        // Stage 3 is added and then removed with its icon, so the saved program has two stages, as
        // checked after the tile is tapped.
        ed.findViewById(R.id.imgAddEtap3).performClick();
        ed.findViewById(R.id.cepEtap3).findViewById(R.id.imgIconEtap).performClick();   // the third stage removed again
        // Fast heat switched on here is saved as 100, which is checked on the tile's program
        // below.
        ed.findViewById(R.id.fpFastHeat_user).findViewById(R.id.swFunction).performClick();
        photoFromGallery(ed);
        save(ed);
        // The list is read only after a turn, so the saved program must show on the recreated
        // screen.
        turnScreen();

        RecipeItem tile = tiles().get(0);
        assertEquals("Roast vegetables", ((TextView) tile.findViewById(R.id.tvTitleProgram)).getText().toString());
        // Each user program has its own directory. The photo is saved there as image.png, and
        // deleting the program removes the directory.
        File dir = new File(tile.getOvenProgram().getPath());
        assertTrue("photo saved", new File(dir, "image.png").exists());
        assertEquals(100, (int) tile.getOvenProgram().getSzybkinagrzew());

        // Tapping the tile loads the program into OvenSingleton's OvenEtaps and opens the stage
        // screen.
        tile.performClick();
        OvenEtaps etaps = OvenSingleton.getInstance().getOvenEtaps();
        assertEquals(OvenFunction.NASTAW_USERA, etaps.getiProgramGotowy());
        assertEquals(2, etaps.getCountEtaps());
        assertEquals(3, etaps.getEtap(2).getiFunkcja_grzania_ustawiona());
        power(visible(OvenEtapsFragment.class));
        waitFor("program running", () -> oven.byteAt(Oven.ADR_STAN) == 1);
        // The NASTAW_USERA value the app set reaches the oven's program word, and stage 1's
        // function 6 is the one running.
        assertEquals(OvenFunction.NASTAW_USERA, oven.word(Oven.ADR_PROGRAM_GOTOWY));
        assertEquals(6, oven.word(Oven.ADR_FUNKCJA_GRZANIA));
        // fast heat in the program block the app wrote (the status byte turns "finished" at the
        // oven's next tick, since this program sets no temperature)
        assertEquals(100, oven.word(0x010c + 8));

        menu(R.id.menu_main_user_programs);
        popup(tiles().get(0), R.id.upm_edit);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Edit asks for the editor with the program's own directory as USER_RECIPE_PATH.
        assertEquals(dir.getPath(), asked.intent.getStringExtra(UserRecipeEditorActivity.USER_RECIPE_PATH));
        ed = editor(asked);
        assertEquals("Cut and roast.", ((EditText) ed.findViewById(R.id.edRecipe)).getText().toString());
        type(ed, R.id.edRecipeName, "Roast root vegetables");
        save(ed);
        // Still one tile: the edit replaced the program instead of adding a second one.
        assertEquals(1, tiles().size());
        assertEquals("Roast root vegetables", tiles().get(0).getOvenProgram().getName());
        assertEquals(2, tiles().get(0).getOvenProgram().getControl().getCountEtaps());

        popup(tiles().get(0), R.id.upm_delete);
        // Delete removes the program's directory, its tile and the loader's entry.
        assertFalse(dir.exists());
        assertEquals(0, tiles().size());
        assertEquals(0, main.programLoader.getUserProgram().size());
    }

    @Test
    public void exportedProgramsAreImportedOnAFreshStart() throws Exception {
        menu(R.id.menu_main_user_programs);
        newProgram("Apple pie", "Sweet");
        newProgram("Lasagne", "Layers");
        File zip = export();

        // The activity is destroyed, the link stopped and joined, and the app's USER directory
        // removed. The new start therefore shows no user programs, and only the zip can bring them
        // back.
        ctl.pause().stop().destroy();
        ConnectionSingleton.getInstance().stopOvenConnection();
        ConnectionSingleton.getInstance().deviceConnectionThr.join(10000);
        SettingsSingleton.deleteDir(app.getDir("USER", Context.MODE_PRIVATE));
        startApp();
        menu(R.id.menu_main_user_programs);
        assertEquals(0, tiles().size());
        importZip(zip);
        // Polled rather than checked once, so the import may finish after the result has been
        // delivered.
        waitFor("two programs", () -> main.programLoader.getUserProgram().size() == 2);
        assertEquals(2, tiles().size());
        String names = tiles().get(0).getOvenProgram().getName() + ", " + tiles().get(1).getOvenProgram().getName();
        // Either order passes; the test does not fix the order in which the import lists the
        // programs.
        assertTrue(names, names.equals("Apple pie, Lasagne") || names.equals("Lasagne, Apple pie"));
        assertEquals(app.getString(R.string.wczytanePrzepisyWlasne), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------------------- rules

    @Test
    public void theWeightSetsTheTimeWithinTheProgramsRange() throws Exception {
        LinearLayout list = openCategory(4);
        AlertDialog weight = tapProgram(list, 5, 0);   // Pork, 1.0 to 3.6 kg, 1.5 kg preset
        WheelPicker w = weight.findViewById(R.id.wpWaga);
        // Position 5 is the preset: 1.0 + 5 × 0.1 = 1.5 kg.
        assertEquals(5, w.getCurrentItemPosition());
        turnTo(w, 0);
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Position 0, the lightest weight of 1.0 kg, gives stage 1 a time of 94.
        assertEquals(94, OvenSingleton.getInstance().getOvenEtaps().getEtap(1).getiZadany_czas_pieczenia());

        weight = tapProgram(openCategory(4), 5, 0);
        w = weight.findViewById(R.id.wpWaga);
        turnTo(w, 26);
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Position 26 is the heaviest, 1.0 + 26 × 0.1 = 3.6 kg. It gives a time of 174, and the
        // weight is stored as 36 tenths.
        assertEquals(174, OvenSingleton.getInstance().getOvenEtaps().getEtap(1).getiZadany_czas_pieczenia());
        assertEquals(36, OvenSingleton.getInstance().getOvenEtaps().getiWagaProgramuGotowego());
    }

    @Test
    public void anImportKeepsEveryFieldAndLeavesAProgramOfTheSameNameAlone() throws Exception {
        menu(R.id.menu_main_user_programs);
        StringBuilder longText = new StringBuilder();
        // 1023 one-byte letters put "ż", two bytes in UTF-8, at bytes 1023 and 1024, across the
        // 1024-byte mark.
        for (int i = 0; i < 1023; i++)
            longText.append('a');
        longText.append("żółć gęślą jaźń");   // "ż" straddles the first 1 KB
        longText.append(" & <crust>");   // markup characters in a text
        newProgram("Sernik", longText.toString());
        OvenProgram made = main.programLoader.getUserProgram().get(0);
        assertEquals(longText.toString(), made.getDescribe());

        // The export holds the one program, so importing it brings a second "Sernik" beside the
        // first.
        importZip(export());
        waitFor("two programs", () -> main.programLoader.getUserProgram().size() == 2);
        OvenProgramsArray both = main.programLoader.getUserProgram();
        // The paths differ, so the imported copy got its own directory rather than writing over
        // the existing program of the same name.
        assertFalse(both.get(0).getPath().equals(both.get(1).getPath()));
        for (OvenProgram p : both) {
            assertEquals("Sernik", p.getName());
            assertEquals(longText.toString(), p.getDescribe());
            assertEquals(made.getElements(), p.getElements());
            assertEquals(made.getRecipe(), p.getRecipe());
            assertEquals(made.getSzybkinagrzew(), p.getSzybkinagrzew());
            // Stages are compared through getProgramXml, so every stage field must survive the zip
            // round trip.
            assertEquals(made.getControl().getProgramXml(), p.getControl().getProgramXml());
        }
    }

    @Test
    public void anImportWithNoFileChosenChangesNothing() throws Exception {
        menu(R.id.menu_main_user_programs);
        newProgram("Apple pie", "Sweet");
        ShadowActivity.IntentForResult picker = askImport();
        // The picker comes back cancelled with no data, as when no file is chosen.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        // The exact text, number included, pins which error path the cancel takes.
        assertEquals(app.getString(R.string.bladWczytaniaPrzepisyWlasne) + " 5", ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.programLoader.getUserProgram().size());
    }

    // ------------------------------------------------------------------------------- the user's hands

    /** The screen turned: the system makes the activity and its visible screen anew. */
    void turnScreen() {
        // recreate builds a new MainActivity, so main must be read again or later calls would go
        // to the destroyed one.
        ctl.recreate();
        main = ctl.get();
        idle();
    }

    void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    <T extends Fragment> T visible(Class<T> type) {
        idle();
        // The current screen is looked up under the tag "visible_fragment"; a fragment of another
        // class fails the assertion, which names what was found.
        Fragment f = main.getFragmentManager().findFragmentByTag("visible_fragment");
        assertTrue("visible: " + f, type.isInstance(f));
        return type.cast(f);
    }

    /** Opens the built-in programs and taps the heading at index (headings and sections alternate). */
    LinearLayout openCategory(int heading) {
        menu(R.id.menu_main_programs);
        OvenProgramsFragment f = visible(OvenProgramsFragment.class);
        LinearLayout list = f.getView().findViewById(R.id.llProgramList);
        list.getChildAt(heading).performClick();
        assertFalse(f.isKategory());
        // The section right after the heading must be visible once the heading is tapped.
        assertEquals(View.VISIBLE, list.getChildAt(heading + 1).getVisibility());
        idle();
        return list;
    }

    static AlertDialog tapProgram(LinearLayout list, int section, int n) {
        ViewGroup rows = (ViewGroup) list.getChildAt(section);
        ((ViewGroup) rows.getChildAt(n / 3)).getChildAt(n % 3).performClick();
        idle();
        // The latest dialog shown is returned. A tap that opens no dialog would give whatever was
        // shown last, or fail the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void power(OvenEtapsFragment e) {
        e.getView().findViewById(R.id.frBtnPower).performClick();
    }

    List<RecipeItem> tiles() {
        LinearLayout rows = visible(UserProgramsFragment.class).getView().findViewById(R.id.llPrograms);
        List<RecipeItem> t = new ArrayList<>();
        // Flattens the rows of tiles into one list in screen order, row by row.
        for (int r = 0; r < rows.getChildCount(); r++)
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++)
                t.add((RecipeItem) ((ViewGroup) rows.getChildAt(r)).getChildAt(i));
        return t;
    }

    void popup(RecipeItem tile, int item) {
        tile.findViewById(R.id.imgContextMenuProgram).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is looked up by id in the latest popup and passed straight to that popup's
        // click listener.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    ShadowActivity.IntentForResult fab() {
        visible(UserProgramsFragment.class).getView().findViewById(R.id.fabAddProgram).performClick();
        // Nothing is launched here; the recorded intent is handed to editor, which builds the
        // activity.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Set by editor and read by save, so each save must follow its own editor call.
     */
    ActivityController<UserRecipeEditorActivity> edCtl;
    ShadowActivity.IntentForResult edAsked;

    /** The editor opened as asked by MainActivity; its result goes back to MainActivity on save. */
    UserRecipeEditorActivity editor(ShadowActivity.IntentForResult asked) {
        assertEquals(UserRecipeEditorActivity.class.getName(), asked.intent.getComponent().getClassName());
        // MainActivity is paused and stopped as when the editor covers it; save later restarts and
        // resumes it.
        ctl.pause().stop();
        edAsked = asked;
        edCtl = Robolectric.buildActivity(UserRecipeEditorActivity.class, asked.intent).setup();
        idle();
        return edCtl.get();
    }

    void save(UserRecipeEditorActivity ed) {
        ed.findViewById(R.id.btnSave).performClick();
        assertTrue(ed.isFinishing());
        // The editor's result is delivered to MainActivity against the intent it started, as the
        // system would.
        shadowOf(main).receiveResult(edAsked.intent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        edCtl.pause().stop().destroy();
        ctl.restart().resume();
        idle();
    }

    void newProgram(String name, String describe) {
        UserRecipeEditorActivity ed = editor(fab());
        type(ed, R.id.edRecipeName, name);
        type(ed, R.id.edDescrive, describe);
        save(ed);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the stage's function and picks one in FunctionsActivity; the result goes back to the editor. */
    static void pickFunction(UserRecipeEditorActivity ed, View spinner, int number) {
        // A down and an up at (5, 5), 50 ms apart, make a tap on the spinner. The tap starts
        // FunctionsActivity for a result, which the next line reads.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowActivity.IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        ActivityController<FunctionsActivity> fc = Robolectric.buildActivity(FunctionsActivity.class, asked.intent).setup();
        ViewGroup list = fc.get().findViewById(R.id.llFunctionList);
        // Every panel whose function number matches is clicked; if none matches, nothing is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((FunctionItemPanel) list.getChildAt(i)).getFunctionNo() == number)
                list.getChildAt(i).performClick();
        shadowOf(ed).receiveResult(asked.intent, shadowOf(fc.get()).getResultCode(), shadowOf(fc.get()).getResultIntent());
        fc.pause().stop().destroy();
        idle();
    }

    /** The photo menu, "from gallery", and a picture picked there. */
    void photoFromGallery(UserRecipeEditorActivity ed) throws Exception {
        ed.findViewById(R.id.imgFoto).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.im_from_disk));
        ShadowActivity.IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        File picture = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 × 30 PNG is written to the cache directory and handed back below as the
            // gallery's pick, by file URI.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** Export with the button and "yes": the zip left in Downloads. */
    File export() {
        visible(UserProgramsFragment.class).getView().findViewById(R.id.zapiszProgramyWlasne).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File[] zips = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((d, n) -> n.endsWith(".zip"));
        // Downloads must hold exactly one zip, so each test can export only once.
        assertEquals(1, zips.length);
        return zips[0];
    }

    ShadowActivity.IntentForResult askImport() {
        visible(UserProgramsFragment.class).getView().findViewById(R.id.wczytajProgramyWlasne).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The import starts a GET_CONTENT picker, which the caller answers in place of the user.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        return picker;
    }

    void importZip(File zip) {
        ShadowActivity.IntentForResult picker = askImport();
        // The zip's file URI comes back with RESULT_OK, as if the user had picked it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        idle();
    }
}
