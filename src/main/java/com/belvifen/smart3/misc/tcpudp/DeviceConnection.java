/*
 * Runs the TCP side of a device link and supplies static helpers used by the broadcast classes.
 * `startSerwer` lazily creates and binds one server socket, blocks in `accept`, and keeps the
 * accepted socket in `deviceSock`. `sendViaSock` and `readViaSock` then work on that socket.
 * `closeSockets` releases both sockets and nulls them, so the next `startSerwer` binds afresh.
 * `run()` lets the blocking accept happen on its own thread, which shares `deviceSock` with the
 * callers that send and read.
 */
package com.belvifen.smart3.misc.tcpudp;

import android.util.Log;

import com.belvifen.smart3.SettingsSingleton;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceConnection implements Runnable {

	ServerSocket socTCP;
	private java.net.Socket deviceSock;
	
	int tcpPort;
	
	public DeviceConnection() {
		try {
			
			deviceSock = null;
			socTCP = null;
			
			// -1 means "not set"; the first `startSerwer` replaces it with
			// `SettingsSingleton.PORT_TCP`.
			tcpPort = -1;
		}
		catch( Exception e) {
		}
	}

	public String startSerwer() {
		try {
			String retVal = null;
			if( tcpPort < 0) {
				tcpPort = SettingsSingleton.PORT_TCP;
			}
			// TCP
			try {
				if( socTCP == null) {
					socTCP = new ServerSocket();
					// Address reuse must be enabled before `bind` to take effect; the second
					// argument to `bind` is the backlog, the queue length of pending connections.
					socTCP.setReuseAddress(true);
					socTCP.bind(new InetSocketAddress(tcpPort), 20000);
				}
			    // Blocks until a device connects; each call replaces `deviceSock` while the server
			    // socket is kept for later calls.
			    deviceSock = socTCP.accept();
			    SocketAddress deviceAddress = deviceSock.getRemoteSocketAddress();
			    if(deviceAddress != null) {
			    	retVal = deviceAddress.toString();
			    }
			}
		    catch (IOException e) {
		    	Log.d(getClass().getName(), e.toString());
			}
		    catch ( Exception e) {
		    	Log.d(getClass().getName(), e.toString());
		    }
			return retVal;
		}
		catch( Exception e) {
		}
		return "";
	}
	
	public static String padRight( String inputString, int length) {
	    try {
			// Left-aligns and never truncates: `padRight("8080", 6)` gives "8080" plus two spaces,
			// and a 20-character input stays 20 characters.
			return String.format("%1$-" + length + "s", inputString);
		}
		catch( Exception e ) {
		}
	    return "";
	}
	
	public static String padLeft(String inputString, int length) {
		try {
			return String.format("%1$" + length + "s", inputString);
		}
		catch( Exception e ) {
		}
	    return "";
	}

	public static InetAddress getLocalIpAddress() {
	    try {
	        // Returns the first non-loopback IPv4 address in interface enumeration order, or null
	        // when there is none or enumeration fails. That is why callers' 4-byte checks hold.
	        for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = (NetworkInterface) en.nextElement();
	            for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();

	                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
	                    return inetAddress;
	                }
	            }
	        }
	    } catch (SocketException ex) {
	    }
	    return null;
	}
	
	
	public void run() {
		try {
			startSerwer();
		}
		catch( Exception e) {
		}
	}
	
	/**
	 * `SocketException` is rethrown so callers can detect a broken link; other I/O errors and a
	 * missing or closed socket yield false.
	 */
	public boolean sendViaSock( byte[] message) throws SocketException {
		try {
			if( deviceSock != null && !deviceSock.isClosed()) {
				try {
					deviceSock.getOutputStream().write( message);
					return true;
				}
				catch( SocketException e) {
					throw e;
				}
				catch( IOException e ) {
				}
			}
		}
		catch( Exception e ) {
		}
		return false;
	}
	
	/**
	 * Drains only bytes already available, in 500-byte chunks, without blocking. It returns null
	 * when nothing is waiting, and data arriving later is left for the next call.
	 */
	public byte[] readViaSock() {
		try {
			java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
			if( deviceSock != null && !deviceSock.isClosed()) {
				try {
					java.io.InputStream in = deviceSock.getInputStream();
					byte[] buffor = new byte[500];
					int n = 0;
					while( in.available() > 0) {
						n = in.read( buffor);
						if( n > 0)
							os.write( buffor, 0, n);
					}
					if( os.size() > 0) {
						return os.toByteArray();
					}
				}
				catch( IOException e ) {
				}
			}
		}
		catch( Exception e ) {
		}
		return null;
	}
	
	public Socket getDeviceSock() {
		try {
			return deviceSock;
		}
		catch( Exception e) {
		}
		return null;		
	}
	
	/**
	 * Closes the accepted socket before the server socket and nulls both, so later `sendViaSock`
	 * and `readViaSock` calls return false or null until a new accept.
	 */
	public void closeSockets() {
		try {
			if( deviceSock != null) {
				try {
					deviceSock.close();
				}
				catch( IOException e) {
				}
				deviceSock = null;
			}
			if( socTCP != null) {
				try {
					socTCP.close();
				}
				catch( IOException e) {
				}
				socTCP = null;
			}
			java.lang.System.gc();
		}
		catch( Exception e) {
		}		
	}
	
	public int getTcpPort() {
		try {
			return tcpPort;
		}
		catch( Exception e) {
		}
		return 0;
	}
	
	public void setTcpPort( int tcpPort) {
		try {
			this.tcpPort = tcpPort;
		}
		catch( Exception e) {
		}
	}	
}
