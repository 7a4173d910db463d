/*
 * Contact form screen that collects a name, email and message and posts them through
 * HttpDevConnection. The send button validates the fields and replaces Polish letters in the name
 * and message with plain ones. It then probes network reachability on a helper thread and, if the
 * probe did not fail, posts the form on a second thread. onResume fills name and email from the
 * stored Personal record. Tapping the title flips the app-wide night mode and restarts
 * MainActivity, and Back asks for confirmation before closing. Most methods wrap their bodies in
 * empty catches, so a failure leaves the screen unchanged without any message.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.textfield.TextInputEditText;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.http.HttpDevConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ContactActivity extends AppCompatActivity {

    TextInputEditText edNameContact, edEmailContact, edMessageContact;
    Button btnSend;
    TextView tvTittle;

    /**
     * Form values are captured on the UI thread at click time and read by the background send
     * thread.
     */
    String nazwaEmail = "";
    String nazwaKontaktu = "";
    String trescKomunikatu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in this block is swallowed, and every later step is skipped, including
        // wiring both click listeners.
        try {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because the framework rejects window features
            // requested after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_contact);

            getSupportActionBar().hide();

            // Status bar colouring exists from API 21. It needs system-bar background drawing
            // switched on and translucent status switched off, hence the flag changes first.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.smart_red));
            }

            edNameContact    = (TextInputEditText) findViewById(R.id.edNameContact);
            edEmailContact   = (TextInputEditText) findViewById(R.id.edEmailContact);
            edMessageContact = (TextInputEditText) findViewById(R.id.edMessageContact);

            btnSend = (Button) findViewById(R.id.btnSendContact);
            btnSend.setEnabled(true);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // validField checks all three fields before returning, so one tap marks
                        // every faulty field at once.
                        if (validField()) {
                            nazwaKontaktu = edNameContact.getText().toString();
                            trescKomunikatu = edMessageContact.getText().toString();

                            try {
                                // Each Polish letter becomes its plain base letter before sending.
                                // For example, "Żółć" goes Ż→Z, ó→o, ł→l, ć→c and becomes "Zolc".
                                // The email is not changed.
                                trescKomunikatu = trescKomunikatu.replace("ł", "l").replace("Ł", "L");
                                trescKomunikatu = trescKomunikatu.replace("ą", "a").replace("Ą", "A");
                                trescKomunikatu = trescKomunikatu.replace("ę", "e").replace("Ę", "E");
                                trescKomunikatu = trescKomunikatu.replace("ó", "o").replace("Ó", "O");
                                trescKomunikatu = trescKomunikatu.replace("ś", "s").replace("Ś", "S");
                                trescKomunikatu = trescKomunikatu.replace("ż", "z").replace("Ż", "Z");
                                trescKomunikatu = trescKomunikatu.replace("ź", "z").replace("Ź", "Z");
                                trescKomunikatu = trescKomunikatu.replace("ć", "c").replace("Ć", "C");
                                trescKomunikatu = trescKomunikatu.replace("ń", "n").replace("Ń", "N");

                                //Nazwa kontaktu
                                nazwaKontaktu = nazwaKontaktu.replace("ł", "l").replace("Ł", "L");
                                nazwaKontaktu = nazwaKontaktu.replace("ą", "a").replace("Ą", "A");
                                nazwaKontaktu = nazwaKontaktu.replace("ę", "e").replace("Ę", "E");
                                nazwaKontaktu = nazwaKontaktu.replace("ó", "o").replace("Ó", "O");
                                nazwaKontaktu = nazwaKontaktu.replace("ś", "s").replace("Ś", "S");
                                nazwaKontaktu = nazwaKontaktu.replace("ż", "z").replace("Ż", "Z");
                                nazwaKontaktu = nazwaKontaktu.replace("ź", "z").replace("Ź", "Z");
                                nazwaKontaktu = nazwaKontaktu.replace("ć", "c").replace("Ć", "C");
                                nazwaKontaktu = nazwaKontaktu.replace("ń", "n").replace("Ń", "N");
                            } catch (Exception e) {
                            }
                            nazwaEmail = edEmailContact.getText().toString();

                            try {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            try {
                                                Socket socket = new Socket();
                                                // Opens a TCP connection to the config's host:port
                                                // (a public DNS server by default) as a reachability
                                                // probe, giving up after 2500 ms.
                                                int timeoutMs = 2500;
                                                // The config value must have the form "host:port".
                                                // With no colon, adres[1] throws, and a bad port
                                                // throws in parseInt. Either exception reaches the
                                                // outer catch, so czyJestInternet keeps whatever
                                                // value it had before.
                                                String[] adres = SettingsSingleton.getInstance().getConfig().getInternetAdres().split(":");
                                                socket.connect( new InetSocketAddress(adres[0], Integer.parseInt(adres[1])), timeoutMs );
                                                socket.close();

                                                // "1" marks the host as reachable and "-1" marks a
                                                // failed or timed-out connect. Only "-1" stops the
                                                // send below.
                                                SettingsSingleton.czyJestInternet = "1";
                                            } catch (IOException e) {
                                                SettingsSingleton.czyJestInternet = "-1";
                                            } catch (NetworkOnMainThreadException e) {
                                                // Counted the same as a successful connect.
                                                SettingsSingleton.czyJestInternet = "1";
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                thread.start();
                                // Blocks the UI thread for up to 4900 ms (2 × 2500 − 100). This is
                                // longer than the 2500 ms connect timeout, so the probe normally
                                // finishes first. If the join runs out, the flag still holds its
                                // earlier value.
                                thread.join(2500 * 2 - 100);
                            } catch (Exception e) {
                            }

                            // Any value other than "-1" lets the send go ahead.
                            if(!SettingsSingleton.czyJestInternet.equals("-1")) {
                                // The send runs in the background. Only the server's "OK" shows
                                // the success toast and closes the screen; any other reply keeps
                                // the form open for another try.
                                Thread threadWysylka = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An exception from the request is swallowed here, so the
                                        // user then sees no toast at all.
                                        try {
                                            final String odp = HttpDevConnection.wyslij_zgloszenie(nazwaKontaktu, nazwaEmail, "NormeRia Contact", "", "1", trescKomunikatu);
                                            // Toasts and finish() must run on the UI thread, so
                                            // the reply is handled through runOnUiThread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (odp.equalsIgnoreCase("OK")) {
                                                        Toast.makeText(ContactActivity.this, ContactActivity.this.getString(R.string.wyslanyFormularz), Toast.LENGTH_LONG).show();
                                                        ContactActivity.this.finish();
                                                    } else {
                                                        Toast.makeText(ContactActivity.this, ContactActivity.this.getString(R.string.niewyslanyFormularz), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                                threadWysylka.start();
                            } else {
                                // Reached only when the probe stored "-1"; the form stays filled
                                // so the user can retry.
                                Toast.makeText(view.getContext(), ContactActivity.this.getString(R.string.brakinternetu_text), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch(Exception e) {}
                }
            });

            tvTittle = (TextView) findViewById(R.id.tvTittle);
            tvTittle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Masking uiMode keeps only the night-mode bits, which are compared below.
                        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                        // Only an explicit light mode switches to dark. Dark and undefined both
                        // fall to the else branch and select light. Both branches then start
                        // MainActivity and close this screen, so the new mode takes effect there.
                        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            ContactActivity.this.startActivity(intent);
                            ContactActivity.this.finish();
                        } else {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            ContactActivity.this.startActivity(intent);
                            ContactActivity.this.finish();
                        }
                    } catch (Exception e) {}
                }
            });
        } catch (Exception e) {}
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // onResume runs after onCreate and on every return to this screen. While a Personal
            // record exists, its name and email replace whatever was typed in those two fields.
            Personal p = SettingsSingleton.getInstance().getPersonal();
            if (p != null) {
                edNameContact.setText(p.getName());
                edEmailContact.setText(p.getEmail());
            }

            // Closes the soft keyboard only when some view holds focus.
            hideKeyboard();
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        try {
            // The "no" button has no listener, so it only dismisses the dialog. Only "yes" closes
            // the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
            builder.setTitle(R.string.exit);
            builder.setMessage(R.string.contact_end);
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContactActivity.this.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {}
    }


    /**
     * Returns true only when the name is non-empty, the email is non-empty and passes
     * ToolsFunction.matchEmail, and the message is non-empty. Each failing field gets its own
     * error, and any exception, such as a missing drawable, returns false.
     */
    private boolean validField() {
        boolean isOk = true;
        try {
            Drawable errIcon = getResources().getDrawable(R.drawable.err_bmp);
            // The error icon is a square at 80% of the name field's height. For example, a 100 px
            // field gives an 80×80 icon, and a field not yet laid out gives a 0×0 icon.
            errIcon.setBounds(0, 0, (int) ((double) edNameContact.getHeight() * 0.8), (int) ((double) edNameContact.getHeight() * 0.8));

            if (edNameContact.getText().length() == 0) {
                edNameContact.setError(getString(R.string.reg_need_field), errIcon);
                isOk = false;
            }

            if (edEmailContact.getText().length() == 0) {
                edEmailContact.setError(getString(R.string.reg_need_field), errIcon);
                isOk = false;
            } else {
                // The format check runs only for a non-empty email, so each field shows at most
                // one error.
                if (ToolsFunction.matchEmail(edEmailContact.getText().toString()) == false) {
                    edEmailContact.setError(getString(R.string.reg_wrong_format), errIcon);
                    isOk = false;
                }
            }

            if (edMessageContact.getText().length() == 0) {
                edMessageContact.setError(getString(R.string.reg_need_field), errIcon);
                isOk = false;
            }
        } catch (Exception e) {
            isOk = false;
        }

        return isOk;
    }

    private void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {}
    }
}
