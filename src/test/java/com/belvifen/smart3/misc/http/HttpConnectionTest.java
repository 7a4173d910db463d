/*
 * Exercises the HTTP layer against JDK HttpServer instances on the loopback address.
 * HttpConnection.send must move past a refused address to the next configured one and keep its
 * reply. HttpTask.sendCommand must reach a URL with no port and must time out on a server that
 * never answers. HttpDevConnection.opakuj_IS must frame a command with CppERP4G.hashLite2 over
 * exactly its bytes.
 */
package com.belvifen.smart3.misc.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.SmartConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.ByteArrayBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

    /**
     * Every slot gets a0 except HttpAdres1, so the second slot is the only one that can differ.
     */
    private static void adresy(String a0, String a1) {
        SmartConfig c = new SmartConfig();
        c.setHttpAdres(a0);
        c.setHttpAdres1(a1);
        c.setHttpAdres2(a0);
        c.setHttpAdres3(a0);
        c.setHttpAdres4(a0);
        c.setHttpAdres5(a0);
        SettingsSingleton.getInstance().setConfig(c);
    }

    @Test
    public void movesToTheNextAddressWhenOneRefusesAndKeepsTheReply() throws Exception {
        // replies with the command and each param's bytes in hex, "-" for a null one
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The body is the command, then one Base64 line per parameter. Splitting with
                // limit -1 keeps trailing empty lines, so a null last parameter is still counted.
                String[] lines = new String(ex.getRequestBody().readAllBytes()).split("\n", -1);
                StringBuilder odp = new StringBuilder(lines[0]);
                for (String l : Arrays.copyOfRange(lines, 1, lines.length)) {
                    // An empty line, which is how a null parameter arrives, gives "-". Other lines
                    // give their bytes in hex, so "EN" becomes 454E.
                    odp.append(l.isEmpty() ? "|-" : "|");
                    for (byte b : Base64.getDecoder().decode(l))
                        odp.append(String.format("%02X", b & 0xff));
                }
                byte[] b = odp.toString().getBytes();
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        server.start();
        // Binding and then closing a socket gives a port with no listener, so connecting there is
        // refused.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String refused = "http://127.0.0.1:" + s.getLocalPort() + "/S";
        s.close();
        try {
            adresy(refused, "http://127.0.0.1:" + server.getAddress().getPort() + "/S");
            // on the main thread, as some screens call it
            assertTrue(HttpConnection.getInstance().send("FORMALNE", Arrays.asList(null, "EN".getBytes(), new byte[] { 0, (byte) 0xFF })));
            assertEquals("FORMALNE|-|454E|00FF", HttpConnection.getInstance().getResponse());

            adresy(refused, refused);
            // With every address refused, send returns false and the response holds a NETERR_
            // text.
            assertFalse(HttpConnection.getInstance().send("FORMALNE", Arrays.asList(new byte[] { 1 })));
            assertTrue(HttpConnection.getInstance().getResponse().startsWith("NETERR_"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void addressWithoutAPortIsReachedAndASilentServerTimesOut() throws Exception {
        // A default config leaves no state from the previous test in effect.
        SettingsSingleton.getInstance().setConfig(new SmartConfig());
        // no port in the address: the scheme's own, 80
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, 2);
                ex.getResponseBody().write("OK".getBytes());
                ex.close();
            }
        });
        server.start();
        try {
            assertEquals("OK", new String(new HttpTask().sendCommand("FORMALNE", "http://127.0.0.1/S")));
        } finally {
            server.stop(0);
        }
        // a server that takes the request and never answers
        final ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        try {
            // The send runs on its own thread with a 60 s limit, so a missing timeout fails the
            // test instead of hanging it.
            FutureTask<byte[]> send = new FutureTask<>(() -> new HttpTask().sendCommand("FORMALNE", "http://127.0.0.1:" + silent.getLocalPort() + "/S"));
            new Thread(send).start();
            assertTrue(new String(send.get(60, TimeUnit.SECONDS)).startsWith("NETERR_"));
        } finally {
            silent.close();
        }
    }

    @Test
    public void wrappedCommandHashesJustItsArguments() throws Exception {
        SettingsSingleton.getInstance().setOven_id(new byte[] { 1, 2, 3 });
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("<S>".getBytes());
        // The header hash covers the oven id followed by the bytes I, S, 0, 0, 2.
        expected.write(CppERP4G.hashLite2(new byte[] { 1, 2, 3, 'I', 'S', '0', '0', '2' }, 1));
        // The last argument to opakuj_IS, 5, appears in the data tag. The data hash covers the
        // arguments as <ab>1</ab>.
        expected.write("</S><data=5>".getBytes());
        expected.write(CppERP4G.hashLite2("<ab>1</ab>".getBytes(), 1));
        expected.write("</data>".getBytes());

        ByteArrayBuffer out = new ByteArrayBuffer(0);
        HttpDevConnection.opakuj_IS("S", new String[] { "ab" }, new String[] { "1" }, out, 5);
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
        // the same argument given in buffers with room to spare
        ByteArrayBuffer name = new ByteArrayBuffer(16), val = new ByteArrayBuffer(16);
        name.append("ab".getBytes(), 0, 2);
        val.append("1".getBytes(), 0, 1);
        out = new ByteArrayBuffer(0);
        HttpDevConnection.opakuj_IS("S", name, val, out, 5);
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
    }
}
