package com.belvifen.smart3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.misc.SmartConfig;
import com.belvifen.smart3.xml.XmlConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void savedConfigReadsBack() {
        SmartConfig c = new SmartConfig();
        c.setUdpIP("127.0.0.1");
        c.setTcpPort(8123);
        c.setHttpAdres("http://127.0.0.1:8181/");
        c.setLatitude(52.25);
        c.setInternetAdres("127.0.0.1:8181");
        SmartConfig back = new XmlConfigParser(c.getXmlConfig()).getSmartConfig();
        assertEquals("127.0.0.1", back.getUdpIP());
        assertEquals(8123, back.getTcpPort());
        assertEquals("http://127.0.0.1:8181/", back.getHttpAdres());
        assertEquals(52.25, back.getLatitude(), 0);
        assertEquals("127.0.0.1:8181", back.getInternetAdres());
    }

    @Test
    public void cipherModesUndoEachOther() {
        byte[] data = "0123456789abcdef".getBytes();
        for (int key : new int[]{0, 123, 777, -5, Integer.MAX_VALUE}) {
            for (byte[] d : new byte[][]{data, new byte[0]}) {
                byte[] enc = CppERP4G.hashLiteHash2(d, key, 1);
                assertEquals(d.length, enc.length);
                assertArrayEquals(d, CppERP4G.hashLiteHash2(enc, key, -1));
                assertArrayEquals(d, CppERP4G.hashLiteHash(CppERP4G.hashLiteHash(d, key, 2), key, 2));
                assertArrayEquals(d, CppERP4G.hashLiteWiFiEasyHash(CppERP4G.hashLiteWiFiEasyHash(d, key, 1), key, -1));
            }
        }
    }
}
