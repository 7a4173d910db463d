/*
 * A screen of four yes/no lines: whether the phone is on a named Wi-Fi network, whether fine
 * location is granted, whether ConnectionSingleton reports the oven on the LAN, and whether
 * SettingsSingleton holds an oven id. onCreate only sets the layout and title; onResume gathers
 * the four results, and pokaz writes each one into its TextView.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.SettingsSingleton;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Diagnostyka kreatora: to, od czego zależą jego komunikaty o błędach (WiFi, lokalizacja,
 * piekarnik w sieci, znany identyfikator piekarnika), odczytane ze stanu aplikacji.
 */
public class DiagnosticsApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_diagnostics);
            setTitle(R.string.diag_tytul);
        }catch (Exception e){}
    }

    @Override
    protected void onResume() {
        try{
            // The checks run in onResume rather than onCreate, so the lines refresh when the user
            // comes back, for example after granting the permission in system settings.
            super.onResume();
            String ssid = null;
            try{
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Quotes become spaces and are trimmed away, so a quoted Home becomes Home. A null
                // connection info or SSID throws and leaves ssid null.
                ssid = wifiManager.getConnectionInfo().getSSID().replace('"', ' ').trim();
                // An empty name or the system's "<unknown ssid>" placeholder counts as not
                // connected.
                if(ssid.isEmpty() || ssid.contains("<unknown")) ssid = null;
            }catch (Exception e){}
            boolean lokalizacja = ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            pokaz(R.id.tvDiagWifi, R.string.diag_wifi, ssid != null, ssid);
            pokaz(R.id.tvDiagLokalizacja, R.string.diag_lokalizacja, lokalizacja, null);
            pokaz(R.id.tvDiagPiekarnikLan, R.string.diag_piekarnik_lan, ConnectionSingleton.getInstance().isLANConnected(), null);
            pokaz(R.id.tvDiagPiekarnikId, R.string.diag_piekarnik_id, SettingsSingleton.getInstance().getOven_id() != null, null);
        }catch (Exception e){}
    }

    private void pokaz(int idPola, int idOpisu, boolean ok, String dodatek){
        try{
            // The line is the description, a space, and the yes or no string, then the extra in
            // parentheses when one is given, such as the SSID after the Wi-Fi answer.
            String txt = getString(idOpisu) + " " + getString(ok ? R.string.yes : R.string.no);
            if(dodatek != null) txt = txt + " (" + dodatek + ")";
            ((TextView) findViewById(idPola)).setText(txt);
        }catch (Exception e){}
    }
}
