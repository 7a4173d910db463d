/*
 * Compound view that inflates a layout holding an icon, a title and a value text, and shows a
 * two-state reading: setActive swaps the value text and the icon between an "on" and an "off"
 * pair. Each constructor runs init first, so the child views exist before any XML attributes are
 * applied. The attribute-reading constructors then take the active icon, the inactive icon and the
 * title from the MonitorValuePanel styleable. Both state texts start from string resources and can
 * be replaced by setTextOn and setTextOff, while setTitle, setValue and setIconRes write straight
 * to the child views. Every method swallows its exceptions, so a failing step silently ends that
 * method.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvifen.smart3.SettingsSingleton;

public class MonitorValuePanel extends LinearLayout {

    TextView tvTitle;
    TextView tvValue;
    ImageView icon;
    /**
     * Drawable resource ids used by setActive(true) and setActive(false); each defaults to ic_1
     * when its attribute is missing.
     */
    int icon_on;
    int icon_off;
    String text_on;
    String text_off;

    public MonitorValuePanel(Context context) {
        super(context, null);
        init();
    }

    public MonitorValuePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        try{
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MonitorValuePanel);
            // The active icon is shown at once, so the panel looks active until setActive is first
            // called.
            int i_icon = styledAttrs.getResourceId(R.styleable.MonitorValuePanel_moniIconActive, R.drawable.ic_1);
            icon_on = i_icon;
            icon.setImageResource(i_icon);
            icon_off = styledAttrs.getResourceId(R.styleable.MonitorValuePanel_moniIconInactive, R.drawable.ic_1);
            tvTitle.setText(styledAttrs.getText(R.styleable.MonitorValuePanel_moniTitle));
            styledAttrs.recycle();

        }
        catch (Exception ex){

        }

    }

    public MonitorValuePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        try{

            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MonitorValuePanel);
            // The same attributes as in the two-argument constructor.
            icon_on = styledAttrs.getResourceId(R.styleable.MonitorValuePanel_moniIconActive,R.drawable.ic_1);
            icon.setImageResource(icon_on);
            icon_off = styledAttrs.getResourceId(R.styleable.MonitorValuePanel_moniIconInactive, R.drawable.ic_1);

            tvTitle.setText(styledAttrs.getText(R.styleable.MonitorValuePanel_moniTitle));
            styledAttrs.recycle();

        }catch (Exception ex){

        }

    }

    private void init(){
        try{
            inflate(getContext(), R.layout.monitor_val_panel, this);

            // The icon is a square 15% of the window width from the settings singleton; for
            // example, a width of 1080 px gives (int)(1080 * 0.15) = 162 px.
            int w = SettingsSingleton.getInstance().getWindowWidth();

            int wInc = (int)((double) w * 0.15);


            icon =(ImageView) findViewById(R.id.iconMoni);
            icon.getLayoutParams().width = wInc;
            icon.getLayoutParams().height = wInc;

            tvTitle = (TextView) findViewById(R.id.titleMoni);
            tvValue = (TextView) findViewById(R.id.valMoni);

            // Default state labels, which setTextOn and setTextOff replace.
            text_on = getContext().getResources().getString(R.string.ssp_active);
            text_off = getContext().getResources().getString(R.string.ssp_nonactive);

        }catch (Exception ex){

        }

    }

    public void setIconRes(int res){
        try{
            icon.setImageResource(res);
        }catch (Exception ex){

        }

    }

    public void setTitle(String title){
        try{
            tvTitle.setText(title);
        }catch (Exception ex){

        }

    }

    public void setValue(String val){
        try{
            tvValue.setText(val);
        }catch (Exception ex){

        }
    }

    /**
     * Picks the text and the icon as a pair from the stored fields, so a text changed by setTextOn
     * or setTextOff only shows on the next call here.
     */
    public void setActive(boolean value){
        try{
            if(value ==true){
                tvValue.setText(text_on);
                icon.setImageResource(icon_on);
            }else {
                tvValue.setText(text_off);
                icon.setImageResource(icon_off);
            }
        }catch (Exception ex){

        }

    }

    public void setTextOn(String text){
        try{
            text_on = text;
        }catch (Exception ex){

        }

    }

    public void setTextOff(String text){
        try{
            text_off = text;
        }catch (Exception ex){

        }

    }

}
