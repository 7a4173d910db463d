/*
 * Replaces the parent's payload with a Wi-Fi variant, while `start()` and `run()` are inherited
 * and so send this version. The body holds the MAC, local IPv4, TCP port and a random number in
 * 0..1023, each padded like the parent's. The body is encoded with `hashLiteWifi`, or
 * `hashLiteWifiEasy` when `wifiModel` is `EASY_CONNECTION`. Unlike the parent, the header is
 * written as plain bytes ahead of the encoded part. The header is also chosen by `wifiModel`, and
 * the inherited `startBc` counter is not used.
 */
package com.belvifen.smart3.misc.tcpudp;

import com.belvifen.smart3.SettingsSingleton;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastWifi extends BroadcastConnection {

	/**
	 * Compared only against `EASY_CONNECTION` (1); any other value, e.g. 0 or 7, gets the standard
	 * header and `hashLiteWifi`.
	 */
	int wifiModel;
	
	public int getWifiModel() {
		try {
			return wifiModel;
		}
		catch( Exception e) {
		}
		return 0;
	}
	
	public void setWifiModel( int wifiModel) {
		try {
			this.wifiModel = wifiModel;
		}
		catch( Exception e) {
		}
	}
	
	@Override
	public String sendBroadcast() {
		try {
			java.net.InetAddress localhost = DeviceConnection.getLocalIpAddress();
			if( localhost != null) {
				String message = "";
				String mac = SettingsSingleton.getInstance().getMacAppDecode();
				if( mac == null || mac.isEmpty()) {
					return "";
				}
				// Without a configured UDP IP the last byte of the local address is set to 255
				java.net.InetAddress udpIP;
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
				// Random
				java.util.Random rand = new java.util.Random();
				// The first draw is discarded; only `r2`, in 0..1023, goes into the message.
				rand.nextInt( 1024);
				int r2 = rand.nextInt( 1024);
				////////
				byte []out_array;
				// z aplikacji
				message = mac + DeviceConnection.padRight(localhost.getHostAddress(), 15) + DeviceConnection.padRight(Integer.toString(SettingsSingleton.getInstance().getConfig().getTcpPort()), 6) + DeviceConnection.padRight(Integer.toString(r2), 6);
				/////
				java.io.ByteArrayOutputStream byteOut = new java.io.ByteArrayOutputStream( 0);
				String head = "#PAG_AMC#";
				if( wifiModel == EASY_CONNECTION) {
					head = "#PAE_AMC#";
				}
				byteOut.write( head.getBytes(), 0, head.getBytes().length);
				// The standard encoding is always computed first and then replaced for
				// `EASY_CONNECTION`, which uses different numeric arguments.
				byte wifi[] = com.belvifen.cpperp4g.CppERP4G.hashLiteWifi( message.getBytes(), 123, 1);
				if( wifiModel == EASY_CONNECTION) {
					wifi = com.belvifen.cpperp4g.CppERP4G.hashLiteWifiEasy( message.getBytes(), 238, 2);
				}
				byteOut.write( wifi, 0, wifi.length);
				////////
				out_array = byteOut.toByteArray();
				DatagramPacket packet = new DatagramPacket( out_array, out_array.length, InetAddress.getByAddress( udpIP.getAddress()), SettingsSingleton.getInstance().getConfig().getUdpPort());
				try( DatagramSocket socket = new DatagramSocket()) {
					socket.send( packet);
				}
			}
		}
		catch( Exception e) {
		}
		return "";
	}
}
