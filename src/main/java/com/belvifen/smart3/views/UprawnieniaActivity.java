/*
 * Shows an explanation screen, then asks for location permissions when the user presses Next or
 * Back and closes immediately without waiting for the answer. Below Android 11 it asks for fine,
 * coarse and background location in one request, together with extra geofence text. From Android
 * 11 on it asks only for fine and coarse location.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class UprawnieniaActivity extends AppCompatActivity {
    UprawnieniaActivity thisActiv;

    /**
     * Request code 300, distinct from the 301 used by the geofence permission screen.
     */
    public static int REQUEST_LOCATION = 300;

    Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_uprawnienia);
            thisActiv = this;

            try {
                // The geofence text is added only where background location is requested in the
                // same dialog, which is below Android 11.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { //nie dotyczy Android 11+
                    TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
                    tvInfo.setText(getString(R.string.uprawnienia_wytlumaczenie) + getString(R.string.uprawnienia_wytlumaczenie_geofence));
                }
            } catch (Exception e) { }

            getSupportActionBar().hide();

            btnNext = (Button) findViewById(R.id.btnNext);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // From Android 11 the platform does not grant background location in the
                        // same request as foreground location, so it is left out of this request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11 i nowocześniejsze
                            ActivityCompat.requestPermissions(thisActiv, new String[] {
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, REQUEST_LOCATION);
                        } else {  // Android 10 i starsze
                            ActivityCompat.requestPermissions(thisActiv, new String[] {
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            }, REQUEST_LOCATION);
                        }

                        // Finishes right after the request without waiting for the user's answer.
                        thisActiv.finish();
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Back does the same as Next instead of simply closing, so leaving the screen always triggers
     * the permission request. super is never called, so finish is what closes the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11 i nowocześniejsze
                ActivityCompat.requestPermissions(thisActiv, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, REQUEST_LOCATION);
            } else {  // Android 10 i starsze
                ActivityCompat.requestPermissions(thisActiv, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                }, REQUEST_LOCATION);
            }

            thisActiv.finish();
        } catch (Exception e) { }
    }
}
