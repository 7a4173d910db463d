/*
 * Sends Wi-Fi credentials to a device as one 121-byte UDP frame: a 9-byte header, a 32-byte SSID,
 * a 64-byte passphrase and a 16-byte decoded MAC, each zero-padded. The frame is encoded with
 * `hashLiteHash2` and sent to the same destination rule as the other broadcasts. Before each send,
 * `ToolsFunction.wifiConnection` is asked to join a fixed access point. `setSSID`, `setPass` and
 * `setApplicationContext` must be called before `start()`. `run()` then sends up to five times,
 * 300 ms apart.
 */
package com.belvifen.smart3.misc.tcpudp;

import android.content.Context;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.ToolsFunction;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastWifiSetting implements Runnable {

	
	static public int EASY_CONNECTION = 1;
	static public int STD_CONNECTION  = 0;
	/**
	 * Static, so the attempt count is shared by every instance; `start()` resets it for all of
	 * them.
	 */
	static public int licznik = 0;
	
	/**
	 * The value -3 suppresses sending in `run()`.
	 */
	int startBcWifiSetting = 0;
	
	public int getStartBcWifiSetting() {
		try {
			return startBcWifiSetting;
		}
		catch( Exception e) {
		}
		return 0;
	}
	
	public int getLicznik() {
		try {
			return licznik;
		}
		catch( Exception e) {
		}
		return 0;
	}
	
	public void setStartBcWifiSetting( int startBcWifiSetting) {
		try {
			this.startBcWifiSetting = startBcWifiSetting;
		}
		catch( Exception e) {
		}
	}
	
	private String ssid_pom;
	private String pass_pom;
	private Context context;
	
	public void setPass(String pass) {
		try {
			pass_pom = pass;
		}
		catch (Exception e){
			
		}
	}
	
	public void setSSID(String ssid) {
		try {
			ssid_pom = ssid;
		}
		catch (Exception e){
			
		}
	}
	
	public void setApplicationContext(Context applicationContext) {
		try {
			context=applicationContext;
		}
		catch (Exception e) {
			
		}
	}
	
	public Context getApplicationContext() {
		try {
			return context;
		}
		catch (Exception e) {
			
		}
		return null;
	}
	
	public String sendBroadcastWifiSetting() {
		try {
			java.net.InetAddress localhost = DeviceConnection.getLocalIpAddress();
			if( localhost != null) {
				java.net.InetAddress udpIP;
				// Without a configured UDP IP the last byte of the local address is set to 255
				if( SettingsSingleton.getInstance().getConfig().getUdpIP().isEmpty()) {
					byte[] temp = localhost.getAddress();
					if( temp != null && temp.length == 4)
						temp[3] = (byte) 0xFF;
					udpIP = InetAddress.getByAddress( temp);
				}
				else {
					udpIP = InetAddress.getByName( SettingsSingleton.getInstance().getConfig().getUdpIP());
				}
				////////
				String ssid_pom1=ssid_pom.trim();

				String pass_pom1=pass_pom.trim();
				/////
				byte[] ssid, pass, msg, toSend;
				byte[] head = new byte[9];
				head[0]='#';
				head[1]='S';
				head[2]='M';
				head[3]='T';
				head[4]='_';
				head[5]='P';
				head[6]='A';
				head[7]='R';
				head[8]='#';

				/*
				* head		9	offset 0
				* ssid		32	offset 9
				* pass		64  offset 41
				* mac		16	offset 105
				 * */

				ssid = new byte[32];
				pass = new byte[64];
				msg = new byte[16];
				// 9 + 32 + 64 + 16 = 121 bytes, matching the layout above.
				toSend = new byte[121];

				int i = 0;
				for(i=0;i<32; i++) { // czyszczenie
					ssid[i] = 0;
				}

				for ( i=0;i<64; i++) {
					pass[i] = 0;
				}
				for ( i=0;i<16; i++) {
					msg[i] = 0;
				}
				// Encoded with the platform default charset; a shorter value keeps trailing zeros
				// (a 7-byte SSID leaves 25), while a longer one throws on copy and the outer catch
				// drops this attempt.
				byte[] ssidBytes = ssid_pom1.getBytes(), passBytes = pass_pom1.getBytes();
				for(i=0;i<ssidBytes.length; i++) {
					ssid[i] = ssidBytes[i];
				}
				for ( i=0;i<passBytes.length; i++) {
					pass[i] = passBytes[i];
				}
				try {
					String macSetting = SettingsSingleton.getInstance().getMacAppDecode();
					// An empty or missing MAC leaves the 16-byte field all zeros.
					if(macSetting == null || macSetting.isEmpty() ) {
						macSetting = "";
					}
					byte msgMac[] = macSetting.getBytes();
					for ( i=0;i<msgMac.length; i++) {
						msg[i] = msgMac[i];
					}
				}
				catch( Exception e ) {
					// A MAC longer than 16 bytes lands here, so the frame is still sent but with a
					// zeroed MAC field.
					for(i=0;i<16; i++) { // czyszczenie mac
						msg[i] = 0;
					}
				}
				try {
					for ( i=0;i<head.length; i++) { //head
						toSend[i] = head[i];
					}
					for ( i=9;i<41; i++) { //ssid
						toSend[i] = ssid[i-9];
					}
					for ( i=41;i<105; i++) { //pass
						toSend[i] = pass[i-41];
					}
					for ( i=105;i<121; i++) { //MAC
						toSend[i] = msg[i-105];
					}
				}
				catch( Exception e) {
					
				}
				byte[] hashedArray;
				hashedArray = com.belvifen.cpperp4g.CppERP4G.hashLiteHash2( toSend, 123, 1);
				byte []temp = udpIP.getAddress();

				// Connect to the SmartIN access point before sending
				if (ToolsFunction.wifiConnection("SmartIN","12345678",getApplicationContext())) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {

					}

					DatagramPacket packet = new DatagramPacket(hashedArray, hashedArray.length, InetAddress.getByAddress(temp), SettingsSingleton.getInstance().getConfig().getUdpPort());
					try (DatagramSocket socket = new DatagramSocket()) {
						socket.send(packet);
					}
				}
				else{
					try (DatagramSocket socket = new DatagramSocket()) {
						DatagramPacket packet = new DatagramPacket(hashedArray, hashedArray.length, InetAddress.getByAddress(temp), SettingsSingleton.getInstance().getConfig().getUdpPort());
						socket.send(packet);
					}
					catch ( Exception e){

					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {

					}

				}
			}
		}
		catch( Exception e) {
			
		}
		return "";
	}

	/**
	 * Every pass increments `licznik`, even when sending is suppressed with -3. In that case the
	 * five passes run out at once with no sleep. Otherwise five sends take at least 1.5 s.
	 */
	public void run() {
		try {
			while( licznik < 5) {
				licznik++;
				if(startBcWifiSetting == -3){

				}
				else {
					sendBroadcastWifiSetting();
					try {
						Thread.sleep(300);
					} catch (InterruptedException ex) {
					}
				}
			} 
		}
		catch( Exception e) {
		}
	}

	public void start() {
		try {
			// Reset before the thread starts; a second `start()` while a run is active also
			// restarts the first run's count.
			licznik = 0;
			new Thread( this, "BroadcastWifiSetting").start();
		}
		catch( Exception e) {
		}
	}
}
