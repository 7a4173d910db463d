/*
 * Parses a two-device XML document under Robolectric and checks that the second device keeps its
 * own check and update dates, then that addUserDevice still appends a keyed device after a keyless
 * one is inserted first.
 */
package com.belvifen.smart3.xml;

import static org.junit.Assert.assertEquals;

import com.belvifen.smart3.itms.UserDevice;
import com.belvifen.smart3.itms.UserDeviceList;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlDevicesParserTest {

    @Test
    public void eachDeviceKeepsItsOwnDatesAndNoDeviceIsLostInTheMerge() {
        UserDeviceList list = new XmlDevicesParser("<smart>"
                + "<obj><key>k1</key><date_check>01-02-2024</date_check><date_update>03-02-2024</date_update></obj>"
                + "<obj><key>k2</key><date_check>05-06-2024</date_check><date_update>07-06-2024</date_update></obj>"
                + "</smart>").getDeviceList();
        SimpleDateFormat d = new SimpleDateFormat("dd-MM-yyyy");
        assertEquals(2, list.size());
        // Formatting back with the input's dd-MM-yyyy pattern compares the day, month and year of
        // both dates in one string.
        assertEquals("05-06-2024 07-06-2024", d.format(list.get(1).getDateCheck()) + " " + d.format(list.get(1).getDateUpdate()));

        // an entry with no key yet does not stop a later device from being added
        list.add(0, new UserDevice());
        UserDevice k3 = new UserDevice();
        k3.setKey("k3");
        list.addUserDevice(k3);
        // The two parsed devices, the keyless one and k3 make four, with k3 last at index 3.
        assertEquals(4, list.size());
        assertEquals("k3", list.get(3).getKey());
    }
}
