/*
 * Shows a screen about geofence use that asks only for background location. Next and Back both
 * send the request and then close the screen at once.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class Uprawnienia_geofenceActivity extends AppCompatActivity {
    Uprawnienia_geofenceActivity thisActiv;

    /**
     * Request code 301, distinct from the 300 used by the general location permission screen.
     */
    public static int REQUEST_LOCATION = 301;

    Button btnNext_geofence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_uprawnienia_geofence);
            thisActiv = this;

            getSupportActionBar().hide();

            btnNext_geofence = (Button) findViewById(R.id.btnNext_geofence);
            btnNext_geofence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Asks for background location alone, which from Android 11 must be
                        // requested separately from foreground location.
                        ActivityCompat.requestPermissions(thisActiv, new String[] {
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        }, REQUEST_LOCATION);
                        thisActiv.finish();
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back repeats the Next action, so the request is always made before the screen
            // closes. super is never called, so finish does the closing.
            ActivityCompat.requestPermissions(thisActiv, new String[] {
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            }, REQUEST_LOCATION);
            thisActiv.finish();
        } catch (Exception e) { }
    }
}
