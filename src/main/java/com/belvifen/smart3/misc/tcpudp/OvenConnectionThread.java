/*
 * Keeps an oven's state current in the singletons by talking to it either over TCP (LAN, AP and
 * NONE modes) or over HTTP (WAN mode), with AUTO choosing LAN whenever the TCP link is up. run()
 * first sets up the connection, reads the oven ID and three status blocks and may sync the clock,
 * then stays in an inner loop that sends any pending OvenCommand and re-polls status on a
 * countdown. The static tcpconn is shared by every method and is replaced by stopTCP. Socket
 * failures set restartConnection so the outer loop rebuilds the link, while threadStop ends both
 * loops. Nearly every exception is caught and dropped, so a failed step leaves the previous state
 * in place.
 */
package com.belvifen.smart3.misc.tcpudp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.Connection.ConnectionType;
import com.belvifen.smart3.misc.OvenCommand;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.http.HttpDevConnection;
import com.belvifen.smart3.xml.XmlDataParser;
import com.belvifen.smart3.xml.XmlOvenStateParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.Date;

public class OvenConnectionThread implements Runnable {

	/**
	 * Static and shared by every instance; stopTCP swaps in a new object, so a reference taken
	 * earlier may point to a closed connection.
	 */
	public static TCPConnection tcpconn = null;
	Context context = null;

	/**
	 * Volatile so that a stop() from another thread ends the polling loops and initLanConnection's
	 * retry loop at their next check.
	 */
	volatile boolean threadStop;

	/**
	 * Countdown of 20 ms idle ticks between status polls in run(); it is 5 after a command and 5
	 * between LAN polls, and 15 minus wanCorecte in WAN mode.
	 */
	int countStatus = 0;
	/**
	 * Shortens the WAN poll interval after a WAN command. run_cmd sets it to 10, so the next
	 * intervals are 15-10=5, then 6, 7 and 8 ticks while it steps 10→9→8→7, and after that it
	 * drops to 0 and the interval goes back to 15.
	 */
	int wanCorecte = 0;
	
     /**
      * Set only by getOvenStatusWan: true after a state was parsed with a key, false after any WAN
      * failure.
      */
     boolean isWANConnected;
	
	

	/**
	 * Set when a LAN read hits a SocketException or repeated errors; it ends the inner loop, and
	 * the outer loop then rebuilds the TCP connection.
	 */
	boolean restartConnection = false;

	/**
	 * Overwrites the static tcpconn with a fresh connection, so a new thread object drops the link
	 * of any earlier one.
	 */
	public OvenConnectionThread(Context context) {
		try {
			this.context = context;

			tcpconn = new TCPConnection();
			threadStop =  false;
			isWANConnected=false;
		} catch (Exception e) {
		}
	}

	/**
	 * Only sets the flag; loops notice it at their next check, so a blocking TCP call in progress
	 * still finishes first.
	 */
	public void stop() {
		try {
			threadStop = true;
		} catch (Exception e) {
		}
	}

	/**
	 * If closeTCP throws, the rest of the block is skipped and the old connection object stays in
	 * place.
	 */
	public void stopTCP() {
		try {
			tcpconn.closeTCP();
			tcpconn = null;
			tcpconn = new TCPConnection();
		} catch (Exception e) {
		}
	}

	@Override
	public void run() {
		try {

			do {
				// Zabezpieczenie przy restarcie połączenia
				if (restartConnection) {
					try {
						restartConnection = false;
						stopTCP();
						Thread.sleep(300);
					} catch (Exception e) {
					}
				}
				//Jeśli AP
				
				
				try {
					// In AP mode the phone first joins the oven's own network and then opens TCP
					// over it; initAPConnection does not report failure, so the TCP attempt always
					// follows.
					if (SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.AP) {
						initAPConnection();
						initLanConnection();
					}
				} catch (Exception e) {
				}
				
				//Jeśli LAN 

				try {
					if (SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.LAN
							|| SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.NONE
							|| SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.AUTO) {
						initLanConnection();
					}
				} catch (Exception e) {
				}

				// Czy pobrać ID piekarnika ?
				try {
					// The ID is fetched in every mode except AP.
					if (SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.LAN
							|| SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.WAN
							|| SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.NONE
							|| SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.AUTO) {
						loadOvenID();

					}
				} catch (Exception e) {
				}

				// Dane stan
				try {
					getOvenStatus(128);
				} catch (Exception e) {
				}
				try {
					getOvenStatus(197);
				} catch (Exception e) {
				}
				try {
					getOvenStatus(268);
				} catch (Exception e) {
				}

				// synchronizacja czasu
				// tylko gdy piekarnik nie pracuje, a czas się różni
				try {
					// The clock is synced only while the oven is off, no heating function is
					// running, either no function or no bake time is set, and the reported time
					// difference is non-zero.
					if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() <= 0
							&& ((OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() <= 0 || OvenSingleton.getInstance()
									.getOven().getiZadany_czas_pieczenia() <= 0) && OvenSingleton.getInstance().getOven().getiFunkcja_grzania() <= 0 && Math.abs(OvenSingleton
									.getInstance().getOven().getiDifferentTime()) > 0)) {

						synchroTime();
					}
				} catch (Exception e) {
				}

				do {
					try {
						// Obsługa Komend, jak są
						OvenCommand ovencmd = OvenSingleton.getInstance().getOvenCommand();

						// A command with cmd 1 is sent (run_cmd already re-reads its address), and
						// for any command the address is read once more; countStatus is then reset
						// so the next idle poll waits 5 ticks.
						if (ovencmd != null) {
							if (ovencmd.getCmd() == 1) {
								run_cmd(ovencmd);
								try {
									Thread.sleep(20);
								} catch (Exception e) {
								}
							}
							getOvenStatus(ovencmd.getAdress());
							Log.d("********* Wysłanie CMD ", "Próba udana");

							countStatus = 0x05;
						} else {
							// The countdown is computed before wanCorecte is lowered, so the value
							// set by the last WAN command is used once before the decay.
							if (countStatus == 0) {
								countStatus = (SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.WAN) ? (15 - wanCorecte)
										: 5;
								wanCorecte = (wanCorecte >= 8) ? wanCorecte - 1 : 0;

								// In AUTO a dropped TCP link is retried up to 3 times here before
								// polling; getStatusStart runs whether or not the link comes back.
								if (SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.AUTO) {
									if (!tcpconn.isConnect())
										initLanConnection();
									else
										getStatusStart();
								} else
									getStatusStart();

								// Dane stan
								getOvenStatus(128);
								// Block 268 is read only when the oven is on and a heating
								// function is set, which saves a request while it is idle.
								getOvenStatus(197);
							//jeśli stan on to czytaj info o etapach
								if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() > 0
										&& OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() > 0) {

									getOvenStatus(268);

								}
							} else {
								// Each idle tick costs about 20 ms, so 5 ticks give roughly 100 ms
								// between polls plus the time the requests take.
								countStatus--;
								Thread.sleep(20);
							}
						}
					} catch (Exception e) {
					}
				} while (threadStop == false && restartConnection == false);
			} while (restartConnection == true && threadStop == false);
		} catch (Exception e1) {
		}
	}

	/**
	 * Runs only when no ID is stored yet and isAmicaIN() is false; the ID is kept in settings and
	 * also written to USER/DEVICE/id.bin under the app-private "userFolder" directory, replacing
	 * any earlier file. Write errors are ignored, so the ID can then live only in memory.
	 */
	private void loadOvenID() {

		try {
			// jeśli brak ID piekarnika to trzeba ręcznie pobrać
			if (SettingsSingleton.getInstance().getOven_id() == null && !OvenSingleton.getInstance().getOven().isAmicaIN()) {

				byte[] data = tcpconn.get_ID();

				if (data != null) {
					SettingsSingleton.getInstance().setOven_id(data);

					File userspace = context.getDir("userFolder", Context.MODE_PRIVATE);

					File devicespace = new File(userspace, "USER" + File.separator + "DEVICE");
					if (!devicespace.exists())
						devicespace.mkdirs();
					File configfile = new File(devicespace, "id.bin");

					FileOutputStream outStream = null;
					try {
						configfile.createNewFile();
						outStream = new FileOutputStream(configfile);

						outStream.write(data);

					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						try {
							if (outStream != null)
								outStream.close();
						} catch (IOException e) {
						}
					}

				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Reads block 100 with 26 bytes, drops the 11-byte reply header and loads the rest as the oven
	 * ID. If isAmicaIN() is then true, it sets threadStop and clears restartConnection, which ends
	 * both loops in run(). A reply shorter than 11 bytes makes the write throw, and the catch
	 * drops it.
	 */
	private void getStatusStart() {
		try {

			final ByteArrayOutputStream responseframe = new ByteArrayOutputStream();

			int ret = tcpconn.getStatus(258, 100, 26, responseframe);
			if (ret > 0) {
				if (responseframe.size() > 0) {

					// Skasowanie nagłowka
					byte[] buff = responseframe.toByteArray();
					responseframe.reset();
					responseframe.write(buff, 11, (buff.length - 11));

					OvenSingleton.getInstance().getOven().load_ovenID(responseframe.toByteArray());
					if (OvenSingleton.getInstance().getOven().isAmicaIN()) {
						threadStop = true;
						restartConnection = false;
						return;
					}

					Log.d("******** ID piekarnika ", "" + ToolsFunction.byteToString(responseframe.toByteArray()));
				}
			} else
				Log.d("******** ID piekarnika ", "Próba raczej NIEudana");

		} catch (Exception e) {
		}

	}

	/**
	 * The TCP setup call sits inside the loop condition, so it runs before proby is checked. In
	 * AUTO (maxProby 3) it is tried with proby 1, 2 and 3, and the loop stops at 3<3. Other modes
	 * allow up to 1000 tries. getStatusStart runs afterwards whether or not the link came up.
	 */
	private void initLanConnection() {

		try {
			int proby = 1;
			int maxProby = 1000;
			if (SettingsSingleton.getInstance().getConfig().getConnectionType()==ConnectionType.AUTO)
				maxProby = 3;
			
			
			while ((threadStop == false) && (tcpconn.initTcpWifi(context, BroadcastWifi.STD_CONNECTION, TCPConnection.BROADCAST_MODE_SMART3) <= 0)
					&& (proby < maxProby)) {

				try {
					// Every third failed try (proby 3, 6, 9…) recreates the connection; in AUTO
					// the loop body never reaches proby 3, so it never does.
					if (proby % 3 == 0) {
						stopTCP();
					}

					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}

				} catch (Exception e) {
				}
				Log.d("************ Próba komunikacji WiFi", "Próba: " + proby);
				proby++;
			}

			getStatusStart();

			Log.d("************ Próba komunikacji WiFi", "Podłączono się do piekarnika");

		} catch (Exception e) {
		}

	}

	/**
	 * Makes up to 5 attempts to join the hard-coded network, 300 ms apart. A continue inside a
	 * do-while jumps to the condition, so a failed attempt still counts.
	 */
	private void initAPConnection() {

		int proby = 0;

		do {
			try {

				if (proby > 0) {
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
				}

				if (ToolsFunction.wifiConnection("SmartIN", "12345678", context) == false) {
					Log.d("$$$$$$$$$$$ WIFI AP Connection", "NIE połączono ze SMARTIN");
					continue;
				}

				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				// The join is accepted if the SSID contains the network name or the BSSID equals
				// the fixed value shown. A null BSSID throws, and the catch counts that as a
				// failed attempt.
				if ((wifiInfo == null) || (wifiInfo.getSSID() == null)
						|| ((wifiInfo.getSSID().contains("SmartIN") == false) && (wifiInfo.getBSSID().equals("02:00:00:00:00:00") == false))) {
					Log.d("$$$$$$$$$$$ WIFI AP Connection", "NIE połączono ze SMARTIN");
					continue;
				}

				Log.d("$$$$$$$$$$$ WIFI AP Connection", "Połączono ze SMARTIN");
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				// Waits 300 ms after a successful join before returning, so the TCP setup that
				// follows does not start at once.
				return;

			} catch (Exception e) {
			}

		} while (++proby < 5);

	}

	/**
	 * A null type from getRunningConnectionType makes the switch throw, and the catch drops it, so
	 * nothing is read. For pid 197 on TCP, the update block is read as well.
	 */
	private void getOvenStatus(int pid) {
		try {
			ConnectionType ct = getRunningConnectionType();
			if (ct == ConnectionType.AUTO)
				ct = tcpconn.isConnect() ? ConnectionType.LAN : ConnectionType.WAN;

			switch (ct) {

				case WAN:

					getOvenStatusWan(pid);
					break;
				case NONE:
				case AP:
				case LAN:
					getOvenStatusLan(pid);
					if (pid == 197)
						getOvenStatusLan_aktualizacja(pid);
					
					break;

				default:
					break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * In AUTO the answer depends on the live TCP state, so it can change between two calls in the
	 * same pass.
	 */
	private ConnectionType getRunningConnectionType() {
		try {
			if (SettingsSingleton.getInstance().getConfig().getConnectionType() == ConnectionType.AUTO) {
				return (isLANConnected()) ? ConnectionType.LAN : ConnectionType.WAN;
			}

			return (SettingsSingleton.getInstance().getConfig().getConnectionType());
		} catch (Exception e) {
			return null;
		}

	}
	
	/**
	 * Handles one WAN poll: logs in, fetches the XML state and loads it. Failures set request
	 * state -2 (no reply, no KEY, exception) or -4 (login failed, no key after parsing) with an
	 * error text. After a success, a pending command is marked 3 once the oven's values match the
	 * ones run_cmd stored.
	 */
	private void getOvenStatusWan(int pid) {
		
		
		
		try {
			// ileRazySprawdzacWAN-Zmienna globalna...bo static
			int ileRazySprawdzacWAN = SettingsSingleton.ileRazySprawdzacWAN;
			
			//Jeśli wysłano komunikat wykonac rozkaz z WAN to zabezpieczenie
			try {
				//jeśli piekarnik ma status WAN_dev_request=2
				if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == 2) {
					//jeśli licznik przekroczył 45
					if (ileRazySprawdzacWAN > 45)
						SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-2);
					
					
					// The counter is read before it is raised, so after run_cmd resets it to 0 the
					// timeout (-2) is set on the 47th poll in state 2, when the copy read is 46.
					SettingsSingleton.ileRazySprawdzacWAN++;

					
				}
			} catch (Exception e) {
				//piekarnik WAN NIE ZALOGOWANY
				OvenSingleton.getInstance().getOven().setErr("Brak połączenia WAN z piekarnikiem.");
				SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-2);
				isWANConnected=false;
				return;
			}
				// Jeśli jest połączenie czyli logowanie to pobierz stan
				if (!HttpDevConnection.loguj(SettingsSingleton.getInstance().getPersonal().getClientID(), SettingsSingleton.getInstance().getConfig()
						.getPassword(), SettingsSingleton.getInstance())) {
					//piekarnik WAN NIE ZALOGOWANY
					SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-4);
					OvenSingleton.getInstance().getOven().setErr("Brak połączenia WAN z piekarnikiem.");
					isWANConnected=false;
					
					return;
				}
				
				// Jeś nie były Błędy podczas logowania, pobierz stan
				String xmldata = HttpDevConnection.http_dev_state(SettingsSingleton.getInstance());
			
				if (xmldata == null) {
					//piekarnik WAN NIE ZALOGOWANY
					OvenSingleton.getInstance().getOven().setErr("Brak połączenia WAN z piekarnikiem.");
					SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-2);
					isWANConnected=false;
					return;
				}
				
				if(xmldata.indexOf("KEY")==-1)
				{
					//odpowiedź bez KEY w XML
					OvenSingleton.getInstance().getOven().setErr("Brak połączenia WAN z piekarnikiem.");
					SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-2);
					isWANConnected=false;
					return;
				}
				
				if ((xmldata == null) || xmldata.isEmpty())
					return;

				// Parsowanie pliku XML
				XmlOvenStateParser xmlparser = new XmlOvenStateParser(xmldata);
				if ((xmlparser.getOvenState() == null) || xmlparser.getOvenState().key == null) {
					//piekarnik WAN NIE ZALOGOWANY
					SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-4);
					OvenSingleton.getInstance().getOven().setErr("Brak połączenia WAN z piekarnikiem.");
					isWANConnected=false;
					return;
				}
				
				//OK połączono i pobrano dane
				OvenSingleton.getInstance().getOven().loadData(xmlparser.getOvenState());
				isWANConnected=true;

				// Informacje do SettingsSingleton o stanie WAN
				// jeśli w trakcie WŁĄCZ/WYŁĄCZ lub ZMIANA TEMPERATURY to
				// sprawdź, czy zmiany zostały wprowadzone przez WAN
				if (SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == 2 || SettingsSingleton.getInstance().getWyslanoKomunikatWAN_dev_request() == -2) {
				
					
					// State 3 confirms a WAN command: for an on/off press it is enough that the
					// on/off state matches. For a temperature change the target temperature must
					// match too. When all three stored values match, it is confirmed in every
					// case.
					if (SettingsSingleton.getInstance().czyNacisnalemPrzyciskON_OFF == 1) {
						if (OvenSingleton.getInstance().getOven().getiStan_piekarnika() == SettingsSingleton.getInstance().stanPiekarnikaON_OFF_rozkaz)
							SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(3);
					}

					if ((SettingsSingleton.getInstance().czyNacisnalemPrzyciskON_OFF == 1) && (SettingsSingleton.getInstance().czyZmienilemFunkcjePiekarnika == 0)
							&& (SettingsSingleton.getInstance().czyZmienilemTemperature == 1)) {
						if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() == SettingsSingleton.getInstance().stanPiekarnikaON_OFF_rozkaz)
								&& (OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika() == SettingsSingleton.getInstance().zadanaTempPiekarnika_rozkaz))
							SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(3);
					}

					if ((SettingsSingleton.getInstance().czyNacisnalemPrzyciskON_OFF == 0) && (SettingsSingleton.getInstance().czyZmienilemFunkcjePiekarnika == 0)
							&& (SettingsSingleton.getInstance().czyZmienilemTemperature == 1)) {
						if (OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika() == SettingsSingleton.getInstance().zadanaTempPiekarnika_rozkaz)
							SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(3);
					}

					// Sprawdzenie parametrów, czy właczyly się tyle ile trzeba
					if ((OvenSingleton.getInstance().getOven().getiStan_piekarnika() == SettingsSingleton.getInstance().stanPiekarnikaON_OFF_rozkaz)
							&& (OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona() == SettingsSingleton.getInstance().wybranaFunkcjaPiekarnika_rozkaz)
							&& (OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika() == SettingsSingleton.getInstance().zadanaTempPiekarnika_rozkaz))
						SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(3);
				}

			
		} catch (Exception e) {
			SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-2);
			OvenSingleton.getInstance().getOven().setErr("Brak połączenia WAN z piekarnikiem.");
			isWANConnected=false;
		}
		

	}
	/**
	 * pid values under 100 are read as block 128. The reply size depends on the block, with 77
	 * bytes as the default for pids not in the table. Blocks 197 and 120 are requested and logged
	 * but not loaded into the model.
	 */
	private void getOvenStatusLan(int pid) {

		if (pid < 100)
			pid = 128;

		// rozmiar odpowiedzi zależny od PID
		int size = 77;
		switch (pid) {
			case 128:
				size = 77;
				break;
			case 268:
				size = 66;
				break;
			case 197:
			case 228:
				size = 40;
				break;
			case 120:
				size = 8;
				break;
			case 100:
				size = 14;
				break;

			default:
				break;
		}

		try {

			final ByteArrayOutputStream responseframe = new ByteArrayOutputStream();
			
			try {
			int ret = tcpconn.getStatus(258, pid, size, responseframe);


			if (ret > 0) {
				if (responseframe.size() > 0) {

					// Skasowanie nagłowka
					byte[] buff = responseframe.toByteArray();
					responseframe.reset();
					// Every TCP reply starts with an 11-byte header that is removed before the
					// payload goes to the loaders.
					responseframe.write(buff, 11, (buff.length - 11));

					switch (pid) {
						case 128:

							OvenSingleton.getInstance().getOven().loadData(responseframe.toByteArray());
							break;

						case 228:
							OvenSingleton.getInstance().getOven().load_ovenCommon(responseframe.toByteArray());
							break;

						case 268:
							OvenSingleton.getInstance().getOvenEtaps().loadData(responseframe.toByteArray());
							break;
							
						case 100:
							OvenSingleton.getInstance().getOven().load_ovenID(responseframe.toByteArray());
							Log.d("********* Status piekarnika Oven100 ", "" + ToolsFunction.byteToString(responseframe.toByteArray()));
							break;

						default:
							break;
					}
					Log.d("********* Status piekarnika ", "" + pid + ": " + ToolsFunction.byteToString(responseframe.toByteArray()));
				}
			} else {
				Log.d("***************** Próba komunikacji WiFi", "Próba raczej NIEudana, ERR:" + tcpconn.cErr + ", RET:" + tcpconn.cRet);
				// A failed read of block 197 never forces a restart; other blocks do once the
				// connection has counted more than 2 errors.
				if ((pid != 197) && (tcpconn.errCount > 2))
					this.restartConnection = true;
			}
			
			
			}
			catch(SocketException e)
			{
				this.restartConnection = true;
			}
			

		} catch (Exception e) {
		}

	}

	/**
	 * Ignores pid and always reads block 190 with 10 bytes using 1 where status reads use 258. A
	 * socket error here does not set restartConnection.
	 */
	private void getOvenStatusLan_aktualizacja(int pid) {

		try {

			final ByteArrayOutputStream responseframe = new ByteArrayOutputStream();

			try {
				int ret = tcpconn.getStatus(1, 190, 10, responseframe);

				if ((ret > 0) && (responseframe.size() > 0)) {

					byte[] buff = responseframe.toByteArray();
					responseframe.reset();
					responseframe.write(buff, 11, (buff.length - 11));

					OvenSingleton.getInstance().getOven().load_updateData_aktualizacja(responseframe.toByteArray());

				}

			} catch (SocketException e) {

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Appends a 2-byte checksum to the command data. It sends the result over TCP when the mode is
	 * LAN or AP, and over HTTP when it is WAN; both paths run when AUTO has TCP up. Then it
	 * re-reads the command's address.
	 */
	private void run_cmd(OvenCommand command) {

		try {

			int size = (command.getDane()).length;
			// 2 bajty CRC
			byte buff[] = new byte[size + 2];

			for (int i = 0; i < (command.getDane()).length; i++)
				buff[i] = (command.getDane())[i];
			// policz CRC
			int crc = 0;
			// The checksum is the sum of 16-bit little-endian words mod 65536, inverted. For data
			// {01,02,03,04}: 0x0201+0x0403 = 0x0604, and 0x0604^0xFFFF = 0xF9FB. With an odd
			// length, the last byte pairs with the still-zero first checksum slot.
			for (int i = 0; i < (command.getDane()).length; i += 2) {
				crc = (crc + ((buff[i] & 0xFF) + ((buff[i + 1] & 0xFF) * (256)))) & 0xFFFF;

			}

			crc ^= 0xFFFF;

			byte[] crcbuff = ToolsFunction.ShortToByteArray((short) crc, true);
			buff[(command.getDane()).length] = crcbuff[0];
			buff[(command.getDane()).length + 1] = crcbuff[1];

			ConnectionType ct = getRunningConnectionType();
			
			//1. TCP Connect
			if ((ct == ConnectionType.LAN) || (ct == ConnectionType.AP) || ((ct == ConnectionType.AUTO) && tcpconn.isConnect())) {

				int ret = tcpconn.write_to_device(buff, command.getAdress(), 258, size + 2);

				Log.d("********* Wysłanie CMD " + command.getAdress(), "Kod zwrócony " + ret);
				
				try {
					Thread.sleep(62);
				} catch (Exception e) {
				}

			}
			
			//2. WAN Connect 
			if ( (ct == ConnectionType.WAN) || ((ct == ConnectionType.AUTO) && tcpconn.isConnect())) {

			if (HttpDevConnection.loguj(SettingsSingleton.getInstance().getPersonal().getClientID(), SettingsSingleton.getInstance().getConfig()
					.getPassword(), SettingsSingleton.getInstance())) {
				
				
				// These values predict the oven state after the command: an on/off press flips the
				// current state, and the function and temperature come from the requested values.
				// getOvenStatusWan later compares the oven against them to confirm the command.
				int stanPiekarnika = OvenSingleton.getInstance().getOven().getiStan_piekarnika();
				int ustawionaFunkcja = OvenSingleton.getInstance().getOven().getiFunkcja_grzania_ustawiona();
				int zadanaTemp = OvenSingleton.getInstance().getOven().getiZadana_temp_piekarnika();

				// Ale jesli post jest do włączenia/do wyłączenia piekarnika to ustaw stan on
				// lub off
				if (SettingsSingleton.getInstance().czyNacisnalemPrzyciskON_OFF == 1) {
					stanPiekarnika = (stanPiekarnika > 0) ? 0 : 1;
				}

				if (SettingsSingleton.getInstance().czyZmienilemFunkcjePiekarnika == 1) {
					// jeśli guzik od ustawienia funkcji piekarnika chce zmiany
					ustawionaFunkcja = SettingsSingleton.getInstance().wybranaFunkcjaPiekarnika_rozkaz;
				}

				if (SettingsSingleton.getInstance().czyZmienilemTemperature == 1) {
					// Jeśli guzik od ustawienia temepratury pieka chce zmiany
					zadanaTemp = SettingsSingleton.getInstance().zadanaTempPiekarnika_rozkaz;
				}

				// Zapisanie nowych ustawien rozkazu,
				// które będą obsługiwane w odbiorze pobrany stan
				SettingsSingleton.getInstance().stanPiekarnikaON_OFF_rozkaz = stanPiekarnika;
				SettingsSingleton.getInstance().wybranaFunkcjaPiekarnika_rozkaz = ustawionaFunkcja;
				SettingsSingleton.getInstance().zadanaTempPiekarnika_rozkaz = zadanaTemp;
				
				// State 1 and a zero counter start the confirmation timeout in getOvenStatusWan;
				// an error message in the reply sets state -1.
				SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(1);
				SettingsSingleton.ileRazySprawdzacWAN = 0;

				String strreply = HttpDevConnection.http_dev_request(buff, command.getAdress(), SettingsSingleton.getInstance().getSessionKey());

				Log.d("********* Wysłanie CMD WAN" + command.getAdress(), "Kod zwrócony " + strreply);

				XmlDataParser xmlparser = new XmlDataParser(strreply);

				if (!xmlparser.getErrMsg().isEmpty()) {
					OvenSingleton.getInstance().getOven().setErr(xmlparser.getErrMsg());
					SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-1);
				}

				wanCorecte = 10;
				
				}
				// The 400 ms wait happens whenever the WAN branch runs, even if the login failed.
				try {
					Thread.sleep(400);
				} catch (Exception e) {
				}

			}

			getOvenStatus(command.getAdress());

		} catch (Exception e) {
		}

	}

	/**
	 * Runs for any oven except one with that dev_id and software version 354 or lower. It sends
	 * minutes since midnight as a short to address 124, so 14:30 gives 30+14·60 = 870. The time is
	 * written only over TCP; getStatusStart then re-reads the ID block and can stop the thread.
	 */
	public void synchroTime() {
		

		try {
			
			//jeśli dev-id nie 53274 lub wersja oprogramowania powyżej 354
			if((OvenSingleton.getInstance().getOven().getDev_id()!=53274)||(OvenSingleton.getInstance().getOven().getiVer_soft()>354))
				{
				
				Log.d("************ Time syncro","********************** Synchronizacja czasu ");
			
				Date now = new Date();
				byte[] buff = new byte[2];

				byte[] buffTime = ToolsFunction.ShortToByteArray((short) (now.getMinutes() + (now.getHours() * 60)), true);
				if (buffTime != null) {
					buff[0] = buffTime[0];
					buff[1] = buffTime[1];
				}
	
				int ret = 0;
				ConnectionType ct = getRunningConnectionType();
				
				//1. TCP Connect
				if ((ct == ConnectionType.LAN) || (ct == ConnectionType.AP) || ((ct == ConnectionType.AUTO) && tcpconn.isConnect())) {
					ret = tcpconn.write_to_device(buff, 124, 258, 2);
	
					Log.d("********* Wysłanie CMD 124", "Kod zwrócony " + ret);
				}
				
				getStatusStart();
				}

		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Sends the 2-byte start command to address 197 with 1 where other writes use 258, returning
	 * the device's code or 0 on an exception.
	 */
	public int uruchomProcesPobieraniaOprogramowania_aktualizacja()
	{
		
		try {
			//Komenda- START
			byte[] buff = new byte[2];
			buff[0]=0x02;
			buff[1]=0x00;

			return tcpconn.write_to_device(buff, 197, 1, 2);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Sends the same bytes as the start command.
	 */
	public int wznowProcesPobieraniaOprogramowania_aktualizacja()
	{
		
		try {
			//Komenda- wznowienie pobierania
			byte[] buff = new byte[2];
			buff[0]=0x02;
			buff[1]=0x00;

			return tcpconn.write_to_device(buff, 197, 1, 2);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public int zatrzymajProcesPobieraniaOprogramowania_aktualizacja()
	{
		
		try {
			//Komenda- STOP
			byte[] buff = new byte[2];
			buff[0]=0x03;
			buff[1]=0x00;

			return tcpconn.write_to_device(buff, 197, 1, 2);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public int uruchomProcesWewnetrznejAktualizacji()
	{
		
		try {
			
			
			//Komenda- start aktualizacji
			byte[] buff = new byte[2];
			buff[0]=0x04;
			buff[1]=0x00;

			return tcpconn.write_to_device(buff, 197, 1, 2);
		} catch (Exception e) {
			return 0;
		}
	}
	
	

	public boolean isLANConnected() {
		try {
			//1. TCP Connect
			if ((tcpconn != null) ) {
				return tcpconn.isConnect();
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isWANConnected() {
		try {
			
				return isWANConnected;
			} 
		 catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Sends a 4-byte buffer, 0x66 followed by three zero bytes, to address 0xB0 over TCP only; the
	 * result is only logged.
	 */
	public void activateWAN()
	{
		
		try {
			byte[] buff = new byte[4];
			buff[0]=0x66;
			Log.d("********* Wysłanie CMD viaWAN", "Wysłano: 0x7D");
			Log.d("********* Wysłanie CMD viaWAN", "Kod zwrócony "+tcpconn.write_to_device(buff, 0xB0, 1, 4));
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * True only when the mode switch returns a positive code; false with no connection or on an
	 * exception.
	 */
	public boolean activateAP() {
		try {
			if(tcpconn!=null)
			{
				return tcpconn.setAP_LAN_Tryb(true)>0;
			}
			
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	public boolean deactivateAP() {
		try {
			
			if(tcpconn!=null)
			{
				return tcpconn.setAP_LAN_Tryb(false)>0;
			}
			
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	

}
