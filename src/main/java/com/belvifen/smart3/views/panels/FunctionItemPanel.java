/*
 * Row view for one oven function: an icon looked up by the function number, the function name, and
 * a selection mark that starts hidden. setOvenFunction or setFunctionNo fills it, and
 * getFunctionNo reads the number back, giving 0 when nothing is set.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenFunctionArray;

public class FunctionItemPanel extends LinearLayout {

    TextView tvTitleFunction;
    ImageView imgFunIcon;
    ImageView imgIconSelected;
    LinearLayout llSpinner;
    OvenFunction ovenFun;

    public FunctionItemPanel(Context context) {
        super(context);
        init();
    }

    public FunctionItemPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunctionItemPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Icon side is 8% and selection mark side 5% of window height, e.g. 64 and 40 px for 800 px.
     */
    private void init() {
        try {
            inflate(getContext(), R.layout.spinner_item, this);
            int imgSize = (int) (SettingsSingleton.getInstance().getWindowHeigth() * 0.08);
            int imgIconSize = (int) (SettingsSingleton.getInstance().getWindowHeigth() * 0.05);
            llSpinner = findViewById(R.id.llSpinner);
            imgFunIcon = findViewById(R.id.imgSpinnIcon);
            imgFunIcon.getLayoutParams().width = imgSize;
            imgFunIcon.getLayoutParams().height = imgSize;

            tvTitleFunction = findViewById(R.id.tvSpinnerTitle);

            imgIconSelected = findViewById(R.id.imgItmSelected);
            imgIconSelected.getLayoutParams().width = imgIconSize;
            imgIconSelected.getLayoutParams().height = imgIconSize;
            imgIconSelected.setVisibility(GONE);

        } catch (Exception ex) {
        }
    }

    /**
     * A null function is ignored and the previous content kept; the icon is the drawable named ic_
     * plus the function number, and when none exists the old image stays.
     */
    public void setOvenFunction(OvenFunction ovenFunction) {
        try {
            if (ovenFunction != null) {
                this.ovenFun = ovenFunction;
                int iconId = getContext().getResources().getIdentifier("ic_" + ovenFunction.getNumber(), "drawable", getContext().getPackageName());
                if (iconId > 0)
                    imgFunIcon.setImageResource(iconId);
                tvTitleFunction.setText(ovenFunction.getFunctionName());
            }
        } catch (Exception ex) {
        }
    }

    public void setFunctionNo(int functionNo){
        try {
            // Looks the number up in a newly built OvenFunctionArray on each call; if the lookup
            // yields null, the row stays unchanged because setOvenFunction ignores null.
            OvenFunction ovenFunction = new OvenFunctionArray(this.getContext()).getOvenFunctionByNo(functionNo);
            setOvenFunction(ovenFunction);
        }catch (Exception ex)
        {

        }
    }


    /**
     * Returns 0 when no function has been set.
     */
    public int getFunctionNo(){
        try
        {
            if (this.ovenFun != null)
                return this.ovenFun.getNumber();
        }
        catch (Exception ex)
        {

        }
        return 0;
    }

    public void setSeletedFun(boolean seletedFun) {
        try
        {
            if (seletedFun)
                imgIconSelected.setVisibility(VISIBLE);
            else
                imgIconSelected.setVisibility(GONE);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Removes the row background; skipped when the layout lacks llSpinner.
     */
    public void clearBackground()
    {
        try
        {
            if(llSpinner!=null)
                llSpinner.setBackground(null);
        }
        catch (Exception ex)
        {

        }
    }
}
