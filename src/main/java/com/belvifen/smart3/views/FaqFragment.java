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
 * Fragment showing the FAQ screen.
 * Activities that contain this fragment must implement the
 * {@link FaqFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FaqFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FaqFragment extends Fragment {

    /**
     * Keys for the two optional strings kept in the fragment arguments, so the values survive
     * recreation of the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    Context     ctx;
    View        view;
    TextView    tvLicenseText;

    FloatingActionButton fabAddProgram;
    LinearLayout llPrograms;
    /**
     * Set only through newInstance(MainActivity). It lives in a field rather than in the
     * arguments, so it is null after the framework recreates the fragment.
     */
    private MainActivity parentActivity;


    public FaqFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FaqFragment.
     */
    public static FaqFragment newInstance(String param1, String param2) {
        FaqFragment fragment = null;
        try {
            fragment = new FaqFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
        } catch (Exception ex) {
            return null;
        }

        return fragment;
    }

    /**
     * Stores no arguments, so mParam1 and mParam2 stay null for fragments made here.
     */
    public static FaqFragment newInstance(MainActivity iMainActivity) {
        FaqFragment fragment = null;
        try {
            fragment = new FaqFragment();
            fragment.setParentActivity(iMainActivity);
        } catch (Exception ex) {
            return null;
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        } catch (Exception ex) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Throws when container is null. The catch then makes this method return null, leaving
            // the fragment without a view.
            ctx = container.getContext();

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.activity_faq, container, false);

            return view;
        } catch (Exception ex) {}

        return null;
    }

    /**
     * Does nothing when no listener is attached, including after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        try {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Dropped so that no callback reaches the activity after detachment.
            mListener = null;
        } catch (Exception ex) {}
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception ex) {}
    }

    /**
     * Keeps whatever reference it is given, including null.
     */
    public void setParentActivity(MainActivity parentActivity) {
        try {
            this.parentActivity = parentActivity;
        } catch (Exception ex) {}
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
