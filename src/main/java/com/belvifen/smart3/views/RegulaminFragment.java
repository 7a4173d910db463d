package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvifen.smart3.MainActivity;

/**
 * Fragment showing the privacy-policy text from string resources.
 * Activities that contain this fragment must implement the
 * {@link RegulaminFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link RegulaminFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegulaminFragment extends Fragment {
    /**
     * Set only through newInstance(MainActivity).
     */
    private MainActivity parentActivity;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    FloatingActionButton fabAddProgram;
    LinearLayout llPrograms;
    TextView tvLicenseText;
    View rootView;

    private String mParam1;
    private String mParam2;
    Context ctx;

    private OnFragmentInteractionListener mListener;

    public RegulaminFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RegulaminFragment.
     */
    public static RegulaminFragment newInstance(String param1, String param2) {
        // Arguments go in the Bundle, which the framework keeps when it re-creates the fragment.
        // onCreate reads them back.
        try {
            RegulaminFragment fragment = new RegulaminFragment();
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
     * parentActivity is a plain field, not in the arguments, so a system re-created fragment has
     * it null.
     */
    public static RegulaminFragment newInstance(MainActivity mainActivty) {
        try {
            RegulaminFragment fragment = new RegulaminFragment();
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

        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // A null container makes this throw, and the catch then makes onCreateView return
            // null.
            ctx = container.getContext();
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.activity_regulamin, container, false);
            tvLicenseText = (TextView) rootView.findViewById(R.id.tvLicenseText);

            // Policy text and link are joined by a single space.
            String licenseTxt = getString(R.string.polityka_prywatnosci_tresc)+" ";
            licenseTxt += getString(R.string.polityka_prywatnosci_link);

            tvLicenseText.setText(licenseTxt);

            return rootView;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }

    public void onButtonPressed(Uri uri) {
        try {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                // The surrounding catch takes this exception, so a host without the interface just
                // leaves mListener null.
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            mListener = null;
        } catch (Exception e) {
        }
    }

    public void setParentActivity(MainActivity parentActivity) {
        try {
            this.parentActivity = parentActivity;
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

}
