/*
 * Adds nothing to OvenFunctionListAdapter; the row layout passed in decides how a stage's function
 * rows look.
 */
package com.belvifen.smart3.views.adapters;

import android.content.Context;

/**
 * Oven functions for a program stage's spinner; its row layout uses the same ids as the control
 * screen's, so the rows are filled the same way.
 */
public class EtapFunListAdapter extends OvenFunctionListAdapter {

    public EtapFunListAdapter(Context context, int resource) {
        super(context, resource);
    }
}
