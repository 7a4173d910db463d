/*
 * Fills four TextViews from the extras of the intent that started the activity, one extra per
 * public key; callers must put the values under these keys.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Podgląd jednej notatki: tytuł, treść, data edycji i klucz przekazane przez NotatkiApp.
 */
public class NotatkiPodgladWybranej extends AppCompatActivity {
    /**
     * A key missing from the intent gives null, which the TextView shows as empty text.
     */
    public static String NOTATKA_TYTUL = "notatka_tytul";
    public static String NOTATKA_TRESC = "notatka_tresc";
    public static String NOTATKA_DATA = "notatka_data";
    public static String NOTATKA_KLUCZ = "notatka_klucz";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.notatki_podglad);

            ((TextView) findViewById(R.id.tvNotatkaTytul)).setText(getIntent().getStringExtra(NOTATKA_TYTUL));
            ((TextView) findViewById(R.id.tvNotatkaTresc)).setText(getIntent().getStringExtra(NOTATKA_TRESC));
            ((TextView) findViewById(R.id.tvNotatkaData)).setText(getIntent().getStringExtra(NOTATKA_DATA));
            ((TextView) findViewById(R.id.tvNotatkaKlucz)).setText(getIntent().getStringExtra(NOTATKA_KLUCZ));
        }catch (Exception e){}
    }
}
