/*
 * Runs a first-run setup wizard for an oven in four pages: page 1 steps through three info texts,
 * page 2 shows a localized license that must be accepted, page 3 picks the connection type, and
 * page 4 takes the home Wi-Fi name and password from a scanned list. From page 4 (Next) or the
 * AWPS button, a worker thread moves the phone onto the oven's own hard-coded network and hands
 * the home credentials to the oven, over a TCPConnection for Next and through BroadcastWifiSetting
 * for AWPS. It then rejoins the home network and waits for the oven to appear on LAN before
 * opening RegistrationActivity. A scanner thread posts scanWifi to the UI thread to keep the list
 * current; each flow stops it, and the failure paths start it again. The UI thread and the workers
 * share plain fields, static flags, the three singletons and the "licenseActivity" preferences,
 * whose "OTWORZ" marker survives the app restart that runs when the oven never shows up.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.tcpudp.BroadcastConnection;
import com.belvifen.smart3.misc.tcpudp.BroadcastWifiSetting;
import com.belvifen.smart3.misc.tcpudp.TCPConnection;
import com.belvifen.smart3.views.adapters.IconListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * The result for the caller is RESULT_CANCELED by default from onCreate. It becomes RESULT_OK when
 * the device is already registered, when the AP choice completes on page 3, or when a registration
 * path finishes this screen. onActivityResult settles it once registration returns while this
 * screen is still open. The cancel choice in the info dialog opened by Next reports
 * RESULT_CANCELED again.
 */
public class LicenseActivity extends AppCompatActivity {


    /**
     * btnNext advances the pages and, on page 4, starts the TCP-based flow. btnAWPS starts the
     * broadcast-based flow, and btnBack steps back. All three are hidden and disabled while a flow
     * runs, and the failure paths show and enable them again.
     */
    Button btnNext, btnBack, btnAWPS;
    ScrollView svPage2;
    /**
     * llPage1, svPage2, llPage3 and llPage4 are the four pages, and setActivPage makes exactly one
     * of them visible. The LAN, WAN, AUTO and AP tiles set connTryb, and the two diagnostics rows
     * open DiagnosticsApp.
     */
    LinearLayout llPage1, llPage3, llPage4, llLanSet, llWanSet, llAUTOSet, llAPSet, llDiagnostyka, llDiagnostyka_WiFiList;
    TextView tvTitleLan, tvTitleWan, tvTitleAuto, tvTitleAp, tvLIcense, tvInfoLic;
    CheckBox cbLicenseAccept;
    EditText edSSID, edPass;
    LinearLayout llSSID, llPassWifi, llWifiList,layAWPS;
    TextView tvWifiListTitle;
    /**
     * activPage picks the visible page (1 to 4). activFirstPostPage counts the three info steps of
     * page 1. Starting from 1 and 1, Next raises activFirstPostPage to 2 and then 3, which changes
     * only tvInfoLic; the third Next raises activPage to 2. Back on page 1 lowers
     * activFirstPostPage again. Any value of activFirstPostPage above 1 lets setActivPage show
     * Back on pages 1 to 3.
     */
    int activPage, activFirstPostPage;
    /**
     * NONE until a tile is tapped, which keeps Next hidden on page 3. Its name() is passed to
     * RegistrationActivity as REGISTRATION_TYPE. onActivityResult also writes it into the config,
     * or a value derived from it.
     */
    Connection.ConnectionType connTryb;
    /**
     * Intent extra key for the page to open at. Only activPage takes the value; activFirstPostPage
     * stays 1.
     */
    public static String LICENSE_ACTIVE_PAGE = "license_active_page";
    /**
     * Cached copy of the persisted license acceptance, 1 for accepted. When it is 1, setActivPage
     * skips page 2. The preference holds it as a string, so a missing key fails to parse, and the
     * static keeps whatever value it already had.
     */
    public static int czyZaznaczylemLicencje = 0;
    ListView listView;
    IconListAdapter adapter;
    List<ScanResult> results;
    /**
     * Created while the activity object is built, which happens on the main thread, so runnables
     * posted to it run on the UI thread after the current click handler has returned.
     */
    private final Handler handler_awpsButton = new Handler();
    /**
     * Each entry is "SSID#capabilities#connect" or "SSID#capabilities#disconect", spelled as
     * written, because scanWifi matches these exact words. The adapter is given this list when it
     * is built and is notified after each change. The item click takes the text before the first
     * '#' as the SSID.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Application-context Wi-Fi service. It can be null, which scanWifi checks. scanSuccess and
     * several other calls use it without a check and rely on the surrounding try blocks.
     */
    WifiManager wifiManager;
    /**
     * Refreshes the list when the platform reports new scan results. It is registered and
     * unregistered on the application context, so both calls use the same receiver instance on the
     * same context.
     */
    BroadcastReceiver wifiReceiver;
    /**
     * The current scanner loop, or null while a network flow runs. The restart paths assign a new
     * thread here, which is the one onDestroy stops and joins.
     */
    Thread wifiScanerThread;
    /**
     * Stop flag shared by every scanner thread. It is static and is polled on each loop turn.
     * interrupt() only cuts one sleep short, because the InterruptedException is swallowed, so a
     * loop ends only when this is 1. Because the flag is static, a 1 left from an earlier run
     * makes a fresh loop exit at once. That is why onCreate and the restart paths set it back to 0
     * before starting a new scanner, and onDestroy sets it to 1.
     */
    public static int czyWyjscZWifiScanerThread = 0;
    /**
     * A field rather than a local because the UI runnables that show it read it later, and a local
     * reassigned in the loop could not be captured by them. The oven-wait loops append one dot per
     * turn.
     */
    String txtOven;
    /**
     * Failed joins of the oven's network in the current flow. Each flow resets it to 0 before its
     * loop, which stops at 5.
     */
    int ileRazyLaczycSmartIn=0;
    Thread thrdWifiConnect;
    /**
     * 1 once the phone has joined the oven's network. The join loops run only while it is 0. Only
     * Next on pages 1 to 3 resets it to 0, so a 1 left from an earlier run makes a later flow skip
     * straight to what follows the joins. On page 4, the "OTWORZ" marker sets it to 1 on purpose.
     */
    int czyPolaczylemZSmartIN=0;
    /**
     * Set when Next on page 4 or a fallback path (the oven's network not joined) opens
     * registration; the fallback paths then do not open it a second time. The wizard closes when
     * registration returns.
     */
    boolean czyOtworzylemRejestracje = false;
    /**
     * Set only after the oven's network is joined, so on the "OTWORZ" path it may still be null or
     * left over from an earlier run. The close call further down checks it for null.
     */
    private TCPConnection tcpConn;
    /**
     * True once initTcpWifi returned 0 or more. It is preset to true on the "OTWORZ" path so the
     * TCP loop is skipped.
     */
    boolean czyPolaczylemTCP = false;
    /**
     * True once sendWiFiSetting returned a positive count. It is preset to true on the "OTWORZ"
     * path so the send loop is skipped.
     */
    boolean czyWyslalemUstawienia = false;
    /**
     * A static that is never stored in preferences, so the location permission request in onResume
     * runs at most once per process.
     */
    public static int pokazRazLokalizacje = 0;
    /**
     * Request code of the location permission request in onResume.
     */
    public static int REQUEST_LOCATION = 300;
    /**
     * Request code of every RegistrationActivity start, matched in onActivityResult.
     */
    public static int REQUESTCODE_REGISTER = 200;
    /**
     * Used in onResume to start the background-location screen and to request permissions.
     */
    LicenseActivity thisActiv;
    /**
     * Holds the info dialog built by loadAmicaIN_Info so the posted runnable can show it.
     */
    AlertDialog ad;
    /**
     * How many times the background-location screen has been opened, read from and saved to
     * preferences as a string. onResume opens that screen only while the value is 0, so it appears
     * at most once while the preference survives.
     */
    public static int pokazRazGeofencing = 0;


    /**
     * All of setup runs in one try block. An exception in any step ends onCreate silently and
     * skips every later step, including the listeners and the first setActivPage call. btnNext and
     * btnBack are looked up near the end, so the listeners above that use them only reach them at
     * click time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, or the platform throws, so
            // this call has to stay first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_license);

            getSupportActionBar().hide();
            // Kept so that onResume can pass this activity to startActivity and
            // requestPermissions.
            thisActiv = this;

            try{
                // A missing key returns "", so parseInt throws, the catch ignores it, and the
                // static keeps its earlier value, which is 0 on a fresh process. The same rule
                // holds for the license flag read just below.
                String ret = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("pokazRazGeofencing", "");
                pokazRazGeofencing = Integer.parseInt(ret);
            }catch(Exception e){}

            try{
                String ret = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("czyZaznaczylemLicencje", "");
                czyZaznaczylemLicencje = Integer.parseInt(ret);
            }catch(Exception e){}

            // setStatusBarColor exists from API 21 on. The bar background must be drawn by the
            // window and the translucent status flag cleared for the red color to show.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try{
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.smart_red));
                }catch(Exception e){}
            }




            // The oven connection runs from here on. Both network flows stop it before switching
            // Wi-Fi and start it again only on their fallback paths and when the home network is
            // not joined.
            ConnectionSingleton.getInstance().startOvenConnection();



            llPage1 = findViewById(R.id.llPage1);



            svPage2 = findViewById(R.id.svPage2);
            llPage3 = findViewById(R.id.llPage3);
            llPage4 = findViewById(R.id.llPage4);
            tvInfoLic = findViewById(R.id.tvInfo);



            llLanSet = findViewById(R.id.llLanSet);
            // Selecting LAN highlights that tile and shows Next with the ordinary label. The WAN
            // and AUTO tiles do the same; the AP tile uses the finish label, because AP completes
            // the wizard on page 3.
            llLanSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        setConnectionType(Connection.ConnectionType.LAN);

                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.setText(R.string.btn_next);
                    }catch(Exception e){}
                }
            });
            tvTitleLan = findViewById(R.id.tvTitleLan);

            llWanSet = findViewById(R.id.llWanSet);
            llWanSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        setConnectionType(Connection.ConnectionType.WAN);

                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.setText(R.string.btn_next);
                    }catch(Exception e){}
                }
            });
            tvTitleWan = findViewById(R.id.tvTitleWan);


            llAPSet = findViewById(R.id.llAPSet);
            llAPSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        // AP completes the wizard from page 3 without page 4, which is why Next
                        // reads finish here and in setActivPage.
                        setConnectionType(Connection.ConnectionType.AP);

                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.setText(R.string.btn_next_finish);
                    }catch(Exception e){}
                }
            });
            tvTitleAuto = findViewById(R.id.tvTitleAuto);

            llAUTOSet = findViewById(R.id.llAutoSet);
            llAUTOSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        setConnectionType(Connection.ConnectionType.AUTO);
                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.setText(R.string.btn_next);
                    }catch(Exception e){}
                }
            });

            llDiagnostyka = findViewById(R.id.llDiagnostyka);
            llDiagnostyka.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent i = new Intent(LicenseActivity.this, DiagnosticsApp.class);
                        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to
                        // DiagnosticsApp, so a result set there goes to whoever started this
                        // wizard.
                        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(i);
                    }catch(Exception e){}
                }
            });

            tvTitleAp = findViewById(R.id.tvTitleAP);

            // With NONE, setConnectionType below greys all four titles and setActivPage hides Next
            // on page 3 until a tile is chosen.
            connTryb = Connection.ConnectionType.NONE;

            // With the extra set to 3, activFirstPostPage is still 1, so Back stays hidden on page
            // 3. Next first raises activFirstPostPage to 2 and then 3 while page 3 stays shown,
            // and only the third press reaches page 4.
            activPage = activFirstPostPage = 1;

            if(getIntent().hasExtra(LICENSE_ACTIVE_PAGE)){
                activPage = getIntent().getIntExtra(LICENSE_ACTIVE_PAGE, 1);
            }

            tvLIcense = findViewById(R.id.tvLicenseText);

            AssetManager am = getAssets();
            Locale l;
            // The locale comes from the system configuration, not the app's resources, so an
            // in-app language override would not change which license file is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                l = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else{
                //noinspection deprecation
                l = Resources.getSystem().getConfiguration().locale;
            }
            // The language code is upper-cased before the match: "pl" gives ul_pl.txt, "de" gives
            // ul_de.txt, and any other language keeps ul_en.txt.
            String fileName = "ul_en.txt";
            if(l.getLanguage().toUpperCase().equals("PL")){
                fileName = "ul_pl.txt";
            }
            if(l.getLanguage().toUpperCase().equals("DE")){
                fileName = "ul_de.txt";
            }
            // The asset is copied in 512-byte chunks into a byte buffer and decoded as UTF-8 only
            // after the last read. A multi-byte character split across two chunks is therefore
            // still decoded whole. On an IOException, the license view keeps its layout text.
            try {
                InputStream is = am.open(fileName, MODE_PRIVATE);
                byte[] data = new byte[512];
                int len = 0;
                ByteArrayOutputStream buff = new ByteArrayOutputStream();
                while ((len = is.read(data)) > 0) {
                    buff.write(data, 0, len);
                }
                String out = buff.toString("UTF-8");
                tvLIcense.setText(out);
            }catch (IOException e){}



            cbLicenseAccept = findViewById(R.id.cbLicenceAccept);
            // Checking shows Next and stores "1", and unchecking hides Next and stores "0". The
            // stored value lets setActivPage skip page 2 on later visits and across restarts.
            cbLicenseAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try{
                        btnNext.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    }catch(Exception e){}
                    try{
                        if(b){
                            SharedPreferences.Editor editor = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).edit();
                            editor.putString("czyZaznaczylemLicencje", Integer.toString(1));
                            editor.apply();
                            editor.commit();
                        }

                        if(!b){
                            SharedPreferences.Editor editor = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).edit();
                            editor.putString("czyZaznaczylemLicencje", Integer.toString(0));
                            editor.apply();
                            editor.commit();
                        }

                    }catch(Exception e){}
                }
            });



            edSSID = findViewById(R.id.etSSIDLic);
            layAWPS = findViewById(R.id.layAWPS);
            llSSID = findViewById(R.id.llSSIDLic);
            llPassWifi = findViewById(R.id.llPassWifiLic);
            edPass = findViewById(R.id.etPassLic);
            llWifiList = findViewById(R.id.llWifiListLic);
            tvWifiListTitle = findViewById(R.id.tvWifiListLicTitle);
            llDiagnostyka_WiFiList = findViewById(R.id.llDiagnostyka_WiFiList);
            llDiagnostyka_WiFiList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent i = new Intent(LicenseActivity.this, DiagnosticsApp.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(i);
                    }catch(Exception e){}
                }
            });


            //Sprawdzenie sieci WiFi
            wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try{
                        // EXTRA_RESULTS_UPDATED is false when the scan did not produce fresh
                        // results. With the false default, an intent without the extra also leaves
                        // the list as it is, and the scanner thread still refills an empty list
                        // through scanWifi.
                        boolean success = intent.getBooleanExtra(
                                WifiManager.EXTRA_RESULTS_UPDATED, false);
                        if (success) {
                            scanSuccess();
                        }
                    }catch(Exception e){}
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // Registered on the application context, not on this activity; onDestroy must
            // unregister it from that same context.
            getApplicationContext().registerReceiver(wifiReceiver, intentFilter);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String wifiSSID = null;
            if (wifiManager != null) {
                // getSSID returns the name wrapped in double quotes, or a placeholder starting
                // with "<unknown" when the name is not available.
                wifiSSID = wifiManager.getConnectionInfo().getSSID();
            }

            if (wifiSSID != null) {
                // The quotes become spaces and are then trimmed off, so "\"Home\"" becomes "Home".
                // Quotes inside a name would become spaces too.
                wifiSSID = wifiSSID.replace('"', ' ').trim();
            }else{
                tvWifiListTitle.setText(R.string.lic_non_wifi);
            }

            // The field is prefilled only with a real home network name. A name containing the
            // oven's network name, the unknown placeholder or an empty string leaves it blank.
            if (wifiSSID != null && !wifiSSID.contains("SmartIN") && !wifiSSID.contains("<unknown") && !wifiSSID.isEmpty()) {
                edSSID.setText(wifiSSID);
            }

            //Lista wifi
            listView = findViewById(R.id.wifiListLic);
            // The list is created before the adapter so that the adapter is given the same
            // instance that scanSuccess and scanWifi later clear, fill and edit.
            arrayList = new ArrayList<>();
            adapter = new IconListAdapter(this, arrayList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        // Takes the text before the first '#': "Home#[WPA2-PSK-CCMP]#connect"
                        // gives "Home". An entry with no '#' makes indexOf return -1, substring
                        // throws, and the catch leaves the field unchanged.
                        edSSID.setText(arrayList.get(position).substring(0, arrayList.get(position).indexOf('#')));
                    }catch(Exception e){}
                }
            });

            //Wątek do skanowania sieci
            czyWyjscZWifiScanerThread = 0;
            // The loop only paces the work. Every 200 ms it calls scanWifi, which posts its body
            // to the UI thread, and it runs until the static stop flag becomes 1.
            wifiScanerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (czyWyjscZWifiScanerThread == 0) {
                            try{
                                scanWifi();
                            }catch(Exception e){}
                            try {
                               Thread.sleep(200);
                            } catch (Exception e) {}
                        }
                    } catch (Exception e) {
                    }
                }
            });
            wifiScanerThread.start();

            //skanowanie akcja
            boolean success = wifiManager.startScan();
            // startScan only reports whether the request was accepted. scanSuccess here reads
            // whatever results the platform already holds, and fresh results arrive later through
            // wifiReceiver.
            if (success) {
                scanSuccess();
            }

            btnAWPS = findViewById(R.id.btnAWPS);
            // Starts the broadcast-based flow after a yes/cancel dialog. Unlike Next on page 4, it
            // does not check that a password was entered or that the name differs from the oven's
            // network.
            btnAWPS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    String title,message;
                                    title = getString(R.string.attention);
                                    message = getString(R.string.pytanieOAWPS);
                                    new AlertDialog.Builder(LicenseActivity.this)
                                            .setTitle(title)
                                            .setMessage(message)
                                            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }})
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setPositiveButton(R.string.yes_tak, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    try{
                                                        // Without fine location permission, the helper is
                                                        // called and nothing else happens: no views are
                                                        // locked and no thread starts.
                                                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                            ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                                                        }else {
                                                            //Usuwanie sieci SmartIN
                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                // Below Q, every saved network whose SSID, with
                                                                // quotes stripped and trimmed, equals the oven's
                                                                // network name is disabled, removed and the
                                                                // configuration saved, before the joins below. From
                                                                // Q on the step is skipped.
                                                                try {
                                                                    WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                                    List<WifiConfiguration> list = wifiManager1.getConfiguredNetworks();
                                                                    for (WifiConfiguration wifiConfig : list) {
                                                                        if (wifiConfig.SSID.trim().replaceAll("\"", "").equals("SmartIN")) {
                                                                            wifiManager1.disableNetwork(wifiConfig.networkId);
                                                                            wifiManager1.removeNetwork(wifiConfig.networkId);
                                                                            wifiManager1.saveConfiguration();
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }

                                                            }


                                                            // The inputs and buttons are locked because the
                                                            // worker thread reads the SSID and password fields
                                                            // later in the flow, and Back or Next must not start
                                                            // a second flow meanwhile.
                                                            listView.setVisibility(View.GONE);
                                                            btnNext.setVisibility(View.INVISIBLE);
                                                            btnBack.setVisibility(View.INVISIBLE);
                                                            btnAWPS.setVisibility(View.INVISIBLE);
                                                            edSSID.setEnabled(false);
                                                            edPass.setEnabled(false);
                                                            dialog.dismiss();

                                                            // The posted runnable runs on the UI thread after
                                                            // this click handler returns. It stops the oven
                                                            // connection and the scanner, then starts the worker
                                                            // thread.
                                                            handler_awpsButton.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        try {

                                                                            // Stopped before the phone leaves its current
                                                                            // network. It is started again only on the failure
                                                                            // and fallback paths below, through odblokujStrone4
                                                                            // or directly.
                                                                            ConnectionSingleton.getInstance().stopOvenConnection();

                                                                        } catch (Exception e) {
                                                                        }
                                                                        try {
                                                                            hideKeyboard();
                                                                            // The stop flag ends the loop at its next check.
                                                                            // With the field set to null, onDestroy has no
                                                                            // scanner to join until a failure path assigns a new
                                                                            // one.
                                                                            if (wifiScanerThread != null) {
                                                                                wifiScanerThread.interrupt();
                                                                                czyWyjscZWifiScanerThread = 1;
                                                                                wifiScanerThread = null;
                                                                            }
                                                                            try {

                                                                                // Worker for the broadcast flow, in order: lock the
                                                                                // page, remove the oven's saved network, join the
                                                                                // oven's network, broadcast the home credentials,
                                                                                // rejoin the home network, wait for the oven on LAN,
                                                                                // then open registration. The last step is replaced
                                                                                // by restarting the app when the oven never appears.
                                                                                // If the oven's network is never joined, the
                                                                                // fallback branch runs instead.
                                                                                thrdWifiConnect = new Thread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        try {
                                                                                            runOnUiThread(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    try {
                                                                                                        listView.setVisibility(View.GONE);
                                                                                                        btnNext.setVisibility(View.INVISIBLE);
                                                                                                        btnBack.setVisibility(View.INVISIBLE);
                                                                                                        btnAWPS.setVisibility(View.GONE);
                                                                                                        btnAWPS.setVisibility(View.INVISIBLE);
                                                                                                        tvWifiListTitle.setText(R.string.lic_conn_to_smartin);
                                                                                                        edSSID.setEnabled(false);
                                                                                                        edPass.setEnabled(false);
                                                                                                        btnAWPS.setEnabled(false);
                                                                                                        btnNext.setEnabled(false);
                                                                                                        btnBack.setEnabled(false);
                                                                                                    } catch (Exception e) {
                                                                                                    }
                                                                                                }

                                                                                            });
                                                                                        } catch (Exception e) {
                                                                                            // The early return is taken only if posting to the
                                                                                            // UI thread itself throws; errors inside the posted
                                                                                            // runnable are caught there.
                                                                                            return;
                                                                                        }
                                                                                        try {
                                                                                            //Usuwanie sieci SmartIN
                                                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                                                                    ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                                                                                                }else {
                                                                                                    WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                                                                    List<WifiConfiguration> list = wifiManager1.getConfiguredNetworks();
                                                                                                    for (WifiConfiguration wifiConfig : list) {
                                                                                                        if (wifiConfig.SSID.trim().replaceAll("\"", "").equals("SmartIN")) {
                                                                                                            wifiManager1.disableNetwork(wifiConfig.networkId);
                                                                                                            wifiManager1.removeNetwork(wifiConfig.networkId);
                                                                                                            wifiManager1.saveConfiguration();
                                                                                                        }
                                                                                                    }
                                                                                                }

                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                        }
                                                                                        // Up to 5 joins with the hard-coded name and
                                                                                        // password. Because the loop also requires
                                                                                        // czyPolaczylemZSmartIN to be 0, a 1 left from an
                                                                                        // earlier run skips it entirely.
                                                                                        ileRazyLaczycSmartIn = 0;
                                                                                        try {
                                                                                            //Nawiazywanie polaczenia z SmartIn
                                                                                            while (czyPolaczylemZSmartIN == 0 && ileRazyLaczycSmartIn < 5) {
                                                                                                // wifiConnection returns true on a completed join.
                                                                                                // Each failure adds a dot and waits 200 ms, so five
                                                                                                // failures take about 1 s of sleeping before the
                                                                                                // loop ends.
                                                                                                if (ToolsFunction.wifiConnection("SmartIN", "12345678", getApplicationContext())) {
                                                                                                    czyPolaczylemZSmartIN = 1;
                                                                                                    SettingsSingleton.getInstance().setczyPolaczylemSMARTin(true);

                                                                                                    //Tymczasowe usuwanie sieci WiFi
                                                                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                                                        // For each scan result whose name matches a saved
                                                                                                        // network other than the oven's, that saved network
                                                                                                        // is disabled and the configuration saved. A saved
                                                                                                        // "Home" that is in range is disabled, and a saved
                                                                                                        // "Office" that was not scanned stays enabled. Below
                                                                                                        // Q only.
                                                                                                        try {
                                                                                                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                                                                                ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                                                                                                            }else {
                                                                                                                WifiManager wifiManager2 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                                                                                List<WifiConfiguration> list = wifiManager2.getConfiguredNetworks();
                                                                                                                List<ScanResult> scanList = wifiManager2.getScanResults();
                                                                                                                for (ScanResult result : scanList) {
                                                                                                                    for (WifiConfiguration wifiConfig : list) {
                                                                                                                        String savedSSID = wifiConfig.SSID.trim().replaceAll("\"", "");
                                                                                                                        if (!savedSSID.equals("SmartIN")) {
                                                                                                                            String scanSSID = result.SSID.trim().replaceAll("\"", "");
                                                                                                                            if (!scanSSID.equals("SmartIN")) {
                                                                                                                                if (scanSSID.equals(savedSSID)) {
                                                                                                                                    wifiManager2.disableNetwork(wifiConfig.networkId);
                                                                                                                                    wifiManager2.saveConfiguration();
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                    runOnUiThread(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            tvWifiListTitle.setText(R.string.lic_send_ssid_pass);
                                                                                                        }
                                                                                                    });
                                                                                                    tcpConn = new TCPConnection();
                                                                                                } else {
                                                                                                    // A failed join: the counter moves toward the limit
                                                                                                    // of 5 and the title gains a dot.
                                                                                                    ileRazyLaczycSmartIn += 1;
                                                                                                    runOnUiThread(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            try {
                                                                                                                String str;
                                                                                                                str = tvWifiListTitle.getText().toString();
                                                                                                                tvWifiListTitle.setText(str + ".");
                                                                                                            } catch (Exception e) {
                                                                                                            }

                                                                                                        }
                                                                                                    });
                                                                                                    try {
                                                                                                        Thread.sleep(200);
                                                                                                    } catch (Exception e) {

                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                        }

                                                                                        try {
                                                                                            // Reached after the join loop; 1 means the phone is
                                                                                            // on the oven's network and the credentials can be
                                                                                            // broadcast.
                                                                                            if (czyPolaczylemZSmartIN == 1) {
                                                                                                //Rozgłoszenie ustawień WiFi do SmartIn
                                                                                                runOnUiThread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        try {
                                                                                                            tvWifiListTitle.setText(R.string.wysylaRozgloszenie);
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                                // Read on this worker thread from the locked fields
                                                                                                // and trimmed, unlike the join further down, which
                                                                                                // uses the text as typed.
                                                                                                String ssid = edSSID.getText().toString().trim();
                                                                                                String pass = edPass.getText().toString().trim();
                                                                                                // BroadcastWifiSetting gets the password, SSID and
                                                                                                // context before setStartBcWifiSetting(1) and
                                                                                                // start(). This thread does not wait for it; only
                                                                                                // the fixed loop below gives it time.
                                                                                                BroadcastWifiSetting bcWifiSetting = new BroadcastWifiSetting();
                                                                                                bcWifiSetting.setPass(pass);
                                                                                                bcWifiSetting.setSSID(ssid);
                                                                                                bcWifiSetting.setApplicationContext(getApplicationContext());
                                                                                                bcWifiSetting.setStartBcWifiSetting(1);
                                                                                                bcWifiSetting.start();

                                                                                                // 10 turns of 200 ms, about 2 s, each adding a dot.
                                                                                                // Below Q, from the turn with counter 3 on, the
                                                                                                // saved networks in range other than the oven's are
                                                                                                // disabled again, so that happens 7 times.
                                                                                                for (int counter = 0; counter < 10; counter++) {
                                                                                                    try {
                                                                                                        Thread.sleep(200);
                                                                                                    } catch (InterruptedException e) {
                                                                                                    }
                                                                                                    runOnUiThread(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            String str = tvWifiListTitle.getText().toString() + ".";
                                                                                                            tvWifiListTitle.setText(str);
                                                                                                        }
                                                                                                    });
                                                                                                    //Usuwanie rozgloszeniowych sieci
                                                                                                    if (counter > 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                                                        try {
                                                                                                            WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                                                                            List<WifiConfiguration> list = wifiManager1.getConfiguredNetworks();
                                                                                                            List<ScanResult> scanList = wifiManager1.getScanResults();
                                                                                                            for (ScanResult result : scanList) {
                                                                                                                for (WifiConfiguration wifiConfig : list) {
                                                                                                                    String savedSSID = wifiConfig.SSID.trim().replaceAll("\"", "");
                                                                                                                    if (!savedSSID.equals("SmartIN")) {
                                                                                                                        String scanSSID = result.SSID.trim().replaceAll("\"", "");
                                                                                                                        if (!scanSSID.equals("SmartIN")) {
                                                                                                                            if (scanSSID.equals(savedSSID)) {
                                                                                                                                wifiManager1.disableNetwork(wifiConfig.networkId);
                                                                                                                                wifiManager1.saveConfiguration();
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                }

                                                                                                // After the broadcast window the title switches to
                                                                                                // the reconnect text, and a 300 ms pause follows
                                                                                                // before the home network is joined.
                                                                                                runOnUiThread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        tvWifiListTitle.setText(R.string.lic_reconnect);
                                                                                                    }
                                                                                                });
                                                                                                try{
                                                                                                    Thread.sleep(300);
                                                                                                }catch(Exception e){}

                                                                                                //Nawiązywanie połączenia WiFi
                                                                                                runOnUiThread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        tvWifiListTitle.setText(String.format("%s %s", getString(R.string.lic_connecting_to), edSSID.getText().toString()));
                                                                                                    }
                                                                                                });

                                                                                                // Up to 10 failed joins of the home network. Here
                                                                                                // the name and password are read as typed, without
                                                                                                // the trim used for the broadcast above. This thread
                                                                                                // waits 100 ms after each failed join.
                                                                                                int wifiCounter = 0;
                                                                                                boolean czyPolaczylemSiecWifi = false;
                                                                                                while (wifiCounter < 10 && !czyPolaczylemSiecWifi) {
                                                                                                    try {
                                                                                                        if (ToolsFunction.wifiConnection(edSSID.getText().toString(), edPass.getText().toString(), getApplicationContext())) {
                                                                                                            czyPolaczylemSiecWifi = true;
                                                                                                        } else {
                                                                                                            wifiCounter += 1;
                                                                                                            runOnUiThread(new Runnable() {
                                                                                                                @Override
                                                                                                                public void run() {
                                                                                                                    String str1 = tvWifiListTitle.getText().toString().trim();
                                                                                                                    tvWifiListTitle.setText(str1 + ".");
                                                                                                                }
                                                                                                            });
                                                                                                            try {
                                                                                                                Thread.sleep(100);
                                                                                                            } catch (Exception e) {
                                                                                                            }
                                                                                                        }
                                                                                                    } catch (Exception e) {
                                                                                                    }
                                                                                                }
                                                                                                // True means the home network was joined; false
                                                                                                // unlocks page 4 through odblokujStrone4.
                                                                                                if (czyPolaczylemSiecWifi) {

                                                                                                    //Wyswietlanie informacji o nawiazaniu polaczenia
                                                                                                    runOnUiThread(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            tvWifiListTitle.setText(String.format("%s %s", getString(R.string.lic_connected_to), edSSID.getText().toString()));
                                                                                                        }
                                                                                                    });

                                                                                                    //Nawiązywanie połączena z Oven
                                                                                                    txtOven = getString(R.string.lic_connecting_to_oven);
                                                                                                    // Up to 10 turns of 100 ms, about 1 s. The loop also
                                                                                                    // stops as soon as an oven ID exists. When LAN is up
                                                                                                    // with an ID, the counter drops to 0 and
                                                                                                    // registration opens. Otherwise the counter falls by
                                                                                                    // one, and at 5 the same test runs once more. Ten
                                                                                                    // misses leave the counter at 0, which selects the
                                                                                                    // restart below.
                                                                                                    int ovenCounter = 10;
                                                                                                    while (SettingsSingleton.getInstance().getOven_id() == null && ovenCounter > 0) {
                                                                                                        txtOven = txtOven + ".";
                                                                                                        runOnUiThread(new Runnable() {
                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                tvWifiListTitle.setText(txtOven);
                                                                                                            }
                                                                                                        });
                                                                                                        try {
                                                                                                            Thread.sleep(100);
                                                                                                        } catch (Exception e) {
                                                                                                        }

                                                                                                        if (ConnectionSingleton.getInstance().isLANConnected() && SettingsSingleton.getInstance().getOven_id() != null) {
                                                                                                            ovenCounter = 0;
                                                                                                            Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                                                            i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                                                            startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                                                        }else{
                                                                                                            try{
                                                                                                                ovenCounter -= 1;
                                                                                                                if (ovenCounter == 5) {
                                                                                                                    if (ConnectionSingleton.getInstance().isLANConnected() && SettingsSingleton.getInstance().getOven_id() != null) {
                                                                                                                        Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                                                                        i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                                                                        startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                                                                    }
                                                                                                                }
                                                                                                            }catch(Exception e){

                                                                                                            }
                                                                                                        }
                                                                                                    }

                                                                                                    //Brak połączenia z piekarnikiem: komunikat i restart aplikacji
                                                                                                    if (SettingsSingleton.getInstance().getOven_id() == null && ovenCounter == 0) {

                                                                                                        // Runs only when no oven ID arrived and the counter
                                                                                                        // hit 0. The page is unlocked and the password
                                                                                                        // notice shown, then the marker is written and the
                                                                                                        // app restarted.
                                                                                                        runOnUiThread(new Runnable() {
                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                try{
                                                                                                                    tvWifiListTitle.setText(R.string.lic_non_connected_oven);
                                                                                                                    btnNext.setVisibility(View.VISIBLE);
                                                                                                                    btnBack.setVisibility(activFirstPostPage > 1 ? View.VISIBLE : View.INVISIBLE);
                                                                                                                    listView.setVisibility(View.VISIBLE);
                                                                                                                    btnNext.setVisibility(View.VISIBLE);
                                                                                                                    btnBack.setVisibility(View.VISIBLE);
                                                                                                                    btnAWPS.setVisibility(View.VISIBLE);
                                                                                                                    edSSID.setEnabled(true);
                                                                                                                    edPass.setEnabled(true);
                                                                                                                    btnNext.setEnabled(true);
                                                                                                                    btnBack.setEnabled(true);
                                                                                                                    btnAWPS.setEnabled(true);
                                                                                                                    tvWifiListTitle.setVisibility(View.VISIBLE);
                                                                                                                    llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);

                                                                                                                    try{
                                                                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);
                                                                                                                        builder.setTitle(R.string.attention);
                                                                                                                        builder.setMessage(R.string.wymaganeHasloWifI);
                                                                                                                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                                                                                            @Override
                                                                                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                                                                            }
                                                                                                                        });
                                                                                                                        builder.show();
                                                                                                                    }catch(Exception e){
                                                                                                                    }

                                                                                                                }catch(Exception e){}
                                                                                                            }
                                                                                                        });

                                                                                                        //zrestartowanie aplikacji
                                                                                                        try{
                                                                                                            // The "OTWORZ" marker survives the restart.
                                                                                                            // setActivPage shows a notice on page 1 for it. Next
                                                                                                            // on pages 1 to 3 opens registration once LAN is up
                                                                                                            // and then clears it. Next on page 4 uses it to skip
                                                                                                            // the oven's network and go straight to the home
                                                                                                            // network.
                                                                                                            SharedPreferences.Editor editor = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).edit();
                                                                                                            editor.putString("otworzRejestracje", "OTWORZ");
                                                                                                            editor.apply();
                                                                                                            editor.commit();
                                                                                                        }catch(Exception e){

                                                                                                        }
                                                                                                        try{

                                                                                                            // MainActivity is scheduled on the alarm clock 100
                                                                                                            // ms ahead, with fixed request code 123456 and an
                                                                                                            // immutable PendingIntent, and triggerRebirth then
                                                                                                            // restarts the process. Both are wrapped in one try,
                                                                                                            // so a failure in the alarm skips the rebirth too.
                                                                                                            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

                                                                                                            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 123456, mainIntent, PendingIntent.FLAG_IMMUTABLE);
                                                                                                            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                                                                                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                                                                                            ProcessPhoenix.triggerRebirth(getApplicationContext());
                                                                                                        }catch(Exception e){
                                                                                                        }
                                                                                                        // Called from the worker thread after the restart
                                                                                                        // has been requested; the UI runnable posted above
                                                                                                        // may or may not have run by then.
                                                                                                        LicenseActivity.this.finish();
                                                                                                    }
                                                                                                } else {
                                                                                                    // The home network was not joined: the screen is unlocked
                                                                                                    // and the scanner and the oven connection start again.
                                                                                                    odblokujStrone4(R.string.lic_non_connected_wifi);
                                                                                                }
                                                                                            } else {

                                                                                                // The hard-coded network was never joined. If the
                                                                                                // oven is reachable on LAN anyway, registration
                                                                                                // opens at once. The entered credentials are then
                                                                                                // stored in the config with type LAN and the oven
                                                                                                // connection is started again, followed by a second
                                                                                                // LAN check, which opens registration only if it is
                                                                                                // not open yet.
                                                                                                if (SettingsSingleton.getInstance().getOven_id() != null && ConnectionSingleton.getInstance().isLANConnected()) {
                                                                                                    // Opened only if no registration was opened by this
                                                                                                    // flow; the flag is set in both cases, so the second
                                                                                                    // LAN check below cannot open it again.
                                                                                                    Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                                                    i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                                                    if (!czyOtworzylemRejestracje) startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                                                    czyOtworzylemRejestracje = true;
                                                                                                }

                                                                                                try {
                                                                                                    SettingsSingleton.getInstance().getConfig().setWifiSSID(edSSID.getText().toString());
                                                                                                    SettingsSingleton.getInstance().getConfig().setWifiPass(edPass.getText().toString());
                                                                                                    SettingsSingleton.getInstance().getConfig().setConnectionType(Connection.ConnectionType.LAN);
                                                                                                    ConnectionSingleton.getInstance().startOvenConnection();
                                                                                                    Thread.sleep(100);
                                                                                                } catch (Exception e) {
                                                                                                }
                                                                                                try {
                                                                                                    if (SettingsSingleton.getInstance().getOven_id() != null && ConnectionSingleton.getInstance().isLANConnected()) {
                                                                                                        OvenCommand ovenCommand = new OvenCommand();
                                                                                                        // Two commands are queued 50 ms apart, on first
                                                                                                        // and then off, and the order is kept as written. The
                                                                                                        // page-3 AP path queues the same pair with 0x0 as
                                                                                                        // the last argument instead of 0xFFFF.
                                                                                                        ovenCommand.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0xFFFF);
                                                                                                        OvenSingleton.getInstance().addOvenCommand(ovenCommand);
                                                                                                        try {
                                                                                                            Thread.sleep(50);
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                        ovenCommand = new OvenCommand();
                                                                                                        ovenCommand.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0xFFFF);
                                                                                                        OvenSingleton.getInstance().addOvenCommand(ovenCommand);

                                                                                                        Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                                                        i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                                                        if (!czyOtworzylemRejestracje) startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                                                        czyOtworzylemRejestracje = true;
                                                                                                    }
                                                                                                } catch (Exception e) {
                                                                                                }

                                                                                                // Unlocks page 4, shows the title for a failed join
                                                                                                // of the oven's network and the problem dialog. The
                                                                                                // scanner is started again just below.
                                                                                                runOnUiThread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        try{
                                                                                                            tvWifiListTitle.setText(R.string.lic_non_connect_smatrtin);
                                                                                                            btnNext.setVisibility(View.VISIBLE);
                                                                                                            btnBack.setVisibility(activFirstPostPage > 1 ? View.VISIBLE : View.INVISIBLE);
                                                                                                            listView.setVisibility(View.VISIBLE);
                                                                                                            btnNext.setVisibility(View.VISIBLE);
                                                                                                            btnBack.setVisibility(View.VISIBLE);
                                                                                                            btnAWPS.setVisibility(View.VISIBLE);
                                                                                                            edSSID.setEnabled(true);
                                                                                                            edPass.setEnabled(true);
                                                                                                            btnNext.setEnabled(true);
                                                                                                            btnBack.setEnabled(true);
                                                                                                            btnAWPS.setEnabled(true);
                                                                                                            tvWifiListTitle.setVisibility(View.VISIBLE);
                                                                                                            llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);

                                                                                                            AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);
                                                                                                            builder.setTitle(R.string.attention);
                                                                                                            builder.setMessage(R.string.smartin_problem);
                                                                                                            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                                                                                @Override
                                                                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                                                                }
                                                                                                            });
                                                                                                            builder.show();
                                                                                                        }catch(Exception e){}
                                                                                                    }
                                                                                                });
                                                                                                // The flag is reset before the new thread starts;
                                                                                                // otherwise a 1 set when the flow began would end
                                                                                                // the new loop at once.
                                                                                                czyWyjscZWifiScanerThread = 0;
                                                                                                wifiScanerThread = new Thread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        try {
                                                                                                            while (czyWyjscZWifiScanerThread == 0) {
                                                                                                                try{
                                                                                                                    scanWifi();
                                                                                                                }catch(Exception e){}


                                                                                                                try {
                                                                                                                    Thread.sleep(200);
                                                                                                                } catch (Exception e) {

                                                                                                                }
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                        }

                                                                                                    }
                                                                                                });
                                                                                                wifiScanerThread.start();
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                        }
                                                                                    }
                                                                                });
                                                                                // This runs on the UI thread inside the posted
                                                                                // runnable, so runOnUiThread sets the title at once,
                                                                                // before the worker starts and posts its own title.
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        try {
                                                                                            tvWifiListTitle.setText(R.string.lic_connecting_wifi);
                                                                                        } catch (Exception e) {

                                                                                        }
                                                                                    }
                                                                                });

                                                                                thrdWifiConnect.start();
                                                                            } catch (Exception e) {
                                                                            }

                                                                        } catch (Exception e) {
                                                                        }

                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }catch(Exception e){}
                                            }})
                                            .show();
                                }catch(Exception e){}
                            }
                        });
                    }catch(Exception e){}
                }
            });

            //Przycisk Dalej
            btnNext = findViewById(R.id.btnNext);
            // Next: on pages 1 to 3 it either finishes the wizard, opens registration, or moves on
            // a step. On page 4 it checks the fields and starts the TCP-based network flow.
            // Everything runs on the UI thread except the page-4 worker it starts.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        // When the oven reports this flag, the info dialog is shown. The handler
                        // does not wait for it, and the rest of Next still runs.
                        if(OvenSingleton.getInstance().getOven().isAmicaIN()){
                            loadAmicaIN_Info();
                        }
                        // On page 2 the location settings screen opens when fine location is not
                        // granted, or when it is granted but no scan results exist. The page still
                        // advances below in both cases.
                        if(activPage == 2){
                            try{
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    Intent i= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(i);
                                }else{
                                    int ile_wifi = wifiManager.getScanResults().size();
                                    if(ile_wifi == 0){
                                        Intent i= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                        startActivity(i);
                                    }
                                }
                            }catch(Exception e){}
                        }
                    }catch(Exception e){
                        // If reading the oven flag or the page-2 check throws outside its own
                        // catch, the click ends here without changing pages.
                        return;
                    }

                    try{
                        if(activPage < 4){
                            // Reset so that a page-4 run started after this goes through the join,
                            // TCP and send loops from the start.
                            czyPolaczylemZSmartIN = 0;
                            czyPolaczylemTCP = false;
                            czyWyslalemUstawienia = false;
                            SettingsSingleton.getInstance().setczyPolaczylemSMARTin(false);


                            //urządzenie już zarejestrowane - zakończenie kreatora
                            try{
                                // When both the device ID and the client ID are non-empty, the
                                // device counts as registered, and the wizard closes with
                                // RESULT_OK.
                                String licId = SettingsSingleton.getInstance().getPersonal().getClientID();
                                if(!SettingsSingleton.getInstance().getID().isEmpty() && !licId.isEmpty()){

                                    LicenseActivity.this.setResult(RESULT_OK);
                                    LicenseActivity.this.finish();
                                    return;
                                }
                            }catch(Exception e){}


                            //ponowne otwarcie rejestracji
                            try{

                                // After a restart with the marker set, the UI thread waits 150 ms
                                // for the oven connection. If LAN is up and a device ID exists,
                                // the marker is cleared, registration opens and this screen closes
                                // at once. If LAN is still down, the marker stays for the next
                                // press.
                                String str = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("otworzRejestracje", "");
                                if(str.equals("OTWORZ")){
                                    try{
                                        Thread.sleep(150);
                                    }catch(Exception e){}
                                    if(ConnectionSingleton.getInstance().isLANConnected()) {
                                        if (!SettingsSingleton.getInstance().getID().isEmpty()) {
                                            try {
                                                SharedPreferences.Editor editor = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).edit();
                                                editor.putString("otworzRejestracje", "");
                                                editor.apply();
                                                editor.commit();
                                            } catch (Exception e) {

                                            }
                                            Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                            i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                            startActivityForResult(i, REQUESTCODE_REGISTER);
                                            LicenseActivity.this.setResult(RESULT_OK);
                                            LicenseActivity.this.finish();
                                            return;
                                        }
                                    }
                                }else{
                                    // Without the marker, registration also opens when no client
                                    // ID exists yet but the oven is on LAN with a device ID.
                                    String out = SettingsSingleton.getInstance().getPersonal().getClientID();
                                    if(out.isEmpty() && ConnectionSingleton.getInstance().isLANConnected() && !SettingsSingleton.getInstance().getID().isEmpty()){
                                        Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                        i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                        startActivityForResult(i, REQUESTCODE_REGISTER);
                                        LicenseActivity.this.setResult(RESULT_OK);
                                        LicenseActivity.this.finish();
                                        return;
                                    }
                                }
                            }catch(Exception e){

                            }

                            //wybrany tryb AP - zapis konfiguracji i zakończenie kreatora
                            if(activPage == 3 && connTryb == Connection.ConnectionType.AP){

                                // Stores "TAK" under "czyJuzUruchomilem" in the "mainActivity"
                                // preferences, which is how this AP ending marks the first run as
                                // done.
                                try{
                                    SharedPreferences.Editor editor = getSharedPreferences("mainActivity", Context.MODE_PRIVATE).edit();
                                    editor.putString("czyJuzUruchomilem", "TAK");
                                    editor.apply();
                                    editor.commit();
                                }catch(Exception e){

                                }

                                // The AP choice goes into the config, and the tile titles are
                                // highlighted for AP again.
                                try{
                                    SettingsSingleton.getInstance().getConfig().setConnectionType(connTryb);
                                    setConnectionType(Connection.ConnectionType.AP);
                                }catch(Exception e){}
                                try {
                                    // The config is written on a new thread so that file work
                                    // stays off the UI thread. Nothing waits for it before finish.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                ToolsFunction.saveConfig(SettingsSingleton.getInstance().getConfig(), getApplicationContext());
                                            }catch(Exception e){

                                            }
                                        }
                                    };
                                    new Thread(runnable).start();


                                    try {
                                        // The oven connection is stopped, the UI thread pauses 200
                                        // ms, and the connection is started again so that it runs
                                        // under the AP type just stored.
                                        ConnectionSingleton.getInstance().stopOvenConnection();
                                        try{
                                            Thread.sleep(200);
                                        }catch(Exception e){

                                        }
                                        ConnectionSingleton.getInstance().startOvenConnection();



                                        try {
                                            OvenCommand ovenCommand = new OvenCommand();
                                            // Same two commands as the LAN fallback, on first
                                            // and then off, but with 0x0 as the last argument. No
                                            // pause between them here.
                                            ovenCommand.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0x0);
                                            OvenSingleton.getInstance().addOvenCommand(ovenCommand);

                                            ovenCommand = new OvenCommand();
                                            ovenCommand.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0x0);
                                            OvenSingleton.getInstance().addOvenCommand(ovenCommand);
                                        } catch (Exception e) {

                                        }
                                    }catch(Exception e){}

                                    // Reports RESULT_OK and closes; the AP choice needs no page 4
                                    // and no registration.
                                    LicenseActivity.this.setResult(RESULT_OK);
                                    LicenseActivity.this.finish();

                                    Thread.sleep(600);
                                }catch(Exception e){}
                            }



                            // Registration opens from page 3 only when LAN is up with a device ID.
                            // Otherwise page 1 first finishes its three info steps
                            // (activFirstPostPage up to 3), and after that activPage goes up by
                            // one.
                            if(activPage == 3 && ConnectionSingleton.getInstance().isLANConnected() && !SettingsSingleton.getInstance().getID().isEmpty()) {
                                Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                startActivityForResult(i, REQUESTCODE_REGISTER);
                            }else{
                                if(activFirstPostPage > 2){
                                    activPage += 1;
                                }else{
                                    activFirstPostPage += 1;
                                }
                                setActivPage(activPage);
                            }
                        }else {
                            // Page 4 needs both trimmed fields non-empty, otherwise the password
                            // notice is shown. Open networks without a password cannot be set up
                            // from here.
                            if (activPage == 4) {
                                //Sprawdzenie zabezpieczenia hasłem
                                if(!edPass.getText().toString().trim().isEmpty() && !edSSID.getText().toString().trim().isEmpty()) {

                                    // Upper-cased before the compare, so the oven's own network
                                    // name in any letter case is refused with the
                                    // choose-your-home-network notice.
                                    String homeWiFi = edSSID.getText().toString().trim().toUpperCase();
                                    if(!homeWiFi.equals("SMARTIN")) {

                                        //po nieudanej rejestracji oznaczenie jako połączony z SmartIN
                                        try {
                                            // With the marker set, the three progress flags are
                                            // preset. The worker then skips joining the oven's
                                            // network, the TCP setup and the send, and goes
                                            // straight to rejoining the home network and waiting
                                            // for the oven.
                                            String str = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("otworzRejestracje", "");
                                            if (str.equals("OTWORZ")) {
                                                SettingsSingleton.getInstance().setczyPolaczylemSMARTin(true);
                                                czyPolaczylemZSmartIN = 1;
                                                czyPolaczylemTCP = true;
                                                czyWyslalemUstawienia = true;
                                            }
                                        } catch (Exception e) {
                                        }

                                        try {
                                            // If the oven is already reachable on LAN with an ID,
                                            // registration opens. The thread below still starts
                                            // and switches networks; its fallback opens no second one.
                                            if (ConnectionSingleton.getInstance().isLANConnected() && !SettingsSingleton.getInstance().getID().isEmpty()) {
                                                Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                startActivityForResult(i, REQUESTCODE_REGISTER);
                                                czyOtworzylemRejestracje = true;
                                            }
                                        } catch (Exception e) {
                                        }

                                        // Stopped before the worker switches networks. The
                                        // fallback branch and odblokujStrone4 start it again.
                                        try {
                                            //Rozłączenie z Oven
                                            ConnectionSingleton.getInstance().stopOvenConnection();
                                        } catch (Exception e) {

                                        }


                                        // The keyboard is hidden and the scanner stopped before
                                        // the worker starts, so no scan posts run while the phone
                                        // changes networks.
                                        hideKeyboard();
                                        if (wifiScanerThread != null) {
                                            wifiScanerThread.interrupt();
                                            czyWyjscZWifiScanerThread = 1;
                                            wifiScanerThread = null;
                                        }
                                        // Worker for the TCP flow, in order: lock the page, remove
                                        // the oven's saved network, join it, open TCP, send the
                                        // credentials, close TCP, rejoin the home network, wait
                                        // for the oven, then open registration or restart. Each
                                        // step has its own retry limit and sleeps on this thread
                                        // only.
                                        thrdWifiConnect = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                llDiagnostyka_WiFiList.setVisibility(View.GONE);
                                                                listView.setVisibility(View.GONE);
                                                                btnNext.setVisibility(View.INVISIBLE);
                                                                btnBack.setVisibility(View.INVISIBLE);
                                                                btnAWPS.setVisibility(View.INVISIBLE);
                                                                tvWifiListTitle.setText(R.string.lic_conn_to_smartin);
                                                                edSSID.setEnabled(false);
                                                                edPass.setEnabled(false);
                                                                btnNext.setEnabled(false);
                                                                btnBack.setEnabled(false);
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    // Taken only if posting to the UI thread throws.
                                                    return;
                                                }
                                                try {
                                                    //Usuwanie sieci SmartIN
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                            ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                                                        } else {
                                                            WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                            List<WifiConfiguration> list = wifiManager1.getConfiguredNetworks();
                                                            for (WifiConfiguration wifiConfig : list) {
                                                                if (wifiConfig.SSID.trim().replaceAll("\"", "").equals("SmartIN")) {
                                                                    wifiManager1.disableNetwork(wifiConfig.networkId);
                                                                    wifiManager1.removeNetwork(wifiConfig.networkId);
                                                                    wifiManager1.saveConfiguration();
                                                                }
                                                            }
                                                        }

                                                    }
                                                } catch (Exception e) {
                                                }

                                                try {
                                                    //Nawiazywanie polaczenia z SmartIn
                                                    ileRazyLaczycSmartIn = 0;
                                                    // Same five-attempt join as in the broadcast flow:
                                                    // 200 ms after each failure, skipped when
                                                    // czyPolaczylemZSmartIN is already 1.
                                                    while (czyPolaczylemZSmartIN == 0 && ileRazyLaczycSmartIn < 5) {
                                                        if (ToolsFunction.wifiConnection("SmartIN", "12345678", getApplicationContext())) {
                                                            czyPolaczylemZSmartIN = 1;
                                                            SettingsSingleton.getInstance().setczyPolaczylemSMARTin(true);

                                                            //Tymczasowe usuwanie sieci WiFi
                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                                                                try {
                                                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                                        ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                                                                    } else {
                                                                        WifiManager wifiManager2 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                                        List<WifiConfiguration> list = wifiManager2.getConfiguredNetworks();
                                                                        List<ScanResult> scanList = wifiManager2.getScanResults();
                                                                        for (ScanResult result : scanList) {
                                                                            for (WifiConfiguration wifiConfig : list) {
                                                                                String savedSSID = wifiConfig.SSID.trim().replaceAll("\"", "");
                                                                                if (!savedSSID.equals("SmartIN")) {
                                                                                    String scanSSID = result.SSID.trim().replaceAll("\"", "");
                                                                                    if (!scanSSID.equals("SmartIN")) {
                                                                                        if (scanSSID.equals(savedSSID)) {
                                                                                            wifiManager2.disableNetwork(wifiConfig.networkId);
                                                                                            wifiManager2.saveConfiguration();
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }


                                                            // After a join, the saved networks in range other
                                                            // than the oven's are disabled below Q, the title
                                                            // changes, and a new TCPConnection is created for
                                                            // the loops below.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        tvWifiListTitle.setText(R.string.lic_send_ssid_pass);
                                                                    } catch (Exception e) {
                                                                    }

                                                                }
                                                            });

                                                            //Nawiązywanie połączenia TCP
                                                            tcpConn = new TCPConnection();

                                                        } else {
                                                            ileRazyLaczycSmartIn += 1;
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        String str;
                                                                        str = tvWifiListTitle.getText().toString();
                                                                        tvWifiListTitle.setText(str + ".");
                                                                    } catch (Exception e) {

                                                                    }

                                                                }
                                                            });
                                                            try {
                                                                Thread.sleep(200);
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }

                                                try {
                                                    // 1 here means the oven's network was joined or the
                                                    // marker preset it.
                                                    if (czyPolaczylemZSmartIN == 1) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    String str;
                                                                    str = tvWifiListTitle.getText().toString();
                                                                    tvWifiListTitle.setText(str + ".");
                                                                } catch (Exception e) {

                                                                }
                                                            }
                                                        });

                                                        //Nawiązywanie połączenia TCP
                                                        try {
                                                            // Up to 5 tries; a return of 0 or more counts as
                                                            // connected. The 1 s sleep follows every try, even a
                                                            // successful one, so the fastest path still costs 1
                                                            // s. A try that throws skips its sleep but still
                                                            // counts.
                                                            int counter = 0;
                                                            while (!czyPolaczylemTCP && counter < 5) {
                                                                try {
                                                                    if (tcpConn.initTcpWifi(LicenseActivity.this, BroadcastConnection.STD_CONNECTION, TCPConnection.BROADCAST_MODE_WIFISETTING) >= 0) {
                                                                        czyPolaczylemTCP = true;
                                                                    } else {
                                                                        czyPolaczylemTCP = false;
                                                                    }
                                                                    Thread.sleep(1000);
                                                                } catch (Exception e) {

                                                                }
                                                                counter += 1;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            String str;
                                                                            str = tvWifiListTitle.getText().toString();
                                                                            tvWifiListTitle.setText(str + ".");
                                                                        } catch (Exception e) {

                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        //wysylanie ustawien na SmartIn
                                                        try {
                                                            // Up to 5 sends of the SSID and password; a positive
                                                            // return counts as sent. With every send failing,
                                                            // turn 0 sleeps 1 s after the send, 1 s more, then 3
                                                            // s after rejoining the oven's network, and turns 1
                                                            // to 4 sleep 1 s and 3 s each, about 21 s in all.
                                                            int counter = 0;
                                                            while (!czyWyslalemUstawienia && counter < 5) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            String str;
                                                                            str = tvWifiListTitle.getText().toString();
                                                                            tvWifiListTitle.setText(str + ".");
                                                                        } catch (Exception e) {

                                                                        }
                                                                    }
                                                                });
                                                                try {
                                                                    // Sent as typed, without trim, though the emptiness
                                                                    // check on Next used the trimmed text.
                                                                    if (tcpConn.sendWiFiSetting(edSSID.getText().toString(), edPass.getText().toString()) > 0) {
                                                                        czyWyslalemUstawienia = true;
                                                                    } else {
                                                                        czyWyslalemUstawienia = false;
                                                                    }
                                                                    try {
                                                                        Thread.sleep(1000);
                                                                    } catch (Exception e) {
                                                                    }

                                                                    if (!czyWyslalemUstawienia) {
                                                                        // Only the first failure disables the saved networks
                                                                        // in range other than the oven's, below Q, before
                                                                        // rejoining. Later failures only rejoin the oven's
                                                                        // network and wait 3 s.
                                                                        if (counter == 0) {
                                                                            //Usuwanie rozgloszeniowych sieci
                                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                                try {
                                                                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                                                        ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                                                                                    } else {
                                                                                        WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                                                                        List<WifiConfiguration> list = wifiManager1.getConfiguredNetworks();
                                                                                        List<ScanResult> scanList = wifiManager1.getScanResults();
                                                                                        for (ScanResult result : scanList) {
                                                                                            for (WifiConfiguration wifiConfig : list) {
                                                                                                String savedSSID = wifiConfig.SSID.trim().replaceAll("\"", "");
                                                                                                if (!savedSSID.equals("SmartIN")) {
                                                                                                    String scanSSID = result.SSID.trim().replaceAll("\"", "");
                                                                                                    if (!scanSSID.equals("SmartIN")) {
                                                                                                        if (scanSSID.equals(savedSSID)) {
                                                                                                            wifiManager1.disableNetwork(wifiConfig.networkId);
                                                                                                            wifiManager1.saveConfiguration();
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                }
                                                                            }

                                                                            try {
                                                                                Thread.sleep(1000);
                                                                            } catch (Exception e) {
                                                                            }
                                                                            try {
                                                                                ToolsFunction.wifiConnection("SmartIN", "12345678", getApplicationContext());
                                                                                Thread.sleep(3000);
                                                                            } catch (Exception e) {

                                                                            }
                                                                        } else {
                                                                            try {
                                                                                ToolsFunction.wifiConnection("SmartIN", "12345678", getApplicationContext());
                                                                                Thread.sleep(3000);
                                                                            } catch (Exception e) {

                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                                counter += 1;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            String str;
                                                                            str = tvWifiListTitle.getText().toString();
                                                                            tvWifiListTitle.setText(str + ".");
                                                                        } catch (Exception e) {

                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                        // The link to the oven is needed only for the send; closing it frees the TCP port for
                                                        // the app's own oven connection. A run after "OTWORZ" may have none.
                                                        if (tcpConn != null) tcpConn.closeTCP();

                                                        //jeśli nawiazane polaczenie i wysłane ustawienia to próba podlaczenia do wifi
                                                        try {
                                                            // The home network is joined only when TCP connected
                                                            // and the settings were sent. The 3 s pause below
                                                            // comes before the first join.
                                                            if (czyPolaczylemTCP) {
                                                                if (czyWyslalemUstawienia) {

                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                tvWifiListTitle.setText(R.string.lic_reconnect);
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }
                                                                    });
                                                                    try {
                                                                        Thread.sleep(3000);
                                                                    } catch (Exception e) {
                                                                    }

                                                                    //Nawiązywanie połączenia WiFi
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                tvWifiListTitle.setText(String.format("%s %s", getString(R.string.lic_connecting_to), edSSID.getText().toString()));
                                                                            } catch (Exception e) {
                                                                            }

                                                                        }
                                                                    });

                                                                    // Up to 10 failed joins of the home network with the
                                                                    // entered name and password, this thread waiting 1 s
                                                                    // after each.
                                                                    int wifiCounter = 0;
                                                                    boolean czyPolaczylemSiecWifi = false;
                                                                    while (wifiCounter < 10 && !czyPolaczylemSiecWifi) {
                                                                        try {
                                                                            if (ToolsFunction.wifiConnection(edSSID.getText().toString(), edPass.getText().toString(), getApplicationContext())) {
                                                                                czyPolaczylemSiecWifi = true;
                                                                            } else {
                                                                                wifiCounter += 1;
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        try {
                                                                                            String str1 = tvWifiListTitle.getText().toString().trim();
                                                                                            tvWifiListTitle.setText(str1 + ".");
                                                                                        } catch (Exception e) {
                                                                                        }
                                                                                    }
                                                                                });
                                                                                Thread.sleep(1000);
                                                                            }
                                                                        } catch (Exception e) {
                                                                        }
                                                                    }
                                                                    if (czyPolaczylemSiecWifi) {

                                                                        //Wyswietlanie informacji o nawiazaniu polaczenia
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                try {
                                                                                    tvWifiListTitle.setText(String.format("%s %s", getString(R.string.lic_connected_to), edSSID.getText().toString()));
                                                                                } catch (Exception e) {
                                                                                }

                                                                            }
                                                                        });

                                                                        //Nawiązywanie połączena z Oven
                                                                        txtOven = getString(R.string.lic_connecting_to_oven);
                                                                        // Same wait as in the broadcast flow but with 1 s
                                                                        // sleeps: up to 10 turns, about 10 s, with the same
                                                                        // second test at counter 5.
                                                                        int ovenCounter = 10;
                                                                        while (SettingsSingleton.getInstance().getOven_id() == null && ovenCounter > 0) {
                                                                            txtOven = txtOven + ".";
                                                                            runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        tvWifiListTitle.setText(txtOven);
                                                                                    } catch (Exception e) {
                                                                                    }
                                                                                }
                                                                            });
                                                                            try {
                                                                                Thread.sleep(1000);
                                                                            } catch (Exception e) {
                                                                            }

                                                                            if (ConnectionSingleton.getInstance().isLANConnected() && SettingsSingleton.getInstance().getOven_id() != null) {
                                                                                ovenCounter = 0;
                                                                                Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                                i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                                startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                            } else {
                                                                                try {
                                                                                    ovenCounter -= 1;
                                                                                    if (ovenCounter == 5) {
                                                                                        if (ConnectionSingleton.getInstance().isLANConnected() && SettingsSingleton.getInstance().getOven_id() != null) {
                                                                                            Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                                            i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                                            startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                                        }
                                                                                    }
                                                                                } catch (Exception e) {

                                                                                }
                                                                            }
                                                                        }

                                                                        //Brak połączenia z piekarnikiem: komunikat i restart aplikacji
                                                                        if (SettingsSingleton.getInstance().getOven_id() == null && ovenCounter == 0) {

                                                                            // Same timeout handling as in the broadcast flow,
                                                                            // without the notice dialog; the AWPS button stays
                                                                            // hidden and disabled here.
                                                                            runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        tvWifiListTitle.setText(R.string.lic_non_connected_oven);
                                                                                        btnNext.setVisibility(View.VISIBLE);
                                                                                        btnBack.setVisibility(activFirstPostPage > 1 ? View.VISIBLE : View.INVISIBLE);
                                                                                        listView.setVisibility(View.VISIBLE);
                                                                                        btnNext.setVisibility(View.VISIBLE);
                                                                                        btnBack.setVisibility(View.VISIBLE);
                                                                                        edSSID.setEnabled(true);
                                                                                        edPass.setEnabled(true);
                                                                                        btnNext.setEnabled(true);
                                                                                        btnBack.setEnabled(true);
                                                                                        tvWifiListTitle.setVisibility(View.VISIBLE);
                                                                                        llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                                                                                    } catch (Exception e) {
                                                                                    }
                                                                                }
                                                                            });


                                                                            //zrestartowanie aplikacji
                                                                            try {
                                                                                // Written before the restart so that the next run
                                                                                // can skip the oven's network, as described where
                                                                                // page 4 reads it.
                                                                                SharedPreferences.Editor editor = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).edit();
                                                                                editor.putString("otworzRejestracje", "OTWORZ");
                                                                                editor.apply();
                                                                                editor.commit();
                                                                            } catch (Exception e) {

                                                                            }
                                                                            try {

                                                                                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

                                                                                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 123456, mainIntent, PendingIntent.FLAG_IMMUTABLE);
                                                                                AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                                                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                                                                ProcessPhoenix.triggerRebirth(getApplicationContext());
                                                                            } catch (Exception e) {
                                                                            }
                                                                            LicenseActivity.this.finish();
                                                                        }
                                                                    } else {
                                                                        // The home network was not joined: the screen is unlocked
                                                                        // and the scanner and the oven connection start again.
                                                                        odblokujStrone4(R.string.lic_non_connected_wifi);
                                                                    }

                                                                } else {
                                                                    // TCP connected but the settings were not sent.
                                                                    // Registration still opens if the oven is on LAN
                                                                    // with an ID, and page 4 is unlocked with the
                                                                    // not-sent title.
                                                                    if (SettingsSingleton.getInstance().getOven_id() != null && ConnectionSingleton.getInstance().isLANConnected()) {
                                                                        Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                        i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                        startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                    }
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                tvWifiListTitle.setText(R.string.lic_non_sent_ssid_pass);
                                                                                btnNext.setVisibility(View.VISIBLE);
                                                                                btnBack.setVisibility(activFirstPostPage > 1 ? View.VISIBLE : View.INVISIBLE);
                                                                                listView.setVisibility(View.VISIBLE);
                                                                                btnNext.setVisibility(View.VISIBLE);
                                                                                btnBack.setVisibility(View.VISIBLE);
                                                                                edSSID.setEnabled(true);
                                                                                edPass.setEnabled(true);
                                                                                btnNext.setEnabled(true);
                                                                                btnBack.setEnabled(true);
                                                                                tvWifiListTitle.setVisibility(View.VISIBLE);
                                                                                llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        // The oven's network was never joined. This mirrors
                                                        // the broadcast fallback: registration if already
                                                        // reachable, credentials stored with type LAN and
                                                        // the oven connection started. It waits 1 s instead
                                                        // of 100 ms and 500 ms between the two commands
                                                        // instead of 50 ms.
                                                        if (SettingsSingleton.getInstance().getOven_id() != null && ConnectionSingleton.getInstance().isLANConnected()) {
                                                            Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                            i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                            if (!czyOtworzylemRejestracje) startActivityForResult(i, REQUESTCODE_REGISTER);
                                                            czyOtworzylemRejestracje = true;
                                                        }


                                                        try {
                                                            // Stores the entered SSID and password untrimmed in
                                                            // the config, with connection type LAN, before the
                                                            // oven connection is started.
                                                            SettingsSingleton.getInstance().getConfig().setWifiSSID(edSSID.getText().toString());
                                                            SettingsSingleton.getInstance().getConfig().setWifiPass(edPass.getText().toString());
                                                            SettingsSingleton.getInstance().getConfig().setConnectionType(Connection.ConnectionType.LAN);
                                                            ConnectionSingleton.getInstance().startOvenConnection();
                                                            Thread.sleep(1000);
                                                        } catch (Exception e) {
                                                        }
                                                        try {
                                                            if (SettingsSingleton.getInstance().getOven_id() != null && ConnectionSingleton.getInstance().isLANConnected()) {
                                                                OvenCommand ovenCommand = new OvenCommand();
                                                                ovenCommand.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0xFFFF);
                                                                OvenSingleton.getInstance().addOvenCommand(ovenCommand);
                                                                try {
                                                                    Thread.sleep(500);
                                                                } catch (Exception e) {
                                                                }
                                                                ovenCommand = new OvenCommand();
                                                                ovenCommand.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0xFFFF);
                                                                OvenSingleton.getInstance().addOvenCommand(ovenCommand);

                                                                Intent i = new Intent(LicenseActivity.this, RegistrationActivity.class);
                                                                i.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, connTryb.name());
                                                                if (!czyOtworzylemRejestracje) startActivityForResult(i, REQUESTCODE_REGISTER);
                                                                czyOtworzylemRejestracje = true;
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    tvWifiListTitle.setText(R.string.lic_non_connect_smatrtin);
                                                                    btnNext.setVisibility(View.VISIBLE);
                                                                    btnBack.setVisibility(activFirstPostPage > 1 ? View.VISIBLE : View.INVISIBLE);
                                                                    listView.setVisibility(View.VISIBLE);
                                                                    btnNext.setVisibility(View.VISIBLE);
                                                                    btnBack.setVisibility(View.VISIBLE);
                                                                    edSSID.setEnabled(true);
                                                                    edPass.setEnabled(true);
                                                                    btnNext.setEnabled(true);
                                                                    btnBack.setEnabled(true);
                                                                    tvWifiListTitle.setVisibility(View.VISIBLE);
                                                                    llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);


                                                                    try {
                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);
                                                                        builder.setTitle(R.string.attention);
                                                                        builder.setMessage(R.string.smartin_problem);
                                                                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialogInterface, int i) {}});
                                                                        builder.show();
                                                                    } catch (Exception e) {
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        });
                                                        // The restarted scanner here sleeps 2 s per turn,
                                                        // against 200 ms in the other scanner loops.
                                                        czyWyjscZWifiScanerThread = 0;
                                                        wifiScanerThread = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    while (czyWyjscZWifiScanerThread == 0) {
                                                                        try {
                                                                            scanWifi();
                                                                        } catch (Exception e) {
                                                                        }

                                                                        try {
                                                                            Thread.sleep(2000);
                                                                        } catch (Exception e) {

                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }

                                                            }
                                                        });
                                                        wifiScanerThread.start();
                                                    }
                                                } catch (Exception e) {
                                                }

                                            }
                                        });
                                        // Runs at once on the UI thread, before the worker is
                                        // started.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try{
                                                    tvWifiListTitle.setText(R.string.lic_connecting_wifi);
                                                }catch(Exception e){

                                                }
                                            }
                                        });

                                        thrdWifiConnect.start();

                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);
                                        builder.setTitle(R.string.attention);
                                        builder.setMessage(R.string.wybierzSwojaSiecDomowa);
                                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                        builder.show();
                                    }
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);
                                    builder.setTitle(R.string.attention);
                                    builder.setMessage(R.string.wymaganeHasloWifI);
                                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    }catch(Exception e){
                    }
                }
            });


            btnBack = findViewById(R.id.btnBack);
            // Back lowers activPage first; on page 1 it lowers activFirstPostPage instead, and
            // never below 1. From page 2 with activFirstPostPage 3, one press shows page 1 with
            // the wizzard_3 text.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(activPage > 1){
                            activPage -= 1;
                        }else{
                            if(activPage == 1 && activFirstPostPage > 1){
                                activFirstPostPage -= 1;
                            }
                        }
                        setActivPage(activPage);
                    }catch(Exception e){}

                }
            });




            // Must follow the lookup of btnNext and btnBack, because setActivPage changes their
            // visibility and text.
            setActivPage(activPage);

            // Applies NONE, greying every tile title.
            setConnectionType(connTryb);

            // The default result, so leaving with the back key reports RESULT_CANCELED.
            setResult(RESULT_CANCELED);


            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception e){}
    }



    /**
     * Re-applies the current page after returning from settings, diagnostics or registration, and
     * hides the keyboard, which may have been raised meanwhile.
     */
    @Override
    protected void onResume() {
        try{
            super.onResume();
            setActivPage(activPage);
            hideKeyboard();
            hideSoftKeyboard(edSSID);
            hideSoftKeyboard(edPass);

            //Okno z prośbą o zgodę dostępu do lokalizacji w tle
            try{
                String ret = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("pokazRazGeofencing", "");
                pokazRazGeofencing = Integer.parseInt(ret);
            }catch(Exception e){}
            // Both the background-location screen and the location permission request run only on
            // Android R and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(pokazRazGeofencing == 0){
                    // The background-location screen opens only when fine location is granted and
                    // background location is not. The count is raised and saved first, so the
                    // screen is not opened a second time.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            pokazRazGeofencing += 1;
                            try{
                                SharedPreferences.Editor editor = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).edit();
                                editor.putString("pokazRazGeofencing", Integer.toString(pokazRazGeofencing));
                                editor.apply();
                                editor.commit();
                            }catch(Exception e){}
                            Intent i = new Intent(thisActiv, Uprawnienia_geofenceActivity.class);
                            thisActiv.startActivity(i);
                        }
                    }
                }


                //Zapytanie o dostęp do lokalizacji
                if(pokazRazLokalizacje == 0){
                    // Asks for fine and coarse location when fine location is missing; the static
                    // counter limits this to once per process.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(thisActiv, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                        pokazRazLokalizacje += 1;
                    }
                }
            }


        }catch(Exception e){}
    }




    /**
     * Shows only the page numbered _activPage, then sets Back, Next and the page-1 text. On page 2
     * with the license already accepted, it calls itself with 3, which changes only what is shown:
     * activPage keeps its value.
     */
    private void setActivPage(int _activPage){
        try{

            llPage1.setVisibility(_activPage == 1 ? View.VISIBLE : View.GONE);
            svPage2.setVisibility(_activPage == 2 ? View.VISIBLE : View.GONE);
            llPage3.setVisibility(_activPage == 3 ? View.VISIBLE : View.GONE);
            llPage4.setVisibility(_activPage == 4 ? View.VISIBLE : View.GONE);

            // On page 4 Back is left as the flows and the layout set it. On pages 1 to 3 it is
            // shown only after the first info step.
            if(_activPage != 4){
                btnBack.setVisibility(activFirstPostPage > 1 ? View.VISIBLE : View.INVISIBLE);
            }
            // Page 1 text follows activFirstPostPage. With the "OTWORZ" marker, step 1 shows the
            // reopen-registration notice and step 3 shows the failed-registration notice.
            if(_activPage == 1){
                try{
                    switch(activFirstPostPage){
                        case 1: {
                            tvInfoLic.setText(R.string.wizzard_1);
                            try{
                                String str = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("otworzRejestracje", "");
                                if(str.equals("OTWORZ")){
                                    tvInfoLic.setText(R.string.otworzRejestracje_informacja);
                                }
                            }catch(Exception e){
                            }
                            break;
                        }
                        case 2: {
                            tvInfoLic.setText(R.string.wizzard_2);
                            break;
                        }
                        case 3: {
                            tvInfoLic.setText(R.string.wizzard_3);
                            try{
                                String str = getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("otworzRejestracje", "");
                                if(str.equals("OTWORZ")){
                                    tvInfoLic.setText(R.string.blednaRejestracja_informacja);
                                }
                            }catch(Exception e){
                            }
                            break;
                        }
                    }
                }catch(Exception e){ }
            }
            // On pages 1 to 3 Next is shown with the ordinary label; page 4 leaves Next to the
            // network flows.
            if(_activPage != 4){
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.btn_next);
            }
            if(_activPage == 2){
                try{
                    btnNext.setVisibility(cbLicenseAccept.isChecked() ? View.VISIBLE : View.INVISIBLE);
                }catch(Exception e){}
                try{
                    // The stored acceptance is read again because the checkbox may have changed
                    // it; a stored "1" jumps the view to page 3.
                    czyZaznaczylemLicencje = Integer.parseInt(getSharedPreferences("licenseActivity", Context.MODE_PRIVATE).getString("czyZaznaczylemLicencje", ""));
                    if(czyZaznaczylemLicencje == 1){
                        setActivPage(3);
                    }
                }catch(Exception e){}
            }

            // Next stays hidden on page 3 until a connection type is chosen, and carries the
            // finish label for AP.
            if(_activPage == 3){
                btnNext.setVisibility(connTryb == Connection.ConnectionType.NONE ? View.INVISIBLE : View.VISIBLE);
                if(connTryb == Connection.ConnectionType.AP){
                    btnNext.setText(R.string.btn_next_finish);
                }
            }
            hideKeyboard();
        }catch(Exception e){

        }
    }

    /**
     * The chosen type's title turns white and the others grey; NONE greys all four. connTryb is
     * set last, so it stays unchanged if a color lookup throws.
     */
    private void setConnectionType(Connection.ConnectionType tryb){
        try{
            tvTitleAp.setTextColor(tryb == Connection.ConnectionType.AP ? Color.WHITE : getResources().getColor(R.color.smart_grey));
            tvTitleLan.setTextColor(tryb == Connection.ConnectionType.LAN ? Color.WHITE : getResources().getColor(R.color.smart_grey));
            tvTitleWan.setTextColor(tryb == Connection.ConnectionType.WAN ? Color.WHITE : getResources().getColor(R.color.smart_grey));
            tvTitleAuto.setTextColor(tryb == Connection.ConnectionType.AUTO ? Color.WHITE : getResources().getColor(R.color.smart_grey));
            connTryb = tryb;
        }catch(Exception e){}
    }


    /**
     * Called from a network flow that did not join the home network: shows komunikat above the
     * list, unlocks the inputs and buttons, and starts the oven connection and the scanner the flow
     * stopped.
     */
    private void odblokujStrone4(final int komunikat){
        // Runs on a worker thread: the view changes are posted, while startOvenConnection and the
        // scanner start happen directly on the calling thread.
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        tvWifiListTitle.setText(komunikat);
                        listView.setVisibility(View.VISIBLE);
                        llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.VISIBLE);
                        btnBack.setVisibility(View.VISIBLE);
                        btnAWPS.setVisibility(View.VISIBLE);
                        edSSID.setEnabled(true);
                        edPass.setEnabled(true);
                        btnNext.setEnabled(true);
                        btnBack.setEnabled(true);
                        btnAWPS.setEnabled(true);
                    }catch(Exception e){}
                }
            });
            ConnectionSingleton.getInstance().startOvenConnection();
            czyWyjscZWifiScanerThread = 0;
            wifiScanerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This loop has no try around scanWifi, which catches its own exceptions, and
                    // the flag is reset just above so that it does not exit at once.
                    while (czyWyjscZWifiScanerThread == 0) {
                        scanWifi();
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {}
                    }
                }
            });
            wifiScanerThread.start();
        }catch(Exception e){}
    }

    /**
     * Called every 200 ms or 2 s by the scanner threads, and its body runs on the UI thread. With
     * an empty list it starts a scan and fills the list; otherwise it only moves the connect mark
     * to the network the phone is on.
     */
    private void scanWifi() {
        try {
            if(wifiManager != null ){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Read on each call, with quotes, so that the connect mark follows
                            // network changes made by the flows.
                            String connectionSSID = wifiManager.getConnectionInfo().getSSID();
                            // An empty list disables the SSID field and the password row until
                            // entries exist. The title then shows why: no Wi-Fi, location off, or
                            // that networks are being fetched.
                            if (arrayList.size() == 0) {
                                edSSID.setEnabled(false);
                                llPassWifi.setEnabled(false);
                                adapter.notifyDataSetChanged();
                                boolean success = wifiManager.startScan();
                                if (!success) {
                                    // A refused scan shows the no-Wi-Fi text below Android P and
                                    // the location-off text from P on. Either way the list is
                                    // hidden and the diagnostics row shown.
                                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                                        tvWifiListTitle.setText(R.string.lic_non_wifi);
                                        llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }else{
                                        tvWifiListTitle.setText(R.string.brakWlaczonejLokalizacji);
                                        llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                } else {
                                    btnNext.getVisibility();

                                    try{
                                        scanSuccess();
                                    }catch(Exception e){
                                    }

                                    tvWifiListTitle.setText(R.string.get_wifi);
                                    listView.setVisibility(View.VISIBLE);
                                    llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-empty list re-enables the SSID field and the password row,
                                // then marks only the entry whose name, wrapped in quotes, equals
                                // the current SSID. With "\"Home\"" connected,
                                // "Home#[WPA2]#disconect" becomes "Home#[WPA2]#connect", and an
                                // "Office" entry marked connect goes back to disconect.
                                listView.setVisibility(View.VISIBLE);
                                llDiagnostyka_WiFiList.setVisibility(View.VISIBLE);
                                edSSID.setEnabled(true);
                                llPassWifi.setEnabled(true);
                                for (int i = 0; i < arrayList.size(); i++) {
                                    String[] parts = arrayList.get(i).split("#");
                                    // Only entries with at least three parts are checked; others
                                    // are skipped.
                                    if (parts.length > 2) {
                                        if (("\"" + parts[0] + "\"").equals(connectionSSID)) {
                                            if (parts[2].equals("disconect")) {
                                                arrayList.set(i, arrayList.get(i).replace("disconect", "connect"));
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            if (parts[2].equals("connect")) {
                                                arrayList.set(i, arrayList.get(i).replace("connect", "disconect"));
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        }catch(Exception e){
                        }


                    }
                });



            }

        }catch(Exception e){
        }
    }

    /**
     * Rebuilds the list on the UI thread, from the receiver, onCreate and scanWifi. Without fine
     * location it only calls the permission helper and leaves the list as it is.
     */
    private void scanSuccess() {
        try{
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
            }else {
                List<ScanResult> results = wifiManager.getScanResults();
                // With scan results, the list is cleared and refilled with one entry per result,
                // the adapter being notified after each.
                if(results != null && results.size() > 0) {
                    arrayList.clear();
                    String connectionSSID = wifiManager.getConnectionInfo().getSSID();
                    for (ScanResult scanResult : results) {
                        // getSSID returns the name in quotes, so the scan name is wrapped before
                        // comparing: "\"Home\"" matches a result named Home.
                        boolean isConn = connectionSSID.equals("\"" + scanResult.SSID + "\"");
                        arrayList.add(scanResult.SSID + "#" + scanResult.capabilities + "#" + (isConn ? "connect" : "disconect"));
                        adapter.notifyDataSetChanged();
                    }
                }
                else{
                    // With no scan results, the list is filled from the saved networks in reverse
                    // order. Each is marked "[WPA]" when it has a pre-shared key and "[]"
                    // otherwise.
                    arrayList.clear();
                    List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
                    String connectionSSID = wifiManager.getConnectionInfo().getSSID();
                    if(savedNetworks != null && savedNetworks.size() >0){
                        for (int i = savedNetworks.size() - 1; i >= 0; i--) {
                            final boolean isConn;
                            // Saved SSIDs keep their quotes, like getSSID, so they are compared
                            // directly. The quotes are stripped only for the displayed entry.
                            isConn = connectionSSID.equals(savedNetworks.get(i).SSID);
                            String str = savedNetworks.get(i).SSID.replace('"', ' ').trim();
                            arrayList.add(str + "#" + (savedNetworks.get(i).preSharedKey == null ? "[]" : "[WPA]") + "#" + (isConn ? "connect" : "disconect"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }catch(Exception e){

        }

    }

    /**
     * Handles only the registration request code. OK keeps the chosen type. Otherwise the type
     * depends on whether a client ID exists and on the WAN consent. The wizard then closes and the
     * config is marked to be saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUESTCODE_REGISTER) {
                if (resultCode == RESULT_OK) {
                    SettingsSingleton.getInstance().getConfig().setConnectionType(connTryb);
                    setResult(RESULT_OK);
                } else {
                    // A non-empty client ID means registration got far enough to create a client.
                    // With the WAN consent value at 1 the chosen type is kept.
                    if (SettingsSingleton.getInstance().getPersonal() != null && SettingsSingleton.getInstance().getPersonal().getClientID() != null && !SettingsSingleton.getInstance().getPersonal().getClientID().isEmpty()) {
                        if (SettingsSingleton.getInstance().getPersonal().isZgodaWan() == 1) {
                            SettingsSingleton.getInstance().getConfig().setConnectionType(connTryb);
                        } else {
                            // Without that consent, WAN is lowered to LAN and other types stay:
                            // WAN gives LAN, AUTO stays AUTO.
                            SettingsSingleton.getInstance().getConfig().setConnectionType(connTryb != Connection.ConnectionType.WAN ? connTryb : Connection.ConnectionType.LAN);
                        }
                    } else {
                        // No client at all falls back to AP.
                        SettingsSingleton.getInstance().getConfig().setConnectionType(Connection.ConnectionType.AP);
                    }
                    setResult(RESULT_CANCELED);
                }
                finish();
                // Marked after finish; the flag tells the config's owner to save it, and nothing
                // here waits for that.
                SettingsSingleton.getInstance().getConfig().setToSave(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        try{
            super.onDestroy();
            // The scanner is waited for, so that a new instance's onCreate cannot set the flag
            // back to 0 before this one's loop has seen it.
            if(wifiScanerThread != null){
                czyWyjscZWifiScanerThread = 1;
                wifiScanerThread.interrupt();
                wifiScanerThread.join(1000);
                wifiScanerThread = null;
            }
            // Unregistered from the application context it was registered on. This runs after the
            // scanner block, so a throw in join skips it.
            getApplicationContext().unregisterReceiver(wifiReceiver);
        }catch(Exception e){

        }
    }

    /**
     * Hides the keyboard for whichever view has focus; nothing happens when no view is focused.
     */
    private void hideKeyboard(){
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception e){

        }
    }

    /**
     * HIDE_IMPLICIT_ONLY leaves a keyboard open that the user raised explicitly.
     */
    public void hideSoftKeyboard(View view){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }catch(Exception e){

        }
    }



    /**
     * Builds an info dialog whose OK button cancels and closes the wizard. It is called from Next,
     * which keeps running after the dialog is shown.
     */
    public void loadAmicaIN_Info(){
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(LicenseActivity.this);
            dialog.setTitle(R.string.attention);
            dialog.setMessage(R.string.amica_in_info);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try{
                        LicenseActivity.this.setResult(RESULT_CANCELED);
                        LicenseActivity.this.finish();
                    }catch(Exception e){
                    }
                }
            });
            ad = dialog.create();
            // Shown through runOnUiThread, which runs at once on the UI thread; ad holds the
            // dialog so the runnable can reach it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(ad != null){
                        ad.show();
                    }
                }
            });


        }catch(Exception e){

        }
    }
}
