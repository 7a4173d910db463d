/*
 * All callers share one instance. send builds the body, runs the address loop on a new thread and
 * waits for it, then stores the reply for getResponse. The reply is kept per thread, so
 * getResponse must be read on the same thread that called send.
 */
package com.belvifen.smart3.misc.http;

import android.util.Base64;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.SmartConfig;

import java.util.List;

/**
 * Sends one service request to the web server. The body is the command on the first line, then
 * one line per param: its bytes in Base64 (NO_WRAP), an empty line for a null param. It goes to
 * the config's http address, then http1 ... http5 while the reply starts with NETERR_.
 */
public class HttpConnection {

	private static HttpConnection INSTANCE = new HttpConnection();

	/* the reply of the last send, per calling thread */
	private ThreadLocal<String> response = new ThreadLocal<String>();

	public static HttpConnection getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs the request on a worker thread (Android refuses network I/O on the main thread) and
	 * waits for it. True when a server replied.
	 */
	public boolean send(String command, List<byte[]> params) {
		StringBuilder body = new StringBuilder(command);
		try {
			for (byte[] p : params)
				body.append("\n").append(p == null ? "" : Base64.encodeToString(p, Base64.NO_WRAP));
		} catch (Exception e) {
		}
		final String buf = body.toString();
		// A one-element array lets the worker thread hand its reply back to send.
		final String[] odp = { "" };

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SmartConfig config = SettingsSingleton.getInstance().getConfig();
					String[] adresy = { config.getHttpAdres(), config.getHttpAdres1(), config.getHttpAdres2(),
							config.getHttpAdres3(), config.getHttpAdres4(), config.getHttpAdres5() };
					for (String adres : adresy) {
						byte[] b = new HttpTask().sendCommand(buf, adres);
						odp[0] = (b == null) ? "" : new String(b);
						// Any reply that does not start with NETERR_ ends the loop. That includes
						// the empty reply made from a null result, which send then reports as
						// false.
						if (!odp[0].startsWith("NETERR_"))
							break;
					}
				} catch (Exception e) {
				}
			}
		});
		t.start();
		try {
			// If the wait is interrupted, the reply is read as it stands at that moment.
			t.join();
		} catch (InterruptedException e) {
		}
		response.set(odp[0]);
		return !odp[0].isEmpty() && !odp[0].startsWith("NETERR_");
	}

	public String getResponse() {
		String r = response.get();
		// A thread that never called send gets an empty string.
		return (r == null) ? "" : r;
	}
}
