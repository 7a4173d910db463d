/*
 * Screen for picking an oven function that hands the chosen number back to the caller. onResume
 * rebuilds the whole list each time. It loads an OvenFunctionArray, calls removePyrolyza on it,
 * and highlights the function named in the REQUEST_FUNCTION_SELECTED extra. It then adds one
 * FunctionItemPanel per listed function. Tapping a panel writes that panel's number into the same
 * extra and finishes with RESULTCODE_FUNCTION_SELECTED. The Up arrow finishes without setting a
 * result.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenFunctionArray;
import com.belvifen.smart3.views.panels.FunctionItemPanel;

public class FunctionsActivity extends AppCompatActivity {

    LinearLayout llFunctionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_functions);

            llFunctionList = (LinearLayout) findViewById(R.id.llFunctionList);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.oven_function);
        } catch (Exception e) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Clearing first keeps repeated resumes from stacking duplicate rows.
            llFunctionList.removeAllViews();

            OvenFunction savedFun = null;
            OvenFunctionArray ovenFunctionArray = new OvenFunctionArray(this);
            ovenFunctionArray.removePyrolyza();

            if(getIntent().hasExtra(MainActivity.REQUEST_FUNCTION_SELECTED)) {
                int functionSelectedNo = getIntent().getIntExtra(MainActivity.REQUEST_FUNCTION_SELECTED, 1);
                // Incoming numbers above 13 fall back to 1; for example, 20 becomes 1. The default
                // of 1 applies if the extra is not an int.
                if(functionSelectedNo > 13) {
                    functionSelectedNo = 1;
                }
                savedFun = ovenFunctionArray.getOvenFunctionByNo(functionSelectedNo);
            }

            // Asks for numbers 1 through size()−1. Number 0 and anything at or above size() are
            // never listed; for example, a size of 14 lists 1 to 13.
            for(int i = 1; i < ovenFunctionArray.size(); i++) {
                OvenFunction ovenFunction = ovenFunctionArray.getOvenFunctionByNo(i);
                FunctionItemPanel functionItemPanel = new FunctionItemPanel(this);
                functionItemPanel.setOvenFunction(ovenFunction);
                // Without an incoming selection, no panel is highlighted.
                if(savedFun != null) {
                    functionItemPanel.setSeletedFun(ovenFunction.getNumber() == savedFun.getNumber());
                }
                functionItemPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(getIntent().hasExtra(MainActivity.REQUEST_FUNCTION_SELECTED) == true) {
                                getIntent().removeExtra(MainActivity.REQUEST_FUNCTION_SELECTED);
                            }
                            // The caller's own intent is reused as the result, carrying the tapped
                            // panel's number under the same key.
                            getIntent().putExtra(MainActivity.REQUEST_FUNCTION_SELECTED, ((FunctionItemPanel) v).getFunctionNo());
                            setResult(MainActivity.RESULTCODE_FUNCTION_SELECTED, getIntent());
                            finish();
                        } catch (Exception e) {}
                    }
                });
                llFunctionList.addView(functionItemPanel);
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {}

        // Reached after handling Up or after a swallowed exception.
        return false;
    }
}
