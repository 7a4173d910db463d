/*
 * Static helpers shared by the app: byte and hex formatting, joining a Wi-Fi network through
 * WifiManager, date and text formatting, saving config, personal and preset XML into the private
 * CONFIG folder, notifications, and the Base64 layer around CppERP4G.hashLite2 for export files.
 * The three save methods all go through saveFile, which finds its target with getConfigFile, so
 * every file lands in the same folder under a fixed name. wifiConnection reports a missing
 * location permission through brakUprawnienNaLokalizacje, which posts a toast to the main thread,
 * and then returns false. No method keeps state between calls, and most catch their own exceptions
 * and return an empty or false result instead.
 */
package com.belvifen.smart3.misc;

import normeria.com.R;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.itms.Personal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers used across the app.
 */
public class ToolsFunction {

	/* files under userFolder/USER/CONFIG, read back by XmlConfigParser, XmlPersonalParser, XmlListanastawParser */
	public static final String CONFIG_XML = "config.xml";
	public static final String PERSONAL_XML = "personal.xml";
	public static final String LISTANASTAW_XML = "listanastaw.xml";

	/**
	 * Notification channel id; sendNotification both creates the channel under this id and posts
	 * to it, so the two uses always match.
	 */
	private static final String KANAL = "smart_oven";

	/**
	 * Two bytes of value, low byte first when littleEndian.
	 */
	public static byte[] ShortToByteArray(int value, boolean littleEndian) {
		// Only the low 16 bits of value are kept: 0x1234 gives {0x34, 0x12} little-endian and
		// {0x12, 0x34} otherwise, while -1 gives {0xFF, 0xFF}.
		byte lo = (byte) (value & 0xff);
		byte hi = (byte) ((value >> 8) & 0xff);
		return littleEndian ? new byte[] { lo, hi } : new byte[] { hi, lo };
	}

	/**
	 * Hex dump of the whole array, or an empty string when b is null, because b.length then
	 * throws.
	 */
	public static String byteToString(byte[] b) {
		try {
			return byteToString(b, 0, b.length);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Hex dump of len bytes from from, e.g. "0A FF".
	 */
	public static String byteToString(byte[] b, int from, int len) {
		StringBuilder sb = new StringBuilder();
		try {
			// The loop also stops at the end of the array, so a len past it is cut short: {0x0A,
			// 0xFF} with from 0 and len 5 gives "0A FF". A negative from throws on the first read,
			// and the catch keeps whatever was built, which here is nothing.
			for (int i = from; i < from + len && i < b.length; i++)
				sb.append(String.format("%02X ", b[i] & 0xff));
		} catch (Exception e) {
		}
		// Each byte is written with a trailing space, and trim removes the one after the last
		// byte.
		return sb.toString().trim();
	}

	/**
	 * Tells the user that the location permission is missing; callable from any thread.
	 */
	public static void brakUprawnienNaLokalizacje(final Context ctx) {
		try {
			// The toast is posted to the main looper because a toast needs a thread with a looper,
			// so the method behaves the same when called from a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						Toast.makeText(ctx, R.string.brak_uprawnien_lokalizacja, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Joins SSID with password and returns true once a connect request was accepted, or at once if
	 * already on that network. The order is: current connection, then a saved configuration, then
	 * a new configuration built from the scan results.
	 */
	public static boolean wifiConnection(String SSID, String password, Context ctx) {

		// Holds the id returned by addNetwork in the scan-result branch.
		int netId;
		// Without fine location permission, the configured-network and scan lists cannot be used
		// here, so the method gives up before touching Wi-Fi.
		if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			brakUprawnienNaLokalizacje(ctx);
			return false;
		}
		try {
			WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Configured networks and the connected network report their SSID wrapped in double
			// quotes, so the name is quoted before comparing. For example, Home becomes "Home".
			// Scan results use the bare name, which is why the scan loop below compares SSID
			// rather than cSSID.
			String cSSID = "\"" + SSID + "\"";

			//----- sprawdzamy czy juz nie jesteśmy przypadkiem podłaczeni ------
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The null checks keep a missing connection from throwing, and a match skips all
			// configuration work.
			if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().equals(cSSID)) return true;


			//------ sprawdzamy czy zapisalismy juz wczesniej ta SSI ----------
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

			// A null list from getConfiguredNetworks makes list.size() throw, and the outer catch
			// turns that into false.
			int savedNetId = -1;
			// The list is walked from the end, so the last matching entry wins.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (cSSID.equals(list.get(i).SSID)) {
					// The list is fetched a second time and indexed with i, which relies on it
					// being in the same order as the first fetch.
					savedNetId = wifiManager.getConfiguredNetworks().get(i).networkId;
					break;
				}
			}
			// A saved network with the same quoted SSID is reused instead of adding a duplicate.
			// Passing true to enableNetwork asks the system to connect to it now.
			if (savedNetId >= 0) return wifiManager.enableNetwork(savedNetId, true);


			//------ musimy przy skanowac siei zobaczyc co jest ---------
			List<ScanResult> scanResult = wifiManager.getScanResults();
			// A null scan list leaves nothing to inspect, so the method fails here instead of
			// assuming a security type the way the empty-list branch does.
			if (scanResult == null) return false;

			// With no scan results to inspect, the network is assumed to be WPA/WPA2 personal and
			// added with the password as a quoted passphrase.
			if (scanResult.size() == 0) {
				WifiConfiguration conf = new WifiConfiguration();
				conf.SSID = cSSID;
				// The new entry is added as disabled; enableNetwork with true switches it on once
				// addNetwork has returned an id.
				conf.status = WifiConfiguration.Status.DISABLED;
				conf.priority = 40;
				conf.preSharedKey = "\"" + password + "\"";

				conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

				conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

				conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

				// addNetwork returns -1 when the system rejects the configuration, and then no
				// connection is attempted.
				int networkId = wifiManager.addNetwork(conf);
				if (networkId != -1)
					return wifiManager.enableNetwork(networkId, true);
				return false;
			}

			// Walked from the end like the saved list, so when several access points share the
			// SSID, the last one in the list decides the security settings.
			for (int i = scanResult.size() - 1; i >= 0; i--) {
				if (SSID.equals(scanResult.get(i).SSID)) {
					//---- jezeli jest wykrylem ta sie SSID
					WifiConfiguration conf = new WifiConfiguration();
					conf.SSID = cSSID;
					conf.status = WifiConfiguration.Status.DISABLED;
					conf.priority = 40;

					// These capability checks do not exclude each other. A network whose
					// capabilities contain both WPA and WEP gets both blocks applied to the same
					// conf. Capabilities such as [WPA2-PSK-CCMP][ESS] match here because they
					// contain "WPA".
					if (scanResult.get(i).capabilities.contains("WPA")) {
						conf.preSharedKey = "\"" + password + "\"";

						conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					}

					if (scanResult.get(i).capabilities.contains("WEP")) {
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

						conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
						conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

						// A key made only of hex digits is passed raw, as a hex WEP key. Any other
						// key is quoted so it is read as ASCII. For example, A1B2C3D4E5 stays as
						// it is, while secret becomes "secret".
						if (password.matches("^[0-9a-fA-F]+$")) {
							conf.wepKeys[0] = password;
						} else {
							conf.wepKeys[0] = "\"" + password + "\"";
						}

						conf.wepTxKeyIndex = 0;
					}

					// Neither WPA nor WEP was advertised, so the network is set up as open with no
					// key management and no auth algorithms.
					if ((!scanResult.get(i).capabilities.contains("WPA")) && (!scanResult.get(i).capabilities.contains("WEP"))) {
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

						conf.allowedAuthAlgorithms.clear();

						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					}

					// Only the first matching scan result reaches this point, because the method
					// returns from inside the loop either way.
					netId = wifiManager.addNetwork(conf);
					if (netId != -1)
						return wifiManager.enableNetwork(netId, true);
					return false;
				}
			}
		} catch (Exception ex) {
		}
		// This is reached when the SSID is not among the scan results, or when any step above
		// throws.
		return false;
	}

	public static String getLangKode() {
		return SettingsSingleton.getInstance().getLangDir();
	}

	/**
	 * Minute of the day.
	 */
	public static int getMinutesFromDate(Date d) {
		// Hours and minutes are read in the default time zone, so 14:30 gives 14 * 60 + 30 = 870,
		// and the result runs from 0 to 1439.
		return d.getHours() * 60 + d.getMinutes();
	}

	/**
	 * value with leading zeros to digits places: (5, 2) gives "05".
	 */
	public static String intToString(int value, int digits) {
		// Longer values are not cut, so (123, 2) gives "123". A negative value keeps its sign
		// inside the width, so (-5, 3) gives "-05".
		return String.format("%0" + digits + "d", value);
	}

	public static boolean matchEmail(String email) {
		try {
			// A null email makes matcher throw, and that is reported as no match.
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A file in the app's private config folder (userFolder/USER/CONFIG), the folder made if need be.
	 */
	public static File getConfigFile(Context ctx, String name) {
		// The folder is ctx.getDir(USERFOLDER), then USER_RECIPES_DIR, then CONFIG below it.
		// mkdirs does nothing when the folder already exists, so it can be called on every lookup.
		File dir = new File(ctx.getDir(SettingsSingleton.USERFOLDER, Context.MODE_PRIVATE), SettingsSingleton.USER_RECIPES_DIR + File.separator + "CONFIG");
		dir.mkdirs();
		return new File(dir, name);
	}

	private static boolean saveFile(Context ctx, String name, String text) {
		FileOutputStream fos = null;
		try {
			// The stream is opened without append, so each save replaces the whole file, and the
			// text is written in the platform default charset.
			fos = new FileOutputStream(getConfigFile(ctx, name));
			fos.write(text.getBytes());
			// True is returned before finally closes the stream, and a failure while closing is
			// ignored and does not change the result.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	public static void saveConfig(SmartConfig config, Context ctx) {
		try {
			// setToSave(false) is called only when the write succeeded, so a failed write leaves
			// the config's flag as it was.
			if (saveFile(ctx, CONFIG_XML, config.getXmlConfig()))
				config.setToSave(false);
		} catch (Exception e) {
		}
	}

	public static void savePersonal(Personal personal, Context ctx) {
		try {
			// The result of saveFile is ignored here, so a failed write goes unreported.
			saveFile(ctx, PERSONAL_XML, personal.getXmlPersonal());
		} catch (Exception e) {
		}
	}

	/**
	 * The presets in the form XmlListanastawParser reads.
	 */
	public static void saveListaNastaw(ArrayList<ListaNastaw> lista, Context ctx) {
		try {
			// Each field's tag carries the entry's index. For two presets, a wielkosc tag holding
			// 2 comes first, then funkcjaPiekarnika0 to czasPracyPiekarnika0, then the same four
			// tags ending in 1. A null list throws here and nothing is written.
			StringBuilder sb = new StringBuilder("<smart><obj><wielkosc>" + lista.size() + "</wielkosc>");
			for (int i = 0; i < lista.size(); i++) {
				ListaNastaw n = lista.get(i);
				sb.append("<funkcjaPiekarnika" + i + ">" + n.getFunkcjaPiekarnika() + "</funkcjaPiekarnika" + i + ">");
				sb.append("<szybkiRozgrzew" + i + ">" + n.getSzybkiRozgrzew() + "</szybkiRozgrzew" + i + ">");
				sb.append("<temperaturaPiekarnika" + i + ">" + n.getTemperaturaPiekarnika() + "</temperaturaPiekarnika" + i + ">");
				sb.append("<czasPracyPiekarnika" + i + ">" + n.getCzasPracyPiekarnika() + "</czasPracyPiekarnika" + i + ">");
			}
			sb.append("</obj></smart>");
			saveFile(ctx, LISTANASTAW_XML, sb.toString());
		} catch (Exception e) {
		}
	}

	public static void sendNotification(String title, String text, Context ctx) {
		try {
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channels exist only from Android O, and creating one again with the same id does not
			// add a second channel, so this can run on every call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				nm.createNotificationChannel(new NotificationChannel(KANAL, ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
			// The fixed id 1 means each new notification replaces the one before it, and
			// auto-cancel removes it when it is tapped.
			nm.notify(1, new NotificationCompat.Builder(ctx, KANAL).setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(title).setContentText(text).setAutoCancel(true).build());
		} catch (Exception e) {
		}
	}

	/**
	 * Drops characters that may not stand in a file or folder name.
	 */
	public static String clearSafeText(String text) {
		try {
			// Letters and digits of any script, space, underscore, dot and hyphen are kept, so
			// "Pie: a/b*" becomes "Pie ab". A null text gives an empty string.
			return text.replaceAll("[^\\p{L}\\p{N} _.-]", "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Encoding of the user-program export file; decrypt undoes it.
	 */
	public static String encrypt(String text) {
		// NO_WRAP keeps the result on one line. The text becomes bytes in the platform default
		// charset.
		return Base64.encodeToString(CppERP4G.hashLite2(text.getBytes(), 1), Base64.NO_WRAP);
	}

	public static String decrypt(String text) {
		// DEFAULT decoding also accepts input that was wrapped across lines. The direction -1 is
		// passed where encrypt passes 1.
		return new String(CppERP4G.hashLite2(Base64.decode(text, Base64.DEFAULT), -1));
	}

	/* oven or program function code <-> function number of the spinners (as MonitorFragment maps them) */
	private static final int[][] FUNKCJA_NUMER = { { 33, 4 }, { 44, 10 }, { 28, 11 }, { 29, 12 } };

	/**
	 * Function code to function number, or back when toCode.
	 */
	public static int funkcja2numer(int value, boolean toCode) {
		// With toCode false, the first column is searched and the second returned, so 33 gives 4.
		// With toCode true, 4 gives 33. A value found in neither column comes back unchanged, so 7
		// gives 7.
		for (int[] p : FUNKCJA_NUMER) {
			if (p[toCode ? 1 : 0] == value)
				return p[toCode ? 0 : 1];
		}
		return value;
	}
}
