/*
 * Lists notes in a RecyclerView filled with two fixed XmlNotatka entries built in onCreate. A
 * static click listener is created before the list is set up. On a card click it reads the card's
 * title, text, edit date and key back from that card's text views. It then starts
 * NotatkiPodgladWybranej with those four strings as extras. onDestroy clears the static listener
 * only when it still belongs to the instance being destroyed.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.views.adapters.XmlNotatka;
import com.belvifen.smart3.views.adapters.XmlNotatkiAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotatkiApp extends AppCompatActivity {
    private MainActivity parentActivity;

    RecyclerView recyclerView;
    Context ctx;
    XmlNotatkiAdapter adapter;
    /**
     * Public and static, and replaced on every onCreate; onDestroy clears it when it is still this
     * screen's. Its clicks read the recyclerView of the screen that made it.
     */
    public static View.OnClickListener myOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.notatki_list);
            ctx = this;

            // Made with this screen as its context so onDestroy can recognise the listener as its
            // own.
            myOnClickListener = new MyOnClickListener(ctx);

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full relayout on item changes.
            recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
            recyclerView.setLayoutManager(layoutManager);
            List<XmlNotatka> data;
            XmlNotatka notatka1;
            XmlNotatka notatka2;
                // The data is fixed in code: the list always shows these two notes, in this order,
                // on each creation of the screen.
                data = new ArrayList<>();
                notatka1 = new XmlNotatka("NOT000001", "Dentysta", "godzina 10:30, Bochnia, czyszczenie kamienia 06.11.2024 r.", "11.39");
                notatka2 = new XmlNotatka("NOT000002", "Ogród", "dokupić środek do czyszczenia kostki brukowej od chwastów", "12 marzec 2022");
                data.add(notatka1);
                data.add(notatka2);
                adapter = new XmlNotatkiAdapter(ctx, data);
                recyclerView.setAdapter(adapter);



        }catch (Exception e){}
    }


    @Override
    protected void onResume() {
        try{
            super.onResume();
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        try{
            super.onDestroy();
            // The identity check keeps the listener of a newer NotatkiApp created before this one
            // is destroyed. The cast holds while MyOnClickListener is the only type stored in the
            // field.
            if(myOnClickListener != null && ((MyOnClickListener) myOnClickListener).context == this) myOnClickListener = null;
        }catch (Exception e){}
    }

    /**
     * Inner, not static, so onClick reads the current recyclerView field of the enclosing screen.
     * context exists so onDestroy can compare owners.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        public MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            try{
                // IS CALLED WHEN CARD IS CLICKED
                int selectedItemPosition = recyclerView.getChildAdapterPosition(v);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedItemPosition);

                // The values come from the bound text views, not from the data list, so exactly
                // what the adapter displayed is sent. The casts to String throw if a view holds a
                // styled CharSequence, which the catch swallows.
                String selectedTytul = (String) ((TextView)viewHolder.itemView.findViewById(R.id.heading_tytulNotatki)).getText(); // Tytuł
                String selectedTxt = (String) ((TextView)viewHolder.itemView.findViewById(R.id.heading_opisNotatki)).getText();
                String selectedDataEdycji = (String) ((TextView)viewHolder.itemView.findViewById(R.id.heading_dataEdycji)).getText();
                String selectedKlucz = (String) ((TextView)viewHolder.itemView.findViewById(R.id.heading_kluczNotatki)).getText();

                Intent goNotatka = new Intent(v.getContext(), NotatkiPodgladWybranej.class);
                goNotatka.putExtra(NotatkiPodgladWybranej.NOTATKA_TYTUL, selectedTytul);
                goNotatka.putExtra(NotatkiPodgladWybranej.NOTATKA_TRESC, selectedTxt);
                goNotatka.putExtra(NotatkiPodgladWybranej.NOTATKA_DATA, selectedDataEdycji);
                goNotatka.putExtra(NotatkiPodgladWybranej.NOTATKA_KLUCZ, selectedKlucz);
                // Passes this activity's result target on to the preview, so a result it sets goes
                // to whoever started NotatkiApp for a result.
                goNotatka.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(goNotatka);
            }catch (Exception e){}

        }
    }

}
