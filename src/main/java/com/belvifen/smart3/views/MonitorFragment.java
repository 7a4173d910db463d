/*
 * Shows a live monitoring screen for the oven model held in OvenSingleton and lets the user switch
 * fast heating, catalyst, light and child lock. onCreateView builds two tabs: one of read-only
 * MonitorValuePanel status panels and one of FunctionPanel toggles. Each toggle change becomes an
 * OvenCommand queued through OvenSingleton.addOvenCommand. updateView is called at the end of
 * onCreateView and is public for other callers; it reads the oven model and refreshes the panels
 * on the UI thread, with a one-time sound and notification when alarm 1 appears. timeAction,
 * stamped whenever a command is sent, holds off syncing the toggles from oven state for 3 seconds,
 * and a non-null view tag on a toggle marks a change that must not send a command.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.panels.FunctionPanel;
import com.belvifen.smart3.views.panels.MonitorValuePanel;

import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MonitorFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MonitorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonitorFragment extends Fragment {

    /**
     * Taken from the container's context in onCreateView; updateView uses it to look up the
     * "ic_<number>" drawable for the current heating function.
     */
    private String packageName;
    LinearLayout llErr;
    /**
     * Holds two tabs, the status panels and the function toggles, both added in onCreateView.
     */
    private TabHost tabHost;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    TextView tvError;
    MonitorValuePanel moni_function;
    MonitorValuePanel moni_temp_sonda;
    MonitorValuePanel moni_temp_komora;
    MonitorValuePanel moni_czas_pieczenia;
    MonitorValuePanel moni_czas_stop;
    MonitorValuePanel moni_fastinfo;
    MonitorValuePanel moni_sine;
    MonitorValuePanel moni_child;
    MonitorValuePanel moni_door_state;
    MonitorValuePanel moni_door_block;
    MonitorValuePanel moni_termosonda;
    MonitorValuePanel moni_katalizator;
    MonitorValuePanel moni_water;

    private FunctionPanel fpKatalizator;
    private FunctionPanel fpFastHeat;
    private FunctionPanel fpLight;
    private FunctionPanel fpLockChild;

/**
 * Set by newInstance(MainActivity) or by onAttach when the host is a MainActivity. Taps on the
 * monitor panels call setToManual on it, and onCreateView passes it to updateView.
 */
MainActivity  parentActivity;
    /**
     * Wall-clock milliseconds of view creation or of the last command sent from a toggle.
     * updateView syncs the toggles only when more than 3000 ms have passed since this time.
     */
    long timeAction;

    /**
     * Counts consecutive updateView refreshes that found alarm 1 set. The sound and notification
     * fire only while it is still 0, and it is reset to 0 once the alarm clears.
     */
    int alarmRing;

    private OnFragmentInteractionListener mListener;

    public MonitorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MonitorFragment.
     */
    public static MonitorFragment newInstance(String param1, String param2) {
        // Any exception here returns null, so a caller gets either a fragment carrying both
        // strings in its arguments or null.
        try {


        MonitorFragment fragment = new MonitorFragment();
        Bundle args = new Bundle();
        // These keys are read back in onCreate into mParam1 and mParam2.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
        }
        catch (Exception ex){
            return null;
        }
    }

    /**
     * This factory sets no arguments bundle, so onCreate leaves mParam1 and mParam2 null. The host
     * is stored directly instead.
     */
    public static MonitorFragment newInstance(MainActivity parentActivity) {
try {
    MonitorFragment fragment = new MonitorFragment();
    // This gives updateView and the panel taps a host before attach. onAttach overwrites it when
    // the attaching context is a MainActivity.
    fragment.setParentActivity(parentActivity);
    return fragment;
}
catch (Exception ex){
    return null;
}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Fragments made through the MainActivity factory have no arguments, which is why this
            // check is needed.
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        }
        catch (Exception ex){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Stamping creation time means the updateView call at the end of this method falls
            // inside the 3000 ms window, so it leaves the toggles as they are.
            timeAction = (new Date()).getTime();
            packageName = container.getContext().getPackageName();


                // Inflate the layout for this fragment
            int iScrWidth = SettingsSingleton.getInstance().getWindowWidth();
            View rootView = inflater.inflate(R.layout.fragment_monitor, container, false);

            tabHost = (TabHost) rootView.findViewById(R.id.moni_tabshost);
            // A TabHost found by id must have setup() called before addTab, or adding tabs fails.
            tabHost.setup();

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tabtitle_stan));
            tabSpec.setContent(R.id.tabParam);
            tabSpec.setIndicator(getResources().getString(R.string.tabtitle_stan));
            tabHost.addTab(tabSpec);

            tvError = (TextView) rootView.findViewById(R.id.tvError);
            // If the blink animation cannot be loaded, the error text is still set up without it.
            try {
                Animation anim = AnimationUtils.loadAnimation(container.getContext(), R.anim.blink);
                tvError.setAnimation(anim);
            } catch (Exception ex) {

            }
            // The error line stays hidden until updateView sees alarm 1 set.
            tvError.setVisibility(View.GONE);
            tvError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tvError.clearAnimation();
                    } catch (Exception ex) {

                    }
                    try {
                        // Tapping the error line stops the blink and queues a common command with
                        // CMD_WYLACZ in the first position, the next two skipped and 1 as the last
                        // argument. The light and child-lock toggles use the second and third
                        // positions.
                        OvenCommand ovenCmd = new OvenCommand();
                        ovenCmd.setCommonCmd(OvenCommand.CMD_WYLACZ,
                                OvenCommand.CMD_NASTAW_POMINIETY,
                                OvenCommand.CMD_NASTAW_POMINIETY,
                                1);
                        OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                    } catch (Exception ex) {

                    }
                }
            });

            llErr = (LinearLayout) rootView.findViewById(R.id.llError);
            moni_function = (MonitorValuePanel) rootView.findViewById(R.id.moni_function);
            // With a null parentActivity (a host other than MainActivity) the call throws and the
            // tap does nothing. The same holds for the other monitor panels below.
            moni_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        parentActivity.setToManual();
                    }
                    catch (Exception ex){

                    }
                }
            });
            moni_temp_sonda = (MonitorValuePanel) rootView.findViewById(R.id.moni_temp_sonda);
            // The probe temperature panel is hidden when temperature sensor 5 reports status 0.
            // updateView re-evaluates this on every refresh.
            moni_temp_sonda.setVisibility(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) == 0 ? View.GONE : View.VISIBLE);
            moni_temp_sonda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        parentActivity.setToManual();
                    }
                    catch (Exception ex){

                    }
                }
            });
            moni_temp_komora = (MonitorValuePanel) rootView.findViewById(R.id.moni_temp_komora);
            moni_temp_komora.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        parentActivity.setToManual();
                    }
                    catch (Exception ex){

                    }
                }
            });
            moni_czas_pieczenia = (MonitorValuePanel) rootView.findViewById(R.id.moni_czas_piecz);
            moni_czas_pieczenia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        parentActivity.setToManual();
                    }
                    catch (Exception ex){

                    }
                }
            });
            moni_czas_stop = (MonitorValuePanel) rootView.findViewById(R.id.moni_czas_stop);
            moni_czas_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        parentActivity.setToManual();
                    }
                    catch (Exception ex){

                    }
                }
            });

            moni_fastinfo = (MonitorValuePanel) rootView.findViewById(R.id.moni_fastinfo);
            // The on/off texts set on these status panels are what setActive in updateView
            // switches between.
            moni_fastinfo.setTextOn(getString(R.string.moni_fastheat_active));
            moni_fastinfo.setTextOff(getString(R.string.moni_fastheat_nonactive));

            moni_sine = (MonitorValuePanel) rootView.findViewById(R.id.moni_shineinfo);
            moni_sine.setTextOn(getString(R.string.ssp_on));
            moni_sine.setTextOff(getString(R.string.ssp_off));

            moni_child = (MonitorValuePanel) rootView.findViewById(R.id.moni_childinfo);
            moni_child.setTextOn(getString(R.string.ssp_on));
            moni_child.setTextOff(getString(R.string.ssp_off));

            moni_door_state = (MonitorValuePanel) rootView.findViewById(R.id.moni_door_status);
            moni_door_state.setTextOn(getString(R.string.ssp_open));
            moni_door_state.setTextOff(getString(R.string.ssp_close));

            moni_door_block = (MonitorValuePanel) rootView.findViewById(R.id.moni_door_block);
            moni_door_block.setTextOn(getString(R.string.moni_doorblock_active));
            moni_door_block.setTextOff(getString(R.string.moni_doorblock_nonactive));

            moni_termosonda = (MonitorValuePanel) rootView.findViewById(R.id.moni_termosonda);
            moni_termosonda.setTextOn(getString(R.string.moni_termosonda_activ));
            moni_termosonda.setTextOff(getString(R.string.moni_termosonda_nonactiv));
            // Starts hidden; updateView shows it when sensor 5 status is not 1.
            moni_termosonda.setVisibility(View.GONE);

            moni_katalizator = (MonitorValuePanel) rootView.findViewById(R.id.moni_katalizator);
            moni_katalizator.setTextOn(getString(R.string.ssp_on));
            moni_katalizator.setTextOff(getString(R.string.ssp_off));
            // Device config position 3 equal to 0 hides both this catalyst status panel and the
            // catalyst toggle in the second tab.
            if (OvenSingleton.getInstance().getOven().getDeviceConfigPos(3) == 0) {
                moni_katalizator.setVisibility(View.GONE);
            }

            // Unlike the other status panels, this one gets no on/off texts here. updateView only
            // sets its active state.
            moni_water = (MonitorValuePanel) rootView.findViewById(R.id.moni_water);

            // The second tab holds the FunctionPanel toggles.
            tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tabtitle_funkcjon));
            tabSpec.setContent(R.id.tabOption);
            tabSpec.setIndicator(getResources().getString(R.string.tabtitle_funkcjon));
            tabHost.addTab(tabSpec);

            //region ustawienia
            fpFastHeat = (FunctionPanel) rootView.findViewById(R.id.moni_fast);
            fpFastHeat.setText(getString(R.string.fun_fast_heat));
            fpFastHeat.setIcon(R.drawable.fun_szybkie_nagrz);
            // Icon size is 15% of the window width truncated to int, for example 1080 * 0.15 = 162
            // and 1000 * 0.15 = 150.
            fpFastHeat.setIconSize((int) (iScrWidth * 0.15));

            // The click listener only explains through a toast why fast heating is unavailable;
            // the checked-change listener below is what sends commands.
            fpFastHeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The toast appears when the oven state or heating function is 0 or less.
                        // This is the same condition under which updateView puts the panel into
                        // setBlokada.
                        if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() <= 0) || (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() <= 0)) {
                            Toast.makeText(v.getContext(), getString(R.string.szybkiNagrzew_monitoring), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            fpFastHeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try{

                    // A null tag means the change should be acted on. A non-null tag marks a
                    // change to skip, and the else branch clears it so the next change is handled
                    // again.
                    if (buttonView.getTag() == null) {
                        int funBack;
                        int endTime = OvenFunction.NASTAW_POMINIETY;
                        Date curDate;
                        // With fewer than two program stages a single heating-function command is
                        // sent. Otherwise the whole stage list is resent.
                        if (OvenSingleton.getInstance().getOvenEtaps().getCountEtaps() < 2) {

                            if (OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia() > 0) {
                                //wyliczyc czas na ktory ma sie skonczyc
                                endTime = OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia() / 60;
                                curDate = new Date();
                                long curTime = curDate.getHours() * 60 + curDate.getMinutes();
                                long timePlan = OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() + curTime;
                                if (timePlan >= (endTime + OvenSingleton.getInstance().getOven().getiDifferentTime())) {
                                    endTime = OvenFunction.NASTAW_POMINIETY;
                                }
                            }
                            funBack = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();
                            // Set function numbers above 12 are mapped down before sending: 33→4,
                            // 44→10, 28→11, 29→12. Any other value above 12 passes unchanged.
                            if (funBack > 12) {
                                if (funBack == 33) funBack = 4;
                                if (funBack == 44) funBack = 10;
                                if (funBack == 28) funBack = 11;
                                if (funBack == 29) funBack = 12;
                            }

                            //przygotowac komende do wykonania
                            if (isChecked) {
                                // The fast-heat value is stored in the stages object first, 100
                                // for on and 0 for off, because the command below reads it back
                                // from there.
                                OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(100);
                            } else {
                                OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(0);
                            }
                            //wyslac polecenie tylko gdy piecyk dziala
                            if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) && (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0)) {
                                OvenCommand ovenCmd = new OvenCommand();
                                // Arguments in order: current program stage, remapped function,
                                // set oven temperature, a skipped value, baking time of stage 0,
                                // the fast-heat value just stored, a skipped value, and the
                                // current catalyst status.
                                ovenCmd.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(),
                                        funBack,
                                        OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(),
                                        OvenCommand.CMD_NASTAW_POMINIETY,
                                        OvenSingleton.getInstance().getOvenEtaps().get(0).getiZadany_czas_pieczenia(),
                                        OvenSingleton.getInstance().getOvenEtaps().getiSzybkieRozgrzewanie(),
                                        OvenCommand.CMD_NASTAW_POMINIETY,
                                        OvenSingleton.getInstance().getOven().getiStatus_katalizatora());

                                OvenSingleton.getInstance().addOvenCommand(ovenCmd);

                                try {
                                    // Restarting the 3000 ms window keeps updateView from flipping
                                    // the toggle back before the oven reports the change.
                                    timeAction = (new Date()).getTime();
                                } catch (Exception e) {
                                }
                            }


                        } else {
                            // In multi-stage mode the fast-heat value is stored the same way and
                            // then carried inside the stage command.
                            if (isChecked) {
                                OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(100);
                            } else {
                                OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(0);
                            }
                            if ((OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA)) {


                                OvenCommand ovenCmd = new OvenCommand();
                                // The stage command is built from the stages object starting at
                                // index 0. The flag tells whether temperature sensor 5 reports a
                                // status above 0.
                                ovenCmd.setEtapsCmd(OvenSingleton.getInstance().getOvenEtaps(), 0,
                                        OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0);
                                OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                            } else {
                                OvenCommand ovenCmd = new OvenCommand();
                                ovenCmd.setEtapsCmd(OvenSingleton.getInstance().getOvenEtaps(), 0,
                                        OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0);
                                OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                            }
                        }
                    }  else   {
                        // Clearing the tag here means only one change is skipped per tag set.
                        buttonView.setTag(null);
                    }
                    }
                    catch (Exception ex){

                    }
                }
            });
            //endregion

                fpKatalizator = (FunctionPanel) rootView.findViewById(R.id.moni_katalizator_set);
                fpKatalizator.setText(getString(R.string.ssp_catalizator));
                fpKatalizator.setIcon(R.drawable.stan_katalizatora);
                fpKatalizator.setIconSize((int) (iScrWidth * 0.15));
                fpKatalizator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (buttonView.getTag() == null) {
                                int funBack;
                                int endTime = OvenFunction.NASTAW_POMINIETY;
                                Date curDate;
                                // When a stop hour is set, it is divided by 60 and compared with
                                // now plus baking time, all in minutes since midnight. For
                                // example, at 14:30 curTime is 870; with 60 minutes of baking
                                // timePlan is 930. With endTime 900 and a difference of 0, 930 >=
                                // 900, so the stop time is replaced by NASTAW_POMINIETY.
                                if (OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia() > 0) {
                                    //wyliczyc czas na ktory ma sie skonczyc
                                    endTime = OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia() / 60;
                                    curDate = new Date();
                                    long curTime = curDate.getHours() * 60 + curDate.getMinutes();
                                    long timePlan = OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() + curTime;
                                    if (timePlan >= (endTime + OvenSingleton.getInstance().getOven().getiDifferentTime())) {
                                        endTime = OvenFunction.NASTAW_POMINIETY;
                                    }
                                }


                                funBack = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();
                                if (funBack > 12) {
                                    if (funBack == 33) funBack = 4;
                                    if (funBack == 44) funBack = 10;
                                    if (funBack == 28) funBack = 11;
                                    if (funBack == 29) funBack = 12;
                                }

                                // The new catalyst status comes from the model, not from
                                // isChecked: a status above 0 becomes 0, and 0 or less becomes
                                // 100. It is written into the oven model so the command below
                                // carries it.
                                int katalizator = (OvenSingleton.getInstance().getOven().getiStatus_katalizatora() > 0) ? 0 : 100;
                                OvenSingleton.getInstance().getOven().setiStatus_katalizatora(katalizator);
                                //wyslac polecenie tylko gdy piecyk dziala
                                if (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                    OvenCommand ovenCmd = new OvenCommand();
                                    ovenCmd.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(),
                                            funBack,
                                            OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(),
                                            OvenCommand.CMD_NASTAW_POMINIETY,
                                            OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia(),
                                            OvenSingleton.getInstance().getOvenEtaps().getiSzybkieRozgrzewanie(),
                                            endTime,
                                            OvenSingleton.getInstance().getOven().getiStatus_katalizatora());
                                    OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                                    // Stamped after sending so the catalyst toggle is not resynced
                                    // from older oven state for 3000 ms.
                                    timeAction = (new Date()).getTime();
                                }

                            } else {
                                buttonView.setTag(null);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });

                // Same device config check as the catalyst status panel, so the panel and its
                // toggle are shown or hidden together.
                if (OvenSingleton.getInstance().getOven().getDeviceConfigPos(3) == 0) {
                    fpKatalizator.setVisibility(View.GONE);
                }

            fpLight = (FunctionPanel) rootView.findViewById(R.id.moni_shine);
            fpLight.setText(getString(R.string.fun_light));
            fpLight.setIcon(R.drawable.fun_oswietlenie);
            fpLight.setIconSize((int) (iScrWidth * 0.15));
            fpLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (buttonView.getTag() == null) {
                            OvenCommand ovenCmd = new OvenCommand();
                            // The target is decided from the model's light status, not from
                            // isChecked: a status above 0 sends CMD_WYLACZ, otherwise CMD_WLACZ.
                            // It goes in the third position of the common command.
                            int swiatlo = (OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0) ? OvenCommand.CMD_WYLACZ : OvenCommand.CMD_WLACZ;
                            ovenCmd.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY,
                                    OvenCommand.CMD_NASTAW_POMINIETY,
                                    swiatlo,
                                    0);
                            OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                            try {
                                timeAction = (new Date()).getTime();
                            } catch (Exception e) {
                            }
                        }else{
                            buttonView.setTag(null);
                        }

                    } catch (Exception ex) {

                    }
                }
            });

            fpLockChild = (FunctionPanel) rootView.findViewById(R.id.moni_child);
            fpLockChild.setText(getString(R.string.fun_ssp_lock_child));
            fpLockChild.setIcon(R.drawable.fun_blok_dzieci);
            fpLockChild.setIconSize((int) (iScrWidth * 0.15));
            fpLockChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (buttonView.getTag() == null) {
                            OvenCommand ovenCmd = new OvenCommand();
                            // Child lock counts as on only when the model value equals 1. Then
                            // CMD_WYLACZ is sent in the second position; any other value sends
                            // CMD_WLACZ.
                            int child = (OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1) ? OvenCommand.CMD_WYLACZ : OvenCommand.CMD_WLACZ;
                            ovenCmd.setCommonCmd(
                                    OvenCommand.CMD_NASTAW_POMINIETY,
                                    child,
                                    OvenCommand.CMD_NASTAW_POMINIETY,
                                    0);

                            OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                            try {
                                timeAction = (new Date()).getTime();
                            } catch (Exception e) {
                            }
                        }
                        else{
                            buttonView.setTag(null);
                        }
                    } catch (Exception ex) {

                    }
                }
            });


            // This fills the panels once with current oven data. If parentActivity is null,
            // nothing is filled until updateView is called again.
            updateView(parentActivity);
            return rootView;
        }
        catch (Exception e){
            // Any exception during setup makes this method return null instead of a view.
            return null;
        }

    }

    /**
     * Sets both height and width of the image's existing layout params to size. Any exception is
     * ignored and the image keeps its size.
     */
    private void setIconImage(int size,ImageView image){
        try{
            image.getLayoutParams().height=size;
            image.getLayoutParams().width=size;
        }
        catch (Exception ex){

        }
    }
    @Override
    public void onAttach(Context context) {
        try{
            super.onAttach(context);
            // Only a MainActivity host is stored, so a different host leaves parentActivity as set
            // by the factory, possibly null.
            if (context instanceof MainActivity) parentActivity = (MainActivity) context;
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
        catch (Exception e){

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
                // Drops the listener reference so the detached activity is no longer held through
                // it.
                mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }



    /**
     * Posts three runnables to the UI thread in a fixed order: the alarm line, then the fast-heat
     * lock, then all values and toggles. All three read fresh state from OvenSingleton, and each
     * swallows its own exceptions so one failing part does not stop the others.
     */
    public void updateView(final Context app) {
      // parentActivity is null when the host is not MainActivity, so the call from onCreateView
      // returns here without filling any value.
      if(app==null)  return;
        try {
                ((Activity) app).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Alarm 1 shows the baking-end message. The sound, blink and system
                            // notification happen only on the first refresh that sees it.
                            if (OvenSingleton.getInstance().getOven().getAlarm(1) > 0) {
                                tvError.setText(R.string.control_bakingend);
                                tvError.setVisibility(View.VISIBLE);
                                if (alarmRing < 1) {
                                    try {
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(app.getApplicationContext(), notification);
                                        // Plays the device's default notification sound through
                                        // RingtoneManager.
                                        r.play();
                                        try {
                                            Animation anim = AnimationUtils.loadAnimation(app.getApplicationContext(), R.anim.blink);
                                            tvError.setAnimation(anim);
                                        } catch (Exception ex) {

                                        }
                                        // Posts a system notification through ToolsFunction with
                                        // the warning title string and the baking-end text as its
                                        // body.
                                        ToolsFunction.sendNotification(getResources().getString(R.string.uwaga_licznikOdkamienianie_txtUwaga),
                                                getResources().getString(R.string.control_bakingend),
                                                app.getApplicationContext());
                                    } catch (Exception ex) {

                                    }
                                }
                                // The counter keeps rising while the alarm stays set, so later
                                // refreshes only keep the text visible.
                                alarmRing++;
                            } else {
                                tvError.clearAnimation();
                                tvError.setVisibility(View.GONE);
                                // Resetting to 0 lets the next alarm ring again.
                                alarmRing = 0;
                            }

                        } catch (Exception ex) {

                        }
                    }
                });

            try {
                ((Activity) app).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The fast-heat toggle is unlocked only while both oven state and
                            // heating function are above 0; otherwise it is locked.
                            if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) && (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0)) {
                                fpFastHeat.setBrakblokady();
                            } else {
                                fpFastHeat.setBlokada();
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            }
            catch (Exception ex){

            }

            ((Activity) app).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // This is the same mapping of set function numbers as in the toggles, so
                        // 44 becomes 10 before the icon and name lookup.
                        int iFun = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();
                        if (iFun > 12) {
                            if (iFun == 33) iFun = 4;
                            if (iFun == 44) iFun = 10;
                            if (iFun == 28) iFun = 11;
                            if (iFun == 29) iFun = 12;
                        }

                        // getIdentifier returns 0 when no drawable "ic_<iFun>" exists. For
                        // example, iFun 4 looks up "ic_4", and a missing one leaves the icon,
                        // title and value unchanged.
                        int resID = getResources().getIdentifier("ic_" + iFun, "drawable", packageName);
                        if(resID>0) {
                            moni_function.setIconRes(resID);
                            OvenFunction ovenFunction = OvenSingleton.getInstance().getFunctionArray().getOvenFunctionByNo(iFun);
                            if (ovenFunction != null) {
                                moni_function.setTitle(ovenFunction.getFunctionName());
                                moni_function.setValue(ovenFunction.getFunkcjaGrzania());
                            }
                        }

                        // After the remap, a set function of 44 arrives here as 10. Then the
                        // chamber temperature shows dashes instead of a reading.
                        if ((iFun == 44) || (iFun == 10)) {
                            moni_temp_komora.setValue("---°C");
                        } else {
                            moni_temp_komora.setValue(OvenSingleton.getInstance().getOven().getiTemp_piekarnika() + "°C");
                        }

                        // The probe reading is shown only when the function is not 10 or 44 and
                        // sensor 5 status is exactly 1. Otherwise the reading is hidden, and the
                        // "termosonda" panel is shown as inactive when the status is not 1.
                        if ((iFun == 44) || (iFun == 10) || (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) != 1)) {
                            moni_termosonda.setActive(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) == 1);
                            moni_termosonda.setVisibility(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) == 1 ? View.GONE : View.VISIBLE);
                            moni_temp_sonda.setValue("---°C");
                            moni_temp_sonda.setVisibility(View.GONE);
                        } else {
                            moni_temp_sonda.setValue(OvenSingleton.getInstance().getOven().getiTemp_sondy() + "°C");
                            moni_temp_sonda.setVisibility(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) == 0 ? View.GONE : View.VISIBLE);
                            moni_termosonda.setVisibility(View.GONE);
                        }

                        // Both times go through toTimeFormat, so a value of 0 shows as dashes.
                        moni_czas_pieczenia.setValue(toTimeFormat(OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia()));
                        moni_czas_stop.setValue(toTimeFormat(OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty()));

                        moni_katalizator.setActive((OvenSingleton.getInstance().getOven().getiStatus_katalizatora() == 1));
                        moni_fastinfo.setActive(
                                (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0));
                        moni_sine.setActive(OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0);
                        moni_child.setActive((OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1));
                        moni_door_state.setActive((OvenSingleton.getInstance().getOven().getiStatus_drzwi() == 1));
                        // The water panel counts as active when the water sensor status is 0.
                        moni_water.setActive((OvenSingleton.getInstance().getOven().getiStatus_czujnika_wody() == 0));
                        moni_door_block.setActive((OvenSingleton.getInstance().getOven().getiStatus_blokady_drzwi() == 1));

                        try {
                            // sync toggles with the oven state only when no user action happened recently
                            if ((new Date()).getTime() - timeAction > 3000) {
                                // setChecked is called only on a real mismatch, so a refresh with
                                // no change triggers no checked-change callback that could queue a
                                // command.
                                if (fpLockChild.idChecked() != (OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1)) {
                                    fpLockChild.setChecked((OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1));
                                }

                                if (fpFastHeat.idChecked() != (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0)) {
                                    fpFastHeat.setChecked(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0);
                                }
                                if (fpLight.idChecked() != OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0) {
                                    fpLight.setChecked(OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0);
                                }
                                if (fpKatalizator.idChecked() != (OvenSingleton.getInstance().getOven().getiStatus_katalizatora() == 1)) {
                                    fpKatalizator.setChecked(OvenSingleton.getInstance().getOven().getiStatus_katalizatora() == 1);
                                }
                            }
                        } catch (Exception ex) {
                        }

                    }
                    catch (Exception ex){

                    }
            }});
        }
        catch (Exception ex){

        }
    }

    public MainActivity getParentActivity() {
        return parentActivity;
    }

    /**
     * Lets the factory give the fragment its host before attach; onAttach may replace it
     * afterwards.
     */
    public void setParentActivity(MainActivity parentActivity) {
        this.parentActivity = parentActivity;
    }


    /**
     * Converts minutes to hours and minutes. For example, 125 passes 2 and 5 to
     * ToolsFunction.intToString, each with 2 as the second argument, joined by ":". A value of 0
     * gives "--- : ---", and any exception gives an empty string.
     */
    private String toTimeFormat(int value) {
        try {
            String result = "";
            if (value == 0)
                result = "--- : ---";
            else {
                result = ToolsFunction.intToString(value / 60, 2) + ":" + ToolsFunction.intToString(value % 60, 2);
            }
            return result;
        } catch (Exception exception) {
            return "";
        }
    }
}
