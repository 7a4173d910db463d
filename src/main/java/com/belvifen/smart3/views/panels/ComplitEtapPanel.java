/*
 * Custom view for one stage of an oven program: a header with the stage number, a title and an
 * icon, plus an EtapPanel for values wired to a ValueEdytorPanel that starts hidden. The stage
 * number, oven and mode are passed down to EtapPanel by the setters. The mode picks the icon
 * drawable, its background, whether it is clickable and the title colour; in EDIT the icon is the
 * red delete_phase icon, hidden for stage 1.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.views.panels.EtapPanel.TypeWork;
import com.belvifen.smart3.views.panels.ValueEdytorPanel.ValueType;

public class ComplitEtapPanel extends LinearLayout
{
	LinearLayout llAddEtap;
	TextView tvEtapNo;
	TextView tvEtapTitle;
	ImageView imgEtapIcon;
	EtapPanel epValuePanel;
	ValueEdytorPanel vepEdytor;
	
	Oven oven;
	
	int etapNo;
	
	TypeWork typeWork;
	
	/**
	 * Each of the three constructors skips init in the layout editor, so the child views stay null
	 * there.
	 */
	public ComplitEtapPanel(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		try
		{
			if(isInEditMode())
				return;
			init();
		}
		catch (Exception e) 
		{
		}
	}

	public ComplitEtapPanel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		try
		{
			if(isInEditMode())
				return;
			init();
		}
		catch (Exception e) 
		{
		}
	}
	
	public ComplitEtapPanel(Context context) 
	{
		super(context);
		try
		{
			if(isInEditMode())
				return;
			init();
		}
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Has to run before the setters, since it inflates the layout and binds the child fields;
	 * etapNo is still 0 here, so EtapPanel gets 0 until setEtapNo is called.
	 */
	private void init()
	{
		try
		{
			inflate(getContext(), R.layout.complit_etap_panel, this);
			typeWork = TypeWork.EDIT;
			
			llAddEtap = (LinearLayout) findViewById(R.id.llAddEtap);
			tvEtapNo = (TextView) findViewById(R.id.tv_etap_no);
			tvEtapTitle = (TextView) findViewById(R.id.tvEtapTitle);
			imgEtapIcon = (ImageView) findViewById(R.id.imgIconEtap);
			// The icon is square, sized to 5.5% of the window height: a height of 1920 gives (int)
			// 105.6, which is 105 for both width and height.
			int Height = (int) (SettingsSingleton.getInstance().getWindowHeigth() *  0.055);
			imgEtapIcon.getLayoutParams().height = Height;
			imgEtapIcon.getLayoutParams().width = Height;
			
			vepEdytor = (ValueEdytorPanel) findViewById(R.id.epEtap);
			epValuePanel = (EtapPanel) findViewById(R.id.vepEdytor);
			// EtapPanel gets the editor panel so it can work with it; the editor is hidden until
			// then.
			epValuePanel.setVepEdytor(vepEdytor);
			epValuePanel.setEtapNo(this.etapNo);
			
			vepEdytor.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
		}
	}

	public Oven getOven()
	{
		try 
		{
			return oven;
		} 
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * If the child panels are not bound yet, only the field is stored.
	 */
	public void setOven(Oven oven) 
	{
		try 
		{
			this.oven = oven;
			vepEdytor.setOven(oven);
			epValuePanel.setOven(oven);
		} 
		catch (Exception e)
		{
		}
	}

	public int getEtapNo() 
	{
		try 
		{
			return etapNo;
		} 
		catch (Exception e) 
		{
			return 0;
		}
	}

	/**
	 * EtapPanel is updated only once it exists. Stage 1 in EDIT mode never shows the delete icon;
	 * the label is the localized stage name, a space and the number, with 3 as the number for
	 * stage 3.
	 */
	public void setEtapNo(int etapNo) 
	{
		try 
		{
			this.etapNo = etapNo;
			if(epValuePanel != null)
				epValuePanel.setEtapNo(etapNo);
			
			if(etapNo == 1 && typeWork == TypeWork.EDIT)
				imgEtapIcon.setVisibility(View.GONE);
			else
				imgEtapIcon.setVisibility(View.VISIBLE);
			
			
			tvEtapNo.setText(getResources().getString(R.string.text_etap_nazwa) + " " + etapNo);
		} 
		catch (Exception e) 
		{
		}
	}

	public TypeWork getTypeWork()
	{
		try 
		{
			return typeWork;
		} 
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Stages above activeEtapNo keep their mode. For stage 2 with active stage 4, current 1 gives
	 * BEFOREWORK, 2 gives WORK and 3 gives AFTERWORK. The last check runs after the others, so
	 * when the oven's alarm 1 is above zero every stage up to the active one ends as AFTERWORK.
	 */
	public void setTypeWork(int activeEtapNo, int currentEtapNo) 
	{
		try 
		{
			if(this.etapNo <= activeEtapNo)
			{
				if(currentEtapNo < this.etapNo)
				{
					setTypeWork(TypeWork.BEFOREWORK);
				}
				
				if(currentEtapNo == this.etapNo)
				{
					setTypeWork(TypeWork.WORK);
				}
				
				if(currentEtapNo > this.etapNo || OvenSingleton.getInstance().getOven().getAlarm(1) > 0)
				{
					setTypeWork(TypeWork.AFTERWORK);
				}
			}
		} 
		catch (Exception e) 
		{
		}	
	}
	
	/**
	 * The mode goes to EtapPanel before the icon is styled. Only EDIT leaves the icon clickable,
	 * on a red background. The three run modes use a white background with the done, ongoing or
	 * upcoming drawable, and only AFTERWORK greys the title.
	 */
	public void setTypeWork(TypeWork typeWork) 
	{
		try 
		{
			this.typeWork = typeWork;
			epValuePanel.setTypeWork(this.typeWork);
			if(typeWork == TypeWork.EDIT)
			{
				imgEtapIcon.setImageResource(R.drawable.delete_phase);
				imgEtapIcon.setBackgroundColor(0xFFFF0000);
				imgEtapIcon.setClickable(true);
				tvEtapTitle.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
				if(etapNo == 1)
					imgEtapIcon.setVisibility(View.GONE);
				else
					imgEtapIcon.setVisibility(View.VISIBLE);
			}
			
			if(typeWork == TypeWork.AFTERWORK)
			{
				imgEtapIcon.setImageResource(R.drawable.phase_done);
				imgEtapIcon.setBackgroundColor(0xFFFFFFFF);
				imgEtapIcon.setClickable(false);
				tvEtapTitle.setTextColor(getResources().getColor(R.color.act_napis_greyOrWhite));
				imgEtapIcon.setVisibility(View.VISIBLE);
			}
			
			if(typeWork == TypeWork.WORK)
			{
				imgEtapIcon.setImageResource(R.drawable.phase_ongoing);
				imgEtapIcon.setBackgroundColor(0xFFFFFFFF);
				imgEtapIcon.setClickable(false);
				tvEtapTitle.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
				imgEtapIcon.setVisibility(View.VISIBLE);
			}

			if(typeWork == TypeWork.BEFOREWORK)
			{
				imgEtapIcon.setImageResource(R.drawable.phase_upcoming);
				imgEtapIcon.setBackgroundColor(0xFFFFFFFF);
				imgEtapIcon.setClickable(false);
				tvEtapTitle.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
				imgEtapIcon.setVisibility(View.VISIBLE);
			}
		} 
		catch (Exception e) 
		{
		}
	}

	public void setTitle(String title) 
	{
		try 
		{
			tvEtapTitle.setText(title);
		} 
		catch (Exception e)
		{
		}
	}

	/**
	 * The action goes on the icon, which acts as the delete button in EDIT mode.
	 */
	public void setOnClickIcon(OnClickListener action)
	{
		try
		{
			imgEtapIcon.setOnClickListener(action);
		}
		catch (Exception e)
		{
		}
	}
	
	public void updatePanel()
	{
		try
		{
			epValuePanel.updatePanelValue(ValueType.NONE);
		}
		catch (Exception e)
		{
		}
	}

	public void setTermosonda(boolean isTermosonda) 
	{
		try
		{
			if(this.epValuePanel != null)
				this.epValuePanel.setTermosonda(isTermosonda);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Gives false when the value panel is absent or its query throws.
	 */
	public boolean isTermosonda() 
	{
		boolean isTermosonda = false;
		try
		{
			if(this.epValuePanel != null)
				isTermosonda = this.epValuePanel.isTermosonda();
		}
		catch (Exception e)
		{
		}
		return isTermosonda;
	}
}
