/*
 * Builds a collapsible catalogue of oven programs. Six groups from the host MainActivity's
 * programLoader each add a title TextView to llProgramsList, followed by a hidden vertical block
 * of rows with up to three RecipeItem tiles each. Tapping a title toggles between showing all
 * titles and showing that group's tiles. toKategories returns to the all-titles view. Tapping a
 * tile either loads the program into parentActivity at once, or first asks for a weight in a
 * WheelPicker dialog, derives the baking time with OvenFunction and then loads it. parentActivity
 * must be set through newInstance(MainActivity) or onAttach before tiles are tapped.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenProgramsArray;
import com.belvifen.smart3.views.panels.RecipeItem;
import com.belvifen.smart3.views.wheelpicer.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OvenProgramsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link OvenProgramsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OvenProgramsFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Used by tile clicks for the dialog's inflater and builder and for loadProgram.
     */
    private MainActivity parentActivity;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout llProgramsList;
    private String mParam1;
    private String mParam2;
    int topMargin;
    /**
     * True while titles are shown and no group's tiles are open. Set by onCreateView and
     * toKategories, and flipped by every title tap whichever title it is.
     */
    boolean isKategory;
    private OnFragmentInteractionListener mListener;

    public OvenProgramsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OvenProgramsFragment.
     */
    public static OvenProgramsFragment newInstance(String param1, String param2) {
        try {
            OvenProgramsFragment fragment = new OvenProgramsFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
        }
        // Reached only if building the fragment throws, so callers may receive null.
        return null;
    }

    /**
     * Sets parentActivity, which program clicks need for dialogs and loadProgram. It is a plain
     * field, not in the arguments Bundle, so onAttach sets it again for a fragment re-created by
     * the system.
     */
    public static OvenProgramsFragment newInstance(MainActivity mainActivty) {
        try {
            OvenProgramsFragment fragment = new OvenProgramsFragment();
            fragment.setParentActivity(mainActivty);
            return fragment;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
            // Przy tworzeniu fragmentu aplikacji fragmentu z programami wyzerowanie licznika otwartych i edytowanych pogramów wlasnych
            SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_oven_programs, container, false);
            isKategory = true; // domyślno wyswietla KATEGORIE zeby klikac i sie rozwijjaly

            // Tile edge in pixels, one third of the window width so three tiles fill a row.
            // Integer division drops the remainder, e.g. 1080 gives 360 and 1081 also gives 360.
            int wh = (SettingsSingleton.getInstance().getWindowWidth() / 3);

            llProgramsList = (LinearLayout)rootView.findViewById(R.id.llProgramList);
            // The call order sets the order of sections on screen. If the view's context is not a
            // MainActivity the cast throws, and onCreateView returns null.
            loadPrograms(rootView, wh, ((MainActivity) rootView.getContext()).programLoader.getCoockisPrograms());
            loadPrograms(rootView, wh, ((MainActivity) rootView.getContext()).programLoader.getExtraPrograms());
            loadPrograms(rootView, wh, ((MainActivity) rootView.getContext()).programLoader.getMeatPrograms());
            loadPrograms(rootView, wh, ((MainActivity) rootView.getContext()).programLoader.getChickenPrograms());
            loadPrograms(rootView, wh, ((MainActivity) rootView.getContext()).programLoader.getPizzaPrograms());
            loadPrograms(rootView, wh, ((MainActivity) rootView.getContext()).programLoader.getFrozenPrograms());

        return rootView;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Appends one title and then one tile block for a group. The title click handler relies on
     * this alternation of TextView and LinearLayout children in llProgramsList.
     */
    private void loadPrograms(View main, final int wh, OvenProgramsArray progs) {
        try{
            //Kategoria
            TextView title = new TextView(main.getContext());
            // progs is used here before the null check below, so a null group throws at this point
            // and the catch adds nothing for it.
            title.setText(progs.getSectionTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            title.setGravity(Gravity.LEFT);
            title.setTextColor(getResources().getColor(R.color.act_napis_greyOrWhite));
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are raw pixels, not dp.
            lpText.setMargins(20, 20, 15, 20);
            lpText.gravity = Gravity.CENTER;
            llProgramsList.addView(title, lpText);

            LinearLayout llPrograms = new LinearLayout(main.getContext());
            llPrograms.setOrientation(LinearLayout.VERTICAL);

            if (progs != null) {
                // Each outer pass builds one row starting at index i. With 7 programs, rows start
                // at 0, 3 and 6. The last row gets one tile and the inner loop breaks at index 7.
                for (int i = 0; i < progs.size(); i = i + 3) {
                    LinearLayout llRow = new LinearLayout(main.getContext());
                    llRow.setOrientation(LinearLayout.HORIZONTAL);

                    // Po trzy programy w wierszu
                    for (int c = 0; c < 3; c++) {
                        if (i + c < progs.size()) {
                            // Declared final so the click listener below can reach this tile and
                            // its program.
                            final RecipeItem itm = new RecipeItem(main.getContext());
                            itm.setType(RecipeItem.RecipeItmTyp.OVEN);
                            itm.setOvenProgram(progs.get(i + c));
                            itm.setWidthHeigth(wh);
                            itm.setPadding(5, 10, 5, 5);
                            itm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The weight dialog is shown when the program uses the
                                        // probe and temperature sensor 5 reports status 0. It is
                                        // also shown when the program does not use the probe and
                                        // its stored weight is below NASTAW_POMINIETY. In every
                                        // other case the program loads directly.
                                        if ((OvenSingleton.getInstance().getOven().getStatusCzujnikaTemp(5) == 0 && itm.getOvenProgram().getControl().isTermosonda() == true)
                                                || (itm.getOvenProgram().getControl().isTermosonda() == false && (itm.getOvenProgram().getControl().getiWagaProgramuGotowego() < OvenFunction.NASTAW_POMINIETY))) {
                                            LayoutInflater inflater = LayoutInflater.from(parentActivity);
                                            View view = inflater.inflate(R.layout.dialog_program_waga, null);

                                            TextView tvSondaInfo = (TextView) view.findViewById(R.id.tvSondaInfo);
                                            // The probe note is shown only for probe programs.
                                            if(!itm.getOvenProgram().getControl().isTermosonda()) tvSondaInfo.setVisibility(View.GONE);

                                            final WheelPicker wpWaga = (WheelPicker) view.findViewById(R.id.wpWaga);
                                            // The weight range comes from stage 1 of the program's
                                            // control.
                                            int waga_min = itm.getOvenProgram().getControl().getEtap(1).getWaga_min();
                                            int waga_max = itm.getOvenProgram().getControl().getEtap(1).getWaga_max();
                                            List<String> wagaData = new ArrayList<String>();
                                            // Weights are tenths of a kilogram. For waga_min 5 and
                                            // waga_max 20 this makes 16 entries, from "0.5 kg" to
                                            // "2.0 kg", with both ends included.
                                            for (int i = waga_min ; i  < waga_max + 1 ; i++) wagaData.add("   " + i / 10.0 +" kg ");
                                            wpWaga.setData(wagaData);
                                            // The picker index is the stored weight minus
                                            // waga_min. For example, stored 12 with minimum 5
                                            // selects index 7, "1.2 kg".
                                            wpWaga.setSelectedItemPosition(itm.getOvenProgram().getControl().getiWagaProgramuGotowego() - waga_min, false);

                                            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                                            builder.setTitle(R.string.waga);
                                            builder.setView(view);
                                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // Reverses the mapping: index 7 plus minimum 5 gives
                                                        // 12 again.
                                                        int waga = wpWaga.getCurrentItemPosition() + itm.getOvenProgram().getControl().getEtap(1).getWaga_min();
                                                        // Writing the weight back makes the next opening of
                                                        // the dialog preselect it.
                                                        itm.getOvenProgram().getControl().setiWagaProgramuGotowego(waga);
                                                        // OvenFunction derives the time from the program
                                                        // number, the chosen weight and the stage-1 range,
                                                        // in NASTAW_OD_WAGI mode. The result becomes stage
                                                        // 1's set baking time before the program is loaded.
                                                        OvenFunction ovenTime = new OvenFunction();
                                                        ovenTime.setTypByNo(itm.getOvenProgram().getiNumber());
                                                        ovenTime.setWaga(waga);
                                                        ovenTime.setZakresWagi(itm.getOvenProgram().getControl().getEtap(1).getWaga_min(), itm.getOvenProgram().getControl().getEtap(1).getWaga_max());
                                                        ovenTime.setCzasPieczenia(OvenFunction.NASTAW_OD_WAGI);
                                                        itm.getOvenProgram().getControl().getEtap(1).setiZadany_czas_pieczenia(ovenTime.getCzasPieczenia());
                                                        parentActivity.loadProgram(itm.getOvenProgram());
                                                    } catch (Exception e) {}
                                                }
                                            });
                                            // Cancel leaves the program's weight and time
                                            // unchanged and loads nothing.
                                            builder.setNegativeButton(R.string.cancel, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        } else {
                                            parentActivity.loadProgram(itm.getOvenProgram());
                                        }
                                    } catch (Exception e) {}
                                }
                            });
                            llRow.addView(itm);
                        } else {
                            // Only the last row can end early; its free slots stay empty.
                            break;
                        }
                    }
                    llPrograms.addView(llRow);
                }
            }

            // Every block starts hidden, so at first only the group titles are visible.
            llPrograms.setVisibility(View.GONE);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View b) {
                    try {
                        // isKategory is shared by all titles. Tapping "Pizza" flips it to false,
                        // hides the other titles and shows the Pizza block. Tapping "Pizza" again
                        // flips it back, shows the titles and hides the block.
                        isKategory = !isKategory;
                        //Wizualizuj na ekranie programy z danej kategorii
                        for (int r = 0; r < llProgramsList.getChildCount(); r++) {
                            //Zwijam wszystkie programy z niewysweitloengo widoku
                            if ((llProgramsList.getChildAt(r).getClass().getSimpleName()).equals("LinearLayout") && (llProgramsList.getChildAt(r).getVisibility() == View.VISIBLE)) {
                                llProgramsList.getChildAt(r).setVisibility(View.GONE);
                            }
                            //Jeszcze to musze zostawiac ZAWSZE otwarte
                            if (((llProgramsList.getChildAt(r).getClass().getSimpleName()).equals("TextView")) && (!llProgramsList.getChildAt(r).equals(b))) {
                                // The other titles toggle rather than being set, so their state
                                // follows the tap count. The tapped title is never touched and
                                // stays visible.
                                llProgramsList.getChildAt(r).setVisibility(llProgramsList.getChildAt(r).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                            }
                        }
                        llPrograms.setVisibility(isKategory == true ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                    }

                }
            });
            // Added after its title, which keeps the title–block order the toggle logic expects.
            llProgramsList.addView(llPrograms);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike a title tap, this sets every title visible instead of toggling, so it restores the
     * category view from any state.
     */
    public void toKategories() {
        try {
            isKategory = true; // domyślnie wyswietla KATEGORIE zeby klikac i sie rozwijjaly
            for (int r = 0; r < llProgramsList.getChildCount(); r++) {
                //Zwijam wszystkie programy z niewysweitloengo widoku
                if ((llProgramsList.getChildAt(r).getClass().getSimpleName()).equals("LinearLayout") && (llProgramsList.getChildAt(r).getVisibility() == View.VISIBLE)) {
                    llProgramsList.getChildAt(r).setVisibility(View.GONE);
                }
                //Otwieram wszystkie kategorie
                if ((llProgramsList.getChildAt(r).getClass().getSimpleName()).equals("TextView")) {
                    llProgramsList.getChildAt(r).setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Forwards to the host's listener, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        try{
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        try{
        super.onAttach(context);
        // Sets parentActivity again after attach, including for a fragment the system re-creates
        // without newInstance.
        if (context instanceof MainActivity) parentActivity = (MainActivity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The surrounding catch swallows this exception, so a host without the interface ends
            // attach with mListener left null.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        try{
        super.onDetach();
        // Dropping the host reference stops onButtonPressed from reaching a detached activity.
        mListener = null;
        } catch (Exception e) {
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void setParentActivity(MainActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     * Lets the host ask whether the category view is showing.
     */
    public boolean isKategory() {
        try {
            return this.isKategory;
        } catch (Exception e) {
            return false;
        }
    }
}
