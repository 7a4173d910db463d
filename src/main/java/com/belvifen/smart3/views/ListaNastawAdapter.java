/*
 * List adapter that shows saved ListaNastaw entries, one row each. A row's first line is "<time>
 * min., <temp> °C", with ", Fh=1" added when getSzybkiRozgrzew is 100. Its second line is the
 * function name from OvenSingleton, and a drawable "ic_<n>" is used as the icon when found. The
 * delete button removes the entry and refreshes the list. It then saves the list through
 * ToolsFunction, pushes it to SettingsSingleton, and closes the hosting ListaNastawApp once the
 * list is empty. Tapping the text area records that row's index in SettingsSingleton and closes
 * the screen. The adapter keeps the caller's list object, so removals change the caller's list
 * too.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.misc.ToolsFunction;

import java.util.ArrayList;

public class ListaNastawAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private ArrayList<ListaNastaw> listaNastaw = new ArrayList<ListaNastaw>();
    private Context context;

    public ListaNastawAdapter(ArrayList<ListaNastaw> list, Context context) {
        this.listaNastaw = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listaNastaw.size();
    }

    @Override
    public Object getItem(int pos) {
        return listaNastaw.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // Recycled rows are reused as they are. Everything below resets the text, icon and
            // listeners, so content from an earlier row is replaced.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_listanastaw_row, null);
            }

            TextView listItemText = (TextView) convertView.findViewById(R.id.row1_listaNastaw);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_tekstNastaw);
            ImageView imageFunction = (ImageView) convertView.findViewById(R.id.imageFunkcjaNastaw);

            int funkcja = listaNastaw.get(position).getFunkcjaPiekarnika();
            // Stored numbers 33, 44, 28 and 29 are remapped to 4, 10, 11 and 12. Any other number
            // above 12 stays as it is; for example, 20 stays 20.
            if (funkcja > 12) {
                if (funkcja == 33) {
                    funkcja = 4;
                }
                if (funkcja == 44) {
                    funkcja = 10;
                }
                if (funkcja == 28) {
                    funkcja = 11;
                }
                if (funkcja == 29) {
                    funkcja = 12;
                }
            }

            Integer fhPom = 0;
            // Only a value of exactly 100 adds the Fh part; for example, 45, 180 and 100 give "45
            // min., 180 °C, Fh=1".
            if (Integer.toString(listaNastaw.get(position).getSzybkiRozgrzew()).equals("100")) {
                fhPom = 1;
            } else {
                fhPom = 0;
            }

            String zawartoscWiersza = "";
            if (fhPom.equals(1)) {
                zawartoscWiersza = Integer.toString(listaNastaw.get(position).getCzasPracyPiekarnika()) + " min., " + Integer.toString(listaNastaw.get(position).getTemperaturaPiekarnika()) + " °C, Fh=" + fhPom;
            } else {
                zawartoscWiersza = Integer.toString(listaNastaw.get(position).getCzasPracyPiekarnika()) + " min., " + Integer.toString(listaNastaw.get(position).getTemperaturaPiekarnika()) + " °C";
            }
            try {
                // A skipped temperature (NASTAW_POMINIETY) shows only the time, e.g. "30 min.".
                if (listaNastaw.get(position).getTemperaturaPiekarnika() == OvenFunction.NASTAW_POMINIETY) {
                    zawartoscWiersza = Integer.toString(listaNastaw.get(position).getCzasPracyPiekarnika()) + " min.";
                }
            } catch (Exception e) {}

            listItemText.setText(zawartoscWiersza);

            String szFunction = "";
            // An unknown function number shows function 1's name. If that is missing too, the name
            // line stays empty.
            OvenFunction ovenFunction = OvenSingleton.getInstance().getFunctionArray().getOvenFunctionByNo(funkcja);
                if (ovenFunction != null) {
                    szFunction = OvenSingleton.getInstance().getFunctionArray().getOvenFunctionByNo(funkcja).getFunctionName();
                } else {
                    ovenFunction = OvenSingleton.getInstance().getFunctionArray().getOvenFunctionByNo(1);
                    if (ovenFunction != null) {
                        szFunction = ovenFunction.getFunctionName();
                    }
            }

            // An icon "ic_<n>" is looked up only for n up to 13, and the view shows no image when
            // no icon is found. The icon side is 8% of the window height, e.g. 2000 px gives
            // 160 px.
            imageFunction.setImageDrawable(null);
            if (funkcja <= 13) {
                try {
                    int iMipMapID = context.getResources().getIdentifier("ic_" + Integer.toString(funkcja), "drawable", context.getPackageName());
                    if (iMipMapID > 0) {
                        imageFunction.setImageResource(iMipMapID);
                        imageFunction.getLayoutParams().width = imageFunction.getLayoutParams().height = (int) (SettingsSingleton.getInstance().getWindowHeigth() * 0.08);
                    }
                } catch (Exception resEx) {}
            }

            TextView listItemText2 = (TextView) convertView.findViewById(R.id.row2_listaNastaw);
            listItemText2.setText(szFunction);

            Button deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // position was fixed when this row was bound. notifyDataSetChanged rebinds
                        // the rows, so each listener then holds its row's new index.
                        listaNastaw.remove(position);
                        ListaNastawAdapter.this.notifyDataSetChanged();
                        // The shortened list is first written to storage and then stored in
                        // SettingsSingleton.
                        ToolsFunction.saveListaNastaw(listaNastaw, context.getApplicationContext());
                        SettingsSingleton.getInstance().setListaNastaw(listaNastaw);
                        // When the last entry is gone, the hosting screen is closed. The view's
                        // context must be a ListaNastawApp, otherwise the cast throws and is
                        // swallowed, leaving the screen open.
                        if (listaNastaw.size() == 0) {
                            ((ListaNastawApp) v.getContext()).finish();
                        }
                    } catch (Exception e) {}
                }
            });

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Stores the tapped row's index in SettingsSingleton, then closes the
                        // hosting ListaNastawApp.
                        SettingsSingleton.getInstance().setKtoryNastawWczytac(position);
                        ((ListaNastawApp) v.getContext()).finish();
                    } catch (Exception e) {}
                }
            });

            return convertView;
        } catch (Exception e) {}

        // Returned only when binding threw an exception.
        return null;
    }
}
