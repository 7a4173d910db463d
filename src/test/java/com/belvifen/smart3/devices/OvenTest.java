/*
 * Checks that Oven decodes the same state from a raw little-endian block, as sent over LAN, and
 * from the server's XML, as sent over WAN, giving identical getter results. It then feeds the id,
 * common and update blocks and checks the values Oven derives from them.
 */
package com.belvifen.smart3.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvifen.smart3.xml.XmlOvenStateParser;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OvenTest {

    /* {address, value} of a running oven; 128, 129, 154 and 155 are bytes, the rest words */
    private static final int[][] STAN = { { 128, 1 }, { 129, 1 }, { 130, 6 }, { 132, 6 }, { 134, 178 }, { 136, 180 },
            { 138, 55 }, { 140, 70 }, { 142, 45 }, { 144, 12 }, { 146, 600 }, { 148, 705 }, { 150, 65535 }, { 152, 2 },
            { 154, 2 }, { 155, 1 }, { 158, 100 }, { 160, 1 }, { 162, 1 }, { 164, 1 }, { 166, 1 }, { 168, 1 },
            { 170, 1 << 5 }, { 172, 1 << 3 }, { 174, 5 }, { 176, 2 } };

    /**
     * The order here must match the expected array in the test below, one entry per getter.
     */
    private static int[] getters(Oven o) {
        return new int[] { o.getiStan_piekarnika(), o.getiTryb_sterowania(), o.getiFunkcja_grzania(),
                o.getiFunkcja_grzania_ustawiona(), o.getiTemp_piekarnika(), o.getiZadana_temp_piekarnika(),
                o.getiTemp_sondy(), o.getiZadana_temp_sondy(), o.getiZadany_czas_pieczenia(),
                o.getiCzas_trwania_programu(), o.getiCzas_rozpoczecia_grzania_minuty(),
                o.getiZadana_godzina_zakonczenia_minuty(), o.getiUstawiony_program_gotowy(), o.getiEtap_programu(),
                o.getiStatus_szybkiego_rozgrzewu(), o.getiStatus_katalizatora(), o.getiStatus_oswietlenia(),
                o.getiKontrola_rodzicielska(), o.getiStatus_blokady_drzwi(), o.getiStatus_drzwi(),
                o.getiStatus_czujnika_wody(), o.getiStatus_temp_sondy(), o.getStatusCzujnikaTemp(5),
                o.getDeviceConfigPos(3), o.getiAlarmy(), o.getiSterowanieWiFi(), o.getiZadana_godzina_zakonczenia(),
                o.getAlarm(1), o.getAlarm(2), o.getAlarm(3) };
    }

    @Test
    public void stateBlockAndServerStateGiveTheSameGetters() {
        // 77 bytes leaves room for the highest word at offsets 48 and 49.
        byte[] block = new byte[77];
        StringBuilder xml = new StringBuilder("<VFP><p1><KEY>k1</KEY>");
        for (int[] a : STAN) {
            int i = a[0] - 128;
            // Words are stored low byte first: 705 becomes 0xC1 then 0x02, and 65535 becomes 0xFF,
            // 0xFF.
            block[i] = (byte) a[1];
            if (a[0] != 128 && a[0] != 129 && a[0] != 154 && a[0] != 155)
                block[i + 1] = (byte) (a[1] >> 8);
            // The XML form carries each address as a <Pnnn> element holding its decimal value.
            xml.append("<P" + a[0] + ">" + a[1] + "</P" + a[0] + ">");
        }
        Oven lan = new Oven();
        lan.loadData(block);
        Oven wan = new Oven();
        wan.loadData(new XmlOvenStateParser(xml + "</p1></VFP>").getOvenState());

        // 705 * 60 is the end time at address 148 in minutes, times 60. The last three entries
        // follow from alarms = 5 (binary 101): alarms 1 and 3 set, alarm 2 clear.
        int[] expected = { 1, 1, 6, 6, 178, 180, 55, 70, 45, 12, 600, 705, 65535, 2, 2, 1, 100, 1, 1, 1, 1, 1, 1, 1,
                5, 2, 705 * 60, 1, 0, 1 };
        assertArrayEquals(expected, getters(lan));
        assertArrayEquals(expected, getters(wan));

        // alarms 1 and 3 pending: acknowledged lowest first
        assertEquals(1, lan.clearAlarm());
        assertEquals(3, lan.clearAlarm());
        assertEquals(0, lan.clearAlarm());
    }

    @Test
    public void idCommonAndUpdateBlocks() {
        Oven o = new Oven();
        byte[] id = new byte[26];
        // Both values are little-endian: 0x1A + 0xD0*256 = 53274 and 0x64 + 0x01*256 = 356.
        id[0] = 0x1A; id[1] = (byte) 0xD0; // 53274
        id[2] = 0x64; id[3] = 0x01;         // 356
        // A 14-byte block with byte 4 at 0 must give isAmicaIN false and a time difference of
        // Integer.MAX_VALUE.
        o.load_ovenID(java.util.Arrays.copyOf(id, 14));
        assertEquals(53274, o.getDev_id());
        assertEquals(356, o.getiVer_soft());
        assertFalse(o.isAmicaIN());
        assertEquals(Integer.MAX_VALUE, o.getiDifferentTime());

        Calendar now = Calendar.getInstance();
        int phone = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Half the phone's minute of the day is used, so the expected difference is phone - clock.
        // The tolerance of 1 covers a minute boundary passing between the two clock reads.
        int clock = phone / 2;
        id[4] = 1;
        // The oven clock sits at bytes 24 and 25, low byte first.
        id[24] = (byte) clock; id[25] = (byte) (clock >> 8);
        o.load_ovenID(id);
        assertTrue(o.isAmicaIN());
        assertTrue(Math.abs(o.getiDifferentTime() - (phone - clock)) <= 1);

        // The test expects 100 in byte 0 to give state 1, byte 4 to give lighting 100, and 4 in
        // byte 6 (bit 2) to set alarm 3.
        o.load_ovenCommon(new byte[] { 100, 0, 0, 0, 100, 0, 4, 0 });
        assertArrayEquals(new int[] { 1, 0, 100, 1 }, new int[] { o.getiStan_piekarnika(),
                o.getiKontrola_rodzicielska(), o.getiStatus_oswietlenia(), o.getAlarm(3) });

        // 0x64,0x01 is 356, shown with zero padding to seven digits. 0x39,0x30 is 0x3039, which is
        // 12345.
        o.load_updateData_aktualizacja(new byte[] { 3, 42, 2, 7, 1, 2, 0x64, 0x01, 0x39, 0x30 });
        assertArrayEquals(new int[] { 3, 42, 2 }, new int[] { o.getiStatus_aktualizacji(), o.getiPostep_procesu(),
                o.getiPole_sterujace() });
        assertEquals("7 1 2 0000356 12345", o.geticKod_urzadzenia_aktualizacja() + " "
                + o.geticWersja_urzadzenia_aktualizacja() + " " + o.geticWersja_hard_aktualizacja() + " "
                + o.geticWersja_soft_aktualizacja() + " " + o.geticNumer_serii_aktualizacja());
    }
}
