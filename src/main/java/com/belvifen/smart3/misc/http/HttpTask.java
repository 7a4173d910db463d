/*
 * Sends one request body to the server by HTTP POST and returns the reply bytes. sendCommand
 * builds a fresh client on each call, with a connect timeout and the configured read timeout, and
 * appends a timestamp to the address. It plugs MySSLSocketFactory into the https scheme, so TLS
 * sockets come from a default TLS context and pass a host name check. Errors never escape: they
 * come back as NETERR_ text in bytes.
 */
package com.belvifen.smart3.misc.http;

import com.belvifen.smart3.SettingsSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpTask {

    /**
     * Returns the whole reply body, or, on any exception, the bytes of NETERR_, the host, an
     * underscore and the exception text. Callers must tell these two results apart by their
     * content. Returns null only if building that error text itself fails.
     */
    public byte[] sendCommand(String buf, String hostname) {

        byte[] b = null;
        try {

            StringEntity request_buf = new StringEntity(buf);

            // stworzenie parametrów połączenia
            HttpParams httpParameters = new BasicHttpParams();
            // nastawienie timeouta połączenia
            HttpConnectionParams.setConnectionTimeout(httpParameters, 4900);
            // timeout of reading the answer (the config's http_timeout), so a server that stops sending can't hold the request
            HttpConnectionParams.setSoTimeout(httpParameters, SettingsSingleton.getInstance().getConfig().getHttpTimeout());

            // stworzenie clienta http
            HttpClient httpClient;
            httpClient = new DefaultHttpClient(httpParameters);

            // format znacznika czasu dołączanego do adresu
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");

            // tworzenie obiektu posta
            HttpPost httpReq = new HttpPost(hostname + "/" + "@" + s.format(new Date()));

            // ustawienie encji posta
            httpReq.setEntity(request_buf);

            // certyfikaty
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            // A KeyStore must be loaded before use; load(null, null) gives an empty one.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            // The store is handed to the superclass, but the overridden createSocket methods below
            // draw their sockets from the factory's own TLS context.
            MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(hostnameVerifier);

            // an address without a port uses the https default
            Scheme httpsScheme = new Scheme("https", sf, httpReq.getURI().getPort() < 0 ? 443 : httpReq.getURI().getPort());

            httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);

            // wykonanie zapytania
            HttpResponse httpRes = httpClient.execute(httpReq);
            HttpEntity httpEntity = httpRes.getEntity();
            InputStream fis = httpEntity.getContent();

            byte[] buffer = new byte[1024];
            int readed = 0;
            ByteArrayBuffer bab = new ByteArrayBuffer(99000);

            // czytanie z wejścia
            while ((readed = fis.read(buffer)) > 0) {
                bab.append(buffer, 0, readed);
            }
            fis.close();

            b = bab.toByteArray();
        } catch (UnsupportedEncodingException e) {
            try {
                return ("NETERR_" + hostname + "_" + e.toString()).getBytes();
            } catch (Exception ee) {
            }
        } catch (ClientProtocolException e) {
            try {
                return ("NETERR_" + hostname + "_" + e.toString()).getBytes();
            } catch (Exception ee) {
            }
        } catch (UnknownHostException e) {
            try {
                return ("NETERR_" + hostname + "_" + e.toString()).getBytes();
            } catch (Exception ee) {
            }
        } catch (IOException e) {
            try {
                return ("NETERR_" + hostname + "_" + e.toString()).getBytes();
            } catch (Exception ee) {
            }
        } catch (Exception e) {
            try {
                return ("NETERR_" + hostname + "_" + e.toString()).getBytes();
            } catch (Exception ee) {
            }
        }

        return b;
    }

    /**
     * Socket factory whose sockets come from a TLS SSLContext. A socket that cannot be made, or
     * whose certificate fails the host name check, is returned as null rather than thrown.
     */
    public static class MySSLSocketFactory extends SSLSocketFactory {
        javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            try {
                // Passing nulls makes the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);
            } catch (java.lang.Exception jle) {

            }
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            try {
                Socket s = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
                // the certificate must name the host, as on a direct connection
                getHostnameVerifier().verify(host, (javax.net.ssl.SSLSocket) s);
                return s;
            } catch (java.lang.Exception jle) {
                return null;
            }
        }

        @Override
        public Socket createSocket() throws IOException {
            try {
                return sslContext.getSocketFactory().createSocket();
            } catch (java.lang.Exception jle) {
                return null;
            }
        }
    }

}
