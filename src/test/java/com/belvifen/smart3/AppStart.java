package com.belvifen.smart3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.wheelpicer.WheelPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OvenMemory;
import standin.OvenStandIn;
import standin.WebServerStandIn;

/**
 * The start (not a test; kept out of the normal test run): plays the host's part as a phone would,
 * i.e. the oven and the web server on loopback, the app's stored config pointing at them, the
 * phone on a Wi-Fi network with location granted, then launches the app as the launcher does. It
 * runs for -Dstart.seconds, prints the texts of the visible screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // With no -Dstart.seconds given, the run lasts 20 seconds of real time.
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "20"));
        OvenStandIn oven = new OvenStandIn(new OvenMemory(), 7777, 0, 1);
        oven.start();
        // It is created with 0, and getPort() is read afterwards so that the saved config can
        // carry the port actually in use.
        WebServerStandIn web = new WebServerStandIn(0);
        web.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // the phone: joined to a Wi-Fi network, location granted, its Android id
            Phone.joinWifi("HomeWiFi");
            // Both location permissions are granted before any activity is created, so the app
            // sees them from its first check onwards.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e01b7d24f68");

            // the app's config pointing at this machine: home network, the oven's announcement to
            // 127.0.0.1, the web server (and the internet check) at the stand-in
            ToolsFunction.saveConfig(Phone.homeConfig(web.getPort()), app);

            // The intent is resolved the way the launcher resolves it, so the activity started is
            // whichever one the manifest marks for launch.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() runs create, start, post-create, resume and the first layout, which leaves
            // the activity showing as on a phone.
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            // an activity the app starts on top (the first-run wizard) is what the phone shows
            ActivityController<? extends Activity> top = ctl;
            // Holds the chain of screens for the report, for example "MainActivity > X" when the
            // launcher screen starts X.
            String chain = ctl.get().getClass().getSimpleName();
            Intent next;
            // Follows started activities only while they stay in the app's own package; a null
            // intent, an intent with no component or an outside target ends the chain at the
            // current top.
            while ((next = shadowOf(top.get()).getNextStartedActivity()) != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName()))
            {
                // Each followed activity is fully set up in its turn, and the started intent is
                // passed along so that its extras arrive.
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                chain += " > " + top.get().getClass().getSimpleName();
            }
            Activity activity = top.get();

            for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // One last idle runs whatever tasks are already due before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();

            StringBuilder out = new StringBuilder("---- screen after " + seconds + " s (" + chain + ")\n");
            // A lastMenuIcon of 0 means no connection icon has been chosen yet, and in that case
            // the line is left out.
            if (activity instanceof MainActivity && ((MainActivity) activity).lastMenuIcon != 0)
                out.append("[connection icon: ").append(app.getResources().getResourceEntryName(((MainActivity) activity).lastMenuIcon)).append("]\n");
            View root = activity.getWindow().getDecorView();
            texts(root, out);
            // Only the most recent dialog is reported, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                out.append("---- dialog\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
            if (ShadowToast.getTextOfLatestToast() != null)
                out.append("---- last toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");

            // The bitmap has the decor view's laid-out size, and it is first filled with white so
            // that transparent areas appear white in the PNG.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                // The dialog's window is drawn on its own, so the canvas is shifted to centre it
                // over the screen; for example, a 300 px wide dialog on a 720 px screen is moved
                // 210 px to the right.
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            // When -Dbuild.dir is not set, the file goes under "target", relative to the working
            // directory.
            File png = new File(System.getProperty("build.dir", "target"), "appstart.png").getAbsoluteFile();
            FileOutputStream fos = new FileOutputStream(png);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            out.append("---- screenshot: ").append(png);
            System.out.println(out);

            // top is a different controller only when the chain grew past the launcher screen, and
            // that activity is torn down before the launcher activity.
            if (top != ctl)
                top.pause().stop().destroy();
            ctl.pause().stop().destroy();
        } finally {
            ConnectionSingleton.getInstance().stopOvenConnection();
            oven.stop();
            web.stop();
        }
    }

    /** Texts of the views on screen (shown and not scrolled out of sight), in layout order. */
    static void texts(View v, StringBuilder out) {
        // A view that is hidden, or that is fully clipped or scrolled away, is skipped together
        // with all of its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
            return;
        CharSequence t = null;
        if (v instanceof TextView)
            t = ((TextView) v).getText();
        // The text of a WheelPicker comes from its private "data" list at the current position. If
        // that read fails, t keeps the value it had before.
        if (v instanceof WheelPicker)
            try {
                // the wheel draws its middle row itself
                Field data = WheelPicker.class.getDeclaredField("data");
                data.setAccessible(true);
                t = String.valueOf(((List) data.get(v)).get(((WheelPicker) v).getCurrentItemPosition()));
            } catch (Exception e) {}
        // Blank texts are dropped, and line breaks become spaces, so each view gives exactly one
        // output line.
        if (t != null && t.toString().trim().length() > 0)
            out.append(t.toString().trim().replace('\n', ' ')).append("\n");
        // Children are visited depth-first in index order, which matches their layout order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }
}
