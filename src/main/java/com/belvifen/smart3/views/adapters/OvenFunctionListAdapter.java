/*
 * An ArrayAdapter of OvenFunction items that the caller adds. getView and getDropDownView fill the
 * same given layout and look up the icon by name at run time. A function number without a matching
 * drawable leaves the icon empty.
 */
package com.belvifen.smart3.views.adapters;

import normeria.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvifen.smart3.devices.oven.OvenFunction;

/**
 * Oven functions for a spinner: each row, a layout holding imgSpinnIcon and tvSpinnerTitle, shows
 * the function's "ic_<number>" icon and its name.
 */
public class OvenFunctionListAdapter extends ArrayAdapter<OvenFunction> {

    /**
     * Kept here because the layout passed to the ArrayAdapter constructor is needed again when
     * getView inflates a row.
     */
    private int resource;

    public OvenFunctionListAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        try {
            OvenFunction ovenFunction = getItem(position);
            // getIdentifier returns 0 when no drawable has that name, so number 12 looks up ic_12
            // and shows no icon if it is missing.
            int iconId = getContext().getResources().getIdentifier("ic_" + ovenFunction.getNumber(), "drawable", getContext().getPackageName());
            ImageView icon = (ImageView) convertView.findViewById(R.id.imgSpinnIcon);
            // The else branch clears the icon so a recycled row does not keep the previous
            // function's image.
            if (iconId > 0)
                icon.setImageResource(iconId);
            else
                icon.setImageDrawable(null);
            ((TextView) convertView.findViewById(R.id.tvSpinnerTitle)).setText(ovenFunction.getFunctionName());
        } catch (Exception e) {}
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
