/*
 * Runs an oven software update screen. At creation it reads the oven's version over LAN and the
 * version offered by the server, compares them, and picks a starting state. odswiezWygladFormatki
 * redraws everything from status_aktualizacji_pom (0 idle, 1 new version, 2 downloading, 3 ready
 * to install, 4 installing, 5 paused), and in states 2 and 4 starts a worker thread that drives
 * the progress bar. The two buttons change role with their labels; their handlers send commands
 * through ConnectionSingleton on background threads and post the results back through Handlers,
 * then set a new state and redraw. Progress values, static step counters and flags are fields
 * shared by the UI thread and the workers, and czyscWatki must reset the counters before a worker
 * begins. An install ends in a countdown that polls the oven version until it matches the server
 * version, or falls back to state 3 with a retry dialog.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belvifen.smart3.ConnectionSingleton;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.http.HttpDevConnection;
import com.belvifen.smart3.misc.tcpudp.TCPConnection;

public class UpdateOvenActivity extends AppCompatActivity
{

	//region zmienne
	ProgressBar pbUpdateSoft;
	/**
	 * Label beside the bar that shows the percentage, or the countdown text during the last phase
	 * of an install.
	 */
	TextView pbUpdateSoft_progress;

	TextView tvCurrentSoftVer, tvServerInfo, tvProgressInfo;
	/**
	 * aktualnaWersja starts as "353", but onCreate replaces it with a resource message before any
	 * read. wersjaNaserwerze starts as the placeholder that the server check treats as no version,
	 * so a fetch that leaves it untouched keeps the update path closed.
	 */
	String aktualnaWersja="353", wersjaNaserwerze = "xx.xx.xxx";
	Button btnUpdateStop, btnUpdateStart;
	/**
	 * Kept so that AlertDialog.Builder calls inside nested anonymous Runnables get the activity as
	 * their Context; inside those classes a plain this is the Runnable.
	 */
	UpdateOvenActivity thisActivity;

	/**
	 * Progress of the download and install workers, 0 to 100. Workers write these fields from
	 * background threads and posted Runnables read them on the UI thread; czyscWatki sets both
	 * back to 0.
	 */
	private Integer postep_watekPobieraniaZserwera = 0, postep_watekAktualizacjiWpiekarniku = 0;
	Thread watekPobieraniaZserwera, watekAktualizacjiWpiekarniku;
	/**
	 * Step counters used by the two doSomeWork methods. As static Integers they start as null and
	 * are shared by every instance of the activity, so czyscWatki must set them to 0 before a
	 * worker calls doSomeWork, or unboxing throws. onCreate and both start paths call it first.
	 */
	private static Integer krok_watekPobieraniaZserwera, krok_watekAktualizacjiWpiekarniku;
	/**
	 * Handlers built with the no-argument constructor bind to the looper of the thread that
	 * constructs the activity, the main thread. Every Runnable posted through them therefore runs
	 * on the UI thread and may touch views.
	 */
	private final Handler handler_pobranieZserwera = new Handler();
	private final Handler handler_aktualizacjaWpiekarniku = new Handler();
	private final Handler handler_wysylanieKomendy_uruchom = new Handler();
	private final Handler handler_wysylanieKomendy_wewAkt = new Handler();
	private final Handler handler_czekajReset = new Handler();

	/**
	 * Result of the pause command, -3 until the command returns; only a value above 0 counts as
	 * success.
	 */
	Integer wynikDzialania_zatrzymajPobieranie = -3;
	private final Handler handler_wysylanieKomendyZatrzymaj = new Handler();


	Integer wynikDzialania_wznowPobieranie = -3;
	private final Handler handler_wysylanieKomendy_wznow = new Handler();
	private TCPConnection tcpConn;
	/**
	 * The pause flag is read by the download worker's doSomeWork. The two error flags end the
	 * matching worker loop and select the error dialog at its end.
	 */
	boolean czyZatrzymacWatekPobieraniaZserwera = false, czyWystapilBlad_PobieraniaZserwera = false, czyWystapilBlad_AktualizacjiWpiekarniku = false;
	/**
	 * Countdown steps for the wait after install progress reaches 96, each step 100 ms; case 4 of
	 * odswiezWygladFormatki resets it to 120.
	 */
	int licznik = 120;


	Integer pole_sterujace; //zmienna w której przechowywana jest odczytana wartość pola sterującego
	Integer postep_procesu; //zmienna w której przechowywany jest odczytany postęp procesu
	Integer status_aktualizacji; // 0 - nic sie nie dzieje, 1 - możliwa aktualizacja, 2 - pobieranie z serwera, 3 - błąd aktualizacji, 4 - aktualizacja w toku,
							// 5 - dodatkowo włączone pobieranie plików (zatrzymano lub wznowiono plik)
	Integer status_aktualizacji_pom = -1, postep_procesu_pom = -1;
	/**
	 * Results of the start-download and start-install commands, -3 until a reply. Values above 0
	 * mean success; any other value is appended to the error text.
	 */
	Integer wynikDzialania_uruchomPobieranie = -3, wynikDzialania_wewnetrznaAktualizacja = -3;
	/**
	 * dodajePostepWpobieraniuSerwera turns true once the download worker has seen an oven progress
	 * other than 100; from then on it reports the oven value directly.
	 * czyUdaloSieZakonczycAktualizacje is set when the countdown sees the server version on the
	 * oven, and it stops the countdown.
	 */
	boolean dodajePostepWaktualizacji = false, dodajePostepWpobieraniuSerwera = false, czyUdaloSieZakonczycAktualizacje = false;
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Every step of onCreate sits in one try, so an exception ends the method quietly and
		// leaves the later steps, including the listeners, undone.
		try{
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to come before setContentView; Android rejects window
			// features requested after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_update_oven);
			getSupportActionBar().hide();
			thisActivity = this;
			//region sprawdzenie wersji
			czyscWatki ();
			// Snapshot of the oven's update status, progress and control field from the shared
			// singleton; the screen itself is driven by status_aktualizacji_pom.
			status_aktualizacji = OvenSingleton.getInstance().getOven().getiStatus_aktualizacji();
			postep_procesu = OvenSingleton.getInstance().getOven().getiPostep_procesu();
			pole_sterujace = OvenSingleton.getInstance().getOven().getiPole_sterujace();
			// Default state 0 (idle) until the version comparison below decides otherwise.
			status_aktualizacji_pom = 0;
			boolean czyWersjaPoprawna = false, czyWersjaPobranaZserwera = false;
			// Until the oven answers, the version field holds the not-connected message, so the
			// version label shows that text instead of a number.
			aktualnaWersja = getResources().getString(R.string.aktualizacja_niePolaczonoZpiekarnikiem);

			try{
				// The oven version is read only over LAN. A null result leaves czyWersjaPoprawna
				// false, which later forces state 0.
				if(ConnectionSingleton.getInstance().isLANConnected())
				{
					aktualnaWersja = OvenSingleton.getInstance().getOven().geticWersja_soft_aktualizacja();
					if(aktualnaWersja != null)  czyWersjaPoprawna = true;
				}
			} catch(Exception ignored){}

			try{ // pobieraneWersji oprogramowania z serwera
				// Fetched synchronously while onCreate runs. A null reply would throw at the first
				// equals below and be caught as no version.
				wersjaNaserwerze = HttpDevConnection.dostepnaWersjaNaSerwerze();

				// These responses, including the field's initial placeholder and a longer error
				// reply (from the server or "NETERR_..." from the transport), count as "no version
				// available". They keep the update path closed.
				if(wersjaNaserwerze.equals("xx.xx.xxx") ||  wersjaNaserwerze.equals("Brak połączenia") || wersjaNaserwerze.equals("Brak po") || wersjaNaserwerze.equals("?T\u00C2B%r\u0154") || (wersjaNaserwerze.length() > 7 && wersjaNaserwerze.contains("ERR")) ){
					czyWersjaPobranaZserwera = false;
				}
				else czyWersjaPobranaZserwera = true;

			} catch(Exception ignored){ czyWersjaPobranaZserwera = false;	}

			try{
				// A reply longer than 7 characters is cut to its first 7 before comparing. For
				// example, a 12-character reply without "ERR" passes the check above, and only its
				// first 7 characters are compared with the oven version and shown.
				if(wersjaNaserwerze.length() > 7){ // wykryto że pobrano z serwera więcej znaków niż wymagane
					wersjaNaserwerze = wersjaNaserwerze.substring(0, 7);

					// w serwerze brak wersji błędna wersja - "Brak po", "?T\u00C2B%r\u0154"
					if(wersjaNaserwerze.equals(aktualnaWersja) || wersjaNaserwerze.equals("Brak po") || wersjaNaserwerze.equals("?T\u00C2B%r\u0154")){
						czyWersjaPobranaZserwera = false;
						status_aktualizacji_pom = 0;
					}
					else{ // w serwerze dostępna inna wersja
						status_aktualizacji_pom = 1;
					}
				}
				else if(czyWersjaPobranaZserwera) // na serwerze dostępna tylko wersja a nie jak inne - daty
				{
					// Only a short reply the check above accepted gets here; a rejected one keeps
					// the update path closed. One that equals the oven version, or is "ERR", is
					// replaced with "ERROR" and gives status 0. The download flag stays true in
					// both outcomes of this branch.
					if(!wersjaNaserwerze.equals(aktualnaWersja) && !wersjaNaserwerze.equals("ERR") ){
						status_aktualizacji_pom = 1;
					}
					else {
						wersjaNaserwerze = "ERROR";
						status_aktualizacji_pom = 0;
					}
					czyWersjaPobranaZserwera = true;
				}
			} catch(Exception ignored){}
			//endregion

			pbUpdateSoft = (ProgressBar) findViewById(R.id.pbUpdateSoft);
			// Red tint through SRC_IN. The range 0 to 100 lets progress values map straight to
			// percent.
			pbUpdateSoft.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
			pbUpdateSoft.setMax(100);
			pbUpdateSoft.setProgress(0);

			pbUpdateSoft_progress = (TextView) findViewById(R.id.pbUpdateSoft_textProgress);
			pbUpdateSoft_progress.setText("0%");

			tvCurrentSoftVer = (TextView) findViewById(R.id.tvCurrentSoftVer);
			tvServerInfo = (TextView) findViewById(R.id.tvServerInfo);
			tvProgressInfo = (TextView) findViewById(R.id.tvProgressInfo);
			btnUpdateStop = (Button) findViewById(R.id.btnUpdateStop);
			btnUpdateStart = (Button) findViewById(R.id.btnUpdateStart);

			//region przypisanie akcji guzikom
			if(!czyWersjaPobranaZserwera || !czyWersjaPoprawna){
				// na podanym adrresie nie ma wersji do pobrania, brak połączenia lub nie udało się odczytać wersji z piekarnika
				status_aktualizacji_pom = 0;
				// odswiezWygladFormatki runs first and fills the labels for state 0. The two
				// setText calls after it overwrite those texts with the connection error, so this
				// order has to stay.
				odswiezWygladFormatki();
				tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladPolaczenia));
				tvServerInfo.setText(getResources().getString(R.string.aktualizacja_sprawdzDostepDoInternetu));
			}
			else{ // wersja i na serwerze na piekarniku została poprawnie odczytana

				// Over LAN the state chosen by the version comparison stands, so a newer server
				// version shows the download button.
				if(SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.LAN){
					odswiezWygladFormatki();
				}
				else{ // typ połączenia inny niż LAN
					status_aktualizacji_pom = 0;
					odswiezWygladFormatki();
					tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_uwaga));
					tvServerInfo.setText(getResources().getString(R.string.aktualizacja_polaczonyLAN));
				}
			}

			// The stop button has three roles, chosen by its current label, which
			// odswiezWygladFormatki sets per state: exit in states 0 and 1, pause in state 2,
			// resume in state 5.
			btnUpdateStop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						// Labels are compared with the same resource strings that set them, so the
						// match holds in any language. After the exit call the method still goes
						// on to test the other labels.
						if(btnUpdateStop.getText().toString().equals(getResources().getString(R.string.aktualizacja_wyjdz)))// guzik WYJDZ wcisniety
							UpdateOvenActivity.super.onBackPressed();

						if(btnUpdateStop.getText().toString().equals(getResources().getString(R.string.aktualizacja_zatrzymaj)) || btnUpdateStop.getText().toString().equals(getResources().getString(R.string.aktualizacja_wznow)))// guzik ZATRZYMAJ i WZNÓW wcisniety
						{
							if(btnUpdateStop.getText().toString().equals(getResources().getString(R.string.aktualizacja_wznow)))
							{
								// The resume command runs on a new thread. Its result goes into a
								// field and is acted on in a Runnable posted to the UI thread;
								// every command below follows this pattern.
								new Thread(new Runnable() {
									public void run() {
										wynikDzialania_wznowPobieranie =  ConnectionSingleton.getInstance().wznowProcesPobieraniaOprogramowania_aktualizacja();

										handler_wysylanieKomendy_wznow.post(new Runnable() {
											public void run() {
												try{
													// On success the pause flag is cleared and state 2
													// is redrawn. The download worker kept looping while
													// paused, so the redraw finds its thread field set
													// and starts no second worker.
													if(wynikDzialania_wznowPobieranie > 0){
														czyZatrzymacWatekPobieraniaZserwera = false;
														status_aktualizacji_pom = 2;
														odswiezWygladFormatki();
													}
													else{
														// On failure only the labels change; the state and
														// the button label stay, so resume can be pressed
														// again.
														tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladPolaczenia) + " " + wynikDzialania_wznowPobieranie);
														tvServerInfo.setText(getResources().getString(R.string.aktualizacja_wystapilBladPobieranieOprog));
													}
													Thread.sleep(20);
												}catch (Exception ignored){}
											}
										});
									}
								}).start();
								Thread.sleep(20);
							}
							else if(OvenSingleton.getInstance().getOven().getiStatus_aktualizacji() == 2)
							{ // w czsie pobierania pliku z serwera
								new Thread(new Runnable() {
									public void run() {
										wynikDzialania_zatrzymajPobieranie =  ConnectionSingleton.getInstance().zatrzymajProcesPobieraniaOprogramowania_aktualizacja();

										handler_wysylanieKomendyZatrzymaj.post(new Runnable() {
											public void run() {
												if(wynikDzialania_zatrzymajPobieranie > 0){
													// With the pause flag set, the download worker's
													// doSomeWork sleeps 100 ms and returns the current
													// progress, so the loop idles instead of ending.
													czyZatrzymacWatekPobieraniaZserwera = true;
													status_aktualizacji_pom = 5;
													odswiezWygladFormatki();
												}else{
													tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladPolaczenia) + " " + wynikDzialania_zatrzymajPobieranie);
													tvServerInfo.setText(getResources().getString(R.string.aktualizacja_wystapilBladPobieranieOprog));
												}
												try{
													Thread.sleep(20);
												} catch (Exception ignored){	}
											}
										});
									}
								}).start();
								Thread.sleep(20);
							}
							else{
								// When the label reads pause but the oven does not report status
								// 2, the shared download progress is set to 100, the value at
								// which the download loop's condition stops.
								postep_watekPobieraniaZserwera = 100;
							}
						}
					} catch (Exception ignored) {}
				}
			});

			// The start button means download in state 1 or install in state 3, chosen by its
			// label. In states 2 and 5 it shows download but is disabled.
			btnUpdateStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						if(btnUpdateStart.getText().toString().equals(getResources().getString(R.string.aktualizacja_pobierz))) // guzik pobierz wcisniety
						{
							// The state is set to 2 before the command is sent, but the screen is
							// redrawn only after a reply above 0.
							status_aktualizacji_pom = 2;
							// Counters go back to 0 so the coming worker starts its progress from
							// zero.
							czyscWatki ();
							pole_sterujace = OvenSingleton.getInstance().getOven().getiPole_sterujace();
							postep_procesu = OvenSingleton.getInstance().getOven().getiPostep_procesu();
							status_aktualizacji = OvenSingleton.getInstance().getOven().getiStatus_aktualizacji();

							new Thread(new Runnable() {
								public void run() {
									try{
										wynikDzialania_uruchomPobieranie =  ConnectionSingleton.getInstance().uruchomProcesPobieraniaOprogramowania_aktualizacja();

										handler_wysylanieKomendy_uruchom.post(new Runnable() {
											public void run() {
												try{
													// A reply above 0 also clears the pause and error
													// flags left from an earlier run, before the redraw
													// starts the download worker.
													if(wynikDzialania_uruchomPobieranie > 0){
														status_aktualizacji_pom = 2;
														czyZatrzymacWatekPobieraniaZserwera = false;
														czyWystapilBlad_PobieraniaZserwera = false;
														odswiezWygladFormatki();
													}
													else{
														tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladPolaczenia) + " " + wynikDzialania_uruchomPobieranie);
														tvServerInfo.setText(getResources().getString(R.string.aktualizacja_wystapilBladPobieranieOprog));
													}
													Thread.sleep(20);
												}catch(Exception ignored){}
											}
										});
									} catch (Exception ignored) {}
								}
							}).start();
							try{
								Thread.sleep(20);
							}catch (Exception ignored){}
						}
						if(btnUpdateStart.getText().toString().equals(getResources().getString(R.string.aktualizacja_aktualizuj))) //guzik aktualizuj wcisniety
						{
							// The install follows the same pattern: state 4, counters reset, error
							// flag cleared so the install loop may run, then the command on a
							// background thread.
							status_aktualizacji_pom = 4;

							czyscWatki ();
							czyWystapilBlad_AktualizacjiWpiekarniku = false;
							pole_sterujace = OvenSingleton.getInstance().getOven().getiPole_sterujace();
							postep_procesu = OvenSingleton.getInstance().getOven().getiPostep_procesu();
							status_aktualizacji = OvenSingleton.getInstance().getOven().getiStatus_aktualizacji();

							new Thread(new Runnable() {
								public void run() {
									try{
										wynikDzialania_wewnetrznaAktualizacja =  ConnectionSingleton.getInstance().uruchomWewnetrznaAktualizacje();

										handler_wysylanieKomendy_wewAkt.post(new Runnable() {
											public void run() {
												try{
													// Only a reply above 0 redraws state 4, which starts
													// the install worker. A failure shows the code and
													// leaves the install button in place.
													if(wynikDzialania_wewnetrznaAktualizacja > 0){
														status_aktualizacji_pom = 4;
														czyWystapilBlad_AktualizacjiWpiekarniku = false;
														odswiezWygladFormatki();
													}
													else{
														tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_blad) + " " + wynikDzialania_wewnetrznaAktualizacja);
														tvServerInfo.setText(getResources().getString(R.string.aktualizacja_niePolaczonoZpiekarnikiem));
													}
													Thread.sleep(20);
												}catch(Exception ignored){}
											}
										});
									}
									catch(Exception ignored){}
								}
							}).start();
							Thread.sleep(20);
						}
					} catch(Exception ignored){}
				}
			});
			//endregion
		}catch(Exception ignored){}
	}

	//region metody :
	/** ustawia wyświkle obiektow formularza w zależnosci od status_aktualizacji (okreslenie w jakim stanie jest aktualizacja) **/
	void odswiezWygladFormatki()
	{
		// Each call first restores the default visibility of the bar, the colours and the enabled
		// flags, so a case sets only what differs. Without this, the grey of state 5 or a disabled
		// button would carry into the next state.
		try{
			pbUpdateSoft.setVisibility(View.GONE);
			pbUpdateSoft_progress.setVisibility(View.GONE);
			pbUpdateSoft_progress.setTextColor(getResources().getColor(android.R.color.black));

			tvServerInfo.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
			tvCurrentSoftVer.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
			tvProgressInfo.setTextColor(getResources().getColor(R.color.textColor_blackOrWhite));
			pbUpdateSoft.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
			btnUpdateStart.setBackgroundResource(R.color.smart_red);
			btnUpdateStart.setEnabled(true);
			btnUpdateStop.setEnabled(true);

			// A value outside 0 to 5 leaves only the defaults set above.
			switch(status_aktualizacji_pom)
			{
				case 0 : // nic sie nie dzieje !!!!!
				{
					// Together these two tests mean progress below 100. Only the update countdown
					// sets 100, so only that path reaches the verification branch
					// below.
					if(postep_watekAktualizacjiWpiekarniku != 100 && postep_watekAktualizacjiWpiekarniku <= 100){
						// Plain idle screen: current version, exit label, no bar and no start
						// button.
						tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);

						tvServerInfo.setText(getResources().getString(R.string.aktualizacja_infoAktualnaWersja));
						pbUpdateSoft.setVisibility(View.GONE);
						pbUpdateSoft_progress.setVisibility(View.GONE);
						tvProgressInfo.setVisibility(View.GONE);
						btnUpdateStop.setText(getResources().getString(R.string.aktualizacja_wyjdz));
						btnUpdateStart.setVisibility(View.GONE);
					}
					else{ // sprawdzenie czy akt się powiodła czy  niepowidła

						// Reached after the install countdown has set progress to 100. The bar is
						// shown full, and the result is decided by reading the oven version once
						// more.
						tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);

						pbUpdateSoft.setVisibility(View.VISIBLE);
						pbUpdateSoft.setProgress(100);
						pbUpdateSoft_progress.setText("100%");
						tvProgressInfo.setVisibility(View.VISIBLE);
						btnUpdateStop.setText(getResources().getString(R.string.aktualizacja_wyjdz));
						btnUpdateStop.setVisibility(View.VISIBLE);
						btnUpdateStart.setVisibility(View.GONE);
						boolean czyWersjaPoprawna = false;

						if(ConnectionSingleton.getInstance().isLANConnected())
						{
							try{
								aktualnaWersja = OvenSingleton.getInstance().getOven().geticWersja_soft_aktualizacja();
								if(aktualnaWersja != null)  czyWersjaPoprawna = true;
							} catch(Exception ignored){}

							if(czyWersjaPoprawna)// udało się odczytać wersję z piekarnika
							{
								// The update counts as done only if the oven now reports exactly
								// the server string, which onCreate cut to 7 characters when it
								// was longer. Any other value shows the failure texts with the
								// retry hint.
								if(aktualnaWersja.equals(wersjaNaserwerze)){ // wersja na piekarniku i wersja na serwerze jest taka sama czyli akt powiodła się
									tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);
									tvServerInfo.setText(getResources().getString(R.string.aktualizacja_infoAktualnaWersja));
									tvProgressInfo.setText( getResources().getString(R.string.aktualizacja_zakonczonoAktualizacje));
								}
								else {
									tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladAktualizacji));
									tvServerInfo.setText( getResources().getString(R.string.aktualizacja_ponowAktualizacje));
								}
							}
							else{
								// Failing to read the version, or having no LAN, gives the
								// connection error texts instead of a verdict.
								tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladPolaczenia));
								tvServerInfo.setText(getResources().getString(R.string.aktualizacja_sprawdzDostepDoInternetu));
							}
						}
						else{
							tvCurrentSoftVer.setText(getResources().getString(R.string.aktualizacja_bladPolaczenia));
							tvServerInfo.setText(getResources().getString(R.string.aktualizacja_sprawdzDostepDoInternetu));
						}
					}
					break;
				}
				case 1 : // pojawiła sie nowa wersja opragoramowania
				{
					// New version available: bold heading, both versions listed, and the start
					// button labelled download.
					tvCurrentSoftVer.setText("\n" + getResources().getString(R.string.aktualizacja_dostepnaAktualizacjaPiekarnika));
					tvCurrentSoftVer.setTypeface(null, Typeface.BOLD);
					tvServerInfo.setText("\n\n" + getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja + "\n\n" + getResources().getString(R.string.aktualizacja_wersjaNaSerwerze) +  " " + wersjaNaserwerze);
					pbUpdateSoft.setVisibility(View.GONE);
					pbUpdateSoft_progress.setVisibility(View.GONE);
					tvProgressInfo.setVisibility(View.GONE);
					btnUpdateStop.setText(getResources().getString(R.string.aktualizacja_wyjdz));
					btnUpdateStop.setVisibility(View.VISIBLE);
					btnUpdateStart.setVisibility(View.VISIBLE);
					btnUpdateStart.setText( getResources().getString(R.string.aktualizacja_pobierz));
				}break;
				case 2 : // trwa pobieranie oprogramowania z serwera
				{
					// Download screen: bar and percent at 0, stop labelled pause, start disabled
					// and grey. The worker's flag is cleared so that a leftover oven progress of
					// 100 is not taken as the end of the download.
					postep_procesu_pom = 0;
					tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);
					tvServerInfo.setText(getResources().getString(R.string.aktualizacja_wersjaNaSerwerze) +  " " + wersjaNaserwerze);
					pbUpdateSoft.setVisibility(View.VISIBLE);
					pbUpdateSoft.setProgress(0);
					pbUpdateSoft_progress.setVisibility(View.VISIBLE);
					pbUpdateSoft_progress.setText("0%");
					tvProgressInfo.setVisibility(View.VISIBLE);
					tvProgressInfo.setText(getResources().getString(R.string.aktualizacja_pobieranieZserwera));
					btnUpdateStop.setText(getResources().getString(R.string.aktualizacja_zatrzymaj));
					btnUpdateStop.setVisibility(View.VISIBLE);
					btnUpdateStart.setVisibility(View.VISIBLE);
					btnUpdateStart.setText(getResources().getString(R.string.aktualizacja_pobierz));
					btnUpdateStart.setEnabled(false);
					btnUpdateStart.setBackgroundResource(R.color.smart_grey);
					dodajePostepWpobieraniuSerwera = false;

					//region nowy

					postep_watekPobieraniaZserwera = 0;
					// Set to 100 here, but the worker overwrites it with the oven value on its
					// first step.
					postep_procesu_pom = 100;
					// The thread field is cleared only when a run ends in an error, further down.
					// This stops a second refresh in state 2 from starting a parallel download
					// loop.
					if(postep_watekPobieraniaZserwera == 0  && watekPobieraniaZserwera == null)
					{
						// The download worker loops until progress reaches 100 or the error flag
						// is set, and posts each value to the bar.
						watekPobieraniaZserwera = new Thread(new Runnable() {
							public void run() {
								while (postep_watekPobieraniaZserwera < 100  && czyWystapilBlad_PobieraniaZserwera == false)
								{
									postep_watekPobieraniaZserwera = doSomeWork();
									// The posted Runnable reads the shared field when it runs, so
									// it may show a newer value than the one just computed.
									handler_pobranieZserwera.post(new Runnable() {
										public void run() {
											pbUpdateSoft.setProgress(postep_watekPobieraniaZserwera);
											pbUpdateSoft_progress.setText(Integer.toString(postep_watekPobieraniaZserwera)+"%");
										}
									});
								}
								// Runs once on the UI thread after the loop and decides the next
								// state.
								handler_pobranieZserwera.post(new Runnable() {
									public void run() {
										if(czyWystapilBlad_PobieraniaZserwera == false) {
											pbUpdateSoft.setVisibility(View.VISIBLE);
											pbUpdateSoft_progress.setVisibility(View.VISIBLE);
											// Counters are reset here so a later download or
											// install starts from 0. The oven status then decides
											// whether the file is ready.
											czyscWatki ();

											// Oven status 3 means the file is ready, so the screen
											// moves to state 3 with the install button. Any other
											// status after the loop shows a dialog with retry and
											// exit.
											if(OvenSingleton.getInstance().getOven().getiStatus_aktualizacji() == 3){
												status_aktualizacji_pom = 3;
												odswiezWygladFormatki();
											}
											else{
												try{
													// The thread field is cleared so the next state 2
													// redraw may start a fresh worker.
													if(watekPobieraniaZserwera != null){
														watekPobieraniaZserwera.interrupt();
														watekPobieraniaZserwera = null;
													}
												}catch (Exception e){}

												new AlertDialog.Builder(thisActivity)
														.setTitle(getResources().getString(R.string.attention))
														.setMessage(getResources().getString(R.string.aktualizacja_bladPobieranieZserwera))
														.setPositiveButton(getResources().getString(R.string.aktualizacja_ponow), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																// Retry goes back to state 1, where the download
																// button is offered again.
																status_aktualizacji_pom = 1;
																czyscWatki ();
																odswiezWygladFormatki();
																dialog.dismiss();
															}
														})
														.setNegativeButton(R.string.aktualizacja_wyjdz, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																// Exit calls the superclass back handling directly,
																// which leaves the screen.
																UpdateOvenActivity.super.onBackPressed();
																dialog.dismiss();
															}
														})
														.setIcon(android.R.drawable.ic_dialog_alert)
														.show();
											}
										}
										else{

											// Error path: the same cleanup and dialog as a
											// download that ended without the ready status.
											try{
												if(watekPobieraniaZserwera != null){
													watekPobieraniaZserwera.interrupt();
													watekPobieraniaZserwera = null;
												}
											}catch (Exception e){}

											new AlertDialog.Builder(thisActivity)
													.setTitle(getResources().getString(R.string.attention))
													.setMessage(getResources().getString(R.string.aktualizacja_bladPobieranieZserwera))
													.setPositiveButton(getResources().getString(R.string.aktualizacja_ponow), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															status_aktualizacji_pom = 1;
															czyscWatki ();
															odswiezWygladFormatki();
															dialog.dismiss();
														}
													})
													.setNegativeButton(R.string.aktualizacja_wyjdz, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															UpdateOvenActivity.super.onBackPressed();
															dialog.dismiss();
														}
													})
													.setIcon(android.R.drawable.ic_dialog_alert)
													.show();
										}
									}
								});
							}

							// methods run on a background thread
							private int doSomeWork()  // zwiekszanie postepu pobierania z serwera
							{
								// While paused, each step sleeps 100 ms and returns the current
								// value, so progress stays unchanged.
								if( czyZatrzymacWatekPobieraniaZserwera == false)
								{

									try {
										Thread.sleep(10);
									} catch (Exception e) {}
									postep_procesu_pom = OvenSingleton.getInstance().getOven().getiPostep_procesu();
									// Until the oven reports something other than 100, each step
									// adds one to the static counter every 10 ms. A leftover 100
									// therefore gives 1, 2, and so on, and reaches 100 after about
									// 100 steps. Once another value is read, for example 40, the
									// flag is set and the oven value is returned from then on. The
									// loop then ends when the oven reports 100.
									if((postep_procesu_pom == 100) && dodajePostepWpobieraniuSerwera == false ) return ++krok_watekPobieraniaZserwera;
									else{
										dodajePostepWpobieraniuSerwera = true;
										return postep_procesu_pom;
									}
								}
								else{
									try {
										Thread.sleep(100);
									} catch (Exception e) {}
								}
								// Reached only from the paused branch.
								return postep_watekPobieraniaZserwera;
							}
						});
						watekPobieraniaZserwera.start();
					}
					//endregion
				}break;

				case 3 : // oprogramowanie gotowe do aktualizacji (po pobraniu z serwera lub po błędzie aktualizacji w piekarniku)
				{
					tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);
					tvServerInfo.setText(getResources().getString(R.string.aktualizacja_wersja) + " " + wersjaNaserwerze + " " + getResources().getString(R.string.aktualizacja_gotoweDoAktualizacji));
					tvServerInfo.setTypeface(null, Typeface.BOLD);

					pbUpdateSoft.setVisibility(View.GONE);
					pbUpdateSoft_progress.setVisibility(View.GONE);
					tvProgressInfo.setVisibility(View.GONE);
					// Ready to install: only the install button is visible and enabled. The stop
					// button is hidden, so the screen cannot be left through it.
					btnUpdateStart.setText( getResources().getString(R.string.aktualizacja_aktualizuj));
					btnUpdateStop.setVisibility(View.GONE);
					btnUpdateStart.setEnabled(true);
					btnUpdateStart.setVisibility(View.VISIBLE);

				}break;

				case 4: // trwa aktualizacja wpiecarniku
				{
					//region nowy
					postep_procesu_pom = 100;

					tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);
					tvServerInfo.setText(getResources().getString(R.string.aktualizacja_doWersji) +  " " + wersjaNaserwerze );
					tvServerInfo.setTypeface(null, Typeface.BOLD);
					pbUpdateSoft.setVisibility(View.VISIBLE);
					pbUpdateSoft.setProgress(0);

					pbUpdateSoft_progress.setVisibility(View.VISIBLE);
					pbUpdateSoft_progress.setText("0%");
					tvProgressInfo.setVisibility(View.VISIBLE);

					tvProgressInfo.setText(getResources().getString(R.string.aktualizacja_trwaProces) + "\n\n" + getResources().getString(R.string.aktualizacja_nieWylaczajPiekarnika));
					tvProgressInfo.setTypeface(null, Typeface.BOLD);
					// Both buttons stay hidden for the whole install, so nothing on the screen can
					// interrupt it.
					btnUpdateStop.setVisibility(View.GONE);
					btnUpdateStart.setVisibility(View.GONE);
					dodajePostepWaktualizacji = false;
					// The countdown, the success flag and the progress are reset before the worker
					// check below, so a retry from state 3 starts the wait from 120 again.
					licznik = 120;
					czyUdaloSieZakonczycAktualizacje = false;
					postep_watekAktualizacjiWpiekarniku = 0;

					pbUpdateSoft_progress.setText(Integer.toString(1) + "%");

					// The field is cleared only when a run fails further down, so a second
					// refresh in state 4 does not start another worker.
					if(postep_watekAktualizacjiWpiekarniku == 0  && watekAktualizacjiWpiekarniku == null)
					{
						// The install worker does not ask the oven for progress. It advances a
						// fixed step, then hands over to a countdown that polls the oven version.
						watekAktualizacjiWpiekarniku = new Thread(new Runnable() {
							public void run()
							{
								// Worked example: from 0 the counter moves 8, 16, and so on to 96,
								// twelve steps of 300 ms, about 3.6 s. The loop stops at 96
								// because the last phase is the countdown.
								while (postep_watekAktualizacjiWpiekarniku < 96  && !czyWystapilBlad_AktualizacjiWpiekarniku)
								{
									postep_watekAktualizacjiWpiekarniku = doSomeWork();
									handler_aktualizacjaWpiekarniku.post(new Runnable() { public void run() {
											// 0 is drawn as 1%. 100 is not drawn here; the full
											// bar is set by the verification branch of state 0.
											if(postep_watekAktualizacjiWpiekarniku == 0){
												pbUpdateSoft.setProgress(1);
												pbUpdateSoft_progress.setText(Integer.toString(1)+"%");
											}
											if(postep_watekAktualizacjiWpiekarniku != 100){
												pbUpdateSoft.setProgress(postep_watekAktualizacjiWpiekarniku);
												pbUpdateSoft_progress.setText(Integer.toString(postep_watekAktualizacjiWpiekarniku)+"%");
											}
										}
									});
								}
								// After the loop, a run without the error flag starts the
								// countdown thread; with the flag set, the install error dialog is
								// shown instead.
								handler_aktualizacjaWpiekarniku.post(new Runnable() {
									public void run() {
										if(!czyWystapilBlad_AktualizacjiWpiekarniku){

											pbUpdateSoft.setVisibility(View.VISIBLE);
											pbUpdateSoft_progress.setVisibility(View.VISIBLE);
											new Thread(new Runnable() {
												public void run()
												{
													// The countdown runs 120 steps of 100 ms, about 12 s
													// in all, and stops once the new version is seen. The
													// label shows the remaining step count followed by " s.".
													while (licznik > 0 && !czyUdaloSieZakonczycAktualizacje)
													{
														// licznik is decremented on this background thread
														// and read by the posted Runnables on the UI thread,
														// each of which sees the value at the moment it
														// runs.
														licznik --;

														try{
															Thread.sleep(100);
														} catch (Exception e) {}

														handler_czekajReset.post(new Runnable() {
														public void run() {
															if(czyUdaloSieZakonczycAktualizacje) return; // a step posted before the success
															pbUpdateSoft_progress.setText("96% - " + getResources().getString(R.string.aktualizacja_pozostalo) + " "+ licznik + " s.");

															if((licznik % 10) == 0) // co 10 kroków licznika sprawdz czy reset nie nastąpił automatycznie
															{
																try{
																	// With 120 steps the check runs at 110, 100, and so
																	// on down to 0, about once a second, and only while
																	// LAN is connected.
																	if(ConnectionSingleton.getInstance().isLANConnected())
																	{
																		boolean czyWersjaZbiezna = false;
																		try{
																			aktualnaWersja = OvenSingleton.getInstance().getOven().geticWersja_soft_aktualizacja();
																			if(aktualnaWersja != null)  czyWersjaZbiezna = true;
																		} catch(Exception ignored){}

																		if(czyWersjaZbiezna == true)
																		{
																	// A match with the server string ends the wait. The
																	// success flag stops the countdown loop and makes
																	// queued steps return early, and progress 100 with
																	// state 0 makes the redraw take the verification
																	// branch.
																	if(aktualnaWersja.equals(wersjaNaserwerze)) {
																	czyUdaloSieZakonczycAktualizacje = true;
																postep_watekAktualizacjiWpiekarniku = 100;
																pbUpdateSoft_progress.setText("100% "+ getResources().getString(R.string.aktualizacja_proszeCzekac) );
																status_aktualizacji_pom = 0;
																odswiezWygladFormatki();
															}
														}
																	}
														}catch (Exception ignored){}
													}

													// Runs in the same posted Runnable. At 0 without a
													// match, the install is treated as failed.
													if(licznik == 0 && czyUdaloSieZakonczycAktualizacje == false) // minał czas na reset
													{
														// The worker field is cleared so a later state 4
														// redraw may start a new install worker.
														try{
															if(watekAktualizacjiWpiekarniku != null){
																watekAktualizacjiWpiekarniku.interrupt();
																watekAktualizacjiWpiekarniku = null;
															}
														} catch (Exception ignored) { }

														// State 3 brings the install button back; the
														// dialog's retry sets the same state after resetting
														// the counters.
														status_aktualizacji_pom = 3;
														odswiezWygladFormatki();

														new AlertDialog.Builder(thisActivity)
														.setTitle(getResources().getString(R.string.attention))
														.setMessage(getResources().getString(R.string.aktualizacja_bladAktualizacjiPiekarnika))
														.setPositiveButton(getResources().getString(R.string.aktualizacja_ponow), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																status_aktualizacji_pom = 3;
																czyscWatki ();
																odswiezWygladFormatki();
																dialog.dismiss();
															}
														})
														.setNegativeButton(R.string.aktualizacja_wyjdz, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																UpdateOvenActivity.super.onBackPressed();
																dialog.dismiss();
															}
														})
														.setIcon(android.R.drawable.ic_dialog_alert)
														.show();
													}
												}
												});
												}
												}
												}).start();
											}
									else{
										// The error flag was set during the loop, so the worker
										// field is cleared and the install error dialog with retry
										// and exit is shown, without the countdown.
										try{
											if(watekAktualizacjiWpiekarniku != null){
												watekAktualizacjiWpiekarniku.interrupt();
												watekAktualizacjiWpiekarniku = null;
											}
										} catch (Exception ignored) { }
										new AlertDialog.Builder(thisActivity)
										.setTitle(getResources().getString(R.string.attention))
										.setMessage(getResources().getString(R.string.aktualizacja_bladAktualizacjiPiekarnika))
										.setPositiveButton(getResources().getString(R.string.aktualizacja_ponow), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												status_aktualizacji_pom = 3;
												czyscWatki ();
												odswiezWygladFormatki();
												dialog.dismiss();
													}
												})
										.setNegativeButton(R.string.aktualizacja_wyjdz, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												UpdateOvenActivity.super.onBackPressed();
												dialog.dismiss();
												}
											})
										.setIcon(android.R.drawable.ic_dialog_alert)
										.show();
										}
									}
								});
							}
							// Adds 8 every 300 ms while no error is set, capped at 100. With the
							// error flag set it only sleeps 10 ms and returns the current counter.
							private int doSomeWork()  // zwiekszanie postepu aktualizacji w piekarniku
							{
								if( !czyWystapilBlad_AktualizacjiWpiekarniku)
								{
									try {
										Thread.sleep(300);
									} catch (Exception e) {}

									krok_watekAktualizacjiWpiekarniku = krok_watekAktualizacjiWpiekarniku + 8;
									// Example: a counter left at 96 would give 104, which the cap
									// turns into 100. A counter reset by czyscWatki never reaches
									// this branch, because the loop stops at 96.
									if(krok_watekAktualizacjiWpiekarniku > 100){
										krok_watekAktualizacjiWpiekarniku = 100;
										return krok_watekAktualizacjiWpiekarniku;
									}
									else{
										return krok_watekAktualizacjiWpiekarniku;
									}
								}
								else{
									try {
										Thread.sleep(10);
									} catch (Exception e) {}
								}
								return krok_watekAktualizacjiWpiekarniku;
							}
						});
						watekAktualizacjiWpiekarniku.start();
					}
					//endregion
				}break;

				case 5: // zatrzymano lub wznoiono pobieranie pliku
				{
					// Paused screen: bar hidden, stop labelled resume, download disabled, texts
					// and bar tinted grey. The defaults at the top undo the grey on the next
					// redraw.
					tvCurrentSoftVer.setText(getResources().getString(R.string.soft_update_current_ver) + " " + aktualnaWersja);
					tvServerInfo.setText(getResources().getString(R.string.aktualizacja_wersjaNaSerwerze) +  " " + wersjaNaserwerze);
					pbUpdateSoft.setVisibility(View.GONE);
					pbUpdateSoft_progress.setVisibility(View.GONE);
					tvProgressInfo.setVisibility(View.VISIBLE);
					tvProgressInfo.setText(getResources().getString(R.string.aktualizacja_zatrzymanoPobieranie));
					btnUpdateStop.setText(getResources().getString(R.string.aktualizacja_wznow));
					btnUpdateStop.setVisibility(View.VISIBLE);
					btnUpdateStart.setVisibility(View.VISIBLE);
					btnUpdateStart.setText( getResources().getString(R.string.aktualizacja_pobierz));
					btnUpdateStart.setEnabled(false);
					btnUpdateStart.setBackgroundResource(R.color.smart_grey);
					tvServerInfo.setTextColor(getResources().getColor(R.color.smart_grey));
					tvCurrentSoftVer.setTextColor(getResources().getColor(R.color.smart_grey));
					tvProgressInfo.setTextColor(getResources().getColor(R.color.smart_grey));
					pbUpdateSoft.getProgressDrawable().setColorFilter(getResources().getColor(R.color.smart_grey), android.graphics.PorterDuff.Mode.SRC_IN);
					pbUpdateSoft_progress.setTextColor(getResources().getColor(android.R.color.black));
				

				}break;
			}
		}catch(Exception ignored){}
	}

	/** metoda wyzerowuje kroki zwiksznaia postepu dla wariantu niepowidłej aktualizacji gdy chce ponownie zbiegac kroki od zera **/
	void czyscWatki ()
	{
		// Only the counters are reset; the worker threads are neither stopped nor cleared here.
		try{
			postep_watekAktualizacjiWpiekarniku = 0;
			postep_watekPobieraniaZserwera = 0;
			// Assigning 0 here is what turns the static step counters from null into usable
			// numbers.
			krok_watekAktualizacjiWpiekarniku = 0;
			krok_watekPobieraniaZserwera = 0;
		}catch(Exception ignored){}
	}

	//endregion
}
