/*
 * Labelled on/off switch with an icon, used as one toggleable function row. While setChecked
 * changes the state, it tags the switch with TAG_UPDATE_VALUE, so a change listener can tell a
 * programmatic change from a user toggle, whose tag is null.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

public class FunctionPanel extends LinearLayout {

    /**
     * Present on the switch only during setChecked and cleared right after.
     */
    public static String TAG_UPDATE_VALUE = "update_value";
    private ImageView imgFunctionIcon;
    private Switch swFunction;

    public FunctionPanel(Context context) {
        super(context);
        init();
    }

    public FunctionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunctionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        try {
            inflate(getContext(), R.layout.function_panel, this);
            imgFunctionIcon = (ImageView) findViewById(R.id.ivFunctionIcon);
            swFunction = (Switch) findViewById(R.id.swFunction);
            swFunction.setTag(null);
        } catch (Exception ex) {
        }
    }

    public void setText(String text) {
        try {
            swFunction.setText(text);
        } catch (Exception ex) {
        }
    }

    public void setIcon(int resource) {
        try {
            imgFunctionIcon.setImageResource(resource);
        } catch (Exception ex) {
        }
    }

    /**
     * Makes the icon a square of the given size and gives the switch a negative left margin of
     * that size, e.g. 48 shifts it 48 px left; the switch's earlier layout params are replaced by
     * MATCH_PARENT width and WRAP_CONTENT height.
     */
    public void setIconSize(int size) {
        try {
            imgFunctionIcon.getLayoutParams().width = size;
            imgFunctionIcon.getLayoutParams().height = size;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0-size, 0, 0, 0);

            swFunction.setLayoutParams(layoutParams);
        } catch (Exception ex) {
        }
    }

    public void setChecked(boolean check) {
        try {
            // CompoundButton calls its listener synchronously inside setChecked, so the listener
            // sees the tag; no call happens when the state is unchanged.
            swFunction.setTag(TAG_UPDATE_VALUE);
            swFunction.setChecked(check);
            clearTag();
        } catch (Exception ex) {
        }
    }

    public void clearTag() {
        try {
            swFunction.setTag(null);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false if the switch was never found.
     */
    public boolean idChecked() {
        try {
            return swFunction.isChecked();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Disables only the switch; the icon is left as is.
     */
    public void setBlokada() {
        try {
            swFunction.setEnabled(false);
        } catch (Exception ex) {
        }
    }

    public void setBrakblokady() {
        try {
            swFunction.setEnabled(true);
        } catch (Exception ex) {
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        try {
            swFunction.setOnCheckedChangeListener(listener);
        } catch (Exception ex) {
        }
    }
}
