/*
 * Drives an oven control screen: a heating-function spinner, value panels for chamber temperature,
 * probe temperature, work time and end time, light and fast-heat toggles, a power button, and a
 * bottom bar that steps through up to five saved presets. User actions turn panel values into
 * OvenCommand objects queued on OvenSingleton, while the public updateView copies the shared oven
 * model back into the widgets through runOnUiThread. The field timeAction links the two
 * directions: each user action or sent command stamps it, and updateView leaves the matching
 * widgets alone for 3000, 4000 or 2000 ms, so a fresh edit is not overwritten by older model data.
 * onCreateView must finish before updateView does anything, because it sets updateStart only at
 * its end. A helper thread, started only from the fast-heat and power listeners, waits for the
 * door to open and close after an alarm and then resends the heating command.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenFunctionArray;
import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.adapters.OvenFunctionListAdapter;
import com.belvifen.smart3.views.panels.FunctionPanel;
import com.belvifen.smart3.views.panels.ValuePanel;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment registers itself as the spinner's selection listener, so onItemSelected runs for
 * every selection change, whether it comes from a touch result or from setSelection in
 * selectFunction and onCreateView.
 */
public class ControlerFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Built in the constructor with the no-argument Handler, so it is bound to the looper of the
     * thread that created the fragment. The watcher thread posts its final resend through it.
     */
    private final Handler handler_zamkDrzwi;
    /**
     * Plain 0/1 flags read and written both by UI listeners and by the watcher thread: fast heat
     * on, door seen open after an alarm, alarm seen, and pomLicznik, which turns 1 once the door
     * has opened and closed and so ends the watcher loop.
     */
    private Integer czyOtworzylemDrzwi, czyWlaczonySzybkiNagrzew, pomLicznik, czyBylAlarm;
    ImageView imgPowerBtn;
    FrameLayout frBtnPower;
    /**
     * Static, so it is shared by every instance. 0 lets updateView show the fast-heat-finished
     * dialog; it becomes 1 when the dialog is shown or answered, or when the power button is
     * tapped while the oven is heating, and goes back to 0 when tapped in any other state.
     */
    public static int pokazRazOknoSzybkiNagrzew;
    Button ivButtonOK;
    /**
     * Full function table from OvenSingleton; only its G359 entries are copied into
     * ovaFunkcjeGrzaniaList below.
     */
    OvenFunctionArray ovaFunkcjeGrzaniaArr;
    /**
     * Filtered list added to the spinner adapter in the same order, so a spinner position i is
     * also the index into this list in onItemSelected and in the power listener.
     */
    ArrayList<OvenFunction> ovaFunkcjeGrzaniaList;
    private String PackageName;
    Context context;
    /**
     * Counts updateView passes during which alarm 1 is set; the ringtone and notification fire
     * only while it is below 1, and it drops back to 0 when the alarm clears, so each new alarm
     * rings once.
     */
    int alarmRing;
    /**
     * True after view creation and after a resume while the oven time offset is still
     * Integer.MAX_VALUE; updateView clears it once connected with a known offset and runs a single
     * end-time update.
     */
    boolean firstView;
    /**
     * Fast-heat toggle; its checked state is also read as 100 or 0 when building commands and
     * presets.
     */
    private FunctionPanel fpFastHeat;
    private FunctionPanel fpShine_controlPanel;
    TextView tvOvenErrs;
    public BottomNavigationView bottom_navigation;
    /**
     * Index of the current preset in SettingsSingleton's list; changed by the bottom bar and by
     * onResume, and clamped against the list size there.
     */
    public int wskaznikListyNastaw = 0;

    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings in the argument bundle read back in onCreate; any exception during setup
     * makes the factory return null.
     */
    public static ControlerFragment newInstance(String param1, String param2) {
        try {
            ControlerFragment fragment = new ControlerFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sets defaults before any view exists: a 20-minute remembered work time, all fast-heat flags
     * cleared, the power button enabled, and zaczekajWAN at -1 so updateView does not grey the
     * button until a press sets it to 0.
     */
    public ControlerFragment() {
        this.zadanyCzasVpTime = 20;
        this.czyOtworzylemDrzwi = 0;
        this.czyWlaczonySzybkiNagrzew = 0;
        this.pomLicznik = 0;
        this.czyBylAlarm = 0;
        btnPower_disabled = false;
        // Created here rather than in onCreateView so it belongs to the constructing thread for
        // the fragment's whole life.
        this.handler_zamkDrzwi = new Handler();
        zaczekajWAN = -1;
        thisFragm = this;
        // Starts true so the first selection the spinner reports after its adapter is set is
        // treated as a sync and sends no command.
        programSelect = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Arguments are optional; without them both parameters stay null.
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        } catch (Exception er) {
        }
    }

    /**
     * Millisecond timestamp of the last user action or sent command. updateView raises it to the
     * newest panel action time and resets it to 0 after a full refresh, which makes every later
     * pass refresh until a new action.
     */
    long timeAction;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Sets visibility of bottom-bar items 1 to 4 from the preset count and the current position;
     * item 0 is never touched. Count 0 hides 1 to 4, count 1 shows only 3 and 4, and 2 or more
     * shows 1, 2 and 4 with 3 hidden. A non-negative position then narrows it: for example 3
     * presets at index 2 hide item 2, at index 0 hide item 1, and at index 1 keep both.
     */
    public void dostosujPrzyciski(int ktoryNastaw) {
        try {
            ArrayList<ListaNastaw> listaNastawLoc = SettingsSingleton.getInstance().getListaNastaw();
            // A missing list is handled as an empty one, which hides items 1 to 4.
            if (listaNastawLoc == null)
                listaNastawLoc = new ArrayList<>();

            if (listaNastawLoc.size() == 0) {
                bottom_navigation.getMenu().getItem(1).setEnabled(false);
                bottom_navigation.getMenu().getItem(1).setVisible(false);
                bottom_navigation.getMenu().getItem(2).setEnabled(false);
                bottom_navigation.getMenu().getItem(2).setVisible(false);
                bottom_navigation.getMenu().getItem(3).setEnabled(false);
                bottom_navigation.getMenu().getItem(3).setVisible(false);
                bottom_navigation.getMenu().getItem(4).setEnabled(false);
                bottom_navigation.getMenu().getItem(4).setVisible(false);
            }
            if (listaNastawLoc.size() == 1) {
                bottom_navigation.getMenu().getItem(1).setEnabled(false);
                bottom_navigation.getMenu().getItem(1).setVisible(false);
                bottom_navigation.getMenu().getItem(2).setEnabled(false);
                bottom_navigation.getMenu().getItem(2).setVisible(false);
                bottom_navigation.getMenu().getItem(3).setEnabled(true);
                bottom_navigation.getMenu().getItem(3).setVisible(true);
                bottom_navigation.getMenu().getItem(4).setEnabled(true);
                bottom_navigation.getMenu().getItem(4).setVisible(true);
            }
            if (listaNastawLoc.size() >= 2) {
                bottom_navigation.getMenu().getItem(1).setEnabled(true);
                bottom_navigation.getMenu().getItem(1).setVisible(true);
                bottom_navigation.getMenu().getItem(2).setEnabled(true);
                bottom_navigation.getMenu().getItem(2).setVisible(true);
                bottom_navigation.getMenu().getItem(3).setEnabled(false);
                bottom_navigation.getMenu().getItem(3).setVisible(false);
                bottom_navigation.getMenu().getItem(4).setEnabled(true);
                bottom_navigation.getMenu().getItem(4).setVisible(true);
            }

            // A negative position, as passed from onCreateView, skips the position step and keeps
            // only the count-based layout.
            if (ktoryNastaw >= 0) {
                // With one preset, index 0 is both first and last, but the size check keeps the
                // single-preset layout from above.
                if (ktoryNastaw == (listaNastawLoc.size() - 1))
                    if (listaNastawLoc.size() > 1) {
                        bottom_navigation.getMenu().getItem(1).setEnabled(true);
                        bottom_navigation.getMenu().getItem(1).setVisible(true);
                        bottom_navigation.getMenu().getItem(2).setEnabled(false);
                        bottom_navigation.getMenu().getItem(2).setVisible(false);
                        bottom_navigation.getMenu().getItem(3).setEnabled(false);
                        bottom_navigation.getMenu().getItem(3).setVisible(false);
                        bottom_navigation.getMenu().getItem(4).setEnabled(true);
                        bottom_navigation.getMenu().getItem(4).setVisible(true);
                    }
                if (ktoryNastaw == 0)
                    if (listaNastawLoc.size() > 1) {
                        bottom_navigation.getMenu().getItem(1).setEnabled(false);
                        bottom_navigation.getMenu().getItem(1).setVisible(false);
                        bottom_navigation.getMenu().getItem(2).setEnabled(true);
                        bottom_navigation.getMenu().getItem(2).setVisible(true);
                        bottom_navigation.getMenu().getItem(3).setEnabled(false);
                        bottom_navigation.getMenu().getItem(3).setVisible(false);
                        bottom_navigation.getMenu().getItem(4).setEnabled(true);
                        bottom_navigation.getMenu().getItem(4).setVisible(true);
                    }
            }


        } catch (Exception err) {
        }
    }

    /**
     * Inflates the layout, wires every widget and listener, copies the current oven model into the
     * panels, and finally builds the door-watch thread.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View fragment;
        try {
            // Keeps updateView a no-op while widgets are still null; it is set back to true after
            // all wiring is done.
            updateStart = false;
            firstView = true;
            // A null container throws here, and the method then returns null without a view.
            PackageName = container.getContext().getPackageName();
            context = container.getContext();
            alarmRing = 0;
            // Inflate the layout for this fragment
            fragment = inflater.inflate(R.layout.fragment_controler, container, false);
        } catch (Exception err) {
            return null;
        }

        // Failures after inflation are swallowed, so the inflated view is still returned even if
        // later wiring stopped part way.
        try {
            bottom_navigation = (BottomNavigationView)fragment.findViewById(R.id.bottom_navigation);

            //-----NAWIGACJA
            int ktoryNastaw = -1;
            try {
                // Fetched before the first dostosujPrzyciski call; the fast-heat listener and the
                // finished dialog write into it.
                tvValueInfo = (TextView) fragment.findViewById(R.id.tvValInfo);
            } catch (Exception err) {
            }

         // Starts with -1, so only the preset count decides which bar items appear.
         dostosujPrzyciski(ktoryNastaw);

            // Each branch reloads the preset list from SettingsSingleton, so presets changed
            // elsewhere are seen on the next tap.
            bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    try {
                        ArrayList<ListaNastaw> listaNastaw = SettingsSingleton.getInstance().getListaNastaw();
                        if (listaNastaw == null)
                            listaNastaw = new ArrayList<>();




                        // A pointer at or past the end goes back to 0; for example pointer 4 with
                        // 3 presets becomes 0 before any branch uses it.
                        if (wskaznikListyNastaw >= listaNastaw.size())
                            wskaznikListyNastaw = 0;

                       dostosujPrzyciski(wskaznikListyNastaw);

                        // Builds a new preset from the current widgets, appends it, persists the
                        // list and advances the pointer.
                        if (item.getItemId() == R.id.button01_addList) {
                            ListaNastaw listaNastawdodaj = new ListaNastaw();

                            int selectedFunction = -1;
                            try {
                                // Prefers the spinner's selected function; if that throws, the
                                // model's set function is used instead.
                                selectedFunction = ((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber();
                            } catch (Exception err) {
                                selectedFunction = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();
                            }

                            // Numbers above 12 in the set 33, 44, 28, 29 are folded to 4, 10, 11,
                            // 12; any other number passes unchanged, so 13 stays 13. The same fold
                            // appears in every place that sends or compares a function number.
                            if (selectedFunction > 12) {
                                if (selectedFunction == 33)
                                    selectedFunction = 4;
                                if (selectedFunction == 44)
                                    selectedFunction = 10;
                                if (selectedFunction == 28)
                                    selectedFunction = 11;
                                if (selectedFunction == 29)
                                    selectedFunction = 12;
                            }

                            // The panel holds seconds and the preset minutes; for example 5400 s
                            // is stored as 90, and any leftover seconds are dropped by integer
                            // division.
                            listaNastawdodaj.setCzasPracyPiekarnika(vpTime.getValueSetting() / 60);
                            listaNastawdodaj.setFunkcjaPiekarnika(selectedFunction);
                            // Fast heat is stored as 100 when checked and 0 otherwise, and is
                            // compared with 100 when loaded back.
                            int szybkiRozgrzew = fpFastHeat.idChecked() ? 100 : 0;
                            listaNastawdodaj.setSzybkiRozgrzew(szybkiRozgrzew);
                            listaNastawdodaj.setTemperaturaPiekarnika(vpTemp.getValueSetting());

                            listaNastaw.add(listaNastawdodaj);
                            // Keeps at most five presets: the sixth add drops the oldest one at
                            // index 0.
                            if (listaNastaw.size() > 5) {
                                listaNastaw.remove(0);
                            }
                            SettingsSingleton.getInstance().setListaNastaw(listaNastaw);
                            // The pointer simply moves on by one and is not recomputed from the
                            // list size, so after the cap drops an entry it can point one past the
                            // new preset until the next tap clamps it.
                            wskaznikListyNastaw++;
                           dostosujPrzyciski(wskaznikListyNastaw);
                            // Saves through the application context, while the singleton already
                            // holds the updated list.
                            ToolsFunction.saveListaNastaw(listaNastaw, context.getApplicationContext());
                            Toast.makeText(context, R.string.listaNastaw_dodano, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // Steps back one preset, stopping at 0, then pushes its temperature and
                        // function into the model before updating the spinner and panels.
                        if (item.getItemId() == R.id.button02_left) {
                            wskaznikListyNastaw--;
                            if (wskaznikListyNastaw < 0)
                                wskaznikListyNastaw = 0;

                           dostosujPrzyciski(wskaznikListyNastaw);

                            if(listaNastaw==null)
                                listaNastaw = new ArrayList<>();
                            if (listaNastaw != null && listaNastaw.size() > 0) {
                                ListaNastaw listaNastawAktu = listaNastaw.get(wskaznikListyNastaw);
                                OvenSingleton.getInstance().getOven().setiZadana_temp_piekarnika(listaNastawAktu.getTemperaturaPiekarnika());
                                OvenSingleton.getInstance().getOven().setiFunkcja_grzania_ustawiona(listaNastawAktu.getFunkcjaPiekarnika());

                                // Passing true marks the coming spinner change as a sync, so
                                // onItemSelected does not send a heating command while browsing.
                                selectFunction(true);

                                if (listaNastawAktu.getSzybkiRozgrzew() == 100)
                                    fpFastHeat.setChecked(true);
else fpFastHeat.setChecked(false);

                                // Preset minutes are turned back into panel seconds; 90 becomes
                                // 5400.
                                vpTime.setValueSetting(listaNastawAktu.getCzasPracyPiekarnika() * 60);
                                vpTemp.setValueSetting(listaNastawAktu.getTemperaturaPiekarnika());
                            }
                            return true;
                        }
                        // Steps forward one preset, stopping at the last index; for example
                        // pointer 4 with 5 presets stays at 4.
                        if (item.getItemId() == R.id.button03_right) {
                            wskaznikListyNastaw++;
                            if (listaNastaw != null && wskaznikListyNastaw >= listaNastaw.size())
                                wskaznikListyNastaw = listaNastaw.size() - 1;
                           dostosujPrzyciski(wskaznikListyNastaw);

                            if (listaNastaw != null && listaNastaw.size() > 0) {
                                ListaNastaw listaNastawAktu = listaNastaw.get(wskaznikListyNastaw);
                                OvenSingleton.getInstance().getOven().setiZadana_temp_piekarnika(listaNastawAktu.getTemperaturaPiekarnika());
                                OvenSingleton.getInstance().getOven().setiFunkcja_grzania_ustawiona(listaNastawAktu.getFunkcjaPiekarnika());

                                selectFunction(true);

                                if (listaNastawAktu.getSzybkiRozgrzew() == 100)
                                    fpFastHeat.setChecked(true);
else fpFastHeat.setChecked(false);
                                vpTime.setValueSetting(listaNastawAktu.getCzasPracyPiekarnika() * 60);
                                vpTemp.setValueSetting(listaNastawAktu.getTemperaturaPiekarnika());
                            }
                            return true;
                        }
                        // Opens the preset list screen; a preset chosen there comes back through
                        // SettingsSingleton and is loaded in onResume.
                        if (item.getItemId() == R.id.button04_list) {
                            Intent listaNastawApp = new Intent(context, ListaNastawApp.class);
                            context.startActivity(listaNastawApp);
                            return true;
                        }
                        // Loads the preset at the pointer with the same steps as the arrows, but
                        // passes false so the spinner change counts as a user choice.
                        if (item.getItemId() == R.id.button05_ok) {
                           dostosujPrzyciski(wskaznikListyNastaw);
                            if (listaNastaw != null && listaNastaw.size() > 0) {
                                ListaNastaw listaNastawAktu = listaNastaw.get(wskaznikListyNastaw);
                                OvenSingleton.getInstance().getOven().setiZadana_temp_piekarnika(listaNastawAktu.getTemperaturaPiekarnika());
                                OvenSingleton.getInstance().getOven().setiFunkcja_grzania_ustawiona(listaNastawAktu.getFunkcjaPiekarnika());

                                // With false, onItemSelected calls powerOnOven when the oven is
                                // running with a function, so the loaded preset is sent straight
                                // away.
                                selectFunction(false);

                                if (listaNastawAktu.getSzybkiRozgrzew() == 100)
                                    fpFastHeat.setChecked(true);
                                else fpFastHeat.setChecked(false);
                                vpTime.setValueSetting(listaNastawAktu.getCzasPracyPiekarnika() * 60);
                                vpTemp.setValueSetting(listaNastawAktu.getTemperaturaPiekarnika());
                            }
                            // The loaded message is shown even when the list is empty and nothing
                            // was loaded.
                            Toast.makeText(context, R.string.listaNastaw_wczytano, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } catch (Exception err) {
                    }
                    // Reached for unmatched items and after any exception; false tells the bar not
                    // to show the item as selected.
                    return false;
                }
            });
//-----NAWIGACJA--koniec

            tvAlarm = (TextView) fragment.findViewById(R.id.tvAlarm);
            //moge zaanimowac txt
            tvAlarm.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.blink));
            // Hidden at start; the alarm section of updateView shows it while alarm 1 is set.
            tvAlarm.setVisibility(View.GONE);
            // Tapping the alarm text stops its blinking and queues a common command with
            // CMD_WYLACZ first, the two middle values skipped and 1 last.
            tvAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        tvAlarm.clearAnimation();
                    } catch (Exception err) {
                    }
                    try {
                        OvenCommand cmd = new OvenCommand();
                        cmd.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 1);
                        OvenSingleton.getInstance().addOvenCommand(cmd);
                    } catch (Exception err) {
                    }
                }
            });


            tvOvenErrs = (TextView) fragment.findViewById(R.id.tvOvErrs);


            vpEndTime = (ValuePanel) fragment.findViewById(R.id.vpEndTime);
            // The end-time panel is configured before the time panel so it can be handed to vpTime
            // below.
            vpEndTime.setVtype(ValuePanel.VALUETYPE.ENDTIME);
            vpEndTime.setTitle(getString(R.string.vp_title_end_time));


            vpTemp = (ValuePanel) fragment.findViewById(R.id.vpTemp);
            vpTemp.setVtype(ValuePanel.VALUETYPE.TEMP);
            vpTemp.setTitle(getString(R.string.vp_title_temp));


            vpSondaTemp = (ValuePanel) fragment.findViewById(R.id.vpSondaTemp);
            vpSondaTemp.setVtype(ValuePanel.VALUETYPE.SONDATEMP);
            vpSondaTemp.setTitle(getString(R.string.vp_title_sonda_temp));


            vpTime = (ValuePanel) fragment.findViewById(R.id.vpTime);
            // vpTime gets the end-time panel before updateEndTime is called on it.
            vpTime.setEndTimePanel(vpEndTime);
            vpTime.setVtype(ValuePanel.VALUETYPE.TIME);
            vpTime.setTitle(getString(R.string.vp_title_czas_pracy));
            vpTime.updateEndTime();


            ovaFunkcjeGrzaniaArr = OvenSingleton.getInstance().getFunctionArray();

            spFunctionTryb = (Spinner) fragment.findViewById(R.id.spFunctionTryb);

            final OvenFunctionListAdapter adapter = new OvenFunctionListAdapter(container.getContext(), R.layout.spinner_item);
            ovaFunkcjeGrzaniaList = new ArrayList<>();
            // Only entries whose oven type is G359 are offered, and their order defines the
            // spinner positions.
            for (int i = 0; i < ovaFunkcjeGrzaniaArr.size(); i++)
                if (ovaFunkcjeGrzaniaArr.get(i).getOvenType() == OvenFunction.OvenType.G359)
                    ovaFunkcjeGrzaniaList.add(ovaFunkcjeGrzaniaArr.get(i));
            adapter.addAll(ovaFunkcjeGrzaniaList);
            // Every touch is consumed by returning true, so the spinner's own dropdown does not
            // open; instead, on finger lift, FunctionsActivity is started for a result with the
            // current function number.
            spFunctionTryb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Functions below 13 can always be changed this way; 13 only while the
                            // oven state is 0, and higher numbers not at all.
                            if (((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber() < 13) {
                                Intent functionsActivityIntt = new Intent(context, FunctionsActivity.class);
                                functionsActivityIntt.putExtra(MainActivity.REQUEST_FUNCTION_SELECTED, ((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber());
                                try {
                                    spFunctionTryb.playSoundEffect(SoundEffectConstants.CLICK);
                                } catch (Exception err) {
                                }
                                ((Activity) context).startActivityForResult(functionsActivityIntt, MainActivity.REQUESTCODE_FUNCTION_SELECTOR);
                            } else {
                                if (((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber() == 13 && OvenSingleton.getInstance().getOven().getiStan_piekarnika() == 0) {
                                    Intent functionsActivityIntt = new Intent(context, FunctionsActivity.class);
                                    functionsActivityIntt.putExtra(MainActivity.REQUEST_FUNCTION_SELECTED, ((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber());
                                    try {
                                        spFunctionTryb.playSoundEffect(SoundEffectConstants.CLICK);
                                    } catch (Exception err) {
                                    }
                                    ((Activity) context).startActivityForResult(functionsActivityIntt, MainActivity.REQUESTCODE_FUNCTION_SELECTOR);
                                }
                            }
                        }
                        return true;
                    } catch (Exception er) {
                    }
                    return false;
                }
            });
            // The adapter is set after the touch listener, and the selection listener is added
            // next, so the first reported selection arrives while programSelect is still true.
            spFunctionTryb.setAdapter(adapter);
            spFunctionTryb.setOnItemSelectedListener(this);


            // Initial sync of the spinner with the model's set function, after the same
            // 33/44/28/29 fold.
            if (!spFunctionTryb.isHovered()) {

                int aktualnaFunkcja = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();

                if (aktualnaFunkcja > 12) {
                    if (aktualnaFunkcja == 33)
                        aktualnaFunkcja = 4;
                    if (aktualnaFunkcja == 44)
                        aktualnaFunkcja = 10;
                    if (aktualnaFunkcja == 28)
                        aktualnaFunkcja = 11;
                    if (aktualnaFunkcja == 29)
                        aktualnaFunkcja = 12;
                }
                // Scans every position without stopping, so if two entries share the number the
                // later one is selected; programSelect is set first so the change sends nothing.
                if (((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber() != aktualnaFunkcja) {
                    for (int i = 0; i < spFunctionTryb.getCount(); i++) {
                        if (((OvenFunction) spFunctionTryb.getItemAtPosition(i)).getNumber() == aktualnaFunkcja) {
                            programSelect = true;
                            spFunctionTryb.setSelection(i);
                        }
                    }
                }
            }

            // Current and set chamber temperature come straight from the model at creation.
            vpTemp.setValueCurrent(OvenSingleton.getInstance().getOven().getiTemp_piekarnika());
            vpTemp.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika());

            vpSondaTemp.setValueCurrent(OvenSingleton.getInstance().getOven().getiTemp_sondy());
            vpSondaTemp.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_temp_sondy());

            // Temperature sensor 5 reporting a value above 0 shows the probe panel; otherwise it
            // stays hidden.
            if (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0)
                vpSondaTemp.setVisibility(View.VISIBLE);
            else vpSondaTemp.setVisibility(View.GONE);


            // The model keeps minutes and the panel seconds, so both are multiplied by 60; while
            // fast heat status is above 0 the time panel is left as it is.
            if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {
                vpTime.setValueCurrent(OvenSingleton.getInstance().getOven().getiCzas_trwania_programu() * 60);
                vpTime.setValueSetting(OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() * 60);
            }

            if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {
                // A stored end minute above 0 is shown as both current and set value; 0 or less
                // lets vpTime derive the end time instead.
                if (OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty() > 0) {
                    vpEndTime.setValueCurrent(OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty() * 60);
                    vpEndTime.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty() * 60);
                } else vpTime.updateEndTime();
            }


            fpShine_controlPanel = (FunctionPanel) fragment.findViewById(R.id.fpShine_controlPanel);
            fpShine_controlPanel.setText(getString(R.string.fun_light));
            fpShine_controlPanel.setIcon(R.drawable.fun_oswietlenie);
            // Icon size is 7% of the window width; for example 1080 gives 75 after truncation.
            fpShine_controlPanel.setIconSize((int) (SettingsSingleton.getInstance().getWindowWidth() * 0.07));
            // The new checked value b is not used: the model's light status decides which commands
            // go out and which state the toggle is forced back to.
            fpShine_controlPanel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    try {
                        // A non-null tag makes this call do nothing except clear the tag.
                        if (compoundButton.getTag() == null) {
                            // Stamping the action time keeps updateView's light sync, which waits
                            // 3000 ms, from reverting the toggle at once.
                            timeAction = (new Date()).getTime();

                            if (ConnectionSingleton.getInstance().isConnected()) {
                                // Four cases by light status and oven state. With the oven running
                                // one command is queued; with it stopped three are queued, with
                                // first argument CMD_WLACZ, then CMD_WYLACZ, then skipped. The
                                // third argument matches the light state written to the model.
                                if (OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0) {
                                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {

                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc;

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        // The toggle and the model are set together, so later
                                        // updateView passes find them in agreement.
                                        compoundButton.setChecked(false);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(0);
                                    } else {

                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc;

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WYLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        compoundButton.setChecked(false);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(0);
                                    }
                                } else {
                                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {
                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc;

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        compoundButton.setChecked(true);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(100);
                                    } else {

                                        timeAction = (new Date()).getTime();
                                        OvenCommand oc;

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        oc = new OvenCommand();
                                        oc.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_WLACZ, 0);
                                        OvenSingleton.getInstance().addOvenCommand(oc);

                                        compoundButton.setChecked(true);
                                        OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(100);
                                    }
                                }
                            } else {
                                // Without a connection no command is sent, the light is shown off
                                // in the UI and the model, and a toast explains why.
                                compoundButton.setChecked(false);
                                OvenSingleton.getInstance().getOven().setiStatus_oswietlenia(0);

                                Toast.makeText(context, R.string.lic_non_connected_oven, Toast.LENGTH_SHORT).show();
                            }

                        } else
                            compoundButton.setTag(null);
                    } catch (Exception er) {
                    }
                }
            });

            fpFastHeat = (FunctionPanel) fragment.findViewById(R.id.fpFastHeat);
            fpFastHeat.setText(getString(R.string.fun_fast_heat));
            fpFastHeat.setIcon(R.drawable.fun_szybkie_nagrz);
            fpFastHeat.setIconSize((int) (SettingsSingleton.getInstance().getWindowWidth() * 0.07));
            fpFastHeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    try {
                        // Same tag rule as the light toggle: a non-null tag skips the command part
                        // and only clears the tag, while the flag handling below still runs.
                        if (compoundButton.getTag() == null) {

                            // The model's set function, folded like everywhere else, is the one
                            // resent with the new fast-heat status.
                            int selectedFunction = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();

                            if (selectedFunction > 12) {
                                if (selectedFunction == 33)
                                    selectedFunction = 4;
                                if (selectedFunction == 44)
                                    selectedFunction = 10;
                                if (selectedFunction == 28)
                                    selectedFunction = 11;
                                if (selectedFunction == 29)
                                    selectedFunction = 12;
                            }

                            // Flips the model status between 100 and 0 no matter which way the
                            // toggle moved; for example status 2 becomes 0 and 0 becomes 100.
                            OvenSingleton.getInstance().getOven().setiStatus_szybkiego_rozgrzewu(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0 ? 0 : 100);

                            // The command is only queued while the oven runs with a function above
                            // 0; otherwise only the model status changes.
                            if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                timeAction = (new Date()).getTime();
                                OvenCommand oc = new OvenCommand();
                                // The set time is passed in the model's own minutes with the probe
                                // value skipped and end time 0.
                                oc.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(), selectedFunction,
                                        OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(), OvenCommand.CMD_NASTAW_POMINIETY, OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia(),
                                        OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu(), 0, OvenSingleton.getInstance().getOven().getiStatus_katalizatora());
                                OvenSingleton.getInstance().addOvenCommand(oc);
                            }

                        } else
                            compoundButton.setTag(null);


                        // Turning fast heat on resets the door-watch flags before starting the
                        // watcher thread. Turning it off resets them and clears the info text, and
                        // the watcher loop ends on this flag.
                        if (isChecked) {
                            czyWlaczonySzybkiNagrzew = 1;
                            pomLicznik = 0;
                            czyBylAlarm = 0;
                            czyOtworzylemDrzwi = 0;
                            try {
                                if (watekZamknieciaDrzwiczek_szybNagrzew != null) {
                                    pomLicznik = 0;
                                    czyOtworzylemDrzwi = 0;
                                    czyBylAlarm = 0;
                                    // A finished thread cannot start again: a new one runs the watch.
                                    if (!watekZamknieciaDrzwiczek_szybNagrzew.isAlive())
                                        (watekZamknieciaDrzwiczek_szybNagrzew = new Thread(straznikDrzwiczek)).start();
                                }
                            } catch (Exception err) {
                            }

                            // While fast heat is on, the info line shows the counted-time message;
                            // turning it off clears the line below.
                            tvValueInfo.setText(getString(R.string.szybkiNagrzew_liczonyCzas));
                        } else {
                            try {
                                tvValueInfo.setText("");
                            } catch (Exception er) {
                            }
                            czyWlaczonySzybkiNagrzew = 0;
                            pomLicznik = 0;
                            czyBylAlarm = 0;
                            czyOtworzylemDrzwi = 0;
                        }
                    } catch (Exception er) {
                    }
                }
            });

            //-----------------------
            tvTimeStart = (TextView) fragment.findViewById(R.id.tvTimeStart);

            // The on/off label lives on this Button, but clicks are handled by the surrounding
            // frBtnPower layout.
            ivButtonOK = (Button) fragment.findViewById(R.id.btnPower);

            // Power icon is square with a side of 10% of the window height; for example 1920 gives
            // 192.
            int wysokoscPrzyciskuON = (int) (SettingsSingleton.getInstance().getWindowHeigth() * 0.1);

            imgPowerBtn = (ImageView) fragment.findViewById(R.id.imgPowerBtn);

            imgPowerBtn.getLayoutParams().height = wysokoscPrzyciskuON;
            imgPowerBtn.getLayoutParams().width = wysokoscPrzyciskuON;


            frBtnPower = (FrameLayout) fragment.findViewById(R.id.btnPowerLayout);
            // Sends power-off while the oven runs and a full start otherwise, then locks the
            // button until updateView sees enough quiet time.
            frBtnPower.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // Clears any earlier status message under the button before the new
                        // action.
                        tvTimeStart.setText("");
                    } catch (Exception er) {
                    }

                    try {
                        // btnPower_disabled is set below after a press and cleared by updateView
                        // after 4000 ms while running or 2000 ms while stopped, so fast repeated
                        // taps are ignored.
                        if (!btnPower_disabled) {
                            try {
                                // Static flag in SettingsSingleton, reset to 0 by updateView when
                                // a request finishes with code 3.
                                SettingsSingleton.czyNacisnalemPrzyciskON_OFF = 1;
                            } catch (Exception err) {
                            }

                            // With the water sensor at 1 or more and the button showing the
                            // "on" label, the tap does nothing.
                            if (OvenSingleton.getInstance().getOven().getiStatus_czujnika_wody() >= 1 && ivButtonOK.getText().toString().equals(getString(R.string.ovenbtn_titleon))) {

                            } else {
                                try {
                                    if (ConnectionSingleton.getInstance().isConnected()) {
                                        // A control setting other than 2, 7 or 6 only raises a
                                        // warning; the commands below are still queued after the
                                        // dialog is shown.
                                        if (OvenSingleton.getInstance().getOven().getiSterowanieWiFi() != 2
                                                && OvenSingleton.getInstance().getOven().getiSterowanieWiFi() != 7
                                                && OvenSingleton.getInstance().getOven().getiSterowanieWiFi() != 6) {
                                            //------------ostrzeżenie---sprawdź sterowanie----------------
                                            String warningTitle = getString(R.string.sprawdzSterowanie_tytul);
                                            String warningText = getString(R.string.sprawdzSterowanie_tresc);
                                            new AlertDialog.Builder(view.getContext())
                                                    .setTitle(warningTitle)
                                                    .setMessage(warningText)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                dialog.dismiss();
                                                            } catch (Exception err) {
                                                            }

                                                        }
                                                    })
                                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                                        }
                                    } else {
                                        //------------ostrzeżenie---nie podłączony sprzęt----------------
                                        String warningTitle = getString(R.string.attention);
                                        String warningText = getString(R.string.lic_non_connected_oven);
                                        new AlertDialog.Builder(view.getContext())
                                                .setTitle(warningTitle)
                                                .setMessage(warningText)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            dialog.dismiss();
                                                        } catch (Exception err) {
                                                        }
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                    }
                                } catch (Exception err) {
                                }

                                try {
                                    // With fast heat on, a press resets the door-watch flags and
                                    // starts a fresh watcher if the previous one has ended.
                                    if (czyWlaczonySzybkiNagrzew == 1) {
                                        pomLicznik = 0;
                                        czyOtworzylemDrzwi = 0;
                                        czyBylAlarm = 0;
                                        if (watekZamknieciaDrzwiczek_szybNagrzew != null) {
                                            pomLicznik = 0;
                                            czyOtworzylemDrzwi = 0;
                                            czyBylAlarm = 0;
                                            if (!watekZamknieciaDrzwiczek_szybNagrzew.isAlive())
                                                (watekZamknieciaDrzwiczek_szybNagrzew = new Thread(straznikDrzwiczek)).start();
                                        }
                                    }
                                } catch (Exception err) {
                                }

                                try {
                                    // For WAN and AUTO, zaczekajWAN 0 asks the next stopped-state
                                    // updateView pass to grey the button once and move it to 1.
                                    if (SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.WAN || SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO)
                                        zaczekajWAN = 0;
                                } catch (Exception err) {
                                }

                                // The button is locked before any command so a second tap in the
                                // same moment is ignored.
                                btnPower_disabled = true;
                                OvenCommand ovenCmd;
                                try {

                                    // For AP and AUTO a common CMD_WLACZ command goes first,
                                    // before the off or start command below.
                                    if (SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AP || SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO) {
                                        ovenCmd = new OvenCommand();
                                        ovenCmd.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0);
                                        OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                                    }
                                } catch (Exception err) {
                                }

                                // Running with a function and running without one are handled the
                                // same: alarms are cleared, the returned screen id goes out with
                                // CMD_WYLACZ, and the action time is stamped.
                                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {

                                    int screenID = OvenSingleton.getInstance().getOven().clearAlarm();

                                    ovenCmd = new OvenCommand();
                                    ovenCmd.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, screenID);
                                    OvenSingleton.getInstance().addOvenCommand(ovenCmd);

                                    timeAction = (new Date()).getTime();
                                } else if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {

                                    int screenID = OvenSingleton.getInstance().getOven().clearAlarm();

                                    ovenCmd = new OvenCommand();
                                    ovenCmd.setCommonCmd(OvenCommand.CMD_WYLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, screenID);
                                    OvenSingleton.getInstance().addOvenCommand(ovenCmd);

                                    timeAction = (new Date()).getTime();
                                } else {
                                    // The spinner position indexes the filtered list directly;
                                    // function 13 is never started from this button.
                                    OvenFunction ovf = ovaFunkcjeGrzaniaList.get(spFunctionTryb.getSelectedItemPosition());
                                    if (ovf != null && ovf.getNumber() != 13) {
                                        powerOnOven(ovf.getNumber());
                                    }
                                }
                                btnPower_disabled = true;
                                ivButtonOK.setBackgroundResource(R.color.smart_grey);
                                frBtnPower.setBackgroundResource(R.color.smart_grey);
                            }
                        }
                    } catch (Exception er) {
                    }

                    //DOPIERO PO RESECIE ALARMÓW , BO SŁUŻY DO KOMUNIKATU INFORMACYJNEGO
                    try {

                        // Evaluated after the commands are only queued, so it reads the model's
                        // state from before this press.
                        if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0)) {
                            pokazRazOknoSzybkiNagrzew = 1;//żeby drugi raz już okna nie pokazywać, tylko przy włączaniu piekarnika

                            int screenID;
                            // Pending alarms are cleared and the screen id sent, followed by a 200
                            // ms pause in the click handler.
                            if (OvenSingleton.getInstance().getOven().getiAlarmy() > 0) {
                                screenID = OvenSingleton.getInstance().getOven().clearAlarm();
                                OvenCommand ovenCmd = new OvenCommand();
                                ovenCmd.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, screenID);
                                OvenSingleton.getInstance().addOvenCommand(ovenCmd);
                                Thread.sleep(200);
                            }
                        } else {
                            pokazRazOknoSzybkiNagrzew = 0;
                        }
                    } catch (Exception ee) {
                    }
                }
            });

//----
            updateStart = true;


            // Background watcher for the fast-heat flow. It polls about every 10 ms until the
            // door-check returns 1. It then posts one runnable that resends the current heating
            // function with the last work time in zadanyCzasVpTime and the model's fast-heat
            // status. The runnable goes through handler_zamkDrzwi, so it runs on the looper of the
            // thread that constructed the fragment. It is made here but only run, each time in a
            // new thread, from the fast-heat listener or the power button, and only while
            // czyWlaczonySzybkiNagrzew is 1. It ends without resending when fast heat is turned off or the screen is gone.
            watekZamknieciaDrzwiczek_szybNagrzew = new Thread(straznikDrzwiczek = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each pass first checks that fast heat is still on and the fragment still
                        // added, then polls the door once.
                        while (pomLicznik == 0) {
                            if (czyWlaczonySzybkiNagrzew != 1 || !isAdded())
                                return;
                            pomLicznik = czyOtwartoDrzwi_i_zamknieto();
                            handler_zamkDrzwi.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                        // Posted once after the loop; the model is read again when it runs, so the
                        // resend is skipped if the oven stopped in the meantime.
                        handler_zamkDrzwi.post(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 &&
                                            OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                        OvenCommand cmd = new OvenCommand();
                                        // The function is the model's set function without the
                                        // 33/44/28/29 fold, and the time is zadanyCzasVpTime in
                                        // minutes.
                                        cmd.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(),
                                                OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona(),
                                                OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(),
                                                OvenCommand.CMD_NASTAW_POMINIETY,
                                                zadanyCzasVpTime,
                                                OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu(),
                                                0,
                                                OvenSingleton.getInstance().getOven().getiStatus_katalizatora());

                                        OvenSingleton.getInstance().addOvenCommand(cmd);
                                    }

                                } catch (Exception err) {
                                }
                            }
                        });
                    } catch (Exception err) {
                    }
                }


                // Sleeps 10 ms and returns 1 only after an alarm has been seen and the door has
                // gone from open to closed. For example: alarm above 0 latches czyBylAlarm; a door
                // reading of 1 latches czyOtworzylemDrzwi; a later reading of 0 then returns 1.
                private int czyOtwartoDrzwi_i_zamknieto() {
                    try {
                        // Cleared on every call, so the result depends only on this call's checks
                        // and the latched flags.
                        pomLicznik = 0;
                        try {
                            Thread.sleep(10);
                        } catch (Exception err) {
                        }

                        // An alarm only ever sets the latch here; it is cleared by the fast-heat
                        // listener and the power button.
                        if (OvenSingleton.getInstance().getOven().getiAlarmy() > 0)
                            czyBylAlarm = 1;

                        if (czyBylAlarm == 1) {
                            if (czyWlaczonySzybkiNagrzew == 1) {
                                // While the door reads 0 the latch stays 0 and is read again next
                                // pass; once non-zero it keeps that value.
                                if (czyOtworzylemDrzwi == 0)
                                    czyOtworzylemDrzwi = OvenSingleton.getInstance().getOven().getiStatus_drzwi();

                                int otwarte2 = OvenSingleton.getInstance().getOven().getiStatus_drzwi();

                                // Needs the latched value to be exactly 1; any other latched value
                                // keeps the loop going until the flags are reset.
                                if (czyOtworzylemDrzwi == 1 && otwarte2 == 0)
                                    pomLicznik = 1;
                            }
                        }
                        return pomLicznik;
                    } catch (Exception err) {
                    }
                    try {
                        Thread.sleep(10);
                    } catch (Exception err) {
                    }
                    // Reached only after an exception; still sleeps 10 ms so the caller's loop
                    // does not spin without a pause.
                    return 0;
                }

            });

        } catch (Exception err) {
        }

        // Returns the view even when wiring after inflation failed, so some widget fields can
        // still be null.
        return fragment;
    }

    /**
     * Forwards the uri to the attached activity when it implements the listener; otherwise nothing
     * happens.
     */
    public void onButtonPressed(Uri uri) {
        try {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        } catch (Exception er) {
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The RuntimeException thrown for an activity without the listener is caught just
            // below, so attachment goes on with mListener left null.
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception er) {
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Dropping the reference on detach stops onButtonPressed from reaching a detached
            // activity.
            mListener = null;
        } catch (Exception er) {
        }
    }

    /**
     * Status line under the power button; updateView writes the WAN request messages into it and
     * the click listener clears it.
     */
    TextView tvTimeStart;

    ValuePanel vpTemp;
    ValuePanel vpSondaTemp;
    ValuePanel vpEndTime;
    ValuePanel vpTime;

    TextView tvAlarm;

    Spinner spFunctionTryb;

    TextView tvValueInfo;

    /**
     * Last sent work time in minutes, kept for the watcher and the fast-heat dialog resends;
     * powerOnOven updates it, falling back to 20.
     */
    private Integer zadanyCzasVpTime;

    /**
     * Gate for updateView: false makes it sleep 10 ms and return without touching widgets.
     */
    boolean updateStart;


    /**
     * One-shot flag read by onItemSelected: true means the next selection is a sync and sends
     * nothing. onItemSelected sets it back to false at the end of a normal pass.
     */
    boolean programSelect;

    /**
     * Applies the chosen function's limits and defaults to the panels, writes its number into the
     * model, and, for a user choice on a running oven, resends the heating command.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            // Position i indexes the filtered list, which has the adapter's order.
            OvenFunction ovf = ovaFunkcjeGrzaniaList.get(i);
            if (ovf != null) {

                // Stamping the time keeps updateView from reloading the spinner and panels from
                // the model for the next 4000 ms.
                timeAction = (new Date()).getTime(); //żeby ręcznie wybrana funkcja nie byłą nadpisywana przez odebrane dane z tablicy rozkazów TYLKO jeśli program już WŁĄCZONY

                //USTAWIA promien temp POD JAKAS KONKRETNĄ FUNKCJE
                vpTemp.setMin_val(ovf.getTempKomoraMin());
                vpTemp.setMax_val(ovf.getTempKomoraMax());
                vpTemp.setValueSetting(ovf.getTempKomora());
                try {
                    // Uses the model's set temperature only when it lies below the function's
                    // maximum; for example with a maximum of 250, a model value of 200 is kept,
                    // while 250 or 280 is replaced by the function's default.
                    if (ovf.getTempKomoraMax() <= OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika())
                        vpTemp.setValueSetting(ovf.getTempKomora());
                    else {
                        vpTemp.setValueCurrent(OvenSingleton.getInstance().getOven().getiTemp_piekarnika());
                        vpTemp.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika());
                    }
                } catch (Exception err) {
                }


                //----------USTAWIAM CZAS POD RAMKĄ---------------
                if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {

                    // The time is only filled when the panel reads 0 and fast heat is off: a
                    // function time of 0 gives 20 minutes, 1200 s, otherwise the function's own
                    // seconds.
                    if (vpTime.getValueSetting() == 0) {
                        if (ovf.getCzasPieczenia() == 0)
                            vpTime.setValueSetting(20 * 60);
                        else vpTime.setValueSetting(ovf.getCzasPieczeniaSec());
                    }

                }
                //----------USTAWIAM CZAS POD RAMKĄ---------------

                //----------SZYBKI ROZGRZEW---------------
                if (ovf.getNumber() == 10)
                    fpFastHeat.setVisibility(View.GONE);
                else fpFastHeat.setVisibility(View.VISIBLE);
                //----------SZYBKI ROZGRZEW---------------

                //----------AKTUALNIE USTAWIONE
                OvenSingleton.getInstance().getOven().setiFunkcja_grzania(ovf.getNumber());

                // Sending needs both a user choice and a running oven with a function; browsing
                // with programSelect true only updates the UI.
                if (!programSelect) {

                    if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                        powerOnOven(ovf.getNumber());
                    }
                }
            }
            // Reset after any pass without an exception, so only one selection is skipped per sync
            // request.
            programSelect = false;
        } catch (Exception er) {
        }
    }

    /**
     * Sends a full heating command built from the panels and the fast-heat toggle, unless control
     * mode 1 is set while running, which only allows power-off.
     */
    private void powerOnOven(int numerFunkcji) {
        try {

            if (numerFunkcji > 12) {
                if (numerFunkcji == 33)
                    numerFunkcji = 4;
                if (numerFunkcji == 44)
                    numerFunkcji = 10;
                if (numerFunkcji == 28)
                    numerFunkcji = 11;
                if (numerFunkcji == 29)
                    numerFunkcji = 12;
            }
            // In this mode the action times of all four panels go to 0, which also stops
            // updateView's 500 ms resend check, since that needs a time above 0.
            if (OvenSingleton.getInstance().getOven().getiTryb_sterowania() == 1 && OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {
                try {
                    Toast.makeText(context, R.string.control_only_poweroff, Toast.LENGTH_SHORT).show();
                } catch (Exception err) {
                }

                vpTemp.setActionTime(0);
                vpSondaTemp.setActionTime(0);
                vpEndTime.setActionTime(0);
                vpTime.setActionTime(0);
            } else {


                try {
                    // For device id 53274 below software 355, CMD_WLACZ is sent on every
                    // connection type, with a 100 ms pause for WAN and AUTO; other devices send it
                    // only for AP and AUTO.
                    if (OvenSingleton.getInstance().getOven().getDev_id() == 53274 && OvenSingleton.getInstance().getOven().getiVer_soft() < 355) {
                        OvenCommand ovenCMD = new OvenCommand();
                        ovenCMD.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0);
                        OvenSingleton.getInstance().addOvenCommand(ovenCMD);
                        if (SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.WAN
                                || SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO)
                            Thread.sleep(100);

                    } else {
                        if (SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AP || SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO) {
                            OvenCommand ovenCMD = new OvenCommand();
                            ovenCMD.setCommonCmd(OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, 0);
                            OvenSingleton.getInstance().addOvenCommand(ovenCMD);
                        }
                    }
                } catch (Exception err) {
                }

                OvenCommand ovenCMD = new OvenCommand();
                // The end time defaults to skipped and is only set when the end panel holds a
                // value above 0.
                int godzinaZakonczenia = OvenFunction.NASTAW_POMINIETY;
                if (vpEndTime.getValueSetting() > 0) {
                    godzinaZakonczenia = vpEndTime.getValueSetting() / 60;
                    Date aktu = new Date();
                    // Minute of day at which the program would finish if started now. For example,
                    // 14:30 gives 870, and a work time of 3600 s adds 60, so czasStartu is 930.
                    // godzinaZakonczenia is the chosen end time in minutes, taken from the panel's
                    // seconds divided by 60.
                    int czasStartu = (int) ((aktu.getHours() * 60 + aktu.getMinutes()) + (long) (vpTime.getValueSetting() / 60));
                    // The end time is compared with the oven's time offset added to it. Only when
                    // the computed finish is at or past that value can it be replaced by
                    // NASTAW_POMINIETY below, and the replacement in this branch happens only
                    // while the oven runs, a function is above 0 and czasStartu is not beyond
                    // godzinaZakonczenia.
                    if (czasStartu >= (OvenSingleton.getInstance().getOven().getiDifferentTime() + godzinaZakonczenia)) {
                        // Left empty when the oven is stopped or the finish is past the end time;
                        // the end time is then kept.
                        if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() <= 0 || czasStartu > godzinaZakonczenia) {
                        } else {
                            if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                godzinaZakonczenia = OvenFunction.NASTAW_POMINIETY;
                            }
                        }


                        // An end time exactly one minute before the computed finish is sent as
                        // NASTAW_POMINIETY. For example, czasStartu 930 with godzinaZakonczenia 929
                        // sends no end time.
                        if (czasStartu - 1 == godzinaZakonczenia) {
                            godzinaZakonczenia = OvenFunction.NASTAW_POMINIETY;
                        }

                    }

                }
                try {
                    // Remembered in minutes for the watcher and dialog resends; for example 2700 s
                    // stores 45.
                    zadanyCzasVpTime = vpTime.getValueSetting() / 60;
                } catch (Exception er) {
                    zadanyCzasVpTime = 20;
                }

                // The probe setting is sent only when sensor 5 reports above 0; otherwise the
                // probe field is skipped.
                if (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0) {
                    ovenCMD.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(), numerFunkcji,
                            vpTemp.getValueSetting(), vpSondaTemp.getValueSetting(), vpTime.getValueSetting() / 60, fpFastHeat.idChecked() ? 100 : 0, godzinaZakonczenia, OvenSingleton.getInstance().getOven().getiStatus_katalizatora());
                } else
                    ovenCMD.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(), numerFunkcji,
                            vpTemp.getValueSetting(), OvenCommand.CMD_NASTAW_POMINIETY, vpTime.getValueSetting() / 60, fpFastHeat.idChecked() ? 100 : 0, godzinaZakonczenia, OvenSingleton.getInstance().getOven().getiStatus_katalizatora());

                OvenSingleton.getInstance().addOvenCommand(ovenCMD);
                timeAction = (new Date()).getTime();//żeby ręcznie wybrana funkcja nie byłą nadpisywana przez odebrane dane z tablicy rozkazów
            }
        } catch (Exception er) {
        }
    }

    /**
     * Set to this in the constructor and not read anywhere in the class.
     */
    ControlerFragment thisFragm;
    boolean btnPower_disabled;
    /**
     * -1 at start, 0 after a power press on WAN or AUTO, then 1 once a stopped-state updateView
     * pass has greyed the button.
     */
    public int zaczekajWAN;
    /**
     * Holds the latest watcher thread; listeners check isAlive before creating a replacement.
     */
    Thread watekZamknieciaDrzwiczek_szybNagrzew;
    /**
     * Assigned when the first watcher thread is built, so each replacement thread wraps the same
     * runnable and shares its flags.
     */
    Runnable straznikDrzwiczek;

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Left empty, so clearing the selection changes neither the model nor the panels.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Returning from FunctionsActivity leaves the request code in MainActivity.resumeCode;
            // the sync then uses false, so a running oven gets the new function.
            if(((MainActivity)context).resumeCode == MainActivity.REQUESTCODE_FUNCTION_SELECTOR)
                selectFunction(false);

            // An offset still at Integer.MAX_VALUE means the oven time is unknown, so the one-time
            // end-time update is requested again.
            if(OvenSingleton.getInstance().getOven().getiDifferentTime()==Integer.MAX_VALUE)
                firstView=true;

           // Called with 0 so the left item starts hidden when there are two or more presets.
           dostosujPrzyciski(0);

            // A value other than -1 is a preset index chosen on the list screen; it is loaded once
            // and then reset to -1.
            if(SettingsSingleton.getInstance().getKtoryNastawWczytac()!=-1){
                ArrayList<ListaNastaw> listaNastaw = new ArrayList<ListaNastaw>();
                listaNastaw = SettingsSingleton.getInstance().getListaNastaw();
                if (listaNastaw == null)
                    listaNastaw= new ArrayList<>();

                if (listaNastaw != null) {
                    if (listaNastaw.size() > 0) {
                        ListaNastaw listaNastawAktu = listaNastaw.get(SettingsSingleton.getInstance().getKtoryNastawWczytac());
                        OvenSingleton.getInstance().getOven().setiZadana_temp_piekarnika(listaNastawAktu.getTemperaturaPiekarnika());
                        OvenSingleton.getInstance().getOven().setiFunkcja_grzania_ustawiona(listaNastawAktu.getFunkcjaPiekarnika());

                        // false lets onItemSelected send the loaded function to a running oven.
                        selectFunction(false);

                        if (listaNastawAktu.getSzybkiRozgrzew() == 100)
                            fpFastHeat.setChecked(true);
                        else fpFastHeat.setChecked(false);

                        vpTemp.setValueSetting(listaNastawAktu.getTemperaturaPiekarnika());

                        vpTime.setValueSetting(listaNastawAktu.getCzasPracyPiekarnika() * 60);

                        Toast.makeText(context, R.string.listaNastaw_wczytano, Toast.LENGTH_SHORT).show();
                        // The pointer follows the loaded preset so the arrows continue from it.
                        wskaznikListyNastaw=SettingsSingleton.getInstance().getKtoryNastawWczytac();
                       dostosujPrzyciski(wskaznikListyNastaw);
                    }
                    // Reset even when the list is empty, so the request is not retried on the next
                    // resume.
                    SettingsSingleton.getInstance().setKtoryNastawWczytac(-1);
                }
            }
        } catch (Exception err) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Kept so a dialog that is still showing is not opened a second time.
     */
    AlertDialog oknoSzybkiNagrzew;

    /**
     * May be called off the UI thread: each widget change is posted through runOnUiThread, and
     * some model and state checks happen before posting. Sections cover the info dialog, the
     * alarm, probe visibility, light sync, panel refresh and lock state, then the WAN request
     * messages.
     */
    public void updateView(final Context context) {
        try {
            if (updateStart) {


                if (OvenSingleton.getInstance().getOven().isAmicaIN()) {
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((MainActivity) context).loadAmicaIN_Info();
                            } catch (Exception err) {
                            }
                        }
                    });
                }

                try {
                    // Fast heat status 2 together with an active alarm marks the end of fast heat:
                    // the info line changes and the dialog is offered once.
                    if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() == 2 && OvenSingleton.getInstance().getOven().getiAlarmy() > 0) {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tvValueInfo.setText(getString(R.string.szybkiNagrzew_zakonczono));
                                    tvValueInfo.setVisibility(View.VISIBLE);

                                    if (pokazRazOknoSzybkiNagrzew == 0) {
                                        // A new dialog is only built when none exists or the
                                        // previous one is no longer showing.
                                        if ((oknoSzybkiNagrzew != null && !oknoSzybkiNagrzew.isShowing()) || oknoSzybkiNagrzew == null) {
                                            pokazRazOknoSzybkiNagrzew = 1;
                                            //------------ostrzeżenie---NAGRZANY--------------
                                            oknoSzybkiNagrzew = new AlertDialog.Builder((MainActivity) context)
                                                    .setTitle(getString(R.string.attention))
                                                    .setMessage(getString(R.string.szybkiNagrzew_nagrzanyOKalarm))
                                                    .setCancelable(true)
                                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                                        @Override
                                                        public void onCancel(DialogInterface dialog) {
                                                            try {

                                                                // Cancel and OK run the same steps: clear alarms,
                                                                // wait 400 ms, resend the heating command with fast
                                                                // heat 0 and end time skipped, then set the model's
                                                                // fast-heat status to 0.
                                                                pokazRazOknoSzybkiNagrzew = 1;

                                                                int screenID = OvenSingleton.getInstance().getOven().clearAlarm();
                                                                OvenCommand ovenCmd = new OvenCommand();
                                                                ovenCmd.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, screenID);
                                                                OvenSingleton.getInstance().addOvenCommand(ovenCmd);

                                                                Thread.sleep(400);

                                                                int selectedFunction = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();

                                                                if (selectedFunction > 12) {
                                                                    if (selectedFunction == 33)
                                                                        selectedFunction = 4;
                                                                    if (selectedFunction == 44)
                                                                        selectedFunction = 10;
                                                                    if (selectedFunction == 28)
                                                                        selectedFunction = 11;
                                                                    if (selectedFunction == 29)
                                                                        selectedFunction = 12;
                                                                }


                                                                // The resend is only queued if the oven still runs
                                                                // with a function after the pause.
                                                                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                                                    OvenCommand cmd = new OvenCommand();
                                                                    cmd.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(),
                                                                            selectedFunction,
                                                                            OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(),
                                                                            OvenCommand.CMD_NASTAW_POMINIETY,
                                                                            zadanyCzasVpTime,
                                                                            0,
                                                                            OvenCommand.CMD_NASTAW_POMINIETY,
                                                                            OvenSingleton.getInstance().getOven().getiStatus_katalizatora());

                                                                    OvenSingleton.getInstance().addOvenCommand(cmd);

                                                                }

                                                                OvenSingleton.getInstance().getOven().setiStatus_szybkiego_rozgrzewu(0);

                                                                dialog.dismiss();
                                                            } catch (Exception err) {
                                                            }

                                                        }
                                                    })
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                pokazRazOknoSzybkiNagrzew=1;
                                                                int screenID = OvenSingleton.getInstance().getOven().clearAlarm();
                                                                OvenCommand ovenCmd = new OvenCommand();
                                                                ovenCmd.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, screenID);
                                                                OvenSingleton.getInstance().addOvenCommand(ovenCmd);

                                                                Thread.sleep(400);

                                                                int selectedFunction = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();

                                                                if (selectedFunction > 12) {
                                                                    if (selectedFunction == 33)
                                                                        selectedFunction = 4;
                                                                    if (selectedFunction == 44)
                                                                        selectedFunction = 10;
                                                                    if (selectedFunction == 28)
                                                                        selectedFunction = 11;
                                                                    if (selectedFunction == 29)
                                                                        selectedFunction = 12;
                                                                }


                                                                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                                                    OvenCommand cmd = new OvenCommand();
                                                                    cmd.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(),
                                                                            selectedFunction,
                                                                            OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(),
                                                                            OvenCommand.CMD_NASTAW_POMINIETY,
                                                                            zadanyCzasVpTime,
                                                                            0,
                                                                            OvenCommand.CMD_NASTAW_POMINIETY,
                                                                            OvenSingleton.getInstance().getOven().getiStatus_katalizatora());

                                                                    OvenSingleton.getInstance().addOvenCommand(cmd);
                                                                }

                                                                OvenSingleton.getInstance().getOven().setiStatus_szybkiego_rozgrzewu(0);

                                                                dialog.dismiss();
                                                            } catch (Exception err) {
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                        // Cancel only records that the dialog was answered
                                                        // and shows a toast; no command is sent and the
                                                        // model status is left as it is.
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                pokazRazOknoSzybkiNagrzew = 1;
                                                                Toast.makeText((MainActivity) context, R.string.szybkiNagrzew_akcjapiekarnik, Toast.LENGTH_LONG).show();
                                                                dialog.dismiss();
                                                            } catch (Exception err2) {

                                                            }
                                                        }
                                                    })
                                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                                        }


                                    }
                                } catch (Exception err) {
                                }

                            }
                        });
                    }
                } catch (Exception err) {
                }


                //----USTAWIENIA ALARMU
                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Alarm 1 shows the baking-end text; the ringtone, blink and system
                            // notification only happen on the first pass.
                            if (OvenSingleton.getInstance().getOven().getAlarm(1) > 0) {
                                tvAlarm.setText(R.string.control_bakingend);
                                tvAlarm.setVisibility(View.VISIBLE);
                                if (alarmRing < 1) {
                                    try {
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
                                        r.play();
                                        try {
                                            tvAlarm.setAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.blink));
                                        } catch (Exception err) {
                                        }
                                        ToolsFunction.sendNotification(
                                                getResources().getString(R.string.uwaga_licznikOdkamienianie_txtUwaga),
                                                getResources().getString(R.string.control_bakingend), context.getApplicationContext());
                                    } catch (Exception err) {
                                    }


                                }
                                // Counts on every pass while the alarm lasts, so the ring is not
                                // repeated.
                                alarmRing++;
                            } else
                                try {
                                    tvAlarm.setVisibility(View.GONE);
                                    alarmRing = 0;
                                } catch (Exception er) {
                                }

                        }
                    });
                } else if (tvAlarm.getVisibility() == View.VISIBLE) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvAlarm.clearAnimation();
                            } catch (Exception err) {
                            }

                            tvAlarm.setVisibility(View.GONE);
                            alarmRing = 0;
                        }
                    });
                }
                //------koniec ustawań alarmu

                //----ustawiennie------
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Probe values are copied in only when the panel was hidden, so an
                            // already visible panel keeps its current values.
                            if (OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) > 0) {
                                if (vpSondaTemp.getVisibility() == View.GONE) {
                                    vpSondaTemp.setValueCurrent(OvenSingleton.getInstance().getOven().getiTemp_sondy());
                                    vpSondaTemp.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_temp_sondy());
                                }
                                vpSondaTemp.setVisibility(View.VISIBLE);
                            } else
                                vpSondaTemp.setVisibility(View.GONE);
                        } catch (Exception er) {
                        }
                    }
                });


                /*****************
                 * OŚWIETLENIE
                 **************************/
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The light toggle follows the model only when no action was stamped
                            // in the last 3000 ms and the two disagree.
                            if ((new Date()).getTime() - timeAction > 3000) {
                                if (fpShine_controlPanel.idChecked() != OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0)
                                    fpShine_controlPanel.setChecked(OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0);
                            }

                        } catch (Exception er) {
                        }
                    }
                });

                /*****************
                 * USTAWIAM EDYTOWALNOŚĆ
                 **************************/
                if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && (OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() > 0
                        && OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() > 0 ||
                        OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0))
                ) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Date aktu = new Date();
                                long aktuMS = aktu.getTime();

                                // Any panel edit pushes timeAction forward to the newest edit
                                // time, which holds the refresh below back.
                                if (vpTime.getActionTime() > 0 || vpTemp.getActionTime() > 0 || vpSondaTemp.getActionTime() > 0 || vpEndTime.getActionTime() > 0) {
                                    timeAction = Math.max(timeAction, vpTemp.getActionTime());
                                    timeAction = Math.max(vpTime.getActionTime(), timeAction);
                                    timeAction = Math.max(vpEndTime.getActionTime(), timeAction);
                                    timeAction = Math.max(vpSondaTemp.getActionTime(), timeAction);

                                }

                                // After more than 4000 ms without an action, the power button
                                // unlocks and the spinner and panels are reloaded from the model.
                                if ((aktuMS - timeAction) > 4000) {
                                    //-----------------
                                    btnPower_disabled = false;
                                    // WAN request codes 1 and 2 keep the button grey; any other
                                    // code turns it red again.
                                    if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() != 1 && SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() != 2) {
                                        ivButtonOK.setBackgroundResource(R.color.smart_red);
                                        frBtnPower.setBackgroundResource(R.color.smart_red);
                                    }
                                    //-----------------

                                    if (!spFunctionTryb.isHovered())
                                        selectFunction(true);

                                    vpTemp.setValueCurrent(OvenSingleton.getInstance().getOven().getiTemp_piekarnika());
                                    // Functions 44 and 10 show no set temperature and hide fast
                                    // heat.
                                    if (OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() == 44 || OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() == 10) {
                                        vpTemp.setValueSetting(OvenFunction.NASTAW_POMINIETY);
                                        fpFastHeat.setVisibility(View.GONE);
                                    } else {
                                        vpTemp.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika());
                                        fpFastHeat.setVisibility(View.VISIBLE);
                                    }

                                    vpSondaTemp.setValueCurrent(OvenSingleton.getInstance().getOven().getiTemp_sondy());
                                    vpSondaTemp.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_temp_sondy());

                                    if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {

                                        // Start minute plus the oven offset is compared with the
                                        // current minute plus 1; for example a start of 600,
                                        // offset 0 and current minute 605 gives 600 < 606, so
                                        // durations are shown, while a later start zeroes the time
                                        // panel.
                                        int czasRozpoczeciaGrzaniaW_minutach = OvenSingleton.getInstance().getOven().getiCzas_rozpoczecia_grzania_minuty() + OvenSingleton.getInstance().getOven().getiDifferentTime();
                                        int obecnyCzasW_minut = ToolsFunction.getMinutesFromDate(aktu) + 1;

                                        if (czasRozpoczeciaGrzaniaW_minutach < obecnyCzasW_minut) {
                                            vpTime.setValueCurrent(OvenSingleton.getInstance().getOven().getiCzas_trwania_programu() * 60);
                                            vpTime.setValueSetting(OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() * 60);
                                            vpTime.setValuelost(OvenSingleton.getInstance().getOven().getiCzas_trwania_programu() * 60);
                                        } else {
                                            vpTime.setZero();
                                        }
                                    }

                                    // The toggle is brought into line with the model's fast-heat
                                    // status only when they differ.
                                    if (fpFastHeat.idChecked() != OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0)
                                        fpFastHeat.setChecked(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0);
                                    //czas zakończenia
                                    if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {
                                        // With an end minute of 0, both values become the offset
                                        // alone in seconds; otherwise the current time is shown
                                        // against the stored end time.
                                        if (OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty() == 0) {
                                            int calkowity_czas_min = (OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty() + OvenSingleton.getInstance().getOven().getiDifferentTime());
                                            vpEndTime.setValueCurrent(calkowity_czas_min * 60);
                                            vpEndTime.setValueSetting(calkowity_czas_min * 60);
                                        } else {
                                            int calkowity_czas_min = aktu.getHours() * 60 + aktu.getMinutes();
                                            vpEndTime.setValueCurrent(calkowity_czas_min * 60);
                                            vpEndTime.setValueSetting(OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty() * 60);
                                        }
                                    }

                                    // With timeAction at 0, every later pass also exceeds 4000 ms
                                    // and refreshes until a new action is stamped.
                                    timeAction = 0;
                                }


                                if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0 && (OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() > 0
                                        && OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia() > 0 ||
                                        OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0)) {

                                    //---------

                                    if ((vpTime.getActionTime() > 0 && aktuMS - vpTime.getActionTime() > 500) || (vpTemp.getActionTime() > 0 && aktuMS - vpTemp.getActionTime() > 500) ||
                                            (vpSondaTemp.getActionTime() > 0 && aktuMS - vpSondaTemp.getActionTime() > 500) || (vpEndTime.getActionTime() > 0 && aktuMS - vpEndTime.getActionTime() > 500))
                                        //---------
                                        powerOnOven(OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona());

                                    // While running, the button shows the off label and the time
                                    // and end-time buttons are made inactive.
                                    ivButtonOK.setText(R.string.ovenbtn_titleoff);

                                    vpTime.ustawNieAktywnePrzyciski();
                                    vpEndTime.ustawNieAktywnePrzyciski();
                                } else {
                                    ivButtonOK.setText(R.string.ovenbtn_titleon);

                                    vpTime.ustawAktywnePrzyciski();
                                    vpEndTime.ustawAktywnePrzyciski();
                                }
                            } catch (Exception er) {
                            }
                        }
                    });
                } else {
                    //--------------------------------------------------------STATUS_STOP
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //--ZABLOKOWANE PRZYCISKI
                                if (zaczekajWAN == 0) {
                                    zaczekajWAN = 1;
                                    btnPower_disabled = true;
                                    ivButtonOK.setBackgroundResource(R.color.smart_grey);
                                    frBtnPower.setBackgroundResource(R.color.smart_grey);
                                    if (ivButtonOK.getText().toString().toUpperCase().equals("WŁĄCZ") || ivButtonOK.getText().toString().toUpperCase().equals("AKTIVIEREN") || ivButtonOK.getText().toString().toUpperCase().equals("TURN ON"))
                                        Thread.sleep(120);
                                    else Thread.sleep(120);
                                }
                            } catch (Exception err) {
                            }

                            try {
                                ivButtonOK.setText(R.string.ovenbtn_titleon);

                                vpTime.ustawAktywnePrzyciski();
                                vpEndTime.ustawAktywnePrzyciski();


                                // When stopped, 2000 ms without an action is enough to unlock the
                                // button.
                                if ((new Date()).getTime() - timeAction > 2000) {
                                    //--ODBLOKOWANE PRZYCISKI
                                    btnPower_disabled = false;
                                    if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() != 1 && SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() != 2) {
                                        ivButtonOK.setBackgroundResource(R.color.smart_red);
                                        frBtnPower.setBackgroundResource(R.color.smart_red);
                                    }
                                }
                            } catch (Exception err) {
                            }


                        }
                    });
                }


                /**************
                 * pierwsze uruchomienie testu
                 *************************/
                if (firstView)
                    if (ConnectionSingleton.getInstance().isConnected() && OvenSingleton.getInstance().getOven().getiDifferentTime() < Integer.MAX_VALUE) {

                        // Cleared before posting, so the end-time update runs only once per
                        // firstView request.
                        firstView = false;
                        if (vpTime != null)
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0)
                                            vpTime.updateEndTime();
                                    } catch (Exception er) {
                                    }
                                }
                            });
                    }


            } else {
                // Before onCreateView has finished, the call waits 10 ms and returns without
                // touching any widget.
                try {
                    Thread.sleep(10);
                } catch (Exception err) {
                }
                return;
            }
        } catch (Exception er) {
        }


        // Compares against three literal labels; while the button shows one of them and the status
        // line is visible, its text is cleared.
        if (ivButtonOK.getText().toString().toUpperCase().equals("WŁĄCZ") || ivButtonOK.getText().toString().toUpperCase().equals("AKTIVIEREN") || ivButtonOK.getText().toString().toUpperCase().equals("TURN ON"))
            if (tvTimeStart.getVisibility() == View.VISIBLE)
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvTimeStart.setText("");
                            } catch (Exception er) {
                            }
                        }
                    });
                } catch (Exception err) {
                }

//--KOMUNIAKATY INFORMACYJNE
        try {

            // WAN request codes: 1 and 2 lock all controls with a grey button, -1, -2 and -4
            // unlock them with a red message, and 3 unlocks with a green success message.
            if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == 1)
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vpTime.ustawNieAktywnePrzyciski_off();
                            vpEndTime.ustawNieAktywnePrzyciski_off();
                            vpTemp.ustawNieAktywnePrzyciski_off();

                            spFunctionTryb.setEnabled(false);

                            btnPower_disabled = true;
                            frBtnPower.setEnabled(false);
                            ivButtonOK.setBackgroundResource(R.color.smart_grey);
                            frBtnPower.setBackgroundResource(R.color.smart_grey);

                            tvTimeStart.setVisibility(View.VISIBLE);
                            tvTimeStart.setText(getResources().getString(R.string.komunikatWAN_nr1_wart1));
                            tvTimeStart.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
                        } catch (Exception er) {
                        }
                    }
                });
            if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == 2)
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vpTime.ustawNieAktywnePrzyciski_off();
                            vpEndTime.ustawNieAktywnePrzyciski_off();
                            vpTemp.ustawNieAktywnePrzyciski_off();

                            spFunctionTryb.setEnabled(false);

                            btnPower_disabled = true;
                            frBtnPower.setEnabled(false);
                            ivButtonOK.setBackgroundResource(R.color.smart_grey);
                            frBtnPower.setBackgroundResource(R.color.smart_grey);

                            tvTimeStart.setVisibility(View.VISIBLE);
                            tvTimeStart.setText(getResources().getString(R.string.komunikatWAN_nr2_wart2));
                            // Above 0, the message shows progress as count/45; for example 12
                            // shows (12/45).
                            if(SettingsSingleton.ileRazySprawdzacWAN>0)
                                tvTimeStart.setText(getResources().getString(R.string.komunikatWAN_nr2_wart2)+" ("+SettingsSingleton.ileRazySprawdzacWAN+"/45)");

                            tvTimeStart.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
                        } catch (Exception er) {
                        }
                    }
                });
            if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == -1)
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vpTime.ustawAktywnePrzyciski();
                            vpEndTime.ustawAktywnePrzyciski();
                            vpTemp.ustawAktywnePrzyciski();

                            spFunctionTryb.setEnabled(true);

                            btnPower_disabled = false;
                            frBtnPower.setEnabled(true);
                            ivButtonOK.setBackgroundResource(R.color.smart_red);
                            frBtnPower.setBackgroundResource(R.color.smart_red);

                            tvTimeStart.setVisibility(View.VISIBLE);
                            tvTimeStart.setText(getResources().getString(R.string.komunikatWAN_nr3_wartM1));
                            tvTimeStart.setTextColor(Color.rgb(204,0,0));
                        } catch (Exception er) {
                        }
                    }
                });
            if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == -2)
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vpTime.ustawAktywnePrzyciski();
                            vpEndTime.ustawAktywnePrzyciski();
                            vpTemp.ustawAktywnePrzyciski();

                            spFunctionTryb.setEnabled(true);

                            btnPower_disabled = false;
                            frBtnPower.setEnabled(true);
                            ivButtonOK.setBackgroundResource(R.color.smart_red);
                            frBtnPower.setBackgroundResource(R.color.smart_red);

                            tvTimeStart.setVisibility(View.VISIBLE);
                            try {
                                // For code -2 the text depends on the link: the code's own message
                                // when connected, the not-connected message otherwise.
                                if (ConnectionSingleton.getInstance().isConnected())//jest podłączony
                                    tvTimeStart.setText(getResources().getString(R.string.komunikatWAN_nr4_wartM2));
                                else tvTimeStart.setText(getResources().getString(R.string.lic_non_connected_oven));
                            } catch (Exception err) {
                            }
                            tvTimeStart.setTextColor(Color.rgb(204,0,0));
                        } catch (Exception er) {
                        }
                    }
                });
            if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == -4)
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vpTime.ustawAktywnePrzyciski();
                            vpEndTime.ustawAktywnePrzyciski();
                            vpTemp.ustawAktywnePrzyciski();

                            spFunctionTryb.setEnabled(true);

                            btnPower_disabled = false;
                            frBtnPower.setEnabled(true);
                            ivButtonOK.setBackgroundResource(R.color.smart_red);
                            frBtnPower.setBackgroundResource(R.color.smart_red);

                            tvTimeStart.setVisibility(View.VISIBLE);

                            try {
                                // For code -4 a connected oven gets an empty line; without a
                                // connection the not-connected message is shown.
                                if (ConnectionSingleton.getInstance().isConnected())
                                    tvTimeStart.setText("");//zabieram komunikat
                                else tvTimeStart.setText(getResources().getString(R.string.lic_non_connected_oven));
                            } catch (Exception err) {
                            }
                            tvTimeStart.setTextColor(Color.rgb(204, 0,0));
                        } catch (Exception er) {
                        }
                    }
                });
            if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == 3)//wyświetlam pomyślne zakończenie  operacji
            {
                // Code 3 is reset to 0 and the SettingsSingleton static command flags are cleared
                // right away, so the success message is shown once.
                SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(0);
                SettingsSingleton.czyNacisnalemPrzyciskON_OFF = 0;//zapomnij o przycisku
                SettingsSingleton.wybranaFunkcjaPiekarnika_rozkaz=-1;
                SettingsSingleton.czyZmienilemFunkcjePiekarnika=0;
                SettingsSingleton.czyZmienilemTemperature=0;
                SettingsSingleton.zadanaTempPiekarnika_rozkaz=0;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vpTime.ustawAktywnePrzyciski();
                            vpEndTime.ustawAktywnePrzyciski();
                            vpTemp.ustawAktywnePrzyciski();

                            spFunctionTryb.setEnabled(true);

                            btnPower_disabled = false;
                            frBtnPower.setEnabled(true);
                            ivButtonOK.setBackgroundResource(R.color.smart_red);
                            frBtnPower.setBackgroundResource(R.color.smart_red);

                            tvTimeStart.setVisibility(View.VISIBLE);
                            tvTimeStart.setText(getResources().getString(R.string.komunikatWAN_nr5_wart3));
                            tvTimeStart.setTextColor(Color.rgb(0, 204,0));

                        } catch (Exception er) {
                        }
                    }
                });
            }
        } catch (Exception er) {
        }
//--KOMUNIAKATY INFORMACYJNE

        return;
    }

    /**
     * Moves the spinner to the model's set function, after the 33/44/28/29 fold. The select flag
     * is only stored when a matching entry exists and differs from the current selection, so a
     * call that changes nothing leaves programSelect as it was.
     */
    public void selectFunction(boolean select) {
        try {
            int aktualnaFunkcja = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();
            if (aktualnaFunkcja > 12) {
                if (aktualnaFunkcja == 33)
                    aktualnaFunkcja = 4;
                if (aktualnaFunkcja == 44)
                    aktualnaFunkcja = 10;
                if (aktualnaFunkcja == 28)
                    aktualnaFunkcja = 11;
                if (aktualnaFunkcja == 29)
                    aktualnaFunkcja = 12;
            }
            if (((OvenFunction) spFunctionTryb.getSelectedItem()).getNumber() != aktualnaFunkcja) {
                for (int i = 0; i < spFunctionTryb.getCount(); i++) {
                    if (((OvenFunction) spFunctionTryb.getItemAtPosition(i)).getNumber() == aktualnaFunkcja) {
                        programSelect = select;
                        // The spinner reports the change to onItemSelected, which reads
                        // programSelect to decide whether a command is sent.
                        spFunctionTryb.setSelection(i);

                    }
                }
            }
        } catch (Exception err) {
        }


    }


}
