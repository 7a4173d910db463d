/*
 * Shows a two-tab settings screen for the oven: the first tab holds toggle panels that queue
 * commands, and the second holds read-only state panels. Every value is read from, and every
 * command is queued on, the shared OvenSingleton. A toggle acts only when its button tag is null;
 * a non-null tag swallows that one change and is cleared. An outside caller refreshes the panels
 * through updateView, which does nothing until 3000 ms have passed since timeAction, the time of
 * creation or of the last queued command. newInstance passes the starting tab index, which
 * onCreate reads and onCreateView applies after both tabs are built.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TabHost;

import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.views.panels.FunctionPanel;
import com.belvifen.smart3.views.panels.StateSettingPanel;

import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends Fragment {

    /**
     * Bundle key for the starting tab index, written by newInstance and read back in onCreate.
     */
    private static final String ARG_IDXTAB = "idxTab";
    private OnFragmentInteractionListener mListener;
    TabHost tabHost;

    private FunctionPanel fpTermosonda;
    private FunctionPanel fpFastHeat;
    private FunctionPanel fpLight;
    private FunctionPanel fpLockChild;
    private StateSettingPanel sspLockDoor;
    private StateSettingPanel sspWater;
    private StateSettingPanel sspCatalizator;
    private StateSettingPanel sspTermosonda;
    private StateSettingPanel sspLockChild;
    private StateSettingPanel sspDoorState;

    /**
     * Stays 0, the function tab, when the fragment has no arguments, and is only used by
     * setCurrentTab at the end of onCreateView.
     */
    private int idxTab; //podany indeks aktywnej zakładki, 0 - funkcje, 1 - stan piekarnika

    SettingsFragment thisFragm;

    /**
     * Millisecond timestamp that holds off updateView. For example, a toggle at 10000 ms makes a
     * refresh at 12500 ms skip, because 2500 is not over 3000, while a refresh at 13001 ms goes
     * ahead.
     */
    long timeAction = 0;

    /**
     * Seeding timeAction with the creation time means the panels are not refreshed during the
     * fragment's first 3 seconds either.
     */
    public SettingsFragment() {
        try {
            thisFragm = this;
            timeAction = new Date().getTime();
        } catch (Exception e) {
            //
        }
    }

    /**
     *
     * @param idxSettingTab - 0 - pierwsza zakładka, funkcje, 1 - flagi/parametry
     */
    public static SettingsFragment newInstance(int idxSettingTab) {
        // The index travels in the arguments Bundle rather than a field, so the framework keeps it
        // when it recreates the fragment. Null is returned only if building the Bundle throws.
        try {
            SettingsFragment fragment = new SettingsFragment();
            Bundle args = new Bundle();

            args.putInt(ARG_IDXTAB, idxSettingTab);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            //
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            if (getArguments() != null) {
                idxTab = getArguments().getInt(ARG_IDXTAB);
            }
        } catch (Exception e) {
            //
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_settings, container, false);

            tabHost = view.findViewById(R.id.tabHost);
            // setup() must run before addTab on a TabHost obtained through findViewById, or adding
            // tabs fails.
            tabHost.setup();

            // The same string serves as both tag and indicator, and because this tab is added
            // first it gets index 0.
            TabHost.TabSpec ts = tabHost.newTabSpec(getResources().getString(R.string.tabtitle_funkcjon));
            ts.setContent(R.id.tabFunction);
            ts.setIndicator(getResources().getString(R.string.tabtitle_funkcjon));
            tabHost.addTab(ts);

            // This panel gets no text, icon or listener here, so it is changed only by updateView.
            fpTermosonda = view.findViewById(R.id.fpTermosonda);

            fpFastHeat = view.findViewById(R.id.fpFastHeat);
            fpFastHeat.setText(getString(R.string.fun_fast_heat));
            fpFastHeat.setIcon(R.drawable.fun_szybkie_nagrz);
            fpFastHeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    try {
                        // A non-null tag marks the change as one to ignore, and the else branch
                        // clears it so the next change is handled.
                        if (compoundButton.getTag() == null) {

                            //switch the state
                            OvenSingleton.getInstance().getOvenEtaps().setiSzybkieRozgrzewanie(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() > 0 ? 0 : 100);

                            // With no heating function running, only the stored value changes, no
                            // command is queued and timeAction is not reset.
                            if (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) {
                                //wysyłaj polecenie gdy aktualnie trwa jakaś funkcja grzania...

                                OvenCommand cmd = new OvenCommand();
                                // The command repeats the oven's current program values, swapping
                                // in the new fast-heat value and passing CMD_NASTAW_POMINIETY in
                                // the fourth slot.
                                cmd.setFunkcjaGrzania(OvenSingleton.getInstance().getOven().getiEtap_programu(),
                                        OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona(),
                                        OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika(),
                                        OvenCommand.CMD_NASTAW_POMINIETY,
                                        OvenSingleton.getInstance().getOven().getiZadany_czas_pieczenia(),
                                        OvenSingleton.getInstance().getOvenEtaps().getiSzybkieRozgrzewanie(),
                                        OvenSingleton.getInstance().getOven().getiZadana_godzina_zakonczenia_minuty(),
                                        OvenSingleton.getInstance().getOven().getiStatus_katalizatora());
                                OvenSingleton.getInstance().addOvenCommand(cmd);
                                // Resetting the timestamp keeps updateView from overwriting the
                                // switch with oven state for the next 3 seconds.
                                timeAction = new Date().getTime();
                            }
                        } else {
                            compoundButton.setTag(null);
                        }
                    } catch (Exception e) {
                        //
                    }
                }
            });

            fpLight = view.findViewById(R.id.fpShine);
            fpLight.setText(getString(R.string.fun_light));
            fpLight.setIcon(R.drawable.fun_oswietlenie);
            fpLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    try {
                        if (compoundButton.getTag() == null) {
                            OvenCommand cmd = new OvenCommand();
                            // Only the third slot carries an action. It is CMD_WYLACZ when the
                            // reported light status is above 0 and CMD_WLACZ otherwise, so the
                            // result depends on the oven state and not on the switch position.
                            cmd.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenCommand.CMD_NASTAW_POMINIETY, OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0 ? OvenCommand.CMD_WYLACZ : OvenCommand.CMD_WLACZ, 0);
                            OvenSingleton.getInstance().addOvenCommand(cmd);
                            timeAction = new Date().getTime();
                        } else {
                            compoundButton.setTag(null);
                        }
                    } catch (Exception e) {
                        //
                    }
                }
            });

            fpLockChild = view.findViewById(R.id.fpLockChild);
            fpLockChild.setText(getString(R.string.fun_ssp_lock_child));
            fpLockChild.setIcon(R.drawable.fun_blok_dzieci);
            fpLockChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    try {
                        if (compoundButton.getTag() == null) {
                            OvenCommand cmd = new OvenCommand();
                            // Only the second slot carries an action here, and the test is an
                            // exact == 1. A reported status of 2, for example, therefore sends
                            // CMD_WLACZ.
                            cmd.setCommonCmd(OvenCommand.CMD_NASTAW_POMINIETY, OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1 ? OvenCommand.CMD_WYLACZ : OvenCommand.CMD_WLACZ, OvenCommand.CMD_NASTAW_POMINIETY, 0);
                            OvenSingleton.getInstance().addOvenCommand(cmd);
                            timeAction = new Date().getTime();
                        } else {
                            compoundButton.setTag(null);
                        }
                    } catch (Exception e) {
                        //
                    }
                }
            });

            // Added second, so this tab has index 1 and matches idxTab = 1.
            ts = tabHost.newTabSpec(getResources().getString(R.string.tabtitle_stan));
            ts.setContent(R.id.tabStateSetting);
            ts.setIndicator(getResources().getString(R.string.tabtitle_stan));
            tabHost.addTab(ts);

            // The state panels get only a name and icon here; their values and info text come from
            // updateView.
            sspLockDoor = view.findViewById(R.id.sspLockDoor);
            sspLockDoor.setStateName(getString(R.string.ssp_lock_door));
            sspLockDoor.setIcon(R.drawable.stan_blokada_drzwi);

            sspWater = view.findViewById(R.id.sspWater);
            sspWater.setStateName(getString(R.string.ssp_water));
            sspWater.setIcon(R.drawable.stan_poziom_wody);

            sspCatalizator = view.findViewById(R.id.sspCatalizator);
            sspCatalizator.setStateName(getString(R.string.ssp_catalizator));
            sspCatalizator.setIcon(R.drawable.stan_katalizatora);

            sspTermosonda = view.findViewById(R.id.sspTermosonda);
            sspTermosonda.setStateName(getString(R.string.fun_ssp_termosonda));
            sspTermosonda.setIcon(R.drawable.fun_termosonda);

            sspLockChild = view.findViewById(R.id.sspLockChild);
            sspLockChild.setStateName(getString(R.string.fun_ssp_lock_child));
            sspLockChild.setIcon(R.drawable.fun_blok_dzieci);

            sspDoorState = view.findViewById(R.id.sspDoorState);
            sspDoorState.setStateName(getString(R.string.ssp_door_state));
            sspDoorState.setIcon(R.drawable.stan_drzwi);

            tabHost.setCurrentTab(idxTab);

            return view;
        } catch (Exception e) {
            // Any failure while building the UI returns null, leaving the fragment with no view.
            return null;
        }
    }

    /**
     * Does nothing while mListener is null, which is the case before attach and after detach.
     */
    public void onButtonPressed(Uri uri) {
        try {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        } catch (Exception e) {
            //
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The RuntimeException in the else branch is caught by the surrounding catch, so a
            // host without the interface leaves mListener null instead of crashing.
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception e) {
            //
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Clearing the reference turns onButtonPressed into a no-op once the fragment has left
            // its activity.
            mListener = null;
        } catch (Exception e) {
            //
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The context must be an Activity. Any other context makes the cast throw, and the outer catch
     * then swallows it so nothing is refreshed. The work is posted to the UI thread because it
     * touches views.
     */
    public void updateView(Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, with timeAction at 5000 ms a call at 7000 ms is skipped,
                        // and one at 8001 ms refreshes every panel.
                        if (new Date().getTime() - timeAction > 3000) { //aktualizuj dane jeżeli nie wystąpiło uaktualnienie przez użytkownika w ciągu ostatnich 3 sekund...
                            // Each panel is set only when its shown state differs from the oven's,
                            // so unchanged values cause no setChecked call. Both the lock and
                            // fast-heat switches count as on only for an exact 1.
                            if (fpLockChild.idChecked() != (OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1))
                                fpLockChild.setChecked(OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska() == 1);

                            if (fpFastHeat.idChecked() != (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() == 1))
                                fpFastHeat.setChecked(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() == 1);

                            // Unlike the two switches above, the light counts as on for any status
                            // above 0, which matches the test used in its click handler.
                            if (fpLight.idChecked() != ((OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0) ? true : false))
                                fpLight.setChecked(OvenSingleton.getInstance().getOven().getiStatus_oswietlenia() > 0);

                            if (fpTermosonda.idChecked() != (OvenSingleton.getInstance().getOven().getiStatus_temp_sondy() == 1))
                                fpTermosonda.setChecked(OvenSingleton.getInstance().getOven().getiStatus_temp_sondy() == 1);

                            // setValue runs before setInfo, so the info text is chosen from the
                            // value just stored: 1 shows locked and anything else shows not
                            // locked.
                            if (sspLockDoor.getValue() != OvenSingleton.getInstance().getOven().getiStatus_blokady_drzwi()){
                                sspLockDoor.setValue(OvenSingleton.getInstance().getOven().getiStatus_blokady_drzwi());
                                sspLockDoor.setInfo((sspLockDoor.getValue() == 1) ? getString(R.string.locked) : getString(R.string.non_locked));
                            }

                            // Any value above 0 counts as active here, while the lock and catalyst
                            // panels below require an exact 1.
                            if (sspTermosonda.getValue() != OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5)){
                                sspTermosonda.setValue(OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5));
                                sspTermosonda.setInfo( (sspTermosonda.getValue() > 0) ? getString(R.string.ssp_active) : getString(R.string.ssp_nonactive));
                            }

                            if (sspLockChild.getValue() != OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska()){
                                sspLockChild.setValue(OvenSingleton.getInstance().getOven().getiKontrola_rodzicielska());
                                sspLockChild.setInfo( (sspLockChild.getValue() == 1) ? getString(R.string.locked) : getString(R.string.non_locked));
                            }

                            if (sspCatalizator.getValue() != OvenSingleton.getInstance().getOven().getiStatus_katalizatora()) {
                                sspCatalizator.setValue(OvenSingleton.getInstance().getOven().getiStatus_katalizatora());
                                sspCatalizator.setInfo((sspCatalizator.getValue() == 1) ? getString(R.string.ssp_on) : getString(R.string.ssp_off));
                            }

                            if (sspWater.getValue() != OvenSingleton.getInstance().getOven().getiStatus_czujnika_wody()){
                                sspWater.setValue(OvenSingleton.getInstance().getOven().getiStatus_czujnika_wody());
                                // A value above 0 shows ssp_water_non, and 0 or below shows
                                // ssp_water_full.
                                sspWater.setInfo((sspWater.getValue() > 0) ? getString(R.string.ssp_water_non) : getString(R.string.ssp_water_full));
                            }

                            if (sspDoorState.getValue() != OvenSingleton.getInstance().getOven().getiStatus_drzwi()) {
                                sspDoorState.setValue(OvenSingleton.getInstance().getOven().getiStatus_drzwi());
                                // 1 shows the door open, anything else closed.
                                sspDoorState.setInfo((sspDoorState.getValue() == 1) ? getString(R.string.ssp_open) : getString(R.string.ssp_close));
                            }
                        }
                    } catch (Exception e) {
                        //
                    }
                }
            });
        } catch (Exception e) {
            //
        }
    }
}
