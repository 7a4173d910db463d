/*
 * Covers the round trips of an OvenEtaps program. The first goes through the user export: XML,
 * Base64, ToolsFunction.encrypt, then back through decrypt and SaxOvenProgram. The second goes
 * through a stage command whose data is read back by loadData. A third test checks that
 * OvenFunction takes a baking time from weight.
 */
package com.belvifen.smart3.devices.oven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenFunction.OvenType;
import com.belvifen.smart3.devices.oven.OvenFunction.WagaTyp;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.xml.SaxOvenProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OvenEtapsTest {

    /**
     * Only the four fields a stage command carries are set; everything else keeps the Oven
     * defaults.
     */
    private static Oven etap(int funkcja, int temp, int sonda, int czas) {
        Oven o = new Oven();
        o.setiFunkcja_grzania_ustawiona(funkcja);
        o.setiZadana_temp_piekarnika(temp);
        o.setiZadana_temp_sondy(sonda);
        o.setiZadany_czas_pieczenia(czas);
        return o;
    }

    /**
     * All exported fields are joined into one string, so a single assertEquals compares them all
     * and shows any that differ.
     */
    private static String pola(Oven o) {
        return o.getiFunkcja_grzania_ustawiona() + "," + o.getiZadana_temp_piekarnika() + "," + o.getiZadana_temp_sondy()
                + "," + o.getiZadany_czas_pieczenia() + "," + o.getEtapName() + "," + o.isSonda() + "," + o.getWaga() + ","
                + o.getWaga_min() + "," + o.getWaga_max() + "," + o.getiZadana_godzina_zakonczenia() + ","
                + o.getiStatus_szybkiego_rozgrzewu() + "," + o.getiStatus_katalizatora();
    }

    @Test
    public void userProgramExportReadsBackEveryField() {
        OvenEtaps program = new OvenEtaps();
        program.clear();
        Oven e1 = etap(5, 190, 70, 90);
        // The & and <> test that the export escapes names in XML.
        e1.setEtapName("Roast & <crust>");
        e1.setSonda(true);
        e1.setWaga(15);
        e1.setWaga_min(10);
        e1.setWaga_max(30);
        e1.setiZadana_godzina_zakonczenia(1200);
        e1.setiStatus_szybkiego_rozgrzewu(100);
        e1.setiStatus_katalizatora(1);
        program.setEtap(e1);
        // A default stage checks that unset fields also survive the trip.
        program.setEtap(new Oven());

        // as the export writes it and the import reads it
        String plik = ToolsFunction.encrypt(Base64.encodeToString(program.getProgramXml().getBytes(), Base64.CRLF));
        String xml = new String(Base64.decode(ToolsFunction.decrypt(plik), Base64.CRLF));
        OvenEtaps back = new SaxOvenProgram(xml).getOvenEtaps();

        assertEquals(2, back.size());
        assertEquals(pola(e1), pola(back.get(0)));
        assertEquals(pola(program.get(1)), pola(back.get(1)));
        // These program-wide values are never set on the program, yet they read back as the first
        // stage's weight and fast-heat values.
        assertEquals(15, back.getiWagaProgramuGotowego());
        assertEquals(100, back.getiSzybkieRozgrzewanie());
    }

    @Test
    public void aTimeFromWeightComesFromTheProgramsTable() {
        int od = OvenFunction.NASTAW_OD_WAGI, brak = OvenFunction.NASTAW_POMINIETY;
        // pork (14), 1.0 to 3.6 kg, 1.5 kg: its type comes from its number
        assertEquals(110, new OvenFunction("Pork", 14, "GO", true, od, 180, brak, false, new int[] { 10, 36 }, 15,
                OvenType.G359, false).getCzasPieczenia());
        assertEquals(110, new OvenFunction("Pork", 14, "GO", true, od, 180, brak, false, new int[] { 10, 36 }, 15,
                30, 230, OvenType.G359, false).getCzasPieczenia());
        // a type given with the weight stays: low temperature program 37, 1.2 kg from 1.0 kg
        assertEquals(410, new OvenFunction("Beef", 37, "GO", true, od, 90, brak, false, new int[] { 10, 21 }, 12,
                WagaTyp.NISKA_TEMP, OvenType.G359, false).getCzasPieczenia());
    }

    @Test
    public void stageCommandReadsBackThroughLoadData() {
        OvenEtaps program = new OvenEtaps();
        program.clear();
        program.setEtap(etap(3, 250, 65, 300));
        program.setEtap(etap(6, 180, 75, 20));
        program.setiSzybkieRozgrzewanie(100);
        program.setiKatalizator(1);

        OvenCommand cmd = new OvenCommand();
        cmd.setEtapsCmd(program, 1, true);
        // The stage command must target this fixed address.
        assertEquals(0x010c, cmd.getAdress());

        OvenEtaps back = new OvenEtaps();
        // The command's data bytes are parsed back as if read from the device.
        back.loadData(cmd.getDane());
        assertEquals(0xFFFE, back.getiProgramGotowy());
        assertArrayEquals(new int[] { 100, 1, 2 }, new int[] { back.getiSzybkieRozgrzewanie(), back.getiKatalizator(),
                back.getCountEtaps() });
        // Stages are numbered from 1 in getEtap.
        for (int i = 1; i <= 2; i++) {
            Oven a = program.getEtap(i), b = back.getEtap(i);
            assertArrayEquals(new int[] { a.getiFunkcja_grzania_ustawiona(), a.getiZadana_temp_piekarnika(),
                    a.getiZadana_temp_sondy(), a.getiZadany_czas_pieczenia() }, new int[] {
                    b.getiFunkcja_grzania_ustawiona(), b.getiZadana_temp_piekarnika(), b.getiZadana_temp_sondy(),
                    b.getiZadany_czas_pieczenia() });
        }
    }
}
