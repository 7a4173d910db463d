/*
 * Each row shows the first #-separated field of its entry as the network name, with a connected or
 * disconnected icon chosen by the third field. The list reference is stored as given and read
 * again on every call.
 */
package com.belvifen.smart3.views.adapters;

import normeria.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lista sieci WiFi. Wpisy "SSID#capabilities#connect|disconect" należą do wywołującego, który
 * zmienia je w miejscu i woła notifyDataSetChanged.
 */
public class IconListAdapter extends BaseAdapter {
    private Context mCtx;
    private ArrayList<String> lista;

    public IconListAdapter(Context mCtx, ArrayList<String> lista) {
        this.mCtx = mCtx;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            // A recycled row is reused as it is; both the name and the icon are set every time, so
            // nothing from its previous entry remains.
            if (row == null) {
                row = LayoutInflater.from(mCtx).inflate(R.layout.icon_list_row, parent, false);
            }
            String[] pola = lista.get(position).split("#");
            ((TextView) row.findViewById(R.id.tvIconListSSID)).setText(pola[0]);
            // For "Home#[WPA2-PSK]#connect", the fields are Home, the capabilities and connect,
            // which gives the connected icon. An entry with fewer than three fields, or any third
            // value other than connect, shows the disconnected icon.
            boolean polaczona = pola.length > 2 && pola[2].equals("connect");
            ((ImageView) row.findViewById(R.id.imgIconListState)).setImageResource(polaczona ? R.drawable.wifi_connect : R.drawable.wifi_disconect);
        } catch (Exception e) {
        }
        return row;
    }
}
