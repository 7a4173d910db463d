/*
 * Displays and edits one stage of an oven program. It shows a spinner of heating functions limited
 * to the G359 oven type, plus baking time, chamber temperature and probe temperature fields, all
 * read from and written to the Oven given to setOven. Tapping a value field hides this panel and
 * shows the ValueEdytorPanel passed to setVepEdytor; the editor's save button stores the value and
 * refreshes that one field through updatePanelValue. Picking a function copies its defaults into
 * the Oven, unless programSelect marks the selection as made by updatePanelValue. Almost every
 * method swallows exceptions, so with no Oven or editor set, actions silently do nothing.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenFunctionArray;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.FunctionsActivity;
import com.belvifen.smart3.views.adapters.EtapFunListAdapter;

import java.util.ArrayList;

public class EtapPanel extends GridLayout implements AdapterView.OnItemSelectedListener {

    /**
     * Icon and text views of the three value fields; an icon and its text open the same editor
     * type when clicked.
     */
    ImageView ivTime;
    TextView tvTime;
    ImageView ivTemp;
    TextView tvTemp;
    ImageView ivSondaTemp;
    TextView tvSondaTemp;
    Spinner spFunctions;

    /**
     * Full function set from OvenSingleton; ovaFunkcjeGrzaniaList holds the G359 subset in the
     * same order as the spinner adapter, so a spinner position indexes it directly.
     */
    OvenFunctionArray ovaFunkcjeGrzaniaArr;
    ArrayList<OvenFunction> ovaFunkcjeGrzaniaList;
    Oven oven;

    /**
     * Gates the spinner touch handler; init sets it together with the enabled state of all fields.
     */
    boolean czyEdytowacFunkcjeGrzania = true;
    int etapNo;
    /**
     * The panel itself, used inside listeners to hide it while the value editor is shown and to
     * show it again after save or cancel.
     */
    EtapPanel thisPanel;
    ValueEdytorPanel vepEdytor;
    /**
     * Icon side is IMAGE_WITH times window height, e.g. 800 px gives 64 px; the spinner is
     * TEXT_WITH times window width high and 1.5 times that wide, e.g. 1280 px gives 409 by 614 px.
     */
    static double IMAGE_WITH = 0.08;
    static double TEXT_WITH = 0.32;
    /**
     * When true, the next onItemSelected leaves the Oven untouched; it is set before programmatic
     * spinner selections and cleared at the end of each onItemSelected call.
     */
    boolean programSelect;

    /**
     * Whether the probe temperature views are visible; changed through setTermosonda.
     */
    boolean termosonda;

    /**
     * Current mode; activateVepEditor opens the editor only in EDIT, and setTypeWork styles the
     * views from it.
     */
    TypeWork typeWork;

    public enum TypeWork {
        EDIT,            //tryb pracy edycja
        AFTERWORK,        //tylko do podglądu
        WORK,            //edycja zablokowana
        BEFOREWORK;        //podgląd, edycja zablokowana
    };

    /**
     * Each constructor skips init in the layout editor preview; any exception from init is
     * dropped, leaving the views unset.
     */
    public EtapPanel(Context context)
    {
        super(context);
        try{
            if(!isInEditMode())
            {
                init();
            }
        } catch (Exception e) {
        }

    }

    public EtapPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        try{
            if(!isInEditMode())
            {
                init();
            }
        } catch (Exception e) {
        }
    }

    public EtapPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            if(!isInEditMode())
            {
                init();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the layout, fills the spinner, sizes and wires the views, then enables or disables
     * editing from the current program state; views are looked up only after inflate, so this
     * order must hold.
     */
    private void init()
    {

        try {
            thisPanel = this;
            oven = null;
            etapNo = 0;
            programSelect = false;
            typeWork = TypeWork.EDIT;

            inflate(getContext(), R.layout.etap_panel, this);
            int iconSize = (int)(SettingsSingleton.getInstance().getWindowHeigth()*IMAGE_WITH);

            ovaFunkcjeGrzaniaArr = OvenSingleton.getInstance().getFunctionArray();

            EtapFunListAdapter adapter = new EtapFunListAdapter(getContext(), R.layout.spinner_etapitem);

            ovaFunkcjeGrzaniaList = new ArrayList<>();

            // Index 0 is skipped and only G359 functions are kept; e.g. five entries with G359 at
            // indices 0, 2 and 4 yield a list of entries 2 and 4.
            for (int i = 1; i< ovaFunkcjeGrzaniaArr.size(); i++)
                if(ovaFunkcjeGrzaniaArr.get(i).getOvenType().equals(OvenFunction.OvenType.G359))
                    ovaFunkcjeGrzaniaList.add(ovaFunkcjeGrzaniaArr.get(i));
            adapter.addAll(ovaFunkcjeGrzaniaList);


            spFunctions = (Spinner) findViewById(R.id.sp_editpanel_fun);
            // Returning true consumes the touch, so the spinner's own dropdown never opens; only
            // functions numbered below 13 start FunctionsActivity, and others do nothing. On an
            // exception false is returned and the spinner handles the touch itself.
            spFunctions.setOnTouchListener(new OnTouchListener() {

                // tapping the spinner opens the function selection screen instead of the dropdown
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try
                    {
                        if (czyEdytowacFunkcjeGrzania) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                String func = String.valueOf(((OvenFunction)spFunctions.getSelectedItem()).getNumber());
                                if(Integer.parseInt(func) < 13)
                                {
                                    Intent i = new Intent(getContext(), FunctionsActivity.class);
                                    // The current function number and this panel's stage number go
                                    // along as extras with the selector request code.
                                    i.putExtra(MainActivity.REQUEST_FUNCTION_SELECTED,((OvenFunction)spFunctions.getSelectedItem()).getNumber());
                                    i.putExtra(MainActivity.REQUEST_FUNCTION_ETAP_NO,etapNo);

                                    try
                                    {
                                        spFunctions.playSoundEffect(SoundEffectConstants.CLICK);
                                    }
                                    catch (Exception ex)
                                    {

                                    }

                                    ((Activity) getContext()).startActivityForResult(i, MainActivity.REQUESTCODE_ETAPS_FUNCTION_SELECTOR);
                                }
                            }
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            });


            spFunctions.setAdapter(adapter);
            spFunctions.setOnItemSelectedListener(this);
            spFunctions.getLayoutParams().height = (int) (SettingsSingleton.getInstance().getWindowWidth() * TEXT_WITH);
            spFunctions.getLayoutParams().width = (int) (SettingsSingleton.getInstance().getWindowWidth() * TEXT_WITH *1.5);
            try
            {
                GridLayout.LayoutParams params = (LayoutParams) spFunctions.getLayoutParams();
                // A negative left margin of one icon size shifts the spinner left by that amount;
                // if the params are not GridLayout params, the cast fails and no margin is set.
                params.leftMargin=0-iconSize;
            }
            catch (Exception e)
            {

            }

            // Icon padding is 0.5% of window width, e.g. 6 px for 1280 px.
            int padding = (int) (SettingsSingleton.getInstance().getWindowWidth() * 0.005);
            ivTime = (ImageView) findViewById(R.id.img_edpanel_time);
            ivTime.setPadding(padding, padding, padding, padding);
            ivTime.getLayoutParams().height = iconSize;
            ivTime.getLayoutParams().width = iconSize;
            ivTime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        activateVepEditor(ValueEdytorPanel.ValueType.TIME);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            tvTime = (TextView) findViewById(R.id.tv_edpanel_time);
            tvTime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        activateVepEditor(ValueEdytorPanel.ValueType.TIME);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });

            ivSondaTemp = (ImageView) findViewById(R.id.img_edpanel_sondatemp);
            ivSondaTemp.setPadding(padding, padding, padding, padding);
            ivSondaTemp.getLayoutParams().height = iconSize;
            ivSondaTemp.getLayoutParams().width = iconSize;
            ivSondaTemp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        activateVepEditor(ValueEdytorPanel.ValueType.SONDATEMP);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            tvSondaTemp = (TextView) findViewById(R.id.tv_edpanel_sondatemp);
            tvSondaTemp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        activateVepEditor(ValueEdytorPanel.ValueType.SONDATEMP);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });

            ivTemp = (ImageView) findViewById(R.id.img_edpanel_temp);
            ivTemp.setPadding(padding, padding, padding, padding);
            ivTemp.getLayoutParams().height = iconSize;
            ivTemp.getLayoutParams().width = iconSize;
            ivTemp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        // The icon opens the temperature editor only when a baking time is set,
                        // while tvTemp below has no such check; with no Oven set, the call throws
                        // and nothing happens.
                        if (oven.getiZadany_czas_pieczenia()!=OvenFunction.NASTAW_POMINIETY)
                        {

                            activateVepEditor(ValueEdytorPanel.ValueType.TEMP);
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            tvTemp = (TextView) findViewById(R.id.tv_edpanel_temp);
            tvTemp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        activateVepEditor(ValueEdytorPanel.ValueType.TEMP);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
        }
        catch (Exception ex)
        {

        }
        try
        {
            //edytuj niestandardowy
            if(OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy()>=OvenFunction.NASTAW_USERA || OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy()==0 || SettingsSingleton.getInstance().getCzyOtworzylemProgramWlasnyEdit()!=0)
            {
                tvTemp.setEnabled(true);
                ivTemp.setEnabled(true);

                ivSondaTemp.setEnabled(true);
                tvSondaTemp.setEnabled(true);


                ivTime.setEnabled(true);
                tvTime.setEnabled(true);

                spFunctions.setEnabled(true);
                // Starting with programSelect true means a first selection event does not write
                // function defaults into the Oven.
                programSelect=true;
                czyEdytowacFunkcjeGrzania = true;
            }
            else
            {
                tvTemp.setEnabled(false);
                ivTemp.setEnabled(false);

                ivSondaTemp.setEnabled(false);
                tvSondaTemp.setEnabled(false);


                ivTime.setEnabled(false);
                tvTime.setEnabled(false);

                spFunctions.setEnabled(false);
                programSelect=false;
                czyEdytowacFunkcjeGrzania = false;
            }
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Works only in EDIT mode: binds the shared editor to this Oven and value type, replaces its
     * save and cancel listeners, then swaps this panel for the editor. Needs setVepEdytor first;
     * without it the call throws and is ignored. Save writes the value through saveVal and
     * refreshes just that field; cancel only swaps the views back.
     */
    void activateVepEditor(final ValueEdytorPanel.ValueType valueType){

        try {

            if(typeWork == TypeWork.EDIT) {
                vepEdytor.setOven(oven);
                vepEdytor.setVtType(valueType);

                vepEdytor.setOnClickSave(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            vepEdytor.saveVal();
                            updatePanelValue(vepEdytor.getVtType());
                            vepEdytor.setVisibility(GONE);
                            thisPanel.setVisibility(VISIBLE);
                        } catch (Exception ex) {
                        }
                    }
                });

                vepEdytor.setOnClickCancel(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            vepEdytor.setVisibility(GONE);
                            thisPanel.setVisibility(VISIBLE);
                        } catch (Exception ex) {
                        }
                    }
                });


                thisPanel.setVisibility(GONE);
                vepEdytor.setVisibility(VISIBLE);
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Refreshes fields from the Oven: TEMP, SONDATEMP and TIME refresh one field each, and NONE
     * refreshes all of them plus the spinner selection and the stage title. Does nothing when no
     * Oven is set.
     */
    void updatePanelValue(ValueEdytorPanel.ValueType valueType){
        try {
            if(oven == null)
                return;

            // The shown function is the set heating function, replaced by the ready program number
            // when that exceeds 13; a number above 13 is then mapped through
            // ToolsFunction.funkcja2numer. E.g. function 5 with program 0 stays 5, while program
            // 20 overrides it and is mapped.
            int ustawionaFunkcjaGrzaniaNumer = oven.getiFunkcja_grzania_ustawiona();
            if(oven.getiUstawiony_program_gotowy() > 13)
                ustawionaFunkcjaGrzaniaNumer = oven.getiUstawiony_program_gotowy();

            if(ustawionaFunkcjaGrzaniaNumer > 13)
            {
                ustawionaFunkcjaGrzaniaNumer = ToolsFunction.funkcja2numer(ustawionaFunkcjaGrzaniaNumer, false);
            }


            if(valueType.equals(ValueEdytorPanel.ValueType.NONE)) {
                // Set before setSelection so the resulting onItemSelected keeps the Oven values;
                // the loop does not stop at a match, so the last matching position wins.
                programSelect = true;
                for(int i=0;i<spFunctions.getCount();i++)
                {
                    if(((OvenFunction)spFunctions.getItemAtPosition(i)).getNumber() == ustawionaFunkcjaGrzaniaNumer )
                        spFunctions.setSelection(i);
                }

            }

            // Only when the grandparent is a ComplitEtapPanel is its title set: to the stage name
            // or, if that is empty, the function's name, with function 1 as fallback. If the panel
            // has no parent or grandparent, the exception ends the whole update here, before any
            // field text is set.
            if(this.getParent().getParent().getClass().getName().contains("ComplitEtapPanel"))
            {
                String etapName = oven.getEtapName();
                if(etapName.isEmpty())
                {
                    OvenFunction ovenFunction = OvenSingleton.getInstance().getFunctionArray().getOvenFunctionByNo(ustawionaFunkcjaGrzaniaNumer);
                    if(ovenFunction == null)
                        ovenFunction = OvenSingleton.getInstance().getFunctionArray().getOvenFunctionByNo(1);
                    if (ovenFunction != null)
                        etapName = ovenFunction.getFunctionName();
                }
                ((ComplitEtapPanel)this.getParent().getParent()).setTitle(etapName);}

            if(valueType.equals(ValueEdytorPanel.ValueType.TEMP) || valueType.equals(ValueEdytorPanel.ValueType.NONE)){
                // NASTAW_POMINIETY marks a skipped setting and is shown as a placeholder.
                if(oven.getiZadana_temp_piekarnika() == OvenFunction.NASTAW_POMINIETY)
                    tvTemp.setText(" --- °C");
                else
                    tvTemp.setText(oven.getiZadana_temp_piekarnika() + "°C");
            }

            if(valueType.equals(ValueEdytorPanel.ValueType.SONDATEMP) || valueType.equals(ValueEdytorPanel.ValueType.NONE)){
                // Probe fields show only while OvenSingleton's oven, not the stage Oven, reports
                // status above 0 for sensor 5.
                if(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0){
                    if(!termosonda)
                        setTermosonda(true);
                    if(oven.getiZadana_temp_sondy() == OvenFunction.NASTAW_POMINIETY)
                        tvSondaTemp.setText(" ---  °C");
                    else
                        tvSondaTemp.setText(oven.getiZadana_temp_sondy() + "°C");
                }else{
                    setTermosonda(false);
                }
            }

            if(valueType.equals(ValueEdytorPanel.ValueType.TIME) || valueType.equals(ValueEdytorPanel.ValueType.NONE)) {
                // Both branches show the same placeholder.
                if (oven.getiZadany_czas_pieczenia() == OvenFunction.NASTAW_POMINIETY) {
                    if (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0)
                        tvTime.setText("-- : --");
                    else
                        tvTime.setText("-- : --");
                } else {
                    // Baking time is in minutes and is split into hours and minutes, each passed
                    // to intToString with width 2; e.g. 135 gives 2 and 15.
                    int minuty = oven.getiZadany_czas_pieczenia()%60;
                    String czas = ToolsFunction.intToString(oven.getiZadany_czas_pieczenia()/60, 2)+":"+ToolsFunction.intToString(minuty, 2);
                    tvTime.setText(czas);
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Stage Oven given to setOven; null until then.
     */
    public Oven getOven() {
        try {
            return oven;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stores the stage Oven and refreshes every field, the spinner selection and the title.
     */
    public void setOven(Oven oven) {
        try {
            this.oven = oven;
            updatePanelValue(ValueEdytorPanel.ValueType.NONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Editor shared with the host; must be set before any value field is tapped.
     */
    public void setVepEdytor(ValueEdytorPanel vepEdytor) {
        try {
            this.vepEdytor = vepEdytor;
        } catch (Exception ex) {
        }
    }

    /**
     * Position indexes ovaFunkcjeGrzaniaList, matching the adapter order. Unless programSelect is
     * set, the chosen function's chamber temperature, baking time, probe temperature and number go
     * into the Oven, and its name too unless the stage has a user name; a skipped or zero baking
     * time becomes 10 minutes. The flag is cleared afterwards either way.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            OvenFunction ovenFunction = ovaFunkcjeGrzaniaList.get(position);
            if(ovenFunction!=null)
            {
                if(!programSelect)
                {

                    try {
                        oven.setiZadana_temp_piekarnika(ovenFunction.getTempKomora());
                        if(ovenFunction.getCzasPieczenia()== OvenFunction.NASTAW_POMINIETY || ovenFunction.getCzasPieczenia()==0)
                            oven.setiZadany_czas_pieczenia(10);
                        else
                            oven.setiZadany_czas_pieczenia(ovenFunction.getCzasPieczenia());

                        int icon=getResources().getIdentifier("ic_"+ovenFunction.getNumber(), "drawable", getContext().getPackageName());
                        if(icon == 0)
                        {
                            icon=getResources().getIdentifier("ic_"+ovenFunction.getRealFuncjaGrzania(), "drawable", getContext().getPackageName());
                        }

                        oven.setiZadana_temp_sondy(ovenFunction.getTempSonda());

                        oven.setiFunkcja_grzania_ustawiona(ovenFunction.getNumber());
                        if(!oven.isUserName())
                            oven.setEtapName(ovenFunction.getFunctionName());
                        // Refreshing with NONE sets programSelect and reselects the same item; the
                        // assignment after this block clears the flag again.
                        updatePanelValue(ValueEdytorPanel.ValueType.NONE);



                    } catch (Exception ex) {
                    }
                }
            }
            programSelect = false;
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public boolean isTermosonda() {
        try {
            return termosonda;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden probe views keep their grid space.
     */
    public void setTermosonda(boolean termosonda) {
        try {
            this.termosonda = termosonda;
            tvSondaTemp.setVisibility(termosonda?VISIBLE:INVISIBLE);
            ivSondaTemp.setVisibility(termosonda?VISIBLE:INVISIBLE);
        } catch (Exception ex) {
        }
    }

    public TypeWork getTypeWork() {
        try {
            return typeWork;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * EDIT, BEFOREWORK and WORK show active icons and the theme text color, with the spinner
     * enabled only in EDIT; AFTERWORK shows inactive icons, grey text and a disabled spinner. The
     * value fields' enabled state is untouched here; the EDIT check in activateVepEditor blocks
     * editing.
     */
    public void setTypeWork(TypeWork typeWork) {
        try {

            this.typeWork = typeWork;
            if(this.typeWork == TypeWork.EDIT || this.typeWork == TypeWork.BEFOREWORK || this.typeWork == TypeWork.WORK) {

                ivTemp.setImageResource(R.drawable.btn_temperature);
                tvTemp.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));

                ivTime.setImageResource(R.drawable.btn_time);
                tvTime.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));

                ivSondaTemp.setImageResource(R.drawable.fun_termosonda);
                tvSondaTemp.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));


                if(this.typeWork == TypeWork.EDIT)
                    spFunctions.setEnabled(true);
                else
                    spFunctions.setEnabled(false);
            }
            if(this.typeWork == TypeWork.AFTERWORK) {


                ivTemp.setImageResource(R.drawable.btn_temperature_nonactive);
                tvTemp.setTextColor(Color.GRAY);

                ivTime.setImageResource(R.drawable.btn_time_nonactive);
                tvTime.setTextColor(Color.GRAY);

                ivSondaTemp.setImageResource(R.drawable.btn_sonda_nonactive);
                tvSondaTemp.setTextColor(Color.GRAY);

                spFunctions.setEnabled(false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stage number sent as an extra when the function selector opens; 0 unless set.
     */
    public int getEtapNo() {
        try {
            return etapNo;
        } catch (Exception ex) {
            return 0;
        }
    }

    public void setEtapNo(int etapNo) {
        try {
            this.etapNo = etapNo;
        } catch (Exception ex) {
        }
    }

}
