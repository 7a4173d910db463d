/*
 * Lets the user send a Wi-Fi name and password to a device over TCP and then rejoin that network,
 * and has an OK button that restarts a LAN connection and closes the screen. The send button stops
 * the current connection and starts a worker thread. That thread joins a fixed network, sends the
 * SSID and password through a TCPConnection, and clears the stored device id. It then joins the
 * user's network, restarts the connection and finishes with RESULTCODE_CHANGEWIFI. checkWiFi and
 * the scan methods fill arrayList with entries of the form name#capabilities#connect or disconect,
 * and onActivityResult stores LAN or WAN in the shared config.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.tcpudp.BroadcastConnection;
import com.belvifen.smart3.misc.tcpudp.TCPConnection;
import com.belvifen.smart3.views.adapters.IconListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WifiSettingActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult; the stored connection type changes only for
     * results that carry this code.
     */
    public static int REQUSTCODE_CLIENTACTIVITY=200;
    public static int REQUSTCODE_REGISTRATION=210;

    TextView tvWiFi;
    EditText edPass, edSSID;
    Button btnOKWifi;
    LinearLayout llWifiList, llSSID, llPassWifi;
    ConstraintLayout clSend;
    /**
     * Loop flag for checkWiFi. onCreate sets it to false and onDestroy sets it to true, so the
     * do-while ends after the pass that is running when the activity is destroyed.
     */
    boolean threadStop;

    /**
     * onDestroy interrupts these handles and sets them to null; an interrupt only signals the
     * thread, so the checkWiFi loop stops through threadStop, not through the interrupt.
     */
    Thread wifiScanerThread;
    Thread checkWiFiThread;

    private WifiManager wifiManager;
    private ListView listView;
    private List<ScanResult> results;
    /**
     * Backing list shared with adapter. scanSuccess builds each entry as name#capabilities#state,
     * and scanWifi splits entries on # and rewrites the third part, so edits must keep that
     * three-part shape.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private IconListAdapter adapter;
    Thread thrdWifiConnect;

    TextView tvWifiInfo;
    /**
     * checkWiFi writes this on its own thread and a posted Runnable reads it later, so the label
     * shows whatever value the field holds when that Runnable runs.
     */
    String txtInfo = "";
    /**
     * Lets the anonymous Runnables reach the activity, because plain this inside them would mean
     * the Runnable.
     */
    WifiSettingActivity thisActiv;
    private TCPConnection tcpConn;
    /**
     * Each send creates a new dialog on the UI thread and later retitles it. It is dismissed by
     * the last posted step of the worker or by onPause.
     */
    ProgressDialog progress;

    /**
     * Last SSID read by checkWiFi, with quotes removed; the first pass also copies it into edSSID.
     */
    String wifiName = "";
    /**
     * Connection model passed to initTcpWifi; onCreate sets it and nothing shown here changes it.
     */
    int wifiModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception while binding views is swallowed here, so any view bound after the failing
        // line stays null and onCreate returns normally.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
            // Reset so that a checkWiFi loop run by this instance keeps going until onDestroy sets
            // the flag.
            threadStop = false;
            thisActiv = this;

            wifiModel = BroadcastConnection.STD_CONNECTION;

            llSSID = findViewById(R.id.llSSID);
            edSSID = findViewById(R.id.etSSID);

            llPassWifi = findViewById(R.id.llPassWifi);
            edPass = findViewById(R.id.etPass);

            tvWifiInfo = findViewById(R.id.tvWiFiInfo);
            tvWifiInfo.setText(getString(R.string.connect_lan)+"\n"+getString(R.string.connect_lan_info));

            btnOKWifi = findViewById(R.id.btnOKWifi);
            btnOKWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The connection is restarted only when the saved type is LAN. If it is
                        // already connected, it is stopped, the UI thread sleeps 50 ms, and it is
                        // started again. For any other type the screen just closes.
                        if (SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.LAN) {
                            if (ConnectionSingleton.getInstance().isLANConnected()) {
                                ConnectionSingleton.getInstance().stopOvenConnection();
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                }
                            }
                            ConnectionSingleton.getInstance().startOvenConnection();
                        }
                        // Reached only when the calls above did not throw; an exception skips
                        // finish and leaves the screen open.
                        finish();
                    } catch (Exception ex) {

                    }
                }
            });

            tvWiFi = findViewById(R.id.tvWiFi);
            tvWiFi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            llWifiList = findViewById(R.id.llWifiList);
            listView = findViewById(R.id.wifiList);
            // The adapter shows arrayList directly, so changes to that list appear only after
            // notifyDataSetChanged.
            adapter = new IconListAdapter(this, arrayList);
            listView.setAdapter(adapter);
            clSend = findViewById(R.id.clSendBtn);
            Button btnSend = findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        // The current connection is stopped before the worker starts. Only the
                        // path that sends the settings and rejoins the user's network starts it
                        // again.
                        ConnectionSingleton.getInstance().stopOvenConnection();
                        // The joins, sleeps and TCP exchange block, so they run on this worker.
                        // Every widget change from here is posted with runOnUiThread, and each
                        // posted Runnable has its own try block.
                        thrdWifiConnect = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is created in a posted Runnable, so the worker can
                                // reach later steps before it exists. Later title changes are
                                // wrapped in try blocks, and the dismissal checks progress for
                                // null.
                                thisActiv.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progress = new ProgressDialog(thisActiv);
                                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progress.setTitle(R.string.lic_conn_to_smartin);
                                            progress.show();
                                        } catch (Exception ex) {
                                        }
                                    }
                                });

                                // Joins the fixed network with the credentials written here. If
                                // that fails, the final else branch shows a status text and an
                                // alert, and no TCP connection is opened.
                                if (ToolsFunction.wifiConnection("SmartIN", "12345678", getApplicationContext())) {
                                    try {
                                        Thread.sleep(300);
                                    } catch (Exception e2) {
                                    }
                                    thisActiv.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                progress.setTitle(R.string.lic_send_ssid_pass);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });

                                    // A new TCPConnection is made for each attempt. A negative
                                    // result from initTcpWifi skips the send, and only the dialog
                                    // dismissal that follows is posted.
                                    tcpConn = new TCPConnection();
                                    int includeConnection = tcpConn.initTcpWifi(thisActiv, wifiModel, TCPConnection.BROADCAST_MODE_WIFISETTING);
                                    if (includeConnection >= 0) {
                                        // A send result above zero counts as success. Zero or less
                                        // goes to the else branch, which closes the connection and
                                        // writes a failure text into tvWifiInfo.
                                        if (tcpConn.sendWiFiSetting(edSSID.getText().toString(), edPass.getText().toString()) > 0) {
                                            // The result is set before the rejoin, so the caller
                                            // still gets RESULTCODE_CHANGEWIFI when joining the
                                            // user's network fails.
                                            thisActiv.setResult(MainActivity.RESULTCODE_CHANGEWIFI);
                                            Log.d("Próba komunikacji WiFi", "Próba raczej udana");


                                            thisActiv.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                    tvWifiInfo.setText(R.string.lic_reconnect);
                                                    } catch (Exception ex) {
                                                    }
                                                }
                                            });
                                            // The TCP link to the device is closed before the
                                            // phone switches networks.
                                            tcpConn.closeTCP();

                                            // Removes USER/DEVICE/id.bin under the user directory
                                            // and then clears the cached oven id, so neither the
                                            // file nor the in-memory value keeps the previous id.
                                            File file = new File(SettingsSingleton.getInstance().getUserDir(), "USER"+File.separator+"DEVICE");
                                            try {
                                                // mkdirs is tried first, so the exists check below
                                                // fails only when the folder cannot be made;
                                                // deleting an id.bin that is not there changes
                                                // nothing.
                                                if (!file.exists()) file.mkdirs();
                                            } catch (Exception e) {
                                            }

                                            if (file.exists()) {
                                                File fid = new File(file, "id.bin");
                                                fid.delete();
                                            }

                                            SettingsSingleton.getInstance().setOven_id(null);

                                            try {
                                                Thread.sleep(100);
                                            } catch(Exception e2) {
                                            }

                                            // Reads the SSID and password fields again, on the
                                            // worker thread, and joins that network. On success
                                            // the posted Runnable restarts the connection and
                                            // finishes; on failure the label shows a not-connected
                                            // message and the screen stays open.
                                            if (ToolsFunction.wifiConnection(edSSID.getText().toString(), edPass.getText().toString(), getApplicationContext())) {
                                                thisActiv.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            progress.setTitle(getString(R.string.lic_connecting_to) + edSSID.getText().toString());
                                                            try {
                                                                // This 300 ms sleep runs inside the posted Runnable,
                                                                // so it blocks the UI thread before the connection
                                                                // is restarted.
                                                                Thread.sleep(300);
                                                            } catch (Exception e2) {
                                                            }
                                                            thisActiv.setResult(MainActivity.RESULTCODE_CHANGEWIFI);
                                                            ConnectionSingleton.getInstance().startOvenConnection();
                                                            thisActiv.finish();
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                });
                                            } else {
                                                try {
                                                    thisActiv.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                tvWifiInfo.setText(R.string.lic_non_connected_wifi);
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                }
                                            }
                                        } else {
                                            tcpConn.closeTCP();
                                            thisActiv.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                    tvWifiInfo.setText("Nie powiodła sie próba wysłania do piekarnika SSID i hasło!!!");
                                                    } catch (Exception ex) {
                                                    }
                                                }
                                            });

                                            tcpConn.closeTCP();
                                            Log.d("Próba komunikacji WiFi", "Próba raczej NIEudana");
                                        }
                                    }
                                } else {
                                    // Reached when joining the fixed network fails. The label and
                                    // an alert explain the problem, and nothing is sent.
                                    thisActiv.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                tvWifiInfo.setText(R.string.lic_non_connect_smatrtin);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(thisActiv);
                                                builder.setTitle(R.string.attention);
                                                builder.setMessage(R.string.smartin_problem);
                                                // The neutral button has an empty handler, so
                                                // pressing it only closes the alert.
                                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }
                                                });
                                                builder.show();
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                }
                                // Posted after the branch's own updates, so on the UI thread it
                                // runs after them. On the success path finish has already been
                                // queued by then.
                                thisActiv.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (progress != null) {
                                                progress.dismiss();
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                        });
                        // This is called on the UI thread, so runOnUiThread runs it at once, and
                        // the label changes before the worker starts.
                        thisActiv.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tvWifiInfo.setText(R.string.lic_connecting_wifi);
                                } catch (Exception ex) {
                                }
                            }
                        });
                        thrdWifiConnect.start();
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            checkWiFiThread = new Thread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Loops while threadStop is false. Each pass gets the WifiManager, reads the current SSID and
     * posts a status line. Only the first pass prefills the SSID field, runs a scan and hides the
     * entry panels. The method does not return until the flag is set or an exception ends the
     * loop.
     */
    private void checkWiFi() {
        try {
            boolean firstHit = true;
            do {
                wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                if (wifiManager != null)
                    wifiName = wifiManager.getConnectionInfo().getSSID();

                if (wifiName != null) {
                    // Example: getSSID returns "Home" wrapped in quotes; the quotes become spaces
                    // and trim leaves Home, so txtInfo is connect_info followed by Home. A name
                    // containing <unknown gives connect_info alone.
                    wifiName = wifiName.replace('"', ' ');
                    wifiName = wifiName.trim();
                    if (wifiName.contains("<unknown")) txtInfo = "" + getString(R.string.connect_info);
                    else txtInfo = getString(R.string.connect_info) + wifiName;
                } else txtInfo = getString(R.string.lic_non_wifi);

                // The Runnable reads the txtInfo field when it runs, not when it is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvWifiInfo.setText(txtInfo);
                    }
                });

                if (!wifiManager.isWifiEnabled()) {
                    try {
                        Toast.makeText(this, R.string.wifi_off, Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                    }
                    // setWifiEnabled is called only below API level Q; from Q on, this branch
                    // shows only the toast.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        wifiManager.setWifiEnabled(true);
                    }
                }

                if (firstHit) {
                    // The SSID field is prefilled only when the current name is non-null,
                    // non-empty, not unknown, and is not the fixed network that the send button
                    // joins first.
                    if ((wifiName != null) && (!wifiName.contains("SmartIN")) && (!wifiName.contains("<unknown ssid>")) && (!wifiName.isEmpty())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    edSSID.setText(wifiName);
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                    firstHit = false;

                    // The startScan result picks the branch; both scanSuccess and scanFailure
                    // check the location permission and then read getScanResults.
                    boolean success = wifiManager.startScan();
                    if (!success) scanFailure();
                    else scanSuccess();

                    // Passing true hides the list, SSID, password and send panels and shows only
                    // the OK button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWifiConfig(true);
                        }
                    });
                }
            } while (threadStop == false);
        } catch (Exception ex) {

        }
    }

    /**
     * Only sets RESULTCODE_CHANGELANWAN as the activity result for the caller.
     */
    private void setButonsColor() {
        try {
            setResult(MainActivity.RESULTCODE_CHANGELANWAN);
        } catch (Exception e) {
        }
    }

    /**
     * Public wrapper that passes the application context to ToolsFunction.wifiConnection.
     */
    public boolean wifiConnection(String SSID, String password) {
        return ToolsFunction.wifiConnection(SSID, password, getApplicationContext());
    }

    /**
     * Posts one pass over arrayList to the UI thread. The entry whose name, wrapped in quotes,
     * equals the current SSID is marked connect, and every other entry marked connect becomes
     * disconect. Entries with fewer than three # parts are left as they are.
     */
    private void scanWifi() {
        try {
            thisActiv.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (wifiManager == null) return;
                        String connectionSSID = wifiManager.getConnectionInfo().getSSID();

                        for (int i = 0; i < arrayList.size(); i++) {
                            String[] parts = arrayList.get(i).split("#");
                            if (parts.length > 2) {
                                // getSSID returns the name in quotes, so the stored name is
                                // wrapped in quotes before the compare.
                                if (("\"" + parts[0] + "\"").equals(connectionSSID)) {
                                    if (parts[2].equals("disconect")) {
                                        // Example: Home#[WPA]#disconect becomes
                                        // Home#[WPA]#connect, and the adapter is told after each
                                        // change.
                                        arrayList.set(i, arrayList.get(i).replace("disconect", "connect"));
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (parts[2].equals("connect")) {
                                        // Example: Office#[WPA]#connect becomes
                                        // Office#[WPA]#disconect.
                                        arrayList.set(i, arrayList.get(i).replace("connect", "disconect"));
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // WAN is chosen only when the result is RESULT_OK and the stored personal data has a
            // non-empty client id; a cancel, a missing personal record or an empty id all give
            // LAN.
            if (requestCode == REQUSTCODE_CLIENTACTIVITY) {
                Connection.ConnectionType connectionType = Connection.ConnectionType.LAN;

                if (resultCode == RESULT_OK && SettingsSingleton.getInstance().getPersonal() != null &&
                        SettingsSingleton.getInstance().getPersonal().getClientID() != null && !SettingsSingleton.getInstance().getPersonal().getClientID().isEmpty()) {

                    connectionType = Connection.ConnectionType.WAN;
                }
                SettingsSingleton.getInstance().getConfig().setConnectionType(connectionType);
                // Persists the changed config, then setButonsColor sets RESULTCODE_CHANGELANWAN as
                // the result.
                ToolsFunction.saveConfig(SettingsSingleton.getInstance().getConfig(), this.thisActiv);

                setButonsColor();
            }
        } catch (Exception ex) {

        }
    }
    @Override
    protected void onPause() {
        try {
            super.onPause();
            // Dismisses any open progress dialog when the screen loses the foreground; the
            // worker's later dismissal then acts on the same dialog.
            if (progress != null) progress.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Sets the stop flag before interrupting the threads, so a checkWiFi loop on another
            // thread sees true at its next check.
            threadStop = true;

            if (wifiScanerThread != null) {
                wifiScanerThread.interrupt();
                wifiScanerThread = null;
            }

            if (checkWiFiThread != null) {
                checkWiFiThread.interrupt();
                checkWiFiThread = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing when no view has focus; otherwise it hides the soft keyboard using the focused
     * view's window token.
     */
    private void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * true hides the list, SSID, password and send panels and shows OK; false does the reverse, so
     * OK and the entry panels are never visible together.
     */
    private void closeWifiConfig(boolean close) {
        try {
            if (close) {
                llWifiList.setVisibility(View.GONE);
                llSSID.setVisibility(View.GONE);
                llPassWifi.setVisibility(View.GONE);
                clSend.setVisibility(View.GONE);
                btnOKWifi.setVisibility(View.VISIBLE);
            } else {
                llWifiList.setVisibility(View.VISIBLE);
                llSSID.setVisibility(View.VISIBLE);
                llPassWifi.setVisibility(View.VISIBLE);
                clSend.setVisibility(View.VISIBLE);
                btnOKWifi.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    private void scanSuccess() {
        try {
            // Without fine location permission, the helper is called and the list is left
            // unchanged.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                return;
            }
            List<ScanResult> scanResult = wifiManager.getScanResults();

            // An empty or null scan falls back to the saved network configurations, listed from
            // last to first.
            if (scanResult != null && scanResult.size() > 0) {
                arrayList.clear();
                String connectionSSID = wifiManager.getConnectionInfo().getSSID();
                for (ScanResult result : scanResult) {
                    // Scan SSIDs have no quotes, so they are wrapped before comparing with
                    // getSSID.
                    boolean connect = connectionSSID.equals("\"" + result.SSID + "\"") ? true : false;
                    // Example entry: Home#[WPA2-PSK-CCMP][ESS]#connect; the adapter is notified
                    // after each add.
                    arrayList.add(result.SSID + "#" + result.capabilities + "#" + (connect ? "connect" : "disconect"));
                    adapter.notifyDataSetChanged();
                }
            } else {
                arrayList.clear();
                List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
                String connectionSSID = wifiManager.getConnectionInfo().getSSID();
                if (savedNetworks != null && savedNetworks.size() > 0) {
                    for (int i = savedNetworks.size() - 1; i >= 0; i--) {
                        // Compares the saved SSID as stored with getSSID; the quotes are stripped
                        // only afterwards, for the displayed name.
                        boolean connect = connectionSSID.equals(savedNetworks.get(i).SSID) ? true : false;
                        String nm = savedNetworks.get(i).SSID;
                        nm = nm.replace('"', ' ');
                        nm = nm.trim();
                        // A saved network with a null preSharedKey is shown as [], and any other
                        // as [WPA].
                        arrayList.add(nm + "#" + (savedNetworks.get(i).preSharedKey == null ? "[]" : "[WPA]") + "#" + (connect ? "connect" : "disconect"));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }
    /**
     * Performs the same permission check as scanSuccess, then reads the scan results without using
     * them, so arrayList stays as it was.
     */
    private void scanFailure() {
        try {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToolsFunction.brakUprawnienNaLokalizacje(getApplicationContext());
                return;
            }
            wifiManager.getScanResults();
        } catch (Exception ex) {
        }
    }
}
