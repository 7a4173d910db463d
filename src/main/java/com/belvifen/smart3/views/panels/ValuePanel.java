/*
 * Shows one oven setting as a compound view whose wheel pickers edit a temperature or a time, with
 * a progress bar and an info line underneath. setVtype picks the mode, sets its range and default,
 * and fills the wheels. Wheel selections are turned into valueSetting, in degrees or seconds, and
 * passed to setValueSetting, which clamps the value and pushes it back to the wheels, the progress
 * bar and the text. A TIME panel linked through setEndTimePanel recomputes its ENDTIME partner on
 * each edit, and both panels write flags and the chosen minute count to SettingsSingleton. Oven
 * readings from OvenSingleton decide whether edits apply and whether the wheels are enabled; most
 * methods discard any exception, so failures are silent.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.wheelpicer.WheelPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValuePanel extends LinearLayout {
	
	/**
	 * Mode of the panel: TEMP and SONDATEMP hold degrees Celsius, TIME holds a duration in
	 * seconds, and ENDTIME holds a time of day in seconds since midnight.
	 */
	public enum VALUETYPE{TIME, TEMP, ENDTIME, SONDATEMP};
	
	/**
	 * Chosen value in the unit of vtype, kept within min_val..max_val except for the
	 * OvenFunction.NASTAW_POMINIETY marker, which is stored as given and hides the wheels.
	 */
	private int valueSetting;
	/**
	 * Current reading; its distance above min_val is the progress bar position, and in TIME mode
	 * it is also shown as hh:mm:ss.
	 */
	private int valuecurrent;
	/**
	 * Extra amount added to the progress bar maximum, in TIME mode only.
	 */
	private int valuelost;
	/**
	 * Milliseconds of the last wheel edit, cleared to 0 each time getValueSetting reads the value.
	 */
	private long actionTime;
	private int min_val,max_val;
	/**
	 * endTimePanel is the ENDTIME panel that a TIME panel writes computed end times into; it stays
	 * null until setEndTimePanel is called.
	 */
	ValuePanel mainObiect,endTimePanel;
	private  VALUETYPE vtype;
	/**
	 * wpValue holds degrees or hours; wpValueMin holds minutes 00 to 59 and is shown only for TIME
	 * and ENDTIME.
	 */
	WheelPicker wpValue, wpValueMin;
	TextView tvValueInfo,tvTitle,tvColon;
	ProgressBar pbValueProgress;

	ImageView icon;
	LinearLayout linearLayout_valuePanel,linear_zmienianie;
    int marginwsWheel;
	
	public ValuePanel(Context context) {
		super(context);
		init();
	}

	public ValuePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ValuePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * setVtype must be called before the panel is used, because every listener and update branch
	 * starts by checking vtype.
	 */
	private void init() {
		try {

			mainObiect = this;

	        endTimePanel = null;
	        
			inflate(getContext(), R.layout.value_panel, this);
			
			marginwsWheel=(int)(SettingsSingleton.getInstance().getWindowWidth()*0.2);
			// The icon is square, with a side of 8% of the window height, e.g. 80 px for a 1000 px
			// tall window.
			int iconSize=(int)(SettingsSingleton.getInstance().getWindowHeigth()*0.08);
			actionTime = 0;
			icon = (ImageView) findViewById(R.id.ivIcon);
			icon.getLayoutParams().width = iconSize;
			icon.getLayoutParams().height = iconSize;
			
			wpValue = (WheelPicker) findViewById(R.id.wpValue);
			wpValue.setVisibleItemCount(3);			
			// Degree or hour wheel: turns the selected position into valueSetting for the current
			// mode and then stamps actionTime.
			wpValue.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
				@Override
				public void onItemSelected(WheelPicker picker, Object data, int position) {
					try {

						// Positions map to 30, 35, 40 ... °C, matching the list loadWheelData
						// builds from min_val 30 in steps of 5; position 30 gives 180 °C. The same
						// value also goes to the static SettingsSingleton fields, with
						// czyZmienilemTemperature set to 1.
						if(vtype.equals(VALUETYPE.TEMP)){
							String temp = ((String)data).replace(" "
									+ (char)0x00B0 + "C", "").trim(); 
									setValueSetting(5*position+30);

                                    try {
                                        SettingsSingleton.getInstance();
                                        SettingsSingleton.czyZmienilemTemperature = 1;
                                        SettingsSingleton.getInstance();
                                        SettingsSingleton.zadanaTempPiekarnika_rozkaz = 5*position+30;
                                    } catch (Exception ex) { }
                            }

						// One degree per position starting at 30, so position 10 gives 40 °C.
						if(vtype.equals(VALUETYPE.SONDATEMP)){
							String temp = ((String)data).replace(" "+ (char)0x00B0 + "C", "").trim();		
							setValueSetting(position+30);
                        }
							
						
						// The flag set here records which of the two time panels was edited last;
						// the ENDTIME panel's updateTextInfo only shows its text when the flag is
						// 1.
						if(vtype.equals(VALUETYPE.TIME) || vtype.equals(VALUETYPE.ENDTIME))
						{
							if(vtype.equals(VALUETYPE.ENDTIME))
								SettingsSingleton.getInstance().setCzyZmienialemOstatnioGodzineZakonczenia(1); // ustawiam na bazie zmienianego layer ostatnio zmienianą godzine.
							if(vtype.equals(VALUETYPE.TIME))
								SettingsSingleton.getInstance().setCzyZmienialemOstatnioGodzineZakonczenia(0);
							
							// While getiStatus_szybkiego_rozgrzewu() is above 0, the wheel move
							// changes neither valueSetting nor the end time, though the flag above
							// and the minute count below are still written.
							if(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu()<=0)
							{
							    
							    int position_minut=wpValueMin.getCurrentItemPosition();
							    
							    // Hour position h and minute position m give 3600*h + 60*m
							    // seconds, e.g. 1 and 30 give 5400.
							    int min=60*position_minut;
							    int h=(3600*position);
							    
							    setValueSetting(min+h);
							    
                                // For a TIME panel this pushes the new end time into the linked
                                // ENDTIME panel; for ENDTIME itself updateEndTime does nothing.
                                updateEndTime();
							}
							if(vtype.equals(VALUETYPE.TIME))
							{
								try{
								// Total minutes of the duration, e.g. 1:30 gives 90.
								int czasmin=60*wpValue.getCurrentItemPosition()+wpValueMin.getCurrentItemPosition();
								SettingsSingleton.getInstance().setIleMinutjestZadane(czasmin);
								}catch(Exception ex){}
							}
						}
		            	actionTime = new Date().getTime(); 
					} catch (Exception e) {}
				}
			});
			
			tvColon = (TextView) findViewById(R.id.tvColon);
			// Starts with the degree suffix; setVtype and setNeed overwrite it for each mode.
			tvColon.setText(" " + (char)0x00B0 + "C");
			
			wpValueMin = (WheelPicker) findViewById(R.id.wpValueMin);
			// Hidden until setVtype or setNeed shows it for a time mode.
			wpValueMin.setVisibility(View.GONE);

            linearLayout_valuePanel=(LinearLayout)findViewById(R.id.linearLayout_valuePanel);
            try {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The negative left margin moves the inner layout left by the icon size plus 30
                // px, e.g. -110 px for an 80 px icon.
                layoutParams.setMargins((0 - iconSize) - 30, 0, 0, 0);
                linearLayout_valuePanel.setLayoutParams(layoutParams);
            }catch (Exception ex){}

            // Minute labels " 00" to " 59", so each position equals its minute.
            List<String> dataTemps = new ArrayList<>();
            for (int i=0; i<60; i++)
            {
                if (i<10) dataTemps.add(" 0" + i);
                else dataTemps.add(" " + i);
            }
			wpValueMin.setData(dataTemps);
			wpValueMin.setVisibleItemCount(3);
			// Minute wheel: combines the hour wheel's current position with this position, e.g.
			// hour 2 and minute 15 give 8100 s, then follows the same flag, end-time and
			// minute-count steps as the hour wheel.
			wpValueMin.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
				@Override
				public void onItemSelected(WheelPicker picker, Object data, int position) {
					try {
						if(vtype.equals(VALUETYPE.TEMP)){
						}
						if(vtype.equals(VALUETYPE.SONDATEMP)){
						}		
						
						if(vtype.equals(VALUETYPE.TIME) || vtype.equals(VALUETYPE.ENDTIME))
						{
							if(vtype.equals(VALUETYPE.ENDTIME))
								SettingsSingleton.getInstance().setCzyZmienialemOstatnioGodzineZakonczenia(1); // ustawiam na bazie zmienianego layer ostatnio zmienianą godzine.
							if(vtype.equals(VALUETYPE.TIME))
								SettingsSingleton.getInstance().setCzyZmienialemOstatnioGodzineZakonczenia(0);

	        	            if(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu()<=0)
	        	            {
	        	                int godzin=wpValue.getCurrentItemPosition();
	        	                int minut=60*position;
	        	                int czas=godzin*3600;
	        	                czas+=minut;
	        	                
	        	                setValueSetting(czas);
	        	                updateEndTime();
	        	            }
	        	            if(vtype.equals(VALUETYPE.TIME))
	        	            {
	        	                try {
	        	                    int czasmin = 60 * wpValue.getCurrentItemPosition() + wpValueMin.getCurrentItemPosition();
	        	                    SettingsSingleton.getInstance().setIleMinutjestZadane(czasmin);
	        	                } catch (Exception ex) {
	        	                }
	        	            }
	                    }
		            	actionTime = new Date().getTime(); 
					} catch (Exception e) {
					}
				}					
			});

			tvValueInfo = (TextView) findViewById(R.id.tvValInfo);
			tvTitle = (TextView) findViewById(R.id.tvValueTitle);
			
			pbValueProgress = (ProgressBar) findViewById(R.id.pbValProgress);
			// SRC_IN tints the progress drawable red while keeping its shape.
			pbValueProgress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		} catch (Exception e) {}
	}
	
	public void setZero()
	{
		try {
			// Nothing has run yet: no elapsed time and no progress; the set value stays.
			setValuelost(0);
			setValueCurrent(0);
		} catch (Exception e) {}
	}
	
	public void updateEndTime()
	{
		try{
			
			if(this.vtype.equals(VALUETYPE.TIME) && this.endTimePanel != null)
			{
				// The update runs only while getiDifferentTime() is below Integer.MAX_VALUE and
				// getiStatus_szybkiego_rozgrzewu() is 0 or lower. The else pairs with the
				// innermost if, so the end panel keeps its value when getiStan_piekarnika() is
				// above 0 and getiFunkcja_grzania() is 0 or lower, and is recomputed in every
				// other case.
				if(OvenSingleton.getInstance().getOven().getiDifferentTime()<Integer.MAX_VALUE)
				if(OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu()<=0) // jesli nie funkcja szybkiego rozgrzania
                                               if(OvenSingleton.getInstance().getOven().getiStan_piekarnika()>0 && OvenSingleton.getInstance().getOven().getiFunkcja_grzania()<=0)
						endTimePanel.setValueSetting(endTimePanel.getValueSetting()); // godzina zakonczenia pozostaje bez zmian
					else
					{
						Date date = new Date();
						// End time in seconds since midnight is the current time plus this panel's
						// duration, minus getiDifferentTime() minutes. For example, at 14:20 with
						// 5400 s set and a difference of 0: 51600 + 5400 = 57000, shown as 15:50.
						// A result past midnight wraps into the next day: 23:00 plus 5400 s gives
						// 1800, shown as 00:30.
						int now = 3600*date.getHours()+60*date.getMinutes()+valueSetting;
						now=now-OvenSingleton.getInstance().getOven().getiDifferentTime()*60;
						// Adding a full day before the second modulo also turns a negative result
						// into a time on the previous day: at 00:10 with 600 s set and a
						// difference of 30, 600 + 600 - 1800 = -600 becomes 85800, shown as 23:50.
						now=(now%(24*3600)+24*3600)%(24*3600);
						// The end panel clamps the value to 0..86400 and moves its own wheels and
						// info text to match.
						this.endTimePanel.setValueSetting(now);	
					}
			}
		}catch(Exception ex){}
	}
	
	public ValuePanel.VALUETYPE getVtype() {
		return vtype;
	}

	/**
	 * Greys out and disables both wheels only when the connection type is WAN or AUTO with WAN
	 * connected, getiStan_piekarnika() is above 0 and getiFunkcja_grzania() is above 0; otherwise
	 * the wheels are left unchanged.
	 */
	public void ustawNieAktywnePrzyciski() {
		try {
			if ((SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.WAN ||
					 SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO)
					&& ConnectionSingleton.getInstance().isWANConnected()) {
				if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0) { //wlaczony
					if (OvenSingleton.getInstance().getOven().getiFunkcja_grzania() > 0) { //jakas funkcja grzania i rozpoczeta

						wpValue.setSelectedItemTextColor(getResources().getColor(R.color.smart_grey));
						wpValueMin.setSelectedItemTextColor(getResources().getColor(R.color.smart_grey));
						wpValue.setEnabled(false);
						wpValueMin.setEnabled(false);

					}
				}
			}
		}catch(Exception ex){}
	}

	/**
	 * Re-enables both wheels in red unless getWyslanoKomunikatWAN_dev_request() returns 1 or 2, in
	 * which case nothing changes.
	 */
	public void ustawAktywnePrzyciski() {
		try {
			int komunikatWAN = SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request();

			if (komunikatWAN!=1 && komunikatWAN!=2) {
				wpValue.setSelectedItemTextColor(getResources().getColor(R.color.smart_red));
				wpValueMin.setSelectedItemTextColor(getResources().getColor(R.color.smart_red));
				wpValue.setEnabled(true);
				wpValueMin.setEnabled(true);
			}
		}catch(Exception ex){}
	}

	/**
	 * Switches mode and resets range and default. The bounds are set before the default so that
	 * setValueSetting clamps against the new range. setMin_val and setMax_val each reload the
	 * wheel, so the list built after setMax_val is the one used.
	 */
	public void setVtype(ValuePanel.VALUETYPE vtype) {
		try {
			this.vtype = vtype;
			if (vtype.equals(ValuePanel.VALUETYPE.TEMP)) {
				this.loadWheelData();
				tvColon.setText("");
				wpValueMin.setVisibility(View.GONE);

				setMin_val(30);
				setMax_val(280);
				setValueSetting(180);
				setValueCurrent(0);

				icon.setImageResource(R.drawable.btn_temperature);

			} else if (vtype.equals(ValuePanel.VALUETYPE.SONDATEMP)) {
				this.loadWheelData();
				tvColon.setText("");
				wpValueMin.setVisibility(View.GONE);

				setMin_val(30);
				setMax_val(90);
				setValueSetting(40);
				setValueCurrent(0);

				icon.setImageResource(R.drawable.fun_termosonda);

			} else if (vtype.equals(ValuePanel.VALUETYPE.TIME)) {
				this.loadWheelData();
				tvColon.setText(" : ");
				wpValueMin.setVisibility(View.VISIBLE);

				setMin_val(60);
				// TIME allows 60 s to 10 hours, with a default of 30 minutes (1800 s).
				setMax_val(10 * 3600);

				// While getiStatus_szybkiego_rozgrzewu() is above 0, the previous setting and
				// current value are kept.
				if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {
					setValueSetting(30 * 60);
					setValueCurrent(0);
				}

				icon.setImageResource(R.drawable.btn_time);
			} else if (vtype.equals(ValuePanel.VALUETYPE.ENDTIME)) {
				this.loadWheelData();
				tvColon.setText(" : ");
				wpValueMin.setVisibility(View.VISIBLE);

				setMin_val(0);
				// ENDTIME spans a whole day in seconds since midnight, with a default of 00:30.
				setMax_val(24 * 3600);

				if (OvenSingleton.getInstance().getOven().getiStatus_szybkiego_rozgrzewu() <= 0) {
					setValueSetting(30 * 60);
					setValueCurrent(0);
				}

				icon.setImageResource(R.drawable.btn_time);
			}
		}catch(Exception ex){}
	}

	/**
	 * Disables and greys out both wheels without the connection and oven checks of
	 * ustawNieAktywnePrzyciski.
	 */
	public void ustawNieAktywnePrzyciski_off(){
		wpValue.setSelectedItemTextColor(getResources().getColor(R.color.smart_grey));
		wpValueMin.setSelectedItemTextColor(getResources().getColor(R.color.smart_grey));
		wpValue.setEnabled(false);
		wpValueMin.setEnabled(false);

	}

	/**
	 * true shows the wheels for the mode; false hides them and puts a dashed placeholder in
	 * tvColon. setValueSetting calls this on every call, passing false only for the
	 * NASTAW_POMINIETY marker.
	 */
	public void setNeed(boolean need)
	{
		try {
			if(need)
			{
				if (vtype.equals(VALUETYPE.TEMP)) {
					wpValue.setVisibility(View.VISIBLE);
					tvColon.setText("");
					wpValueMin.setVisibility(View.GONE);

				} else if (vtype.equals(VALUETYPE.SONDATEMP)) {
					wpValue.setVisibility(View.VISIBLE);
					tvColon.setText("");
					wpValueMin.setVisibility(View.GONE);

				} else if (vtype.equals(VALUETYPE.TIME)) {
					wpValue.setVisibility(View.VISIBLE);
					tvColon.setText(" : ");
					wpValueMin.setVisibility(View.VISIBLE);

				} else if (vtype.equals(VALUETYPE.ENDTIME)) {
					wpValue.setVisibility(View.VISIBLE);
					tvColon.setText(" : ");
					wpValueMin.setVisibility(View.VISIBLE);
				}
			} else
				{
					if (vtype.equals(VALUETYPE.TEMP)) {
						tvColon.setText("- - - -" + " " + (char)0x00B0 + "C");
						wpValue.setVisibility(View.GONE);
						wpValueMin.setVisibility(View.GONE);

					} else if (vtype.equals(VALUETYPE.SONDATEMP)) {
						tvColon.setText("- - - -" + " " + (char)0x00B0 + "C");
						wpValue.setVisibility(View.GONE);
						wpValueMin.setVisibility(View.GONE);
					} else if (vtype.equals(VALUETYPE.TIME)) {
						wpValue.setVisibility(View.GONE);
						tvColon.setText("- - - - : - - - -");
						wpValueMin.setVisibility(View.GONE);
					} else if (vtype.equals(VALUETYPE.ENDTIME)) {
						tvColon.setText("- - - - : - - - -");
						wpValue.setVisibility(View.GONE);
						wpValueMin.setVisibility(View.GONE);
					}
				}
		} catch (Exception e) {}
		
	}

	/**
	 * Fills wpValue for the mode. With the ranges setVtype sets, TEMP 30 to 280 in steps of 5
	 * gives 51 entries and SONDATEMP 30 to 90 gives 61; TIME lists hours 00 to 11 and ENDTIME
	 * lists 00 to 23.
	 */
	private void loadWheelData()
    {
    	try
    	{
    		if(vtype.equals(VALUETYPE.TEMP))
    		{
    			// The check skips building the list while the bounds do not yet form a range, e.g.
    			// when the first setVtype(TEMP) sets min_val to 30 while max_val is still 0.
    			if(this.max_val>this.min_val){
    				List<String> dataTemps = new ArrayList<>();
    				for (int i=min_val; i<=max_val; i=i+5)
    				{
    					// Leading spaces shrink as the digit count grows so that every label has
    					// the same length: three spaces for one digit, two for two, one for three.
    					if (i<10) dataTemps.add("   " + i + " " + (char)0x00B0 + "C ");
    					if (i>=10 && i<100) dataTemps.add("  " + i + " " + (char)0x00B0 + "C ");
    					if (i>=100) dataTemps.add(" " + i + " " + (char)0x00B0 + "C ");
    				}

    				wpValue.setData(dataTemps);
    		}    		
    	}
    		else if(vtype.equals(VALUETYPE.SONDATEMP))
    		{
    			if(this.max_val>this.min_val){
    				List<String> dataTemps = new ArrayList<>();
    				for (int i=min_val; i<=max_val; i++)
    				{
    					if (i<10) dataTemps.add("   " + i + " " + (char)0x00B0 + "C ");
    					if (i>=10 && i<100) dataTemps.add("  " + i + " " + (char)0x00B0 + "C ");
    					if (i>=100) dataTemps.add(" " + i + " " + (char)0x00B0 + "C ");
    				}

    				wpValue.setData(dataTemps);
    			}
    		}	    		
    		else if(vtype.equals(VALUETYPE.TIME)){		    				    			
    			
    				List<String> dataTemps = new ArrayList<>();
    				for (int i=0; i<12; i++)
    				{
    					if (i<10) dataTemps.add(" 0" + i);
    					else dataTemps.add(" " + i);
    				}
    				wpValue.setData(dataTemps);		    				
    		}
    		else if(vtype.equals(VALUETYPE.ENDTIME)){
		    				    			
    			List<String> dataTemps = new ArrayList<>();				    				
    			for (int i=0; i<24; i++)
    			{
    				if (i<10) dataTemps.add(" 0" + i);
    				else dataTemps.add(" " + i);
    			}
    			wpValue.setData(dataTemps);					    				
    		} 
    		// Passing the stored value back runs setNeed for it, so wheel visibility and
    		// placeholder text match the current value; because the value has not changed, the
    		// clamp and progress branch is skipped.
    		this.setValueSetting(valueSetting);
		}catch(Exception ex){}
    }

	/**
	 * Reading the value clears actionTime, so a nonzero actionTime means a wheel was edited after
	 * the last getValueSetting call.
	 */
	public int getValueSetting() {
		try {
			actionTime = 0;			
			return valueSetting;
		} catch (Exception e) { return 0; }
	}
	
	/**
	 * When the new value equals the stored one, only setNeed(true) runs; clamping happens after
	 * that comparison. The progress maximum is the value's distance above min_val, never less than
	 * min_val + 1, and in TIME mode valuelost is added. E.g. TEMP 180 with min 30 gives 150; TIME
	 * 1800 with min 60 and valuelost 0 gives 1740; TIME 60 gives 0, raised to 61.
	 */
	public void setValueSetting(int valueSetting) {
		try {
			if(valueSetting == OvenFunction.NASTAW_POMINIETY)
			{
				setNeed(false);
				this.valueSetting = valueSetting;
			}
			else
			{
				setNeed(true);
				if(this.valueSetting != valueSetting)
				{
					if (valueSetting<min_val) valueSetting=min_val;
					if (valueSetting>max_val) valueSetting=max_val;

					this.valueSetting = valueSetting;
					if(vtype==VALUETYPE.TIME) { this.pbValueProgress.setMax(valuelost+this.valueSetting-this.min_val<this.min_val+1?this.min_val+1:valuelost+this.valueSetting-this.min_val); }
					else this.pbValueProgress.setMax(valueSetting-this.min_val<this.min_val+1?this.min_val+1:valueSetting-this.min_val);
					this.updateTextVal();
					this.updateTextInfo();
				}
			}
		} catch (Exception e) {}
	}

	public int getValueCurrent() {
		try {
			return valuecurrent;
		} catch (Exception e) { return 0; }
	}

	/**
	 * Progress is the reading's distance above min_val, floored at 0: a TEMP reading of 100 with
	 * min 30 gives 70 of the maximum set by setValueSetting. An unchanged reading skips every
	 * update.
	 */
	public void setValueCurrent(int valuecurrent) {
		try {
			if(this.valuecurrent != valuecurrent)
			{
				this.valuecurrent = valuecurrent;				
				this.pbValueProgress.setProgress(valuecurrent-this.min_val<0?0:valuecurrent-this.min_val);				
				this.updateTextInfo();
			}
		} catch (Exception e) {}
	}
	
	public int getValuelost() {
		try {
			return valuelost;
		} catch (Exception e) { return 0; }
	}

	/**
	 * Only TIME panels recompute the progress maximum, using the same min_val + 1 floor as
	 * setValueSetting.
	 */
	public void setValuelost(int valuelost) {
		try {
			if(this.valuelost != valuelost)
			{
				this.valuelost = valuelost;
								
				if(this.vtype==VALUETYPE.TIME) this.pbValueProgress.setMax(valueSetting+valuelost-this.min_val<this.min_val+1?this.min_val+1:valueSetting+valuelost-this.min_val);
				this.updateTextInfo();
			}	
			
			this.valuelost = valuelost;
			
		} catch (Exception e) {}
	}

	public ImageView getIcon() {
		try {
			return icon;
		} catch (Exception e) { return null; }
	}
	public void setIcon(ImageView icon) {
		try {
			this.icon = icon;
		} catch (Exception e) {}
	}
	
	private void updateTextInfo()
	{	
    	try {
			if(vtype.equals(VALUETYPE.TEMP))
			{
				String tmp = getContext().getString(R.string.val_info_temp_text);
				// Shows the oven's measured temperature, or an empty line when it reads 0 or
				// cannot be read.
				int currentTemp = 0;
				try {
					currentTemp = OvenSingleton.getInstance().getOven().getiTemp_piekarnika();
				}catch(Exception ex){}
				if (currentTemp == 0)
				{
					tvValueInfo.setText("");
				}
				else
				{
					tvValueInfo.setText(tmp + " " + currentTemp + " " + (char)0x00B0 + "C");
				}
			}
	    	if(vtype.equals(VALUETYPE.SONDATEMP))
	    	{
	    		String tmp = getContext().getString(R.string.val_info_temp_text);
	    	}
	    	if(vtype.equals(VALUETYPE.TIME))
	    	{

			// Splits valuecurrent seconds into hours, minutes and seconds, e.g. 3725 gives
			// 01:02:05.
			int s = valuecurrent%60;
			int m = ((valuecurrent%3600)>0)?(valuecurrent%3600)/60:valuecurrent%3600;
			int h = valuecurrent/3600;

			String tmp = getContext().getString(R.string.val_info_time_text);
			tmp = tmp + ToolsFunction.intToString(h, 2) + ":" + ToolsFunction.intToString(m, 2) + ":" + ToolsFunction.intToString(s, 2);
	    	tvValueInfo.setText(tmp);
	    	}
	    	if(vtype.equals(VALUETYPE.ENDTIME))
	    	{	
	    		//blok opoznienia startu
	    		if(SettingsSingleton.getInstance().getCzyZmienialemOstatnioGodzineZakonczenia()==1) 
	    		{
	    			// Runs only when the end time was edited last. It compares the wheels' end
	    			// time with now plus getileMinutjestZadane() minutes, wrapped past midnight
	    			// once; any difference shows the R.string.opoznionyStart text. E.g. at 14:20
	    			// (860) with 90 minutes the expected end is 950; wheels at 16:00 (960) differ,
	    			// so the text appears.
	    			Date date = new Date();
	    			int min_now = date.getHours()*60+date.getMinutes();
	    			
	    			int ile = wpValue.getSelectedItemPosition()*60+wpValueMin.getSelectedItemPosition();
	    			
	    			min_now+=SettingsSingleton.getInstance().getileMinutjestZadane();
	    			if(min_now>=24*60) min_now-=24*60;
	    		
	    				if(ile-min_now!=0)
	                	{
	                		tvValueInfo.setText(getContext().getString(R.string.opoznionyStart));
	                	}
	                	else{ tvValueInfo.setText(""); }  	    			
	    			
	    		}
	    		else{ tvValueInfo.setText(""); }  
	    	}
		} catch (Exception e) {}
	}
	
	/**
	 * Moves the wheels to match valueSetting, the inverse of the listeners' mappings: TEMP 180
	 * goes to position 30, SONDATEMP 40 to position 10, and 5400 s to hour 1 and minute 30.
	 */
	private void updateTextVal()
	{	
    	try {
			if(vtype.equals(VALUETYPE.TEMP))
			{
				wpValue.setSelectedItemPosition((valueSetting-30)/5, false);		
			}
	    	if(vtype.equals(VALUETYPE.SONDATEMP))
	    	{
	    		wpValue.setSelectedItemPosition((valueSetting-30), false);
	    	}
	    	if(vtype.equals(VALUETYPE.TIME) || vtype.equals(VALUETYPE.ENDTIME))
	    	{				   
				        int m = ((valueSetting%3600)>0)?(valueSetting%3600)/60:valueSetting%3600;
					    int h = valueSetting/3600;

				        wpValue.setSelectedItemPosition(h, false);		
				        wpValueMin.setSelectedItemPosition(m, false);		
	    	}
		} catch (Exception e) {}
	}

	public long getActionTime() {
		try { return actionTime; } catch (Exception e) { return 0; }
	}

	public void setActionTime(long actionTime) {
		try { this.actionTime = actionTime; } catch (Exception e) {}
	}

	public void setTitle(String title) {
		try { tvTitle.setText(title); } catch (Exception e) {}
	}

	public int getMin_val() {
		try { return min_val; } catch (Exception e) { return 0;}
	}

	/**
	 * Setting either bound reloads the wheel list for the current mode.
	 */
	public void setMin_val(int min_val) {
		try {
			this.min_val = min_val;
			loadWheelData();
		} catch (Exception e) {}
	}

	public int getMax_val() {
		try { return max_val; } catch (Exception e) { return 0;}
	}

	public void setMax_val(int max_val) {
		try {
			this.max_val = max_val;
			loadWheelData();
		} catch (Exception e) {}
	}
	
	/**
	 * Links the ENDTIME panel that updateEndTime writes to; with null, updateEndTime does nothing.
	 */
	public void setEndTimePanel(ValuePanel p)
	{
		try {
			this.endTimePanel = p;
		} catch (Exception e) {}
	}
}
