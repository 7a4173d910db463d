/*
 * Shows the saved settings list (ListaNastaw) held by SettingsSingleton in a ListView. A button
 * opens a yes/no dialog. On yes, the code puts one new empty list into the singleton, the ListView
 * and storage through ToolsFunction.saveListaNastaw, then closes the screen. Any exception in
 * onCreate or in the click handlers is caught and dropped, so a failed step leaves the screen as
 * it was.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.misc.ToolsFunction;

import java.util.ArrayList;

public class ListaNastawApp extends Activity {
    Button btnListaNastaw_kasujWszystkie;
    ListaNastawApp thisActiv;
    ListView listView_listaNastaw;
    private ArrayAdapter<String> adapter;
    BottomNavigationView bottom_navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listanastaw);
            thisActiv = this;

            listView_listaNastaw = (ListView) findViewById(R.id.listaNastaw_listView);

            btnListaNastaw_kasujWszystkie = (Button) findViewById(R.id.btnListaNastaw_kasujWszystkie);
            btnListaNastaw_kasujWszystkie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                try{

                    // thisActiv is used because inside the anonymous listener "this" is the
                    // listener, not the activity that the dialog needs.
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisActiv);
                    builder.setTitle(R.string.question); // Tytuł dialogu
                    builder.setMessage(R.string.czyUsunacZapisanaAll_listaNastaw); // Treść dialogu

                    // Przycisk NIE
                    builder.setNegativeButton(R.string.cancel, null);

                    // Przycisk TAK
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                            // The same empty list object goes to the singleton, the adapter and
                            // the save call, so all three hold one shared list afterwards.
                            ArrayList<ListaNastaw> nastawy = new ArrayList<>();
                            SettingsSingleton.getInstance().setListaNastaw(nastawy);
                            ListaNastawAdapter adapter = new ListaNastawAdapter(nastawy, thisActiv.getBaseContext());
                            listView_listaNastaw.setAdapter(adapter);
                                ToolsFunction.saveListaNastaw(nastawy, getApplicationContext());

                            // Closing the screen follows the clear, so the emptied list shown on
                            // the line above is only visible until finish takes effect.
                            finish();
                            }catch (Exception e){}
                        }
                    });
                        final AlertDialog dialog = builder.create();
                    dialog.show();


                }catch (Exception e){}
            }
            });

            ArrayList<ListaNastaw> nastawy = new ArrayList<>();
            // The adapter is given the singleton's own list object, not a copy made here.
            nastawy = SettingsSingleton.getInstance().getListaNastaw();
            ListaNastawAdapter adapter = new ListaNastawAdapter(nastawy, this);
            listView_listaNastaw.setAdapter(adapter);
        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        try{
            super.onResume();

        } catch (Exception e) {
        }
    }
}
