/*
 * Repeatedly refreshes the main screen: run loops until stopUpdateThread is true, and each pass
 * posts a task to the MainActivity UI thread, calls updateView on the visible fragment from the
 * loop's own thread, then sleeps 50 ms. The posted task sets the first menu item's icon and
 * lastMenuIcon from the connection type configured in SettingsSingleton and the LAN and WAN state
 * in ConnectionSingleton. The context given to the constructor must be a MainActivity, since every
 * use casts it; any exception outside the inner catches ends the loop.
 */
package com.belvifen.smart3.misc;

import normeria.com.R;

import android.app.Fragment;
import android.content.Context;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.views.ControlerFragment;
import com.belvifen.smart3.views.MonitorFragment;
import com.belvifen.smart3.views.OvenEtapsFragment;
import com.belvifen.smart3.views.SettingsFragment;

public class UpdetePanelThread implements Runnable {

	private Context context;
	/**
	 * Checked once per pass; setting it true lets the current pass finish, including its sleep,
	 * before run returns.
	 */
	boolean stopUpdateThread;
	public void setStopUpdateThread(boolean ust)
	{
        try {
            stopUpdateThread = ust;
        }
		catch (Exception ex) {
        }
	}
	/**
	 * Only stores the context; the cast to MainActivity happens later in run, so a wrong type
	 * shows up only there and ends the loop.
	 */
	public UpdetePanelThread(Context c)
	{
		try {
			context = c;
			stopUpdateThread = false;
		}
		catch (Exception ex) {

		}
	}
	public void run() 
	{
		try {
			while (stopUpdateThread == false) {
				((MainActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Until MainActivity has its menu, the posted task does nothing: no icon
						// change and no fragment refresh.
						if (((MainActivity) context).mainMenu != null) {

							try {
								Fragment fragment =
										((MainActivity) context).getFragmentManager().findFragmentByTag("visible_fragment");

								if (fragment instanceof ControlerFragment) {
										((ControlerFragment)fragment).updateView(context);
								}
							}
							catch (Exception ex)
							{

							}

							//połączenie WAN
							if(SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.WAN){
								// This WAN branch and the AP branch below each pick an on or off
								// icon from one flag; every other type, including NONE and AUTO,
								// falls through to the LAN branch.
								if (ConnectionSingleton.getInstance().isWANConnected()) {
									((MainActivity) context).lastMenuIcon = R.drawable.wan_on;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.wan_on);
								} else {
									((MainActivity) context).lastMenuIcon = R.drawable.wan_off;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.wan_off);
								}
							}
							else if(SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AP){ // sieć wifi
								if (ConnectionSingleton.getInstance().isLANConnected()) {
									((MainActivity) context).lastMenuIcon = R.drawable.ap_on;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.ap_on);
								}
								else
								{
									((MainActivity) context).lastMenuIcon = R.drawable.ap_off;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.ap_off);
								}
							}
							else {
								// połaczenie klasyczne
								// połączenie LAN
								if (ConnectionSingleton.getInstance().isLANConnected()) {
									((MainActivity) context).lastMenuIcon = R.drawable.lan_on;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.lan_on);
								} else {
									((MainActivity) context).lastMenuIcon = R.drawable.lan_off;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.lan_off);

									// Only when the LAN is down does the task also refresh all
									// four fragment types on the UI thread.
									try {
										Fragment fragment =
												((MainActivity) context).getFragmentManager().findFragmentByTag("visible_fragment");

										if (fragment instanceof ControlerFragment) {
											((ControlerFragment) fragment).updateView(context);
										}
										if (fragment instanceof SettingsFragment) {
											((SettingsFragment) fragment).updateView(context);
										}
										if (fragment instanceof OvenEtapsFragment) {
											((OvenEtapsFragment) fragment).updateView(context);
										}
										if (fragment instanceof MonitorFragment) {
											((MonitorFragment) fragment).updateView(context);
										}
									} catch (Exception ex) {

									}
								}
							}
							// AUTO runs after the LAN branch has already set an icon and overrides
							// it. With LAN off and WAN on, the pass sets lan_off and then wan_on;
							// with both on, wan_on wins because it is applied last.
							if(SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AUTO) // automatyczne połączenie typu auto
							{
								if (!ConnectionSingleton.getInstance().isLANConnected() &&
										!ConnectionSingleton.getInstance().isWANConnected()) {
									((MainActivity) context).lastMenuIcon = R.drawable.network_auto_off;
									((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.network_auto_off);
								} else {
									if (ConnectionSingleton.getInstance().isLANConnected()) {
										((MainActivity) context).lastMenuIcon = R.drawable.lan_on;
										((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.lan_on);
									}
									if (ConnectionSingleton.getInstance().isWANConnected()) {
										((MainActivity) context).lastMenuIcon = R.drawable.wan_on;
										((MainActivity) context).mainMenu.getItem(0).setIcon(R.drawable.wan_on);
									}
								}
							}
						}
					}
				});

				// This refresh runs on the loop thread, not the UI thread, and happens on every
				// pass whether or not mainMenu exists.
				try {
					Fragment fragment =
							((MainActivity) context).getFragmentManager().findFragmentByTag("visible_fragment");

					if (fragment instanceof ControlerFragment) {
						((ControlerFragment)fragment).updateView(context);
					}
					if (fragment instanceof SettingsFragment) {
						((SettingsFragment)fragment).updateView(context);
					}
					if (fragment instanceof OvenEtapsFragment) {
						((OvenEtapsFragment)fragment).updateView(context);
					}
					if (fragment instanceof MonitorFragment) {
						((MonitorFragment)fragment).updateView(context);
					}
				}
				catch (Exception ex)
				{

				}

			// Posted tasks run asynchronously and the loop only sleeps 50 ms before the next pass,
			// so a pass can start before the previous UI task has run.
			try{ Thread.sleep(50); } catch (Exception ex) {}

		}
	}
	catch (Exception ex)
	{}

}

}
