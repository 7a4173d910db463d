/*
 * Editor for one oven set value (oven temperature, probe temperature or baking time), chosen on a
 * wheel picker and written to an Oven. The wheel gets its data only from setVtType, which also
 * sets the range, the icon and the title, and loads a starting value: the oven's value if an oven
 * was given, a default otherwise. setOven can come before or after setVtType, because whichever
 * runs second loads the oven's value through setVal. setVal clamps the value and moves the wheels
 * via updateTextVal. Scrolling a wheel updates val, and the default Save listener writes val back
 * to the oven for the current type. Time uses a second wheel for minutes and counts in minutes.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.views.wheelpicer.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ValueEdytorPanel extends LinearLayout {


    public enum ValueType {

        NONE, 	// Nie znany parametr okreslajacy zakres pracy
        TIME,
        TEMP,
        SONDATEMP,
        WAGA;

    }

    /**
     * Current value in the type's unit (degrees or minutes); min_val and max_val are the bounds
     * set by setVtType, and for the probe val can also hold NASTAW_POMINIETY.
     */
    ValueType vtType;
    int min_val;
    int max_val;
    int val;

    Oven oven;

    Button btnSave;
    Button btnCancel;

    public static int MAX_WHEEL = 280;

    WheelPicker wpValue;
    WheelPicker wpValueMin;

    ImageView imgIcon;
    TextView tvTitle;

    TextView tvColon;

    public ValueEdytorPanel(Context context) {
        super(context);
        // Skipped in the layout editor's preview, so the custom layout and the wheels are not
        // built there.
        if(isInEditMode()==false)
            init();
    }

    public ValueEdytorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()==false)
            init();

    }

    public ValueEdytorPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(isInEditMode()==false)
            init();
    }

    private void init(){
        try{

            vtType = ValueType.NONE;
            oven = null;

            inflate(getContext(), R.layout.value_edytor_panel, this);

            tvTitle = (TextView) findViewById(R.id.tv_valed_title);
            imgIcon = (ImageView) findViewById(R.id.iv_valed_icon);

            wpValue = (WheelPicker) findViewById(R.id.wpValue);
            wpValue.setVisibleItemCount(3);
            wpValue.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {

                    try {

                        // Temperature wheels list one entry per degree starting at min_val, so the
                        // position maps straight to a value: TEMP position 150 is 30 + 150 = 180.
                        // For the probe, the dashed last entry gives max_val + 1, which saving
                        // treats as skipped.
                        if(vtType.equals(ValueType.TEMP) || vtType.equals(ValueType.SONDATEMP))
                            val = min_val + position;

                        if(vtType.equals(ValueType.TIME)){

                            // Hour wheel position times 60 plus the minute wheel position, so hour
                            // 1 and minute 30 give setVal(90). setVal clamps to 1..600 and moves
                            // the wheels back, so 11:00 (660) snaps to 10:00.
                            int min = wpValueMin.getCurrentItemPosition();
                            position *= 60;
                            setVal(position+min);
                        }

                    }catch (Exception ex){

                    }
                }
            });

            tvColon = (TextView) findViewById(R.id.tvColon);
            tvColon.setText(" °C");

            wpValueMin = (WheelPicker) findViewById(R.id.wpValueMin);
            wpValueMin.setVisibility(GONE);
            // Minute labels run from 00 to 59, so a minute wheel position equals the minute count.
            List<String> datamin = new ArrayList<>();
            for(int i = 0; i < 60;i++){
                if(i < 10)
                    datamin.add( " 0"+i );
                else
                    datamin.add( " "+i );
            }
            wpValueMin.setData(datamin);
            wpValueMin.setVisibleItemCount(3);

            wpValueMin.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {

                    try {

                        if(vtType.equals(ValueType.TEMP)){

                        }

                        if(vtType.equals(ValueType.TIME)){

                            // Same combination as in the hour wheel's listener, driven from the
                            // minutes side.
                            int hour = wpValue.getCurrentItemPosition();
                            hour *= 60;
                            setVal(hour+position);
                        }

                    }catch (Exception ex){

                    }
                }
            });

            btnCancel = (Button) findViewById(R.id.btn_valed_cancel);
            // Default Cancel does nothing, and setOnClickCancel replaces it.
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TODO Do nothing
                }
            });

            btnSave = (Button) findViewById(R.id.btn_valed_save);
            // Default Save writes val to the oven for the current type; with no oven set, the call
            // throws and the catch drops it, so nothing is saved. setOnClickSave replaces this
            // listener, so a caller that installs its own must do any saving itself.
            btnSave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The set values the panel loads; the dashed probe entry is saved as
                        // skipped, as in saveVal.
                        if(vtType.equals(ValueType.TEMP))
                            oven.setiZadana_temp_piekarnika(val);
                        if(vtType.equals(ValueType.SONDATEMP))
                            oven.setiZadana_temp_sondy(val > max_val ? OvenFunction.NASTAW_POMINIETY : val);
                        if(vtType.equals(ValueType.TIME))
                            oven.setiZadany_czas_pieczenia(val);

                    }catch (Exception ex){

                    }

                }
            });


        }catch (Exception ex){

        }
    }

    /**
     * Keeps val_ within the current range. For the probe, max_val + 1 and anything below min_val
     * become NASTAW_POMINIETY, and values above max_val + 1 are capped at max_val: 19 and 91
     * become skipped, and 120 becomes 90. Other types clamp to [min_val, max_val], so TIME 0
     * becomes 1. The wheels are then moved to match.
     */
    public void setVal(int val_){
        try{

            if(vtType.equals(ValueType.SONDATEMP)){
                if(val_ == max_val + 1){
                    //Wartość sondy temp na Pominięta - większy o 1 stopień od zakresu
                    val = OvenFunction.NASTAW_POMINIETY;
                }else if(val_ >= min_val ){
                    if(val_ >= min_val  && val_ <= max_val){
                        val = val_;
                    }else if(val_ > max_val ){
                        val = max_val;
                    }
                }else{
                    val = OvenFunction.NASTAW_POMINIETY;
                }
            }else
            {
                if(val_ >= min_val && val_ <= max_val)
                {
                    val = val_;
                }
                else
                {
                    if(val_ < min_val)
                        val = min_val;

                    if(val_ > max_val)
                        val = max_val;
                }
            }

            updateTextVal();

        }catch (Exception ex){

        }

    }

    public ValueType getVtType(){

        try{
            return vtType;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Loads the oven's stored value for the current type; with type NONE it only keeps the
     * reference, and setVtType loads the value later.
     */
    public void setOven(Oven oven){

        try{

            this.oven = oven;

            if(vtType.equals(ValueType.TEMP))
                setVal(this.oven.getiZadana_temp_piekarnika());
            if(vtType.equals(ValueType.TIME))
                setVal(this.oven.getiZadany_czas_pieczenia());
            if(vtType.equals(ValueType.SONDATEMP))
                setVal(this.oven.getiZadana_temp_sondy());

        }catch (Exception ex){

        }

    }

    public void setVtType(ValueType vtType){

        try{

            this.vtType = vtType;

            if(vtType.equals(ValueType.TEMP)){

                min_val = 30;
                max_val = 280;

                List<String> chrs = new ArrayList<>();

                // One label per degree from 30 to 280 inclusive (251 entries), padded with leading
                // spaces by digit count so the numbers line up.
                for(int i = min_val; i < max_val + 1;i++){

                    if(i <10){
                        chrs.add("   "+i + " °C ");
                    }

                    if(i >=10 && i < 100){
                        chrs.add("  "+i + " °C ");
                    }

                    if(i >= 100){
                        chrs.add( " "+i + " °C ");
                    }

                }

                wpValue.setData(chrs);

                // Temperatures carry their unit in each label, so the separator text is cleared
                // and the minute wheel is hidden.
                tvColon.setText("");
                wpValueMin.setVisibility(GONE);

                if(oven!=null){
                    setVal(oven.getiZadana_temp_piekarnika());}
                else
                    setVal(180);

                imgIcon.setImageResource(R.drawable.btn_temperature);
                tvTitle.setText(R.string.vp_title_temp );

            }

            if(vtType.equals(ValueType.TIME)){

                List<String> time = new ArrayList<>();

                // Hour labels run from 00 to 11; with max_val at 600 minutes, the reachable range
                // ends at 10:00.
                for(int i = 0; i < 12;i++){
                    if(i <10){
                        time.add( " 0"+i );
                    }else{
                        time.add( " "+i );
                    }

                }
                wpValue.setData(time);

                tvColon.setText(" : ");
                wpValueMin.setVisibility(VISIBLE);

                min_val = 1;
                max_val = 600;

                if(oven!=null){setVal(oven.getiZadany_czas_pieczenia());}
                else
                    setVal(30);

                imgIcon.setImageResource(R.drawable.btn_time);
                tvTitle.setText(R.string.vp_title_czas_pracy);

            }

            if(vtType.equals(ValueType.SONDATEMP)){

                // The probe range is 30 to 90 degrees (61 labels), with one extra dashed entry at
                // position 61 for a skipped setting.
                min_val = 30;
                max_val = 90;

                List<String> chrs = new ArrayList<>();

                for(int i = min_val; i < max_val + 1;i++){

                    if(i <10){
                        chrs.add("   "+i + " °C ");
                    }

                    if(i >=10 && i < 100){
                        chrs.add("  "+i + " °C ");
                    }

                    if(i >= 100){
                        chrs.add( " "+i + " °C ");
                    }

                }

                // Entry for a skipped probe setting, right after the range
                chrs.add(" ------ ");

                wpValue.setData(chrs);

                tvColon.setText("");
                wpValueMin.setVisibility(GONE);

                // Without an oven, the start value 19 lies below the range, so setVal stores
                // NASTAW_POMINIETY and the wheel shows the dashed entry.
                if(oven!=null){setVal(oven.getiZadana_temp_sondy());}
                else
                    setVal(19);

                imgIcon.setImageResource(R.drawable.fun_termosonda);
                tvTitle.setText(R.string.vp_title_sondatemp);

            }

        }catch (Exception ex){

        }
    }

    private void updateTextVal(){

        try{

            if(vtType.equals(ValueType.TEMP)){
                // Position is val minus 30, the TEMP minimum, so 180 selects position 150.
                wpValue.setSelectedItemPosition(val-30, false);
            }

            if(vtType.equals(ValueType.SONDATEMP)){
                // The skipped value selects the dashed entry at max_val - min_val + 1 = 61.
                if(val == OvenFunction.NASTAW_POMINIETY)
                    wpValue.setSelectedItemPosition(max_val - min_val + 1, false);
                else
                    wpValue.setSelectedItemPosition(val-min_val, false);

            }

            if(vtType.equals(ValueType.TIME)){
                // Splits minutes into wheel positions, so 90 gives hour 1 and minute 30.
                int minute = val%60;
                int hour = val/60;

                wpValue.setSelectedItemPosition(hour, false);
                wpValueMin.setSelectedItemPosition(minute, false);
            }

        }catch (Exception ex){

        }

    }

    public void setOnClickCancel(OnClickListener listener){

        try{
            btnCancel.setOnClickListener(listener);
        }catch (Exception ex){

        }

    }

    public void setOnClickSave(OnClickListener listener){
        try{
            btnSave.setOnClickListener(listener);
        }catch (Exception ex){

        }
    }

    /**
     * Makes the same writes as the default Save listener but checks for a null oven first; a probe
     * value above max_val is stored as NASTAW_POMINIETY.
     */
    void saveVal(){
        try{

            if(oven!=null){

                if(vtType.equals(ValueType.TEMP)){
                    oven.setiZadana_temp_piekarnika(val);
                }
                if(vtType.equals(ValueType.SONDATEMP)){

                    if(val > max_val)
                        oven.setiZadana_temp_sondy(OvenFunction.NASTAW_POMINIETY);
                    else
                        oven.setiZadana_temp_sondy(val);

                }
                if(vtType.equals(ValueType.TIME)){
                    oven.setiZadany_czas_pieczenia(val);
                }

            }

        }catch (Exception ex){

        }
    }

}
