/*
 * Checks that the saved config, personal profile and preset list are written to files and parsed
 * back, with XML special characters intact. It also checks that user messages reach a toast when
 * sent from a worker thread, and reach the notification manager.
 */
package com.belvifen.smart3.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.xml.XmlConfigParser;
import com.belvifen.smart3.xml.XmlListanastawParser;
import com.belvifen.smart3.xml.XmlPersonalParser;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import normeria.com.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsFunctionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The whole file is read as text so each test can hand it to the matching parser.
     */
    private String plik(String name) throws Exception {
        return new String(Files.readAllBytes(ToolsFunction.getConfigFile(app, name).toPath()));
    }

    @Test
    public void savedConfigProfileAndPresetsReadBack() throws Exception {
        SmartConfig c = new SmartConfig();
        c.setHttpAdres("http://127.0.0.1:8181");
        c.setInternetAdres("127.0.0.1:8181");
        // &, < and > check that the saved XML escapes values and the parser restores them.
        c.setWifiPass("a&b<c>");
        c.setToSave(true);
        ToolsFunction.saveConfig(c, app);
        // Saving must clear the toSave flag.
        assertFalse(c.isToSave());
        SmartConfig cb = new XmlConfigParser(plik(ToolsFunction.CONFIG_XML)).getSmartConfig();
        assertEquals("http://127.0.0.1:8181 127.0.0.1:8181 a&b<c>", cb.getHttpAdres() + " " + cb.getInternetAdres() + " " + cb.getWifiPass());

        Personal p = new Personal();
        p.setEmail("a&b@example.com");
        p.setClientID("CL-1");
        ToolsFunction.savePersonal(p, app);
        Personal pb = new XmlPersonalParser(plik(ToolsFunction.PERSONAL_XML)).getPersonal();
        assertEquals("a&b@example.com CL-1", pb.getEmail() + " " + pb.getClientID());

        ArrayList<ListaNastaw> lista = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ListaNastaw n = new ListaNastaw();
            n.setFunkcjaPiekarnika(3 + i);
            n.setSzybkiRozgrzew(100 * i);
            n.setTemperaturaPiekarnika(200 + i);
            n.setCzasPracyPiekarnika(40 + i);
            lista.add(n);
        }
        ToolsFunction.saveListaNastaw(lista, app);
        // The parser's result is not kept: parsing fills SettingsSingleton's list, which is read
        // on the next line.
        new XmlListanastawParser(plik(ToolsFunction.LISTANASTAW_XML));
        ArrayList<ListaNastaw> back = SettingsSingleton.getInstance().getListaNastaw();
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            ListaNastaw n = back.get(i);
            assertEquals((3 + i) + " " + (100 * i) + " " + (200 + i) + " " + (40 + i), n.getFunkcjaPiekarnika() + " "
                    + n.getSzybkiRozgrzew() + " " + n.getTemperaturaPiekarnika() + " " + n.getCzasPracyPiekarnika());
        }
    }

    @Test
    public void userIsToldFromWorkerThreadsAndByNotification() throws Exception {
        // The call runs on a worker thread, and join makes sure it has posted its work before the
        // main looper is run.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ToolsFunction.brakUprawnienNaLokalizacje(app);
            }
        });
        t.start();
        t.join();
        // Running the main looper carries out the posted work, so the toast exists before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.brak_uprawnien_lokalizacja), ShadowToast.getTextOfLatestToast());

        ToolsFunction.sendNotification("Oven", "Baking finished", app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.text" is the notification extra that holds the content text.
        assertEquals("Baking finished", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
    }
}
