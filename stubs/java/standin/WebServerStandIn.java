/*
 * Stand-in for the maker's web server, which the app reaches through HttpDevConnection, HttpConnection and
 * HttpTask (POST <config http address>/@<timestamp>) for the account services and for WAN control of the oven.
 * A plain HTTP server on loopback: it decodes the body HttpConnection builds and
 * answers from what it was sent and what it keeps (clients, sessions, messages, texts, versions, one oven's
 * memory in OvenMemory). Runs on its own: java ... standin.WebServerStandIn <port> [password of an account to
 * open]; tests and the start command use start()/stop().
 */
package standin;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.devices.Oven;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebServerStandIn {

    private final SecureRandom random = new SecureRandom();
    private final int port;
    private HttpServer server;

    private final Map<String, List<String>> profiles = new HashMap<>();   // client key -> WYSLIJ_PROFIL2 params
    private final Map<String, String> passwords = new HashMap<>();        // client key -> password
    private final Map<String, String[]> sessions = new HashMap<>();       // session -> {client, rnd, "1" once LOGUJ2 passed}
    private final Map<String, String> ovenIds = new HashMap<>();          // device bytes (Base64) -> oven id (Base64)
    private final List<List<String>> messages = new ArrayList<>();        // WYSLIJ_ZGLOSZENIE params
    private final Map<String, String> texts = new HashMap<>();            // language (upper case) + "/" + key -> FORMALNE text
    private final Map<String, String> versions = new HashMap<>();         // device code -> software version
    private final OvenMemory oven = new OvenMemory();
    private long lastTick;

    public WebServerStandIn(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        WebServerStandIn ws = new WebServerStandIn(Integer.parseInt(args[0]));
        ws.start();
        System.out.println("web server stand-in on http://127.0.0.1:" + ws.getPort());
        if (args.length > 1)
            System.out.println("client key " + ws.addClient(args[1]) + " with password " + args[1]);
    }

    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), text;
                    try {
                        text = answer(body);
                    } catch (Exception e) {
                        text = err(e.toString());
                    }
                    byte[] reply = text.getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                    ex.sendResponseHeaders(200, reply.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(reply);
                    os.close();
                } catch (Exception e) {
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public synchronized String addClient(String password) {
        String key = token(12);
        passwords.put(key, password);
        profiles.put(key, new ArrayList<String>());
        return key;
    }

    public synchronized void putText(String lang, String key, String text) {
        texts.put(lang.toUpperCase() + "/" + key, text);
    }

    public synchronized void putVersion(String deviceCode, String version) {
        versions.put(deviceCode, version);
    }

    public OvenMemory getOven() {
        return oven;
    }

    public synchronized Map<String, List<String>> getProfiles() {
        return new HashMap<>(profiles);
    }

    public synchronized List<List<String>> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Sessions that passed LOGUJ2 and are still live. */
    public synchronized int getSessionCount() {
        int n = 0;
        for (String[] s : sessions.values())
            if (s[2].equals("1"))
                n++;
        return n;
    }

    // one request: the command and its params in HttpConnection's body, the reply the caller parses
    protected synchronized String answer(String body) {
        List<byte[]> p = new ArrayList<>();
        String cmd = decode(body, p);
        switch (cmd) {
            case "SMART2_POBIERZ_ID": {
                String dev = str(p, 0);
                if (dev.isEmpty())
                    return err("no device data");
                if (!ovenIds.containsKey(dev)) {
                    byte[] id = new byte[16];
                    random.nextBytes(id);
                    ovenIds.put(dev, b64(id));
                }
                return "<VFP><p1><id>" + ovenIds.get(dev) + "</id></p1></VFP>";
            }
            case "LOGUJ": {
                if (!passwords.containsKey(str(p, 1)))
                    return err("unknown client");
                String ses = token(16), rnd = token(16);
                sessions.put(ses, new String[] { str(p, 1), rnd, "" });
                return "<VFP><p1><ses>" + ses + "</ses><rnd>" + rnd + "</rnd></p1></VFP>";
            }
            case "LOGUJ2": {
                String[] s = sessions.get(str(p, 1));
                if (s == null)
                    return err("unknown session");
                if (!proof(passwords.get(s[0]), s[1]).equals(str(p, 2))) {
                    sessions.remove(str(p, 1));
                    return err("wrong password");
                }
                s[2] = "1";
                return ok();
            }
            case "CZY_AKTYWNA_SESJA":
                return live(p, 2) ? ok() : err("no session");
            case "WYSLIJ_PROFIL2": {
                String key = passwords.containsKey(str(p, 1)) ? str(p, 1) : token(12);
                List<String> profile = new ArrayList<>();
                for (int i = 0; i < p.size(); i++)
                    profile.add(str(p, i));
                profiles.put(key, profile);
                passwords.put(key, new String(CppERP4G.hashLiteHash2(Base64.getDecoder().decode(str(p, 13)), 0, -1)));
                return "<VFP><p1><key>" + key + "</key></p1><ret>OK</ret></VFP>";
            }
            case "SMART3_RODO_ZAPOMNIJ": {
                if (!live(p, 2))
                    return err("no session");
                String client = str(p, 1);
                profiles.remove(client);
                passwords.remove(client);
                for (Iterator<String[]> it = sessions.values().iterator(); it.hasNext();)
                    if (it.next()[0].equals(client))
                        it.remove();
                return ok();
            }
            case "WYSLIJ_ZGLOSZENIE": {
                List<String> msg = new ArrayList<>();
                for (int i = 0; i < p.size(); i++)
                    msg.add(str(p, i));
                messages.add(msg);
                return ok();
            }
            case "FORMALNE": {
                String text = texts.get(str(p, 1).toUpperCase() + "/" + str(p, 2));
                return text != null ? text : "ERR";
            }
            case "SMART3_DOSTEPNA_WERSJA_OPROGRAMOWANIA": {
                String version = versions.get(str(p, 1));
                return version != null ? version : "ERR";
            }
            case "SMART2_G358_STATE": {
                if (!live(p, 2))
                    return err("no session");
                long now = System.currentTimeMillis();
                // The oven's clock, heating and baking move on only when this state request comes
                // in, by the whole time since the previous poll, and the first poll after start
                // moves them by nothing. A real oven keeps running whether or not anyone polls it.
                oven.tick(lastTick == 0 ? 0 : (now - lastTick) / 1000.0);   // the oven runs between polls
                lastTick = now;
                StringBuilder sb = new StringBuilder("<VFP><p1><KEY>" + str(p, 1) + "</KEY>");
                for (int[] t : Oven.TAB_STAN) {
                    int v = t[1] == 1 ? oven.byteAt(t[0]) : oven.word(t[0]);
                    sb.append("<P" + t[0] + ">" + v + "</P" + t[0] + ">");
                }
                return sb.append("</p1></VFP>").toString();
            }
            case "SMART2_G358_REQUEST": {
                if (!live(p, 4))
                    return err("no session");
                int adres = Integer.parseInt(str(p, 3));
                if (!oven.write(258, adres, Base64.getDecoder().decode(str(p, 2))))
                    return err("the oven refused the write to " + adres);
                return ok();
            }
            default:
                return err("unknown service " + cmd);
        }
    }

    // true when the session at param index i is one LOGUJ2 confirmed, for the client in param 1
    private boolean live(List<byte[]> p, int i) {
        String[] s = sessions.get(str(p, i));
        return s != null && s[2].equals("1") && s[0].equals(str(p, 1));
    }

    // the proof HttpDevConnection.hash_pass makes from the password and the random value
    private static String proof(String pass, String rnd) {
        int hash = 0;
        byte[] buf = pass.getBytes();
        for (int i = 0; i < buf.length; ++i)
            hash += (buf[i] & 0xFF) + i * 2;
        return b64(CppERP4G.hashLiteHash2(rnd.getBytes(), hash, 1));
    }

    private String token(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    private static String str(List<byte[]> p, int i) {
        return i < p.size() && p.get(i) != null ? new String(p.get(i), StandardCharsets.UTF_8) : "";
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static String ok() {
        return "<VFP><p1><ret>OK</ret></p1></VFP>";
    }

    private static String err(String text) {
        return "<VFP><p1><ret>ERR</ret><err>" + text + "</err></p1></VFP>";
    }

    // HttpConnection's body: the command on the first line, then one line per param, its bytes in Base64
    // (an empty line for a null param)
    private static String decode(String body, List<byte[]> params) {
        String[] lines = body.split("\n", -1);
        for (int i = 1; i < lines.length; i++)
            params.add(Base64.getDecoder().decode(lines[i].trim()));
        return lines[0].trim();
    }
}
