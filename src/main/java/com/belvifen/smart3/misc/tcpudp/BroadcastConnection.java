/*
 * Sends one UDP datagram announcing the app on the local network. The payload is a fixed text
 * header, the decoded MAC from settings, the local IPv4 address, the configured TCP port and a
 * per-instance counter. That text is encoded with `hashLiteHash2` and sent to the configured UDP
 * IP, or to the local address with its last byte set to 255. `start()` runs a single send on a
 * thread named "Broadcast"; subclasses that override `sendBroadcast` reuse `run()` and `start()`
 * unchanged.
 */
package com.belvifen.smart3.misc.tcpudp;

import com.belvifen.smart3.SettingsSingleton;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastConnection implements Runnable {

	static public int EASY_CONNECTION = 1;
	static public int STD_CONNECTION = 0;
	
	/**
	 * Number of broadcasts sent by this instance; `sendBroadcast` pre-increments it, so starting
	 * from 0 the first frame carries 1.
	 */
	int startBc;
	
	
	public int getStartBc() {
		return startBc;
	}
	
	public void setStartBc( int startBc) {
		this.startBc = startBc;
	}
	
	
	public String sendBroadcast() {
		try {
			java.net.InetAddress localhost = DeviceConnection.getLocalIpAddress();
			if( localhost != null) {
				String message = "";
				String mac = SettingsSingleton.getInstance().getMacAppDecode();
				// With no decoded MAC nothing is sent at all, not even a frame with an empty MAC
				// field.
				if( mac == null || mac.isEmpty()) {
					return "";
				}
				// Without a configured UDP IP the last byte of the local address is set to 255
				java.net.InetAddress udpIP;
				if( SettingsSingleton.getInstance().getConfig().getUdpIP().isEmpty()) {
					byte[] temp = localhost.getAddress();
					if( temp != null && temp.length == 4)
						temp[3] = (byte)0xFF;
					udpIP = InetAddress.getByAddress( temp);
				}
				else {
					udpIP = InetAddress.getByName( SettingsSingleton.getInstance().getConfig().getUdpIP());
				}
				////////
				byte []out_array;
				// z aplikacji
				message = "#SMT_AMC#";
				message += mac + DeviceConnection.padRight(localhost.getHostAddress(), 15) + DeviceConnection.padRight(Integer.toString(SettingsSingleton.getInstance().getConfig().getTcpPort()), 6);
				message = message + DeviceConnection.padRight(Integer.toString(++startBc), 6);
				// Dane (hash2)
				out_array = com.belvifen.cpperp4g.CppERP4G.hashLiteHash2( message.getBytes(), 123, 1);
				////////
				DatagramPacket packet = new DatagramPacket( out_array, out_array.length, InetAddress.getByAddress( udpIP.getAddress()), SettingsSingleton.getInstance().getConfig().getUdpPort());
				// The socket lives for this one send only and is closed by try-with-resources.
				try( DatagramSocket socket = new DatagramSocket()) {
					socket.send( packet);
				}
			}
		}
		catch( Exception e) {
		}
		// Every path returns "", whether or not a packet went out.
		return "";
	}

	public void run() {
		try {
			sendBroadcast();
		}
		catch( Exception e) {
		}
	}

	public void start() {
		try {
			new Thread( this, "Broadcast").start();
		}
		catch( Exception e) {
		}
	}
}
