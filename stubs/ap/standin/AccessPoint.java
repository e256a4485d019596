// Stand-in for the access point (its LuCI JSON-RPC under /cgi-bin/luci/rpc), the echo WebSocket server
// echo.websocket.org and the download server downloads.example: one NanoWSD on 127.0.0.1:80, and with the
// certificate of keystore.p12 on 127.0.0.1:443. The host names reach it through the hosts file beside it.
// Login user and password: system properties ap.user / ap.password (default root / YOUR_PASSWORD).
package standin;

import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;

public final class AccessPoint {
    public static final int APK_LENGTH = 300 * 1024;
    private static final String STATION = "02:00:00:00:00:01";
    private static AccessPoint instance;

    private final String user = System.getProperty("ap.user", "root");
    private final String password = System.getProperty("ap.password", "YOUR_PASSWORD");
    private final List<String> received = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private String lastToken;
    private int channel = 3;
    private String lanStaged, lanCommitted, lanAddress = "192.168.1.1";

    public static synchronized AccessPoint start() {
        if (instance == null) {
            AccessPoint ap = new AccessPoint();
            try (InputStream in = new FileInputStream("stubs/ap/keystore.p12")) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, "changeit".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                Server tls = ap.new Server(443);
                tls.makeSecure(NanoWSD.makeSSLSocketFactory(ks, kmf), null);
                ap.new Server(80).start(0, true);
                tls.start(0, true);
            } catch (Exception e) {
                throw new IllegalStateException("access point stand-in cannot listen on 127.0.0.1:80/443", e);
            }
            instance = ap;
        }
        return instance;
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized String lastToken() {
        return lastToken;
    }

    /** The LAN address in force (after uci commit network and /etc/init.d/network restart). */
    public synchronized String lanAddress() {
        return lanAddress;
    }

    private synchronized NanoWSD.Response rpc(String service, String token, String body) {
        Matcher m = Pattern.compile("\"method\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        String method = m.find() ? m.group(1) : "";
        List<String> params = new ArrayList<>();
        m = Pattern.compile("\"params\"\\s*:\\s*\\[(.*)\\]", Pattern.DOTALL).matcher(body);
        if (m.find()) {
            Matcher p = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(m.group(1));
            while (p.find()) params.add(p.group(1));
        }
        m = Pattern.compile("\"id\"\\s*:\\s*(-?\\d+|\"[^\"]*\")").matcher(body);
        String id = m.find() ? m.group(1) : "null";
        String result = null, error = null;
        if (service.equals("auth")) {
            if (!method.equals("login")) error = "Method not found";
            else if (params.size() == 2 && params.get(0).equals(user) && params.get(1).equals(password)) {
                // Tokens here are kept for the life of the JVM and never expire, unlike LuCI
                // sessions, which time out.
                result = lastToken = UUID.randomUUID().toString().replace("-", "");
                tokens.add(result);
            } else error = "Invalid username or password";
        } else if (!service.equals("sys") || !tokens.contains(token)) {
            return NanoWSD.newFixedLengthResponse(NanoWSD.Response.Status.FORBIDDEN, NanoWSD.MIME_PLAINTEXT, "Forbidden");
        } else {
            received.add(body);
            String arg = params.isEmpty() ? "" : params.get(params.size() - 1).trim();
            if (method.equals("exec")) {
                // Only these exact exec command lines are answered, and nothing is run; any other
                // line gets a shell-style not-found text, whereas LuCI's sys.exec hands the
                // command line to a shell on the device.
                if (arg.equals("wlanconfig ath0 list")) {
                    result = "ADDR               AID CHAN RATE RSSI IDLE\n" + STATION + "    1 " + channel + "   54M   40    0\n";
                } else if (arg.equals("iwlist ath0 channel")) {
                    int mhz = channel == 14 ? 2484 : 2407 + 5 * channel;
                    result = "ath0      Current Frequency:" + mhz / 1000 + "." + mhz % 1000 + " GHz (Channel " + channel + ")\n";
                } else if (arg.startsWith("uci set network.lan.ipaddr=")) {
                    lanStaged = arg.substring(arg.indexOf('=') + 1);
                    result = "";
                } else if (arg.equals("uci commit network")) {
                    if (lanStaged != null) lanCommitted = lanStaged;
                    lanStaged = null;
                    result = "";
                } else if (arg.equals("/etc/init.d/network restart")) {
                    if (lanCommitted != null) lanAddress = lanCommitted;
                    result = "";
                } else result = "sh: " + arg + ": not found\n";
            } else if (method.equals("wifi.setchannel")) {
                try {
                    int ch = Integer.parseInt(arg);
                    if (ch < 1 || ch > 14) throw new NumberFormatException();
                    channel = ch;
                    result = "";
                } catch (NumberFormatException e) {
                    error = "Invalid channel";
                }
            } else if (method.equals("wifi.configwifi")) {
                result = "";
            } else error = "Method not found";
        }
        return NanoWSD.newFixedLengthResponse(NanoWSD.Response.Status.OK, "application/json",
                "{\"id\":" + id + ",\"result\":" + quote(result) + ",\"error\":" + quote(error) + "}");
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private final class Server extends NanoWSD {
        Server(int port) {
            super("127.0.0.1", port);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            String uri = session.getUri();
            if (session.getMethod() == Method.GET && uri.equals("/apk/demo.apk")) {
                byte[] apk = new byte[APK_LENGTH];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + i / 251);
                return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                        new ByteArrayInputStream(apk), apk.length);
            }
            if (session.getMethod() == Method.POST && uri.startsWith("/cgi-bin/luci/rpc/")) {
                byte[] body = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
                try {
                    new DataInputStream(session.getInputStream()).readFully(body);
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
                }
                return rpc(uri.substring(18), session.getParms().get("auth"), new String(body, StandardCharsets.UTF_8));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new WebSocket(handshake) {
                @Override
                protected void onMessage(WebSocketFrame frame) {
                    try {
                        if (frame.getOpCode() == WebSocketFrame.OpCode.Text) send(frame.getTextPayload());
                    } catch (IOException e) {
                        onException(e);
                    }
                }

                @Override
                protected void onOpen() {
                }

                @Override
                protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean byRemote) {
                }

                @Override
                protected void onPong(WebSocketFrame pong) {
                }

                @Override
                protected void onException(IOException e) {
                }
            };
        }
    }
}
