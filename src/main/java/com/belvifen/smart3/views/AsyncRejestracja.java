/*
 * Runs the registration save for RegistrationActivity as an AsyncTask whose stages talk through
 * shared state. onPreExecute locks the save button, probes connectivity and stores "1" or "-1" in
 * the static SettingsSingleton.czyJestInternet. doInBackground reads that flag, advances the
 * progress dialog, validates the form and returns a string code: BRAK_INTERNETU, POPRAW, BRAK_ID,
 * OK_WYSLANE or ERROR. onPostExecute acts on that code. OK_WYSLANE calls
 * HttpDevConnection.wyslij_profil2, persists Personal and config, restarts the oven connection and
 * finishes the activity. BRAK_ID saves locally and shows an alert.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.UpdetePanelThread;
import com.belvifen.smart3.misc.http.HttpDevConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Only the String result is used, as a code that onPostExecute compares with equals.
 */
public class AsyncRejestracja extends AsyncTask<String, String, String> {

    /**
     * Created only when the connectivity probe did not report "-1", so it stays null on the
     * offline path; later dismiss calls check for null first.
     */
    public ProgressDialog progressDialog;
    /**
     * Both fields are static, so every new task overwrites them for all instances, including one
     * still running.
     */
    public static Context mContext;
    public static RegistrationActivity thisActivity;

    public AsyncRejestracja(Context context, RegistrationActivity activity) {
        mContext = context;
        thisActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        try{
            super.onPreExecute();
            // The button is greyed and disabled before the probe so a second tap cannot queue
            // another save; every result path in onPostExecute re-enables it.
            thisActivity.btnSave.setBackgroundResource(R.color.smart_grey);
            thisActivity.btnSave.setEnabled(false);
            try{
                // internet check: try to reach the address in the settings (a public DNS server by default)
                Thread sprawdzInternet= new Thread(new Runnable() {
                    public void run() {
                        try{
                            try {
                                // connect waits at most 2500 ms; success writes "1", and an
                                // IOException writes "-1" (refused, timed out or unresolved host).
                                Socket sock = new Socket();
                                // The configured value must have the form host:port, e.g.
                                // "example.org:80" gives host "example.org" and port 80. Without a
                                // colon, adres[1] throws, the outer catch swallows it, and the
                                // flag keeps its previous value.
                                String[] adres = SettingsSingleton.getInstance().getConfig().getInternetAdres().split(":");
                                SocketAddress sockaddr = new InetSocketAddress(adres[0], Integer.parseInt(adres[1]));
                                sock.connect(sockaddr, 2500);
                                sock.close();
                                SettingsSingleton.czyJestInternet ="1";
                            } catch (IOException e){
                                SettingsSingleton.czyJestInternet=  "-1";
                            } catch (NetworkOnMainThreadException e){
                                SettingsSingleton.czyJestInternet=  "1";
                            }

                        }catch (Exception e){

                        }
                    }
                });
                sprawdzInternet.start();
                // join blocks the UI thread for up to 4.9 s, longer than the 2.5 s connect
                // timeout, so the flag is normally set before the check below. If the join gives
                // up first, the flag still holds its value from an earlier run.
                sprawdzInternet.join(4900);
            }catch (Exception e){

            }
            // Any value other than "-1", including a stale one, is normalised to "1" and the
            // dialog is shown.
            if (!SettingsSingleton.czyJestInternet.equals("-1")) {
                SettingsSingleton.czyJestInternet="1";
                progressDialog = new ProgressDialog(mContext);
                // A maximum of 100 matches the loops in doInBackground, which step the bar through
                // 1..99 at 60 ms each: 9 + 5 + 85 = 99 steps, about 5.9 s on the full path.
                progressDialog.setMax(100);
                progressDialog.setMessage( mContext.getString(R.string.rejestracja_ladowanie_komunikat));
                progressDialog.setTitle(mContext.getString(R.string.rejestracja_ladowanie));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Neither cancelable nor touch-dismissable, so only onPostExecute closes it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                progressDialog.show();
            }else {
                SettingsSingleton.czyJestInternet="-1";
            }
        }catch (Exception e){
        }
    }


    @Override
    protected String doInBackground(final String... args) {
        // ERROR is what remains when an exception is caught or when the re-entry guard below is
        // already set.
        String result= "ERROR";

        try{
            // On "-1" the dialog was never created, so this returns BRAK_INTERNETU before touching
            // progressDialog. If dialog creation failed, setProgress throws, and the catch returns
            // ERROR.
            if (!SettingsSingleton.czyJestInternet.equals("-1")) {
                for (int i = 1; i < 10; i++) {
                    try {
                        Thread.sleep(60);
                    } catch (Exception e) {
                    }

                    progressDialog.setProgress(i);
                }
            }else {
                result= "BRAK_INTERNETU";
                return result;
            }
        }catch (Exception e){
            return result;
        }

        try{
            for (int i = 10; i < 15; i++) {
                try {
                    Thread.sleep(60);
                } catch (Exception e) {
                }

                progressDialog.setProgress(i);
            }

            // btnSave_disabled is the re-entry guard. It is set here and cleared in onPostExecute,
            // so a task that finds it already true skips validation and returns ERROR.
            if (!thisActivity.btnSave_disabled) {
                thisActivity.btnSave_disabled = true;
                // validateFieldsNew runs on the background thread; false gives POPRAW.
                if (thisActivity.validateFieldsNew()) {
                    // A missing oven id returns BRAK_ID before the last progress stage.
                    if(SettingsSingleton.getInstance().getOven_id()==null)return "BRAK_ID";

                    // The final 85 steps take about 5.1 s. No network call is made in this method;
                    // the profile call happens in onPostExecute on the UI thread.
                    for (int i = 15; i < 100; i++)
                    {
                        try{
                            Thread.sleep(60);
                        }catch (Exception e){}
                        progressDialog.setProgress(i);
                    }
                    result="OK_WYSLANE";
                    return result;
                } else {
                    //BŁĘDNIE WYPEŁNIONE DANE
                    result="POPRAW";
                    return result;
                }

            }

        }catch (Exception e){}




        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        try{
            super.onPostExecute(result);

            isCancelled();

            // The guard is cleared for every result code, so the next tap can start a new task.
            thisActivity.btnSave_disabled = false;
            try {
                thisActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        thisActivity.btnSave.setBackgroundResource(R.color.white);
                        thisActivity.btnSave.setEnabled(true);
                    }

                });
            } catch (Exception e) {
            }

            // Each code has its own block, and each block dismisses the dialog itself.
            if(result.equals("BRAK_INTERNETU"))
            {
                try {
                    Toast.makeText(mContext, mContext.getString(R.string.brakinternetu_text), Toast.LENGTH_LONG).show();
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            // Nothing was sent (the work failed or another save was still running): the progress
            // dialog, which cannot be cancelled, is closed here.
            if(result.equals("ERROR"))
            {
                try {
                    Toast.makeText(mContext, mContext.getString(R.string.progress_title_err), Toast.LENGTH_LONG).show();
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            if(result.equals("POPRAW"))
            {
                try {
                    Toast.makeText(mContext, mContext.getString(R.string.reg_need_field), Toast.LENGTH_LONG).show();
                    // validateFields runs here on the UI thread, after the toast, unlike
                    // validateFieldsNew in doInBackground.
                    thisActivity.validateFields();
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }





            if(result.equals("BRAK_ID")){
                try{
                    // Without an oven id, the form is still stored. Age, city, phone and street
                    // are reset to 0 or empty, and the consents become 1/0. Both Personal and
                    // config are then persisted, with the password and isPasword set to 1. No
                    // profile call is made on this path.
                    Personal personal = SettingsSingleton.getInstance().getPersonal();
                    personal.setAge(0);
                    personal.setCity("");
                    personal.setEmail(thisActivity.edEmail.getText().toString());
                    personal.setName(thisActivity.edName.getText().toString());
                    personal.setPhone("");
                    personal.setStreet("");
                    personal.setZgoda1( (thisActivity.cbZgoda1.isChecked() ? 1 : 0));
                    personal.setZgoda2( (thisActivity.cbZgoda2.isChecked() ? 1 : 0));
                    personal.setZgodaWan( (thisActivity.cbZgodaWan.isChecked() ? 1 : 0));
                    personal.setZgodaPush( (thisActivity.cbZgodaPush.isChecked() ? 1 : 0));
                    personal.setPassword( thisActivity.edPass.getText().toString());
                    ToolsFunction.savePersonal(personal, mContext);

                    SettingsSingleton.getInstance().getConfig().setPassword(thisActivity.edPass.getText().toString());
                    SettingsSingleton.getInstance().getConfig().setIsPasword(1);

                    SettingsSingleton.getInstance().getConfig().setConnectionType(thisActivity.connType);
                    ToolsFunction.saveConfig(SettingsSingleton.getInstance().getConfig(), mContext);
                }catch (Exception e){}

                try{
                    String title = mContext.getString(R.string.attention);
                    String message = mContext.getString(R.string.reg_oven_conn_need);
                    // Any language directory other than "pl" replaces the resource strings with
                    // fixed English text.
                    if(!SettingsSingleton.getInstance().getLangDir().equalsIgnoreCase("pl")){
                        title = "Warning";//TODO lang
                        message = "In order to create a profile or to send a message must first communicate with the oven via LAN";//TODO lang
                    }

                    new AlertDialog.Builder(thisActivity)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }catch (Exception e){}

                try{
                    thisActivity.runOnUiThread(new Runnable() {
                        public void run() {
                        // Unlike the other paths, the button is restored with
                        // act_napis_greyOrWhite instead of white.
                        thisActivity.btnSave.setBackgroundResource(R.color.act_napis_greyOrWhite);
                        thisActivity.btnSave.setEnabled(true);
                        }
                    });
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e){}
            }


            if(result.equals("OK_WYSLANE")){
                // clientID starts empty and copies the stored client id when one exists. It is
                // passed to wyslij_profil2 as a StringBuilder.
                StringBuilder clientID = new StringBuilder();
                if(!SettingsSingleton.getInstance().getPersonal().getClientID().isEmpty()){
                    try{
                        if(clientID.length() >0){
                            clientID.delete(0,clientID.length());
                        }
                    }catch (Exception e){}
                    clientID.append(SettingsSingleton.getInstance().getPersonal().getClientID());
                }

                // The checkbox states become "1" or "0" strings for the profile call. The same
                // states are later saved to Personal as ints.
                String zgoda1 = (thisActivity.cbZgoda1.isChecked() ? "1" : "0");
                String zgoda2 = (thisActivity.cbZgoda2.isChecked() ? "1" : "0");
                String zgodaWan = (thisActivity.cbZgodaWan.isChecked() ? "1" : "0");
                String zgodaPush = (thisActivity.cbZgodaPush.isChecked() ? "1" : "0");

                String firebID =  SettingsSingleton.getInstance().getPersonal().getFirebaseID();
                // For example, Android 13 gives "Android 13 API 33".
                String deviceInfo = "Android "+ Build.VERSION.RELEASE+" API "+ Build.VERSION.SDK_INT;
                String androidID = Settings.Secure.getString(thisActivity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);


                // The password is trimmed before hashing with CppERP4G.hashLite2 and
                // Base64-encoded with NO_WRAP, so the hash has no line breaks. The config below
                // stores the untrimmed text.
                String hash = Base64.encodeToString(CppERP4G.hashLite2(thisActivity.edPass.getText().toString().trim().getBytes(),1), Base64.NO_WRAP);

                // Arguments are positional; the empty strings and the "1" fill fixed slots and
                // must stay in this order.
                HttpDevConnection.wyslij_profil2(thisActivity.edName.getText().toString(),"","",thisActivity.edEmail.getText().toString(),"","","1",hash,zgodaWan,clientID,zgoda2,"",zgoda1,
                        zgodaPush,firebID,deviceInfo,androidID);

                // clientID is rebuilt from Personal after the call, so the check below sees the
                // client id as stored at this point.
                if(!SettingsSingleton.getInstance().getPersonal().getClientID().isEmpty()){
                    try{
                        if(clientID.length() >0){
                            clientID.delete(0,clientID.length());
                        }
                    }catch (Exception e){}
                    clientID.append(SettingsSingleton.getInstance().getPersonal().getClientID());
                }

                // Both an empty builder and the literal text "null" count as no client id and lead
                // to the error branch.
                if((!clientID.toString().equals("null")) && clientID.length() > 0){
                    try{
                        if((thisActivity.connType == Connection.ConnectionType.WAN || thisActivity.connType == Connection.ConnectionType.AUTO)
                        &&  (SettingsSingleton.getInstance().getConfig().getConnectionType() != Connection.ConnectionType.WAN ||
                                SettingsSingleton.getInstance().getConfig().getConnectionType() != Connection.ConnectionType.AUTO)){
                            // activateWAN runs on its own thread, so the UI thread does not wait
                            // on it. The UI thread then pauses for 50 ms.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        ConnectionSingleton.getInstance().activateWAN();
                                    }catch (Exception e){}
                                }
                            }).start();

                            Thread.sleep(50);
                        }
                    }catch (Exception e){}

                    try{
                        // Same field values as the BRAK_ID path, plus the client id taken from the
                        // call. After this, Personal and config are persisted.
                        Personal personal = SettingsSingleton.getInstance().getPersonal();
                        personal.setClientID(clientID.toString());
                        personal.setAge(0);
                        personal.setCity("");
                        personal.setEmail(thisActivity.edEmail.getText().toString());
                        personal.setName(thisActivity.edName.getText().toString());
                        personal.setPhone("");
                        personal.setStreet("");
                        personal.setZgoda1( (thisActivity.cbZgoda1.isChecked() ? 1 : 0));
                        personal.setZgoda2( (thisActivity.cbZgoda2.isChecked() ? 1 : 0));
                        personal.setZgodaWan( (thisActivity.cbZgodaWan.isChecked() ? 1 : 0));
                        personal.setZgodaPush( (thisActivity.cbZgodaPush.isChecked() ? 1 : 0));

                        ToolsFunction.savePersonal(personal, mContext);


                        SettingsSingleton.getInstance().getConfig().setPassword(thisActivity.edPass.getText().toString());
                        SettingsSingleton.getInstance().getConfig().setIsPasword(1);
                        SettingsSingleton.getInstance().getConfig().setConnectionType(thisActivity.connType);
                        ToolsFunction.saveConfig(SettingsSingleton.getInstance().getConfig(), mContext);

                        // The caller receives the connection type name under
                        // ConnectionTypeActivity.REGISTRATION_TYPE together with RESULT_OK.
                        Intent output = new Intent();
                        output.putExtra(ConnectionTypeActivity.REGISTRATION_TYPE, thisActivity.connType.name());
                        thisActivity.setResult(Activity.RESULT_OK, output);

                        Toast.makeText(mContext, mContext.getString(R.string.progress_title_ok), Toast.LENGTH_LONG).show();

                    }catch (Exception e){}

                    try {
                        // The panel update thread is started only if the activity does not already
                        // have one, so repeated registrations do not start several.
                        if (thisActivity.updateRunnable == null) {
                            thisActivity.updateRunnable = new UpdetePanelThread(mContext);
                            thisActivity.updateThread = new Thread(thisActivity.updateRunnable);
                            thisActivity.updateThread.start();
                        }
                    }catch (Exception e){}

                    try {
                        // LAN is set in memory after saveConfig above has written connType. The
                        // oven connection is then stopped, paused for 200 ms and started again.
                        SettingsSingleton.getInstance().getConfig().setConnectionType(Connection.ConnectionType.LAN);
                        ConnectionSingleton.getInstance().stopOvenConnection();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {

                        }
                        ConnectionSingleton.getInstance().startOvenConnection();
                    }catch (Exception e){}

                    try {
                        thisActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    thisActivity.btnSave.setBackgroundResource(R.color.white);
                                    thisActivity.btnSave.setEnabled(true);
                                } catch (Exception e) {}
                            }

                        });
                        progressDialog.setProgress(100);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                   
                    // The activity closes with the result set above.
                    thisActivity.finish();
                    
                }else {
                    // Without a client id, the error toast is shown, the dialog is dismissed and
                    // the button is re-enabled. The activity stays open for another try.
                    try{
                        Toast.makeText(mContext, mContext.getString(R.string.progress_title_err), Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        thisActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                thisActivity.btnSave.setBackgroundResource(R.color.white);
                                thisActivity.btnSave.setEnabled(true);
                            }

                        });

                    }catch (Exception e){}
                }




                // Runs after either branch, but only for OK_WYSLANE.
                thisActivity.hideKeyboard();
            }
        }catch (Exception e){}
    }
}
