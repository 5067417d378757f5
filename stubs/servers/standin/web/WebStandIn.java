/*
 * Stand-in for the app's HTTPS servers: the web API (https://api.example/api/..., WebApi), the cloud
 * transfer API (https://transfer.example/..., TransferApi) and the WeChat profile call of the WeChat sign-in
 * service (https://api.weixin.qq.com/sns/userinfo, a plain stand-in). Each listens on port 443 at the
 * loopback address that build/hosts gives its name, with the test certificate that build/resources.sh
 * makes (target/standin-tls.p12), which the app's JVM trusts through javax.net.ssl.trustStore.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebStandIn {
    /** Written by build/resources.sh; the same file is the app's trust store (surefire argLine). */
    public static final String KEYSTORE = "target/standin-tls.p12";
    public static final String KEYSTORE_PASSWORD = "standin";

    private static boolean sStarted;

    private WebStandIn() {
    }

    /** Starts the three servers once per JVM, on daemon threads. */
    public static synchronized void start() {
        if (sStarted) {
            return;
        }
        try {
            SSLContext tls = tlsContext();
            serve("api.example", tls, new WebApi());
            serve("transfer.example", tls, new TransferApi());
            serve("api.weixin.qq.com", tls, new WeChatProfile());
        } catch (Exception e) {
            throw new IllegalStateException("web stand-ins failed to start", e);
        }
        sStarted = true;
    }

    // ---- test hooks ----

    /** A registered account whose email is already verified. */
    public static WebApi.Account addAccount(String email, String password) {
        return WebApi.addAccount(email, password);
    }

    /** What the user does by following the link in the verification mail. */
    public static void verifyEmail(String email) {
        WebApi.verifyEmail(email);
    }

    /** Kinds of the mails the web API sent to email ("verify", "reset"), oldest first. */
    public static List<String> mailsTo(String email) {
        return WebApi.mailsTo(email);
    }

    /** Pairs a device (ClientInfo JSON: unique_id, device_name, client_ip, client_port...) with the account. */
    public static void addDevice(String email, String clientInfoJson) {
        WebApi.addDevice(email, clientInfoJson);
    }

    public static void setTraffic(String email, long total, long used) {
        WebApi.setTraffic(email, total, used);
    }

    /** The account a login handed access_token to, or null (also for the relay stand-in). */
    public static WebApi.Account accountByToken(String accessToken) {
        return WebApi.accountByToken(accessToken);
    }

    public static WebApi.Account accountByEmail(String email) {
        return WebApi.accountByEmail(email);
    }

    /** Every feedback posted to support/feedback, oldest first; its images and log_file are file keys. */
    public static List<JSONObject> feedbacks() {
        return WebApi.feedbacks();
    }

    /** Publishes a new app version; the package is stored on the transfer server and offered for download. */
    public static void setNewVersion(String version, String releaseNotes, boolean mandatory, byte[] apk) {
        WebApi.setNewVersion(version, releaseNotes, mandatory, apk);
    }

    /** Bytes stored under a transfer key, or null. */
    public static byte[] file(String key) {
        return TransferApi.file(key);
    }

    /** Stores bytes on the transfer server as if uploaded; returns their key. */
    public static String putFile(byte[] data) {
        return TransferApi.put(data);
    }

    /** Lets the file under key expire (the download then answers 604). */
    public static void expireFile(String key) {
        TransferApi.expire(key);
    }

    // ---- serving ----

    private static SSLContext tlsContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", KEYSTORE);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD).toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The first security provider's TLS: under Robolectric that is Conscrypt, which it puts first.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS tables now, while they can still be read: if Conscrypt is put first
        // later, they fail to load.
        context.createSSLEngine();
        return context;
    }

    private static void serve(String host, SSLContext tls, HttpHandler handler) throws Exception {
        final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-web");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    // ---- helpers shared by the handlers ----

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject json(String text) throws JSONException {
        return new JSONObject(text.isEmpty() ? "{}" : text);
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** The reply shape NetRequestUtil reads; a null result leaves the key out. */
    static String reply(int code, String msg, Object result) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", code);
            o.put("msg", msg);
            if (result != null) {
                o.put("result", result);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    /** api.weixin.qq.com/sns/userinfo: the profile of the user the access token was given for. */
    static final class WeChatProfile implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                Map<String, String> q = query(ex);
                String token = q.get("access_token");
                String openId = q.get("openid");
                JSONObject o = new JSONObject();
                if (!"/sns/userinfo".equals(ex.getRequestURI().getPath()) || token == null || token.isEmpty()
                        || openId == null || openId.isEmpty()) {
                    o.put("errcode", 40001);
                    o.put("errmsg", "invalid credential");
                } else {
                    o.put("openid", openId);
                    o.put("nickname", "wx-" + openId);
                    o.put("headimgurl", "");
                    // One user per open id, and the same union id for it on every call.
                    o.put("unionid", "union-" + openId);
                }
                sendJson(ex, o.toString());
            } catch (JSONException e) {
                send(ex, 500, new byte[0], "text/plain");
            }
        }
    }
}
