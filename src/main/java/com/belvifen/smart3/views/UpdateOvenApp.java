/*
 * Shows an app-update screen that sends the user to this app's Google Play listing. The listing
 * opens once as soon as the screen is created, and again on each press of the button. Each attempt
 * tries the market URI first and falls back to the web listing when no app can handle it.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateOvenApp extends AppCompatActivity {
    UpdateOvenApp thisActivity;

    String aktualnaWersja = "0";
    String wersjaNaGooglePlay = "0";

    TextView tvUpdateTitle_app;
    TextView tvCurrentSoftVer_app;
    Button btnUpdateStart_app;
    TextView tvServerInfo_app;

    int czyPobracAktualizacje = -1;

    //zmienna która przechowuje informacje czy jest podłączenie do internetu
    public int czyJestInternet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the framework throws. If
            // anything in this setup throws, the outer catch skips every later step.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_update_app);
            getSupportActionBar().hide();
            thisActivity = this;

            tvServerInfo_app = (TextView) findViewById(R.id.tvServerInfo_app);
            btnUpdateStart_app = (Button) findViewById(R.id.btnUpdateStart_app);
            tvCurrentSoftVer_app = (TextView) findViewById(R.id.tvCurrentSoftVer_app);
            tvUpdateTitle_app = (TextView) findViewById(R.id.tvUpdateTitle_app);

            // The server text is blanked and the version line hidden. The button is labelled with
            // the check-for-updates string, but pressing it opens the store listing.
            tvServerInfo_app.setText("");
            btnUpdateStart_app.setText(getResources().getString(R.string.sprawdzAktualizacje_text) );
            tvUpdateTitle_app.setText( getResources().getString(R.string.aktualizacjaAplikacji_text) + "\nAmica Home" );
            tvCurrentSoftVer_app.setVisibility(View.GONE);

            //otwórz stronę aplikacji w Google Play
            try {
                // The market URI needs an app that handles it. ActivityNotFoundException switches
                // to the https listing, and if that also fails, the outer catch swallows the error
                // so setup continues.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=normeria.com")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=normeria.com")));
                }
            } catch (Exception e) {
                //
            }

            // Repeats the same two-step store launch, so the user can return to the listing after
            // leaving it.
            btnUpdateStart_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=normeria.com")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=normeria.com")));
                    }
                }
            });

        } catch (Exception e) {
            //
        }
    }
}
