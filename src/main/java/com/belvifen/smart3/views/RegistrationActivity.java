/*
 * Drives a registration form for the device's account: it collects a name, an e-mail address and
 * consent checkboxes, and shows password fields and further consents only when remote (WAN) access
 * is ticked. Save hands the context and the activity to AsyncRejestracja on the thread pool, and
 * validateFields and validateFieldsNew check the form. Legal texts load on a background thread
 * once SettingsSingleton reports an oven id; they are cached to files and shown in WebView
 * dialogs. onCreate and onResume fill the form from the shared Personal and Config records, then
 * apply values buffered in onPause, so edits survive a pause. A withdraw button asks the server to
 * forget the user, wipes local data and settings, and offers to uninstall.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.Connection.ConnectionType;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.UpdetePanelThread;
import com.belvifen.smart3.misc.http.HttpDevConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The activity passes itself to AsyncRejestracja from the Save click; connType and both validate
 * methods are public, so code holding that reference can read the chosen connection type and check
 * the form.
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Public intent-extra key; this class reads its own connection type under
     * ConnectionTypeActivity.REGISTRATION_TYPE, not under this key.
     */
    public static String REGISTER_TO_CONNECTIONTYPE = "rej_connection_type";

    public UpdetePanelThread updateRunnable;
    public Thread updateThread;

    /**
     * Set to this in onCreate, so anonymous listeners can pass the activity to AsyncRejestracja
     * and call setResult on it.
     */
    RegistrationActivity thisActivity;

    LinearLayout llRyzykoWan;

    TextInputEditText edName, edPhone, edEmail, edPass, edPassAgain;

    CheckBox cbZgoda1, cbZgoda2, cbZgodaWan, cbViaWan, cbZgodaPush;

    ImageView imgRODO_ZGODA0, imgRODO_ZGODA1, imgRODO_ZGODA2, imgRODO_INFORMACJA_OGOLNA,
            imgRODO_POLITYKA_PRYWATNOSCI, imgRYZYKA_WAN;

    TextView tvRODO_INFORMACJA_OGOLNA, tvRODO_POLITYKA_PRYWATNOSCI, tvConnectionInfo;

    Button btnSave, btnWycofaj;

    boolean btnSave_disabled;

    /**
     * Connection type from the launching intent. WAN or AUTO make the via-WAN checkbox mandatory
     * in both validate methods, and its name is sent back in the result when the user leaves with
     * Back.
     */
    public ConnectionType connType;

    /**
     * Written by onDestroy and read by the session-wait thread after each 50 ms sleep, so that
     * thread returns once the activity is gone.
     */
    boolean stopThread;

    /**
     * Texts that the consent dialogs show. Each stays null until the background loader assigns it,
     * and loadZgodaView then shows the no-internet message instead. RODO_ZGODA1 comes from a
     * string resource, not from the network.
     */
    String RODO_ZGODA0, RODO_ZGODA1, RODO_ZGODA2, RODO_INFORMACJA_OGOLNA, RODO_POLITYKA_PRYWATNOSCI, RYZYKA_WAN;

    /**
     * Text snapshots taken in onPause; an empty string means nothing to restore, so the value from
     * Personal stays.
     */
    String txtName = "";
    String txtEmail = "";
    String txtPass = "";
    String txtPassAgain = "";
    /**
     * Checkbox snapshots: -1 means no snapshot has been taken yet, onPause stores 1 or 0, and
     * onCreate and onResume apply any value of 0 or more.
     */
    int zgoda1Buff = -1;
    int zgoda2Buff = -1;
    int zgoda3Buff = -1;
    int viaWanBuff = -1;
    int zgodaWanBuff = -1;
    int zgodaPushBuff = -1;

    /**
     * Context passed to AsyncRejestracja; it is the same object as thisActivity.
     */
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ctx = this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_registration);
            stopThread = false;
            btnSave_disabled = false;

            // A missing extra gives "NONE". A string that names no ConnectionType constant, or a
            // null extras bundle, throws; the outer catch then skips the rest of this setup block.
            connType = Connection.ConnectionType.valueOf(getIntent().getExtras().getString(ConnectionTypeActivity.REGISTRATION_TYPE, "NONE"));

            getSupportActionBar().hide();

            thisActivity = this;

            // The status bar is coloured only on API 21 and above, because setStatusBarColor does
            // not exist on older levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.smart_red));
            }

            btnWycofaj = findViewById(R.id.btnWycofaj);

            // Withdraw is offered only when a device session (oven id) exists and Personal has a
            // non-empty client ID; onResume repeats the same test so the button follows later
            // changes.
            if (SettingsSingleton.getInstance().getOven_id() == null || SettingsSingleton.getInstance().getPersonal().getClientID().isEmpty()) {
                btnWycofaj.setVisibility(View.GONE);
            } else {
                btnWycofaj.setVisibility(View.VISIBLE);
            }

            // wait until the device session is known, then fetch the consent texts
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Polls every 50 ms. An InterruptedException is ignored and polling goes
                        // on, so only stopThread or an oven id ends the wait.
                        while (SettingsSingleton.getInstance().getOven_id() == null) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                            }
                            if (stopThread) return;
                        }

                        // Each loadZgoda call does network and file I/O on this worker thread.
                        // Click handlers read the fields later, so a tap before loading finishes
                        // shows the null fallback text.
                        RODO_ZGODA0 = loadZgoda("RODO_ZGODA0");
                        // This text is read from resources, and the click handler for
                        // imgRODO_ZGODA1 reads it again on every tap.
                        RODO_ZGODA1 = getString(R.string.rej_zgoda2_korzysci);
                        RODO_ZGODA2 = loadZgoda("RODO_ZGODA2");
                        RODO_INFORMACJA_OGOLNA = loadZgoda("RODO_INFORMACJA_OGOLNA");
                        RODO_POLITYKA_PRYWATNOSCI = loadZgoda("RODO_POLITYKA_PRYWATNOSCI");
                        RYZYKA_WAN = loadZgoda("RYZYKA_WAN");

                    } catch (Exception e) {

                    }
                }
            }).start();

            llRyzykoWan = findViewById(R.id.llZgodaWan);

            edName = findViewById(R.id.edName);
            edPhone = findViewById(R.id.edPhone);
            // The phone field stays hidden, but onCreate and onResume still fill it from Personal.
            edPhone.setVisibility(View.GONE);
            edEmail = findViewById(R.id.edEmail);

            edPass = (TextInputEditText)findViewById(R.id.edPass);
            edPass.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // A long press flips the input type between 129 and 145 and swaps the
                        // right-hand drawable between pass_show and pass_hide, keeping the old
                        // drawable's bounds. Any type other than 129 takes the else branch and
                        // becomes 129. With no right-hand drawable, getBounds throws, the handler
                        // returns false and the field stays unchanged.
                        if (edPass.getInputType() == 129) {

                            Drawable image = getResources().getDrawable(R.drawable.pass_show);
                            image.setBounds(edPass.getCompoundDrawables()[2].getBounds());
                            edPass.setCompoundDrawables(edPass.getCompoundDrawables()[0], edPass.getCompoundDrawables()[1], image, edPass.getCompoundDrawables()[3]);

                            edPass.setInputType(145);

                        } else {

                            Drawable image = getResources().getDrawable(R.drawable.pass_hide);
                            image.setBounds(edPass.getCompoundDrawables()[2].getBounds());
                            edPass.setCompoundDrawables(edPass.getCompoundDrawables()[0], edPass.getCompoundDrawables()[1], image, edPass.getCompoundDrawables()[3]);

                            edPass.setInputType(129);

                        }

                        edPass.invalidate();
                        // Returning true marks the long click as consumed.
                        return true;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            edPassAgain = (TextInputEditText)findViewById(R.id.edPassAgain);
            edPassAgain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Same toggle as for edPass, applied to the repeat field; the new
                        // drawable's bounds are copied from edPass's right-hand drawable.
                        if (edPassAgain.getInputType() == 129) {

                            Drawable image = getResources().getDrawable(R.drawable.pass_show);
                            image.setBounds(edPass.getCompoundDrawables()[2].getBounds());
                            edPassAgain.setCompoundDrawables(edPassAgain.getCompoundDrawables()[0], edPassAgain.getCompoundDrawables()[1], image, edPassAgain.getCompoundDrawables()[3]);

                            edPassAgain.setInputType(145);

                        } else {

                            Drawable image = getResources().getDrawable(R.drawable.pass_hide);
                            image.setBounds(edPass.getCompoundDrawables()[2].getBounds());
                            edPassAgain.setCompoundDrawables(edPassAgain.getCompoundDrawables()[0], edPassAgain.getCompoundDrawables()[1], image, edPassAgain.getCompoundDrawables()[3]);

                            edPassAgain.setInputType(129);
                        }

                        edPassAgain.invalidate();
                        return true;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            // All WAN-related views start hidden; viaWANVisibility at the end of setup shows them
            // if cbViaWan ends up checked.
            llRyzykoWan.setVisibility(View.GONE);
            edPass.setVisibility(View.GONE);
            edPassAgain.setVisibility(View.GONE);

            cbZgoda1 = findViewById(R.id.cbZgoda1);
            cbZgoda2 = findViewById(R.id.cbZgoda2);
            cbZgodaWan = findViewById(R.id.cbZgodaWan);
            cbViaWan = findViewById(R.id.cbViaWan);

            cbZgodaWan.setVisibility(View.GONE);

            // Ticking or clearing the via-WAN box shows or hides the password fields, the WAN risk
            // section and the WAN and push consent boxes.
            cbViaWan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        viaWANVisibility(isChecked);
                    } catch (Exception e) {
                    }
                }
            });
            cbZgodaPush = findViewById(R.id.cbZgodaPush);
            cbZgodaPush.setVisibility(View.GONE);

            // Each link icon or label opens a dialog with the matching text as it stands at the
            // moment of the tap.
            imgRODO_ZGODA0 = findViewById(R.id.imgRLinkUseData);
            imgRODO_ZGODA0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadZgodaView(RODO_ZGODA0);
                    } catch (Exception e) {
                    }
                }
            });
            imgRODO_ZGODA1 = findViewById(R.id.imgRLinlDataData);
            imgRODO_ZGODA1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reassigns RODO_ZGODA1 from resources before showing it, so this dialog
                        // never depends on the background loader.
                        RODO_ZGODA1 = getString(R.string.rej_zgoda2_korzysci);
                        loadZgodaView(RODO_ZGODA1);

                    } catch (Exception e) {
                    }
                }
            });
            // The label and the icon beside it share the same handler and show the same general
            // information text.
            tvRODO_INFORMACJA_OGOLNA = findViewById(R.id.tvRLinkRODOInfo);
            tvRODO_INFORMACJA_OGOLNA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadZgodaView(RODO_INFORMACJA_OGOLNA);
                    } catch (Exception e) {
                    }
                }
            });
            imgRODO_INFORMACJA_OGOLNA = findViewById(R.id.imgRLinkRODOInfo);
            imgRODO_INFORMACJA_OGOLNA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadZgodaView(RODO_INFORMACJA_OGOLNA);
                    } catch (Exception e) {
                    }
                }
            });
            tvRODO_POLITYKA_PRYWATNOSCI = findViewById(R.id.tvRLinkRODOPriv);
            tvRODO_POLITYKA_PRYWATNOSCI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadZgodaView(RODO_POLITYKA_PRYWATNOSCI);
                    } catch (Exception e) {
                    }
                }
            });
            imgRODO_POLITYKA_PRYWATNOSCI = findViewById(R.id.imgRLinkRODOPriv);
            imgRODO_POLITYKA_PRYWATNOSCI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadZgodaView(RODO_POLITYKA_PRYWATNOSCI);
                    } catch (Exception e) {
                    }
                }
            });

            imgRYZYKA_WAN = (ImageView)findViewById(R.id.imgRLinkZgodaWAN);
            imgRYZYKA_WAN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadZgodaView(RYZYKA_WAN);
                    } catch (Exception e) {
                    }
                }
            });

            // Opens a chooser for an e-mail with a fixed recipient and subject and an empty body.
            tvConnectionInfo = findViewById(R.id.tvRLinkConnectInfo);
            tvConnectionInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"privacy@vendor.example"});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Dane osobowe");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(emailIntent, "Send email"));
                    } catch (Exception e) {
                    }
                }
            });

            // With a session, the handler first logs in again with the stored client ID and
            // password, ignoring errors, and then asks for confirmation. Without a session, it
            // shows a toast and probes connectivity.
            btnWycofaj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        SettingsSingleton.getInstance();
                        if (SettingsSingleton.getInstance().getOven_id() != null) {

                            try {
                                HttpDevConnection.loguj(SettingsSingleton.getInstance().getPersonal().getClientID(), SettingsSingleton.getInstance().getConfig().getPassword(), SettingsSingleton.getInstance());
                            } catch (Exception e) {
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                            builder.setTitle(R.string.attention);
                            builder.setMessage(R.string.wycofaj_text_ostrzezenie);
                            builder.setCancelable(false);
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The server-side forget request comes first; if it
                                        // throws, the local wipe still runs.
                                        HttpDevConnection.smart3_rodo_zapomnij(SettingsSingleton.getInstance());
                                    } catch (Exception e) {
                                    }

                                    // wipe the app data folder except native libraries
                                    try {
                                        // The cache directory's parent is taken as the folder to
                                        // wipe. Each child other than "lib" goes to
                                        // SettingsSingleton.deleteDir, and a failure partway stops
                                        // the loop without affecting the later steps.
                                        File d = getCacheDir();
                                        File dr = new File(d.getParent());
                                        if (dr.exists()) {
                                            String[] children = dr.list();
                                            for (String child : children) {
                                                if (!child.equals("lib")) {
                                                    SettingsSingleton.deleteDir(new File(dr, child));
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                    }

                                    try {
                                        // The in-memory Config and Personal objects survive the
                                        // folder wipe. Resetting their fields and saving them
                                        // again through ToolsFunction writes cleared values back
                                        // to storage.
                                        SettingsSingleton.getInstance().getConfig().setConnectionType(ConnectionType.NONE);
                                        ToolsFunction.saveConfig(SettingsSingleton.getInstance().getConfig(), RegistrationActivity.this);

                                        try {
                                            Personal personal = SettingsSingleton.getInstance().getPersonal();
                                            personal.setClientID("");
                                            personal.setAge(0);
                                            personal.setCity("");
                                            personal.setEmail("");
                                            personal.setName("");
                                            personal.setPhone("");
                                            personal.setStreet("");
                                            personal.setZgoda1(0);
                                            personal.setZgoda2(0);
                                            personal.setZgoda3(0);
                                            personal.setZgodaWan(0);
                                            personal.setZgodaPush(0);
                                            ToolsFunction.savePersonal(personal, RegistrationActivity.this);

                                            SettingsSingleton.getInstance().getConfig().setPassword("");
                                            SettingsSingleton.getInstance().getConfig().setIsPasword(0);
                                            SettingsSingleton.getInstance().getConfig().setConnectionType(ConnectionType.NONE);
                                            ToolsFunction.saveConfig(SettingsSingleton.getInstance().getConfig(), RegistrationActivity.this);

                                        } catch (Exception e) {
                                        }

                                        try {
                                            // Blanks the otworzRejestracje entry in the
                                            // licenseActivity preferences.
                                            SharedPreferences pref = getSharedPreferences("licenseActivity", MODE_PRIVATE);
                                            SharedPreferences.Editor e = pref.edit();
                                            e.putString("otworzRejestracje", "");
                                            e.apply();
                                            e.commit();
                                        } catch (Exception e) {
                                        }

                                        // Clears all mainActivity preferences and leaves
                                        // czyJuzUruchomilem as an empty string; a second editor
                                        // then writes the same key again.
                                        SharedPreferences pref = getSharedPreferences("mainActivity", MODE_PRIVATE);
                                        SharedPreferences.Editor e = pref.edit();
                                        e.clear();
                                        e.putString("czyJuzUruchomilem", "");
                                        e.apply();
                                        e.commit();

                                        SharedPreferences pref2 = getSharedPreferences("mainActivity", MODE_PRIVATE);
                                        SharedPreferences.Editor e2 = pref2.edit();
                                        e2.putString("czyJuzUruchomilem", "");
                                        e2.apply();
                                        e2.commit();

                                    } catch (Exception e) {
                                    }

                                    try{
                                        // The closing dialog has only an OK button and cannot be
                                        // cancelled. OK sends an ACTION_DELETE intent for the
                                        // app's own package, and the system asks the user to
                                        // confirm the uninstall.
                                        AlertDialog.Builder builderKoniec = new AlertDialog.Builder(RegistrationActivity.this);
                                        builderKoniec.setTitle(R.string.attention);
                                        builderKoniec.setMessage(R.string.wycofaj_text_koniec);
                                        builderKoniec.setCancelable(false);
                                        builderKoniec.setNegativeButton(null, null);
                                        builderKoniec.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // ask the system to uninstall the app
                                                    Intent i = new Intent(Intent.ACTION_DELETE);
                                                    i.setData(Uri.parse("package:normeria.com"));
                                                    startActivity(i);

                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                        AlertDialog alert = builderKoniec.create();
                                        alert.show();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }else{
                            // Without a session the toast always shows, and the reachability probe
                            // below decides whether a second toast about missing internet follows.
                            Toast.makeText(v.getContext(), R.string.wycofanie_brakidsesji, Toast.LENGTH_LONG).show();

                            try {
                                Thread t = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            try {
                                                Socket sock = new Socket();
                                                // Reachability is tested with a TCP connect to the
                                                // config's host:port (a public DNS server by
                                                // default), with a 2500 ms timeout.
                                                String[] adres = SettingsSingleton.getInstance().getConfig().getInternetAdres().split(":");
                                                // A value such as "h:80" splits into host "h" and
                                                // port 80. A value without a colon makes adres[1]
                                                // throw, which the outer catch absorbs, leaving
                                                // czyJustInternet unchanged.
                                                sock.connect(new InetSocketAddress(adres[0], Integer.parseInt(adres[1])), 2500);
                                                sock.close();

                                                // The shared flag is "1" after a successful connect
                                                // and "-1" after an IOException;
                                                // NetworkOnMainThreadException also counts as "1".
                                                SettingsSingleton.czyJestInternet = "1";

                                            } catch (IOException e) {
                                                SettingsSingleton.czyJestInternet = "-1";
                                            } catch (NetworkOnMainThreadException e) {
                                                SettingsSingleton.czyJestInternet = "1";
                                            }

                                        } catch (Exception e) {
                                        }
                                    }
                                });

                                t.start();
                                // The click handler waits at most 4900 ms. If the probe has not
                                // finished by then, the check below reads whatever value the flag
                                // already held.
                                t.join(4900);
                            } catch (Exception e) {
                            }

                            // Only "-1" triggers the no-internet toast; "1" or any earlier value
                            // shows nothing more.
                            if(SettingsSingleton.czyJestInternet.equals("-1")){
                                Toast.makeText(v.getContext(), getString(R.string.brakinternetu_text), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            btnSave = findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap starts a new AsyncRejestracja on the shared thread pool, giving
                        // it the context and this activity.
                        new AsyncRejestracja(ctx, thisActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                    }
                }
            });
            // Keeps the soft keyboard hidden when the window first gets focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }

        // This is a separate try, so it runs even if view setup threw. In that case a view field
        // left null throws at its first use here, and the catch ends the block.
        try {
            // Each checkbox is ticked only when the stored flag equals 1; both the via-WAN and the
            // WAN-consent boxes take their state from isZgodaWan.
            Personal personal = SettingsSingleton.getInstance().getPersonal();
            if (personal != null) {
                this.edName.setText(personal.getName());
                this.edEmail.setText(personal.getEmail());
                this.edPhone.setText(personal.getPhone());

                this.cbZgoda1.setChecked(personal.isZgoda1() == 1);
                this.cbZgoda2.setChecked(personal.isZgoda2() == 1);
                this.cbViaWan.setChecked(personal.isZgodaWan() == 1);
                this.cbZgodaWan.setChecked(personal.isZgodaWan() == 1);
                this.cbZgodaPush.setChecked(personal.isZgodaPush() == 1);

                // The password fields first get the Config password and then Personal's password,
                // so Personal's value is the one left showing.
                this.edPass.setText(SettingsSingleton.getInstance().getConfig().getPassword());
                this.edPassAgain.setText(SettingsSingleton.getInstance().getConfig().getPassword());

                this.edPass.setText(personal.getPassword());
                this.edPassAgain.setText(personal.getPassword());

                this.btnSave.setText(R.string.save);
            }

            // restore values kept from onPause
            if (!txtName.isEmpty()) {
                edName.setText(txtName);
            }

            if (!txtEmail.isEmpty()) {
                edEmail.setText(txtEmail);
            }

            if (!txtPass.isEmpty()) {
                edPass.setText(txtPass);
            }

            if (!txtPassAgain.isEmpty()) {
                edPassAgain.setText(txtPassAgain);
            }

            // A buffer of -1 keeps the state just set from Personal, while 0 or 1 overrides it,
            // because buffers are applied after the prefill.
            if (zgoda1Buff >= 0) {
                cbZgoda1.setChecked(zgoda1Buff == 1 ? true : false);
            }

            if (zgoda2Buff >= 0) {
                cbZgoda2.setChecked(zgoda2Buff == 1 ? true : false);
            }

            if (viaWanBuff >= 0) {
                cbViaWan.setChecked(viaWanBuff == 1 ? true : false);
            }

            if (zgodaWanBuff >= 0) {
                cbZgodaWan.setChecked(zgodaWanBuff == 1 ? true : false);
            }

            if (zgodaPushBuff >= 0) {
                cbZgodaPush.setChecked(zgodaPushBuff == 1 ? true : false);
            }

            // setChecked fires the change listener only when the state actually changes, so this
            // explicit call makes the WAN views match even when cbViaWan stays unchecked.
            viaWANVisibility(cbViaWan.isChecked());

            hideKeyboard();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();

            // onResume reapplies these snapshots after reloading Personal. If the user cleared a
            // field, its empty snapshot is skipped and the Personal value comes back.
            txtName = edName.getText().toString();
            txtEmail = edEmail.getText().toString();
            txtPass = edPass.getText().toString();
            txtPassAgain = edPassAgain.getText().toString();

            zgoda1Buff = cbZgoda1.isChecked() ? 1 : 0;
            zgoda2Buff = cbZgoda2.isChecked() ? 1 : 0;
            viaWanBuff = cbViaWan.isChecked() ? 1 : 0;
            zgodaWanBuff = cbZgodaWan.isChecked() ? 1 : 0;
            zgodaPushBuff = cbZgodaPush.isChecked() ? 1 : 0;

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Ends the wait for the device session started in onCreate.
            stopThread = true;
        } catch (Exception e) {
        }
    }

    /**
     * Ties the five WAN-related views to one flag; it is called from the checkbox listener and at
     * the end of onCreate and onResume. Hidden views keep their text and checked state, and the
     * validate methods read the password fields and cbZgodaWan only when cbViaWan is checked.
     */
    private void viaWANVisibility(boolean isChecked) {

        try {
            if (isChecked) {
                llRyzykoWan.setVisibility(View.VISIBLE);
                edPass.setVisibility(View.VISIBLE);
                edPassAgain.setVisibility(View.VISIBLE);

                cbZgodaWan.setVisibility(View.VISIBLE);
                cbZgodaPush.setVisibility(View.VISIBLE);


            } else {

                llRyzykoWan.setVisibility(View.GONE);
                edPass.setVisibility(View.GONE);
                edPassAgain.setVisibility(View.GONE);

                cbZgodaWan.setVisibility(View.GONE);
                cbZgodaPush.setVisibility(View.GONE);

            }
        } catch (Exception e) {
        }

    }

    /**
     * Wraps the text in a minimal html and body pair and loads it into a new WebView inside a
     * dialog. Null falls back to the no-internet string, but an empty string or an ERR text from
     * loadZgoda is shown as it is.
     */
    private void loadZgodaView(String message) {

        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            if (message == null) {
                message = getString(R.string.brakinternetu_text);
            }

            WebView wv = new WebView(this);
            wv.loadData("<html><body>" + message + "</body></html>", "text/html; charset=UTF-8", null);

            builder.setView(wv);
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
        }
    }

    /**
     * Fetches the text for kodTxt through HttpDevConnection.getTextFormalny. A result that is
     * empty or contains ERR is returned without caching, and any exception, including a null
     * result, gives an empty string.
     */
    private String loadZgoda(String kodTxt) {

        try {
            String result = HttpDevConnection.getTextFormalny(kodTxt);

            if (result.contains("ERR") || result.isEmpty()) {
                return result;
            }

            // keep a copy of the text in the user config folder
            FileOutputStream fos = null;
            File configFolder = this.getDir("userFolder", Context.MODE_PRIVATE);
            // The copy is written only if userFolder/USER/CONFIG already exists. If getLang()
            // returned "en", kodTxt "RYZYKA_WAN" would go to zg_RYZYKA_WANen.txt.
            configFolder = new File(configFolder, "USER" + File.separator + "CONFIG");
            if (configFolder.exists()) {
                File zgodaFile = new File(configFolder, "zg_" + kodTxt + SettingsSingleton.getInstance().getConfig().getLang() + ".txt");

                try {
                    // createNewFile returns false when the file already exists, so an earlier copy
                    // is kept and never overwritten; the text is written in the platform's default
                    // charset.
                    if (zgodaFile.createNewFile()) {
                        fos = new FileOutputStream(zgodaFile);
                        fos.write(result.getBytes());
                        fos.flush();
                    }
                } catch (IOException e) {
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Checks every rule without stopping at the first failure, so all problems are marked at once.
     * Text fields get an error with an icon, and checkboxes get a red border that is removed once
     * they pass. Any exception returns false.
     */
    public boolean validateFields() {

        boolean result = true;
        try {
            Drawable d_error = getResources().getDrawable(R.drawable.err_bmp);
            // The error icon is square at 80% of the name field's height; a 50 px field gives a 40
            // x 40 icon.
            d_error.setBounds(0, 0, (int) (edName.getHeight() * 0.8), (int) (edName.getHeight() * 0.8));

            if (edName.getText().length() == 0) {
                edName.setError(getString(R.string.reg_need_field), d_error);
                result = false;
            }

            if (edEmail.getText().length() == 0) {
                edEmail.setError(getString(R.string.reg_need_field), d_error);
                result = false;
            } else if (!ToolsFunction.matchEmail(edEmail.getText().toString())) {
                edEmail.setError(getString(R.string.reg_wrong_format), d_error);
                result = false;
            }

            if (!cbZgoda1.isChecked()) {
                cbZgoda1.setBackground(getResources().getDrawable(R.drawable.border_red));
                result = false;
            } else {
                cbZgoda1.setBackground(null);
            }

            // For WAN or AUTO the via-WAN box is required. For other types it is optional, but
            // once ticked it brings in the password and WAN-consent rules below.
            if ((connType == ConnectionType.WAN || connType == ConnectionType.AUTO) && !cbViaWan.isChecked()) {
                cbViaWan.setBackground(getResources().getDrawable(R.drawable.border_red));
                result = false;
            } else {
                cbViaWan.setBackground(null);
            }

            if (cbViaWan.isChecked()) {

                // An empty password is reported on edPass and the match check is skipped; a
                // mismatch is reported on edPassAgain.
                if (edPass.getText().length() == 0) {
                    edPass.setError(getString(R.string.reg_need_field), d_error);
                    result = false;
                } else if (!edPass.getText().toString().equals(edPassAgain.getText().toString())) {
                    edPassAgain.setError(getString(R.string.reg_pass_diff), d_error);
                    result = false;
                }

                if (!cbZgodaWan.isChecked()) {
                    cbZgodaWan.setBackground(getResources().getDrawable(R.drawable.border_red));
                    result = false;
                } else {
                    cbZgodaWan.setBackground(null);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * Applies the same rules as validateFields but changes no view, which gives a silent yes-or-no
     * answer; any exception again returns false.
     */
    public boolean validateFieldsNew() {

        boolean result = true;
        try {
            if (edName.getText().length() == 0) {
                result = false;
            }

            if ((edEmail.getText().length() == 0) || (!ToolsFunction.matchEmail(edEmail.getText().toString()))) {
                result = false;
            }

            if (!cbZgoda1.isChecked()) {
                result = false;
            }

            if ((connType == ConnectionType.WAN || connType == ConnectionType.AUTO) && !cbViaWan.isChecked()) {
                result = false;
            }

            if (cbViaWan.isChecked()) {

                if (edPass.getText().length() == 0 || !edPass.getText().toString().equals(edPassAgain.getText().toString())) {
                    result = false;
                }

                if (!cbZgodaWan.isChecked()) {
                    result = false;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * Repeats onCreate's prefill and buffer restore each time the screen returns to the
     * foreground, and refreshes the withdraw button. Unlike onCreate, it fills the password fields
     * from Config only, and with a Personal record it also requests the FCM token and subscribes
     * to a topic.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            Personal personal = SettingsSingleton.getInstance().getPersonal();

            try {
                if (SettingsSingleton.getInstance().getOven_id() == null || SettingsSingleton.getInstance().getPersonal().getClientID().isEmpty()) {
                    btnWycofaj.setVisibility(View.GONE);
                } else {
                    btnWycofaj.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }



            // The FCM token request, the topic subscription and the button label run only when a
            // Personal record exists.
            if (personal != null) {

                this.edName.setText(personal.getName());
                this.edEmail.setText(personal.getEmail());
                this.edPhone.setText(personal.getPhone());

                this.cbZgoda1.setChecked(personal.isZgoda1() == 1);
                this.cbZgoda2.setChecked(personal.isZgoda2() == 1);
                this.cbViaWan.setChecked(personal.isZgodaWan() == 1);
                this.cbZgodaWan.setChecked(personal.isZgodaWan() == 1);
                this.cbZgodaPush.setChecked(personal.isZgodaPush() == 1);

                this.edPass.setText(SettingsSingleton.getInstance().getConfig().getPassword());
                this.edPassAgain.setText(SettingsSingleton.getInstance().getConfig().getPassword());

                try {

                    // The token arrives asynchronously and is stored only on the in-memory
                    // Personal record; a failed task just prints a message.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    try {
                                        if (!task.isSuccessful()) {
                                            System.out.println("Fetching FCM registration token failed");
                                            return;
                                        }

                                        // Get new FCM registration token
                                        String token = task.getResult();

                                        SettingsSingleton.getInstance().getPersonal().setFirebaseID(token);

                                    } catch (Exception e) {
                                    }

                                }
                            });

                } catch (Exception e) {
                }

                try {
                    // Subscribes to the "all" topic on every resume that has a Personal record.
                    FirebaseMessaging.getInstance().subscribeToTopic("all");
                } catch (Exception e) {
                }

                this.btnSave.setText(R.string.save);
            }

            // restore values kept from onPause
            if (!txtName.isEmpty()) {
                edName.setText(txtName);
            }

            if (!txtEmail.isEmpty()) {
                edEmail.setText(txtEmail);
            }

            if (!txtPass.isEmpty()) {
                edPass.setText(txtPass);
            }

            if (!txtPassAgain.isEmpty()) {
                edPassAgain.setText(txtPassAgain);
            }

            if (zgoda1Buff >= 0) {
                cbZgoda1.setChecked(zgoda1Buff == 1 ? true : false);
            }

            if (zgoda2Buff >= 0) {
                cbZgoda2.setChecked(zgoda2Buff == 1 ? true : false);
            }

            if (viaWanBuff >= 0) {
                cbViaWan.setChecked(viaWanBuff == 1 ? true : false);
            }

            if (zgodaWanBuff >= 0) {
                cbZgodaWan.setChecked(zgodaWanBuff == 1 ? true : false);
            }

            if (zgodaPushBuff >= 0) {
                cbZgodaPush.setChecked(zgodaPushBuff == 1 ? true : false);
            }

            viaWANVisibility(cbViaWan.isChecked());

            hideKeyboard();
        } catch (Exception e) {
        }

    }

    /**
     * Back asks for confirmation. Yes returns RESULT_CANCELED with connType's name under
     * REGISTRATION_TYPE and finishes, and No keeps the screen. A null connType makes name() throw,
     * so the activity stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exit);
            builder.setMessage(R.string.rej_end);
            builder.setNegativeButton(R.string.no, null);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connType.name());
                        thisActivity.setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();
                    } catch (Exception e) {
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when some view has focus. HIDE_NOT_ALWAYS leaves the keyboard up if the user
     * opened it explicitly.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }
}
