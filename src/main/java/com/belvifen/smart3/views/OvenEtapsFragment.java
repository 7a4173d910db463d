/*
 * Shows an oven program of up to three stages, lets the user add or remove stages, toggle fast
 * heating and the light, and start or stop the oven. Each action becomes an OvenCommand queued on
 * OvenSingleton. The stage data is the OvenEtaps passed to setOvenEtaps, which must be set before
 * onCreateView reads it. Listeners stamp timeAction. updateView, called from outside with an
 * Activity context, posts UI work through runOnUiThread; it resyncs toggles from reported oven
 * state only once 3000 ms have passed since that stamp, re-enables the power button and switches
 * between EDIT and CONTROL.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.panels.ComplitEtapPanel;
import com.belvifen.smart3.views.panels.EtapPanel;
import com.belvifen.smart3.views.panels.FunctionPanel;

import java.util.Date;
import java.util.Iterator;

/**
 * The three ComplitEtapPanel slots are fixed in the layout and the stage count decides which are
 * shown. The two add images sit between them, so only the next free stage can be added.
 */
public class OvenEtapsFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; the values read back land in mParam1 and
     * mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set from the container in onCreateView and used for toasts, the ringtone and the
     * MainActivity cast in onResume, so it is null until the view exists.
     */
    Context ctx;
    ComplitEtapPanel etap1;
    ComplitEtapPanel etap2;
    ComplitEtapPanel etap3;
    ImageView imgAddEtap2;
    ImageView imgAddEtap3;
    TextView tvOvErrsEtaps;
    TextView tvAlarm;
    /**
     * Counts updateView passes while alarm 1 is active. The sound and notification fire only while
     * it is below 1, so once per alarm, and it returns to 0 when the alarm clears.
     */
    int alarmRing;
    TextView textPonEtap;
    /**
     * Wall-clock milliseconds of the last user action. updateView leaves the toggles alone and
     * keeps the power button disabled until more than 3000 ms have passed since it.
     */
    long timeAction;
    /**
     * 0 allows updateView to show the fast-heat-finished dialog. It becomes 1 when the dialog
     * opens or any of its buttons is used, and each power click sets it to 1 or 0 depending on
     * whether the oven reports running.
     */
    int pokazRazOknoSzybkiNagrzewEtap = 0;
    private AlertDialog noweOkno_wylejWode;
    private AlertDialog noweOkno_dolejWode;
    private AlertDialog noweOkno_jestWoda;
    /**
     * Stays -1 until a power click under a WAN or AUTO connection sets it to 0. The re-enable step
     * in updateView then moves it to 1 and keeps the button disabled for one more pass.
     */
    public int zaczekajWAN_etaps = -1;
    /**
     * These static flags are reset on every power-frame click; being static, every instance and
     * any other class share one copy.
     */
    public static int wylalemWode = 0;
    public static int pokazOknoWylejWode = 1;
    public static int pokazOknoUruchomProgramParowy = 1;
    Button btnPower;
    ImageView imgEtapsPowerBtn;
    FrameLayout frBtnPower;
    /**
     * True from a power click until an updateView call more than 3000 ms later; while it is true,
     * further power clicks skip the start/stop part.
     */
    boolean btnPower_disabled = false;
    public static int czySprawdzacWode_watek = 1;
    public static Thread thrdCheckWater;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    AlertDialog oknoEtapowyNagrzew;
    OvenEtapsFragment thisActiv;
    /**
     * CONTROL is chosen when the oven reports a state and a heating function above 0. updateView
     * moves back to EDIT once the oven stops and no alarm 1 is active.
     */
    public enum EtapsTrybeView { EDIT, CONTROL }
    EtapsTrybeView trybView;
    OvenEtaps ovenEtaps;
    /**
     * Set when the power click queues the off command, so updateView keeps refreshing the panels
     * after trybView has returned to EDIT; it is cleared on the first call that finds EDIT.
     */
    boolean isAfterControl;
    /**
     * The initial mode comes from the singleton oven's reported state. If reading it throws,
     * trybView stays null until updateView or setTrybView assigns it.
     */
    public OvenEtapsFragment() {
        // Required empty public constructor
        try {
            if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                    OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                trybView = EtapsTrybeView.CONTROL;
            } else {
                trybView = EtapsTrybeView.EDIT;
            }
            isAfterControl = false;

        }catch (Exception e) {}
        try{
            thisActiv = this;
        }catch (Exception e) {}
    }
    /**
     * Factory storing the two strings in the argument bundle. If that throws, a fragment with no
     * arguments is returned, so onCreate leaves mParam1 and mParam2 null.
     */
    public static OvenEtapsFragment newInstance(String param1, String param2) {
        try {
            OvenEtapsFragment fragment = new OvenEtapsFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        }catch (Exception e) {
            return new OvenEtapsFragment();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
            // Every creation clears this settings flag, whatever the arguments were.
            try {
                SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
            }catch (Exception e) {}
            thisActiv = this;
        }catch (Exception e){}
    }
    /**
     * Must be called before the view is created. onCreateView dereferences ovenEtaps outside any
     * inner guard, so a null value sends it to the fallback layout with no listeners.
     */
    public void setOvenEtaps(OvenEtaps ovenEtaps) {
        try {
            this.ovenEtaps = ovenEtaps;
        }catch (Exception e) {}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_oven_etaps, container, false);

            // container must be non-null here; otherwise the outer catch returns a freshly
            // inflated layout without any of the wiring below.
            ctx = container.getContext();

            try {
                thisActiv = this;
            }catch (Exception e) {}

            try {
                textPonEtap = view.findViewById(R.id.textPonEtap);
            } catch (Exception e) {
            }

            //ekran prezentacji:
            try {
                tvOvErrsEtaps = view.findViewById(R.id.tvOvErrsEtaps);
                tvOvErrsEtaps.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }

            // The alarm label starts hidden with the blink animation attached; updateView shows it
            // while alarm 1 is active.
            tvAlarm = view.findViewById(R.id.tvEtapsAlarm);
            tvAlarm.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.blink));
            tvAlarm.setVisibility(View.GONE);
            // Tapping the alarm queues a common command with CMD_WYLACZ in the first slot, the
            // other two slots skipped and 1 as the last argument, then stops the blinking. The
            // label stays visible until updateView sees alarm 1 cleared.
            tvAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        OvenCommand oc = new OvenCommand();
                        oc.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 1);
                        OvenSingleton.getInstance().addOvenCommand(oc);

                        tvAlarm.clearAnimation();
                    }catch (Exception e){}
                }
            });

            etap1 = view.findViewById(R.id.cepEtap1);

            // Each panel takes its termosonda flag once, from getStatusCzujnikaTemp(5) being
            // positive when the view is built; later sensor changes do not reach it here.
            etap1.setTermosonda(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
            etap1.setEtapNo(1);
            // Add images get 10 percent of the stored window height; for example, 1920 gives 192
            // pixels after truncation.
            int heightPixels = ((int) (SettingsSingleton.getInstance().getWindowHeigth()*0.10));
            imgAddEtap2 = view.findViewById(R.id.imgAddEtap2);
            imgAddEtap2.getLayoutParams().height = heightPixels;
            // Appends an empty Oven as a new stage, binds panel 2 once the list has at least two
            // entries, and recomputes which panels and add images are visible.
            imgAddEtap2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ovenEtaps.setEtap(new Oven());
                        if (ovenEtaps.size() >= 2) {
                            etap2.setOven(ovenEtaps.getEtap(2));
                        }
                        visibilityEtaps();
                    }catch (Exception e) {}
                }
            });
            try {
                // A program number below NASTAW_USERA and not 0 hides the add image, so stages
                // cannot be added to those programs; otherwise the add images follow the stage
                // count.
                if (OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA &&
                    OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() != 0) {
                    imgAddEtap2.setVisibility(View.GONE);
                } else {
                    imgAddEtap2.setVisibility(View.VISIBLE);
                    int countEtaps = ovenEtaps.getCountEtaps();
                    imgAddEtap2.setVisibility(countEtaps == 1 ? View.VISIBLE : View.GONE);
                    imgAddEtap3.setVisibility(countEtaps == 2 ? View.VISIBLE : View.GONE);
                }
            }catch (Exception e) {}

            etap2 = view.findViewById(R.id.cepEtap2);
            etap2.setTermosonda(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
            etap2.setEtapNo(2);
            // The icon on panel 2 removes stage 2 from ovenEtaps, then rebinds the remaining
            // stages and recomputes visibility.
            etap2.setOnClickIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ovenEtaps.removeEtap(2);
                        updateEtaps();
                        visibilityEtaps();
                    }catch (Exception e) {}
                }
            });
            // Panel 2 is bound only when a second stage exists; otherwise it keeps its layout
            // state and visibilityEtaps hides it.
            if (ovenEtaps.size() >= 2) {
                etap2.setOven(ovenEtaps.getEtap(2));
            }

            imgAddEtap3 = view.findViewById(R.id.imgAddEtap3);
            imgAddEtap3.getLayoutParams().height = heightPixels;
            imgAddEtap3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ovenEtaps.setEtap(new Oven());
                        if (ovenEtaps.size() >= 3) {
                            etap3.setOven(ovenEtaps.getEtap(3));
                        }
                        visibilityEtaps();
                    }catch (Exception e){}
                }
            });
            etap3 = view.findViewById(R.id.cepEtap3);
            etap3.setTermosonda(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
            etap3.setEtapNo(3);
            // Removes stage 3 and refreshes the same way as the icon on panel 2.
            etap3.setOnClickIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ovenEtaps.removeEtap(3);
                        updateEtaps();
                        visibilityEtaps();
                    }catch (Exception e) {}
                }
            });

            fpFastHeat_user_etaps = view.findViewById(R.id.fpFastHeat_user_etaps);
            fpFastHeat_user_etaps.setText(getString(R.string.fun_fast_heat));
            fpFastHeat_user_etaps.setIcon(R.drawable.fun_szybkie_nagrz);

            // Icons are 7 percent of the window width; for example, 1080 pixels gives 75 after
            // truncation.
            int iconSize = ((int) (SettingsSingleton.getInstance().getWindowWidth() * 0.07));
            fpFastHeat_user_etaps.setIconSize( iconSize );
            // Stamps timeAction so updateView does not overwrite the choice for 3000 ms. It then
            // shows or clears the fast-heat note and stores 100 or 0 in the singleton's OvenEtaps.
            fpFastHeat_user_etaps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        timeAction = (new Date()).getTime();

                        if (isChecked) {
                            tvOvErrsEtaps.setText(getString(R.string.szybkiNagrzew_liczonyCzas));
                        } else {
                            tvOvErrsEtaps.setText("");
                        }
                        fpFastHeat_user_etaps.isEnabled();
                        fpFastHeat_user_etaps.isEnabled();

                        if (isChecked) {
                            OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(100);
                        } else {
                            OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(0);
                        }

                        // The new setting is sent only when the oven already reports a state and a
                        // heating function above 0. It goes as an etaps command built from the
                        // singleton's OvenEtaps, with 0 as the second argument and the current
                        // termosonda flag. When the oven is idle nothing is sent, and the power
                        // click later reads the checkbox itself.
                        if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                            //--wysyłamy zmiane ustawien jeśli piec jest w trakcie nagrzewania
                            if (OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA) {
                                OvenCommand oc = new OvenCommand();
                                oc.setEtapsCmd(OvenSingleton.getInstance().getOvenEtaps(), 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                OvenSingleton.getInstance().addOvenCommand( oc );
                            } else {
                                OvenCommand oc = new OvenCommand();
                                oc.setEtapsCmd(OvenSingleton.getInstance().getOvenEtaps(), 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                OvenSingleton.getInstance().addOvenCommand( oc );
                            }
                        }

                    }catch (Exception e) {}
                }
            });
            // Sets the initial check state: 0 unchecks, 1 through 65534 checks, and any other
            // value leaves the panel as the layout set it.
            try{
                if (ovenEtaps.getiSzybkieRozgrzewanie() == 0)fpFastHeat_user_etaps.setChecked(false);
                if (ovenEtaps.getiSzybkieRozgrzewanie() >0 && ovenEtaps.getiSzybkieRozgrzewanie() < 65535)fpFastHeat_user_etaps.setChecked(true);
            }catch (Exception e) {}

            try{
                timeAction = (new Date()).getTime();
                // Connection types other than WAN and AUTO show the fast-heat panel here.
                // visibilityEtaps at the end of this method then sets its final visibility from
                // the program number.
                if (SettingsSingleton.getInstance().getConfig().getConnectionType() != Connection.ConnectionType.WAN &&
                   SettingsSingleton.getInstance().getConfig().getConnectionType() != Connection.ConnectionType.AUTO ) {
                    fpFastHeat_user_etaps.setVisibility(View.VISIBLE);
                    if (ovenEtaps.getiProgramGotowy() > 0) {
                        ovenEtaps.getiProgramGotowy();
                    }
                }
            }catch (Exception e){}

            fpShine_ovenEtaps = view.findViewById(R.id.fpShine_ovenEtaps);
            fpShine_ovenEtaps.setText(getString(R.string.fun_light));
            fpShine_ovenEtaps.setIcon(R.drawable.fun_oswietlenie);
            fpShine_ovenEtaps.setIconSize( iconSize );
            // A non-null tag swallows exactly one change event: the tag is cleared and nothing is
            // sent. Otherwise the handler ignores isChecked and toggles according to the light
            // status last reported by the oven.
            fpShine_ovenEtaps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (buttonView.getTag() != null) {
                            buttonView.setTag(null);
                        } else {//od nowa zaznaczenie...
                            timeAction = (new Date()).getTime();

                            if (ConnectionSingleton.getInstance().isConnected()) {
                                // When the light is currently on, it is switched off. A running
                                // oven gets one command with only the third slot set. An idle oven
                                // gets three commands in sequence whose first slot goes CMD_WLACZ,
                                // CMD_WYLACZ, then skipped, each with CMD_WYLACZ in the third
                                // slot.
                                if (OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0) {
                                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {
                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);
                                        buttonView.setChecked(false);
                                        // The local status is updated at once so the resync in
                                        // updateView, which compares it with the panel, agrees
                                        // with the new state before the oven reports back.
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(0);
                                    } else {
                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);
                                        OvenCommand oc2 = new OvenCommand();
                                        oc2.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc2);
                                        OvenCommand oc3 = new OvenCommand();
                                        oc3.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc3);
                                        buttonView.setChecked(false);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(0);
                                    }
                                } else {
                                    // When the light is currently off, this mirrors the branch
                                    // above, using CMD_WLACZ in the third slot and storing 100 as
                                    // the local light status.
                                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {
                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);
                                        buttonView.setChecked(true);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(100);
                                    } else {
                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);
                                        OvenCommand oc2 = new OvenCommand();
                                        oc2.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc2);
                                        OvenCommand oc3 = new OvenCommand();
                                        oc3.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc3);
                                        buttonView.setChecked(true);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(100);
                                    }
                                }
                            } else {
                                buttonView.setChecked(false);
                                OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(0);
                                Toast.makeText(ctx, R.string.lic_non_connected_oven, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e) {}
                }
            });


            btnPower = view.findViewById(R.id.btnEtapsPower);

            imgEtapsPowerBtn = view.findViewById(R.id.imgEtapsPowerBtn);
            // The power image is square, 10 percent of the window height on both sides.
            int h = ((int) (SettingsSingleton.getInstance().getWindowHeigth()*0.1));
            imgEtapsPowerBtn.getLayoutParams().height = h;
            imgEtapsPowerBtn.getLayoutParams().width  = h;



            frBtnPower = view.findViewById(R.id.frBtnPower);
            // The power frame is the start/stop control; btnPower itself gets no listener here and
            // only shows the label and colour.
            frBtnPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        tvOvErrsEtaps.setText("");
                    }catch (Exception e){}

                    // Each click resets the static water-check flags before anything else, even
                    // when the guarded start/stop part below is skipped.
                    try {
                        czySprawdzacWode_watek = 1;
                        wylalemWode = 0;
                        pokazOknoWylejWode = 1;
                        pokazOknoUruchomProgramParowy = 1;

                        // Start/stop runs only when the button is not disabled and either the
                        // water sensor status is below 1 or the program number is from 54 to 62.
                        // Otherwise the click reaches only the alarm-clear step at the end.
                        if ( btnPower_disabled == false &&
                                (OvenSingleton.getInstance().getOven().getiStatus_czujnika_wody() < 1 ||
                                (ovenEtaps.getiProgramGotowy()>=54 && ovenEtaps.getiProgramGotowy()<63)
                                )
                            ) {
                            czySprawdzacWode_watek = 1;

                            {
                                try {
                                    // WAN and AUTO connections arm zaczekajWAN_etaps so updateView
                                    // holds the button disabled for one extra pass.
                                    if (SettingsSingleton.getInstance().getConfig().getConnectionType()==Connection.ConnectionType.WAN ||
                                            SettingsSingleton.getInstance().getConfig().getConnectionType()==Connection.ConnectionType.AUTO)  {
                                        zaczekajWAN_etaps = 0;
                                    }
                                }catch (Exception e){}
                                // The button greys out, and timeAction restarts the 3000 ms window
                                // after which updateView turns it red and enables it again.
                                btnPower_disabled = true;
                                btnPower.setBackgroundResource(R.color.smart_grey);
                                frBtnPower.setBackgroundResource(R.color.smart_grey);

                                timeAction = (new Date()).getTime();

                                try {
                                    if (OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() > 0) {
                                        if (OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA) {
                                        } else {
                                        }
                                    }
                                }catch (Exception e){}
                                // Only the exact value 100 in the singleton's OvenEtaps shows the
                                // fast-heat note under the button.
                                if (OvenSingleton.getInstance().getOvenEtaps().getiSzybkieRozgrzewanie() == 100) {
                                    textPonEtap.setText(getString(R.string.szybkiNagrzew_liczonyCzas));
                                } else {
                                    textPonEtap.setText("");
                                }
                                // The start path needs an idle oven and a passing
                                // isCheckSondaTemp. A running oven, or an idle one that fails the
                                // probe check, takes the else branch and queues the off command.
                                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() == 0 && isCheckSondaTemp()) {

                                    try {
                                        // Before starting, device id 53274 with getiVer_soft below
                                        // 354 gets a CMD_WLACZ command in the first slot, followed
                                        // by a 200 ms pause only on WAN or AUTO. Otherwise the
                                        // same command and pause are sent on AP or AUTO, and
                                        // nothing on other connection types. The pause blocks the
                                        // click handler before the etaps command is queued.
                                        if (OvenSingleton.getInstance().getOven().getDev_id() == 53274 &&
                                                OvenSingleton.getInstance().getOven().getiVer_soft() < 354) {
                                            OvenCommand oc2 = new OvenCommand();
                                            oc2.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0);
                                            OvenSingleton.getInstance().addOvenCommand(oc2);
                                            if ( SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.WAN ||
                                                    SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO ) {
                                                Thread.sleep(200);
                                            }
                                        } else if (SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AP ||
                                                SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO) {
                                            OvenCommand oc2 = new OvenCommand();
                                            oc2.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0);
                                            OvenSingleton.getInstance().addOvenCommand(oc2);
                                            Thread.sleep(200);
                                        }
                                    }catch (Exception e){}

                                    try {
                                        // For program numbers of 0 or less, or of 6000 and above,
                                        // the fast-heat value in ovenEtaps is taken from the
                                        // checkbox as 100 or 0; other programs keep their stored
                                        // value.
                                        if (ovenEtaps.getiProgramGotowy() <= 0 || ovenEtaps.getiProgramGotowy() >= 6000) {
                                            if (fpFastHeat_user_etaps.idChecked()) {
                                                ovenEtaps.setiSzybkieRozgrzewanie(100);
                                            } else {
                                                ovenEtaps.setiSzybkieRozgrzewanie(0);
                                            }
                                        }
                                    }catch (Exception e) {}

                                    // The stages from the ovenEtaps field go out as one etaps
                                    // command, with 0 as the second argument and the current
                                    // termosonda flag.
                                    if (ovenEtaps.getiProgramGotowy() < OvenFunction.NASTAW_USERA) {
                                        OvenCommand oc = new OvenCommand();
                                        oc.setEtapsCmd(ovenEtaps, 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                        OvenSingleton.getInstance().addOvenCommand( oc );
                                    } else {
                                        OvenCommand oc = new OvenCommand();
                                        oc.setEtapsCmd(ovenEtaps, 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                        OvenSingleton.getInstance().addOvenCommand( oc );
                                    }

                                } else {
                                    //wylaczenie piekarnika
                                    textPonEtap.setText("");

                                    int alarmAddCmd = OvenSingleton.getInstance().getOven().clearAlarm( );
                                    OvenCommand oc = new OvenCommand();
                                    oc.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY,  alarmAddCmd );
                                    OvenSingleton.getInstance().addOvenCommand( oc );


                                    isAfterControl = true;

                                }
                            }
                        }

                    }catch (Exception e){}

                    // Runs for every click, even a skipped one. If the oven reports running, the
                    // dialog flag is set to 1 and a command with all three slots skipped carries
                    // the alarm-clear value. Otherwise the flag goes back to 0 so the fast-heat
                    // dialog may show again.
                    try {
                        if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0
                                ) {
                            pokazRazOknoSzybkiNagrzewEtap = 1;
                            int alarmAddCmd = OvenSingleton.getInstance().getOven().clearAlarm();
                            OvenCommand oc = new OvenCommand();
                            oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, alarmAddCmd);
                            OvenSingleton.getInstance().addOvenCommand(oc);
                        } else {
                            pokazRazOknoSzybkiNagrzewEtap = 0;
                        }
                    }catch (Exception e) {}

                }
            });

            // Binds existing stages to panels and sets visibility once the whole view is wired; a
            // failure anywhere above returns the plain layout from the catch.
            updateEtaps();
            visibilityEtaps();

            return view;
        }catch (Exception e){
            return inflater.inflate(R.layout.fragment_oven_etaps, container, false);
        }
    }
    /**
     * Decides whether a start may proceed by comparing the stages' getiZadana_temp_sondy values
     * with getStatusCzujnikaTemp(5). It shows a toast and returns false when they disagree, and
     * any exception also yields false.
     */
    boolean isCheckSondaTemp() {
        boolean result = false;
        try {
            Iterator<Oven> iterator = ovenEtaps.iterator();
            boolean isSondaWymagana = false;
            boolean isTermosonda = false;
            while (iterator.hasNext()) {
                Oven oven = iterator.next();
                // Because && binds before ||, a stage sets isSondaWymagana false in three cases:
                // it has no probe temperature and none was needed so far, the program is
                // NASTAW_USERA or above, or ovenEtaps.isTermosonda() is false. The last two do not
                // depend on the stage, so once the flag is true it stays true. It ends true when
                // any stage sets a probe temperature on a program below NASTAW_USERA with
                // isTermosonda true.
                if (isSondaWymagana == false && oven.getiZadana_temp_sondy() == OvenFunction.NASTAW_POMINIETY ||
                        ovenEtaps.getiProgramGotowy() >= OvenFunction.NASTAW_USERA || !ovenEtaps.isTermosonda()) {
                    isSondaWymagana = false;
                } else {
                    isSondaWymagana = true;
                }
                // isTermosonda is overwritten on each pass, so it reflects only the last stage.
                if (oven.getiZadana_temp_sondy() != OvenFunction.NASTAW_POMINIETY) {
                    isTermosonda = true;
                } else {
                    isTermosonda = false;
                }
            }
            // When the probe is required, a status of 0 or less returns true unless the program is
            // NASTAW_USERA or above, in which case it warns and returns false. A positive status
            // falls through to true.
            if (isSondaWymagana) {
                if (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) <= 0) {
                    if (ovenEtaps.getiProgramGotowy() >= OvenFunction.NASTAW_USERA) {
                        Toast.makeText(ctx, R.string.etaps_need_sonda, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                // When the probe is not required but the status is nonzero, programs at
                // NASTAW_USERA or above pass only if the last stage has a probe temperature; for
                // example, stages 180 then NASTAW_POMINIETY fail with etaps_setsonda. Other
                // programs always fail with etaps_setoffsonda. A zero status passes.
                if (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) != 0) {
                    if (ovenEtaps.getiProgramGotowy() >= OvenFunction.NASTAW_USERA) {
                        if (isTermosonda == false) {
                            Toast.makeText(ctx, R.string.etaps_setsonda, Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        Toast.makeText(ctx, R.string.etaps_setoffsonda, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }
            }
            result = true;

        }catch (Exception e){}
        return result;
    }
    /**
     * A count of 1 shows only the add-2 image; 2 shows panel 2 and the add-3 image; 3 shows both
     * panels and no add image. Panel 1 is never hidden here.
     */
    private void visibilityEtaps() {
        try {
            int countEtaps = ovenEtaps.getCountEtaps();
            imgAddEtap2.setVisibility(countEtaps == 1 ? View.VISIBLE : View.GONE);
            etap2.setVisibility(countEtaps >= 2 ? View.VISIBLE : View.GONE);
            imgAddEtap3.setVisibility(countEtaps == 2 ? View.VISIBLE : View.GONE);
            etap3.setVisibility(countEtaps == 3 ? View.VISIBLE : View.GONE);

            // A program below NASTAW_USERA and not 0 also hides the add-2 image and the fast-heat
            // panel, while the add-3 image keeps the count-based state set above.
            if ((OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA &&
                    OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() != 0)) {
                imgAddEtap2.setVisibility(View.GONE);
                fpFastHeat_user_etaps.setVisibility(View.GONE);
            } else {
                imgAddEtap2.setVisibility(View.VISIBLE);
                imgAddEtap2.setVisibility(countEtaps == 1 ? View.VISIBLE : View.GONE);
                imgAddEtap3.setVisibility(countEtaps == 2 ? View.VISIBLE : View.GONE);

                fpFastHeat_user_etaps.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
    }
    /**
     * Binds panel n to stage n for each stage present. Panels beyond the size keep their earlier
     * binding and are hidden by visibilityEtaps, which is why the two are called together.
     */
    private void updateEtaps() {
        try {
            if (ovenEtaps.size() >= 1) {
                etap1.setOven(ovenEtaps.getEtap(1));
            }
            if (ovenEtaps.size() >= 2) {
                etap2.setOven(ovenEtaps.getEtap(2));
            }
            if (ovenEtaps.size() >= 3) {
                etap3.setOven(ovenEtaps.getEtap(3));
            }
            // Applies the same add-image rule as visibilityEtaps, based on the singleton's program
            // number.
            if (OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA &&
                    OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() != 0) {
                imgAddEtap2.setVisibility(View.GONE);
            } else {
                imgAddEtap2.setVisibility(View.VISIBLE);
                int countEtaps = ovenEtaps.getCountEtaps();
                imgAddEtap2.setVisibility(countEtaps == 1 ? View.VISIBLE : View.GONE);
                imgAddEtap3.setVisibility(countEtaps == 2 ? View.VISIBLE : View.GONE);
            }
        }catch (Exception e){}
    }

    /**
     * Forwards to the host only when onAttach found that it implements the listener interface;
     * otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        try {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        }catch (Exception e){}
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // A host that does not implement the interface leaves mListener null, since the
            // exception raised here is caught in the same method.
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }catch (Exception e){}
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            mListener = null;
        }catch (Exception e){}
    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    private FunctionPanel fpShine_ovenEtaps;
    private FunctionPanel fpFastHeat_user_etaps;
    @Override
    public void onResume() {
        try {
            super.onResume();
            // ctx must be the MainActivity. Panels are rebound only when its resumeCode equals
            // REQUESTCODE_ETAPS_FUNCTION_SELECTOR; a null or other ctx just skips the refresh.
            if (((MainActivity) ctx).resumeCode == MainActivity.REQUESTCODE_ETAPS_FUNCTION_SELECTOR) {
                updateEtaps();
                visibilityEtaps();
            }
        }catch (Exception e){}
    }

    public EtapsTrybeView getTrybView() {
        return trybView;
    }

    public void setTrybView(EtapsTrybeView trybView) {
        try {
            this.trybView = trybView;
        }catch (Exception e){}
    }
    /**
     * Re-reads OvenSingleton on each call. The checks on trybView, btnPower_disabled and
     * isAfterControl run on the caller's thread, while view changes are posted to the context's UI
     * thread, which requires an Activity. The 3000 ms windows take effect only on a later call, so
     * it has to be called again after a user action.
     */
    public void updateView(Context context) {
        try {
            // Fast heating counts as finished when its status is 2 and any alarm is set. The note
            // is shown on every such call, the dialog only once.
            if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() == 2 &&
                    OvenSingleton.getInstance().getOven().getiAlarmy() > 0) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tvOvErrsEtaps.setText(getString(R.string.szybkiNagrzew_zakonczono));
                            tvOvErrsEtaps.setVisibility(View.VISIBLE);
                            // The dialog opens only while the flag is 0 and no earlier dialog is
                            // showing; setting the flag first keeps later calls from stacking
                            // dialogs.
                            if (pokazRazOknoSzybkiNagrzewEtap == 0 &&
                                    (oknoEtapowyNagrzew != null && oknoEtapowyNagrzew.isShowing() == false || oknoEtapowyNagrzew == null)) {
                                pokazRazOknoSzybkiNagrzewEtap = 1;
                                oknoEtapowyNagrzew = new AlertDialog.Builder((MainActivity) context)
                                        .setTitle(getString(R.string.attention))
                                        .setMessage(getString(R.string.szybkiNagrzew_nagrzanyOKalarm))
                                        .setCancelable(true)
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                try {
                                                    pokazRazOknoSzybkiNagrzewEtap = 1;

                                                    int alarmAddCmd = OvenSingleton.getInstance().getOven().clearAlarm();
                                                    OvenCommand oc = new OvenCommand();
                                                    oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, alarmAddCmd);
                                                    OvenSingleton.getInstance().addOvenCommand(oc);
                                                    Thread.sleep(100);

                                                    ovenEtaps.setiSzybkieRozgrzewanie(0);
                                                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                                            OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                                        if (ovenEtaps.getiProgramGotowy() < OvenFunction.NASTAW_USERA) {
                                                            OvenCommand oc2 = new OvenCommand();
                                                            oc2.setEtapsCmd(ovenEtaps, 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                                            OvenSingleton.getInstance().addOvenCommand( oc2 );
                                                        } else {
                                                            OvenCommand oc2 = new OvenCommand();
                                                            oc2.setEtapsCmd(ovenEtaps, 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                                            OvenSingleton.getInstance().addOvenCommand( oc2 );
                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }catch (Exception e) {}
                                            }
                                        })
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                pokazRazOknoSzybkiNagrzewEtap = 1;
                                                int alarmAddCmd = OvenSingleton.getInstance().getOven().clearAlarm();
                                                OvenCommand oc = new OvenCommand();
                                                oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, alarmAddCmd);
                                                OvenSingleton.getInstance().addOvenCommand(oc);
                                                Thread.sleep(400);

                                                ovenEtaps.setiSzybkieRozgrzewanie(0);
                                                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                                        OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                                    if (ovenEtaps.getiProgramGotowy() < OvenFunction.NASTAW_USERA) {
                                                        OvenCommand oc2 = new OvenCommand();
                                                        oc2.setEtapsCmd(ovenEtaps, 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                                        OvenSingleton.getInstance().addOvenCommand( oc2 );
                                                    } else {
                                                        OvenCommand oc2 = new OvenCommand();
                                                        oc2.setEtapsCmd(ovenEtaps, 0, OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)>0?true:false);
                                                        OvenSingleton.getInstance().addOvenCommand( oc2 );
                                                    }
                                                }
                                                dialog.dismiss();
                                            }catch (Exception e){}
                                            }
                                        })
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    pokazRazOknoSzybkiNagrzewEtap = 1;
                                                    Toast.makeText((MainActivity) context, R.string.szybkiNagrzew_akcjapiekarnik, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                }catch (Exception e) {}
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                        }catch (Exception e){}
                    }
                });
            }
        }catch (Exception e){}

        try {
            // With heating function 0, CONTROL mode rebinds the stored stages; any nonzero
            // function forces CONTROL.
            if (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() == 0) {
                if (trybView == EtapsTrybeView.CONTROL) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateEtaps();
                            visibilityEtaps();
                        }
                    });
                }
            } else {
                trybView = EtapsTrybeView.CONTROL;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The light toggle resyncs only after 3000 ms without user action, and
                        // only when the panel disagrees. For example, an action at t followed by
                        // calls at t+2500 and t+3100 leaves the toggle untouched until the second
                        // call.
                        if ((new Date()).getTime() - timeAction > 3000) {
                            if (fpShine_ovenEtaps.idChecked() != (OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0 ? true : false)) {
                                fpShine_ovenEtaps.setChecked((OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0 ? true : false));
                            }
                        }
                    }catch (Exception e){}
                }
            });
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fast-heat toggle resyncs by the same rule as at creation (0
                        // unchecks, 1 to 65534 checks), and only while the oven is running.
                        if ((new Date()).getTime() - timeAction > 3000) {
                            if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                    OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                if (ovenEtaps.getiSzybkieRozgrzewanie() == 0) fpFastHeat_user_etaps.setChecked(false);
                                if (ovenEtaps.getiSzybkieRozgrzewanie() > 0 && ovenEtaps.getiSzybkieRozgrzewanie() < 65535) fpFastHeat_user_etaps.setChecked(true);
                            }
                        }
                    }catch (Exception e){}
                }
            });
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Alarm 1 shows the end-of-baking label. The ringtone, blink and
                        // notification run only on the first pass, because alarmRing counts up on
                        // every pass while the alarm lasts.
                        if (OvenSingleton.getInstance().getOven().getAlarm(1) > 0) {
                            tvAlarm.setText(R.string.control_bakingend);
                            tvAlarm.setVisibility(View.VISIBLE);
                            if (alarmRing < 1) {
                                try {
                                    //dzwiek tylko raz nie powinno dzialac non stop...
                                    try {
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        RingtoneManager.getRingtone(ctx.getApplicationContext(), notification).play();
                                        try {
                                            tvAlarm.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.blink));
                                        }catch (Exception e){}
                                        ToolsFunction.sendNotification(getResources().getString(R.string.uwaga_licznikOdkamienianie_txtUwaga), getResources().getString(R.string.control_bakingend), getContext());
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                            alarmRing++;
                        } else {
                            // Once alarm 1 clears, the label hides and the counter resets, so the
                            // next alarm sounds again.
                            tvAlarm.clearAnimation();
                            tvAlarm.setVisibility(View.GONE);
                            alarmRing = 0;//potem bedzie gralo od nowa...
                        }
                    }catch (Exception e){}
                }
            });

            //timer
            long timeOnAction = (new Date()).getTime();
            // More than 3000 ms after the last action, the disabled flag is cleared on the
            // caller's thread and a re-enable is posted to the UI thread.
            if (btnPower_disabled) {
                if (timeOnAction - timeAction > 3000) {
                    btnPower_disabled = false;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // After a WAN or AUTO click, the first re-enable sets the wait flag to
                            // 1 and disables the button again. The colour still turns red below in
                            // this pass, but clicks stay blocked until the next updateView call
                            // clears btnPower_disabled. The pause is 470 ms when the upper-cased
                            // label equals one of the three literals, and 200 ms otherwise.
                            if (zaczekajWAN_etaps==0) {
                                zaczekajWAN_etaps = 1;
                                btnPower_disabled = true;
                                btnPower.setBackgroundResource(R.color.smart_grey);
                                frBtnPower.setBackgroundResource(R.color.smart_grey);

                                if (btnPower.getText().toString().toUpperCase().equals("WŁĄCZ") ||
                                        btnPower.getText().toString().toUpperCase().equals("AKTIVIEREN") ||
                                        btnPower.getText().toString().toUpperCase().equals("TURN ON")) {
                                    Thread.sleep(470);
                                } else {
                                    Thread.sleep(200);
                                }
                            }
                            }catch (Exception e){}

                            try {
                                btnPower.setBackgroundResource(R.color.smart_red);
                                frBtnPower.setBackgroundResource(R.color.smart_red);
                            }catch (Exception e){}
                        }
                    });

                }

            }
            // Panels refresh in CONTROL and, through isAfterControl, on one more call after
            // leaving it. The call that turns the mode to EDIT keeps the flag; the next call,
            // finding EDIT, clears it and still refreshes once.
            if (trybView == EtapsTrybeView.CONTROL || isAfterControl) {
                if (trybView == EtapsTrybeView.EDIT) {
                    isAfterControl = false;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A running oven, or a pending alarm 1, counts as control. Panel 1
                            // shows the live oven for a program below NASTAW_USERA on stage 1 and
                            // otherwise the stored first stage. Each present panel gets the stage
                            // count and current stage for its work mode.
                            if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                    OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) ||
                                    OvenSingleton.getInstance().getOven().getAlarm(1) > 0) {
                                //ponizsze jest w trybie control
                                btnPower.setText(R.string.ovenbtn_titleoff);
                                if (OvenSingleton.getInstance().getOven().getiUstawiony_program_gotowy() < OvenFunction.NASTAW_USERA &&
                                    OvenSingleton.getInstance().getOven().getiEtap_programu() == 1) {
                                    etap1.setOven(OvenSingleton.getInstance().getOven());
                                } else {
                                    etap1.setOven(OvenSingleton.getInstance().getOvenEtaps().getEtap(1));
                                }
                                etap1.setTypeWork(OvenSingleton.getInstance().getOvenEtaps().getCountEtaps(), OvenSingleton.getInstance().getOven().getiEtap_programu());
                                etap1.updatePanel();
                                if (ovenEtaps.size() >= 2) {
                                    etap2.setTypeWork(OvenSingleton.getInstance().getOvenEtaps().getCountEtaps(), OvenSingleton.getInstance().getOven().getiEtap_programu());
                                    etap2.updatePanel();
                                }
                                if (ovenEtaps.size() >= 3) {
                                    etap3.setTypeWork(OvenSingleton.getInstance().getOvenEtaps().getCountEtaps(), OvenSingleton.getInstance().getOven().getiEtap_programu());
                                    etap3.updatePanel();
                                }
                                // Stages cannot be added while the oven is in control mode.
                                imgAddEtap2.setVisibility(View.GONE);
                                imgAddEtap3.setVisibility(View.GONE);
                            } else {
                                // Otherwise the oven is idle: the mode returns to EDIT and the
                                // button shows the on label. All three panels go to edit mode, and
                                // the add images follow the same count and program rules as
                                // visibilityEtaps.
                                trybView = OvenEtapsFragment.EtapsTrybeView.EDIT;
                                btnPower.setText(R.string.ovenbtn_titleon);
                                etap1.setTypeWork(EtapPanel.TypeWork.EDIT);

                                imgAddEtap2.setVisibility(ovenEtaps.getCountEtaps()==1?View.VISIBLE:View.GONE);
                                etap2.setTypeWork(EtapPanel.TypeWork.EDIT);

                                imgAddEtap3.setVisibility(ovenEtaps.getCountEtaps()==2?View.VISIBLE:View.GONE);
                                etap3.setTypeWork(EtapPanel.TypeWork.EDIT);

                                if (OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() < OvenFunction.NASTAW_USERA &&
                                        OvenSingleton.getInstance().getOvenEtaps().getiProgramGotowy() != 0  ) {
                                    imgAddEtap2.setVisibility(View.GONE);
                                } else {
                                    imgAddEtap2.setVisibility(View.VISIBLE);
                                    int countEtaps = ovenEtaps.getCountEtaps();
                                    imgAddEtap2.setVisibility(countEtaps == 1 ? View.VISIBLE : View.GONE);
                                    imgAddEtap3.setVisibility(countEtaps == 2 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                        catch (Exception e) {}
                    }
                });
            }
        }catch (Exception e){}
    }
}
