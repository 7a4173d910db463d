/*
 * Compound view that shows an icon, a state name and an info line, inflated from the
 * state_setting_panel layout in every constructor. It also carries an int value that init sets to
 * -1. That value is only stored and returned, never displayed, so callers can attach a number to
 * the panel. Each setter writes one child view and swallows any exception.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StateSettingPanel extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvStateSetting;
    private TextView tvStateInfo;

    private int value;

    public StateSettingPanel(Context context) {
        super(context);
        init();
    }

    public StateSettingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateSettingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        try{

            inflate(getContext(), R.layout.state_setting_panel, this);

            ivIcon = (ImageView) findViewById(R.id.ivIconStateSetting);

            tvStateSetting = (TextView) findViewById(R.id.tvStateSet);

            tvStateInfo = (TextView) findViewById(R.id.tvStateInfo);

            value = -1;

        }catch (Exception ex){

        }
    }

    public void setStateName(String stateName){

        try{
            tvStateSetting.setText(stateName);
        }catch (Exception ex){

        }

    }

    public void setInfo(String info){

        try{
            tvStateInfo.setText(info);
        }catch (Exception ex){

        }
    }

    public void setIcon(int icon){
        try{
            ivIcon.setImageResource(icon);
        }catch (Exception ex){

        }
    }

    /**
     * Reading a field cannot throw, so this returns the stored value, which is -1 before any
     * setValue.
     */
    public int getValue() {
        try{
            return value;
        }catch (Exception ex){
            return 0;
        }
    }

    public void setValue(int value){
        try{
            this.value = value;
        }catch (Exception ex){

        }
    }

}
