/*
 * Stand-in for the app's web API, https://api.example/api/ (server/APShareWebServer, account/AccountManager,
 * pair/PairManager, the settings screens). Accounts, sessions, paired devices, feedback and the published app
 * version are held in memory. Replies are {code, msg, result}; the codes are those the app reads: 0 ok,
 * 7 one mail per minute, 101 wrong old password, 105 invalid token, 106 account exists, 107 not verified,
 * 108 wrong password, 109 no such account, 116 new password equals the old one.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WebApi implements HttpHandler {
    /** Request keys of the app's entities (LoginInfo, OAuthInfo, ChangePasswordInfo, ChangeProfileInfo). */
    static final String K_DEVICE_NAME = "device_name";
    static final String K_USER_ID = "user_id";
    static final String K_OLD_PASSWORD = "old_password";
    static final String K_NEW_PASSWORD = "new_password";

    static final long DEFAULT_TRAFFIC = 1024L * 1024 * 1024;
    static final long MAIL_INTERVAL_MS = 60 * 1000;

    public static final class Account {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public String email;
        public String password;
        public boolean verified;
        /** Third-party identity: consumer and that service's user id. */
        public String consumer;
        public String thirdPartyId;
        public String nickname;
        public String avatar;
        public long totalTraffic = DEFAULT_TRAFFIC;
        public long usedTraffic;
        /** ClientInfo JSON of the paired devices. */
        public final List<String> devices = new ArrayList<String>();
        final List<String> mails = new ArrayList<String>();
        long lastMail;
    }

    private static final List<Account> ACCOUNTS = new ArrayList<Account>();
    private static final Map<String, Account> TOKENS = new HashMap<String, Account>();
    private static final List<JSONObject> FEEDBACK = new ArrayList<JSONObject>();
    private static JSONObject sNewVersion;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = ex.getRequestMethod() + " " + (path.startsWith("/api/") ? path.substring(5) : path);
        String answer;
        try {
            synchronized (WebApi.class) {
                answer = answer(route, ex, WebStandIn.json(new String(WebStandIn.body(ex), StandardCharsets.UTF_8)));
            }
        } catch (JSONException e) {
            WebStandIn.send(ex, 400, new byte[0], "text/plain");
            return;
        }
        if (answer == null) {
            WebStandIn.send(ex, 404, new byte[0], "text/plain");
        } else {
            WebStandIn.sendJson(ex, answer);
        }
    }

    private static String answer(String route, HttpExchange ex, JSONObject in) throws JSONException {
        if (route.equals("POST user/login/email")) {
            Account a = accountByEmail(in.optString("email"));
            if (a == null) {
                return WebStandIn.reply(109, "account does not exist", null);
            }
            if (!a.password.equals(in.optString("password"))) {
                return WebStandIn.reply(108, "wrong password", null);
            }
            if (!a.verified) {
                return WebStandIn.reply(107, "account not verified", null);
            }
            return WebStandIn.reply(0, "ok", session(a));
        }
        if (route.equals("POST user/login/third_party_mobile")) {
            String consumer = in.optString("consumer");
            // WeChat accounts are known by their union id, the others by the service's user id.
            String userId = in.optString("unionid", in.optString(K_USER_ID));
            if (consumer.isEmpty() || userId.isEmpty()) {
                return WebStandIn.reply(1, "missing third-party identity", null);
            }
            Account a = null;
            for (Account each : ACCOUNTS) {
                if (consumer.equals(each.consumer) && userId.equals(each.thirdPartyId)) {
                    a = each;
                }
            }
            if (a == null) {
                a = new Account();
                a.consumer = consumer;
                a.thirdPartyId = userId;
                a.verified = true;
                a.nickname = in.optString("nickname", null);
                a.avatar = in.optString("avatar", null);
                ACCOUNTS.add(a);
            }
            return WebStandIn.reply(0, "ok", session(a));
        }
        if (route.equals("POST user/register/email")) {
            String email = in.optString("email");
            Account a = accountByEmail(email);
            if (a != null && a.verified) {
                return WebStandIn.reply(106, "account already exists", null);
            }
            if (a == null) {
                a = new Account();
                a.email = email;
                ACCOUNTS.add(a);
            } else if (!mayMail(a)) {
                return WebStandIn.reply(7, "one request per minute", null);
            }
            a.password = in.optString("password");
            mail(a, "verify");
            return WebStandIn.reply(0, "ok", null);
        }
        if (route.equals("POST user/reset_password/email/step1")) {
            Account a = accountByEmail(in.optString("email"));
            if (a == null) {
                return WebStandIn.reply(109, "account does not exist", null);
            }
            if (!mayMail(a)) {
                return WebStandIn.reply(7, "one request per minute", null);
            }
            mail(a, "reset");
            return WebStandIn.reply(0, "ok", null);
        }
        if (route.equals("GET files/download/client")) {
            return WebStandIn.reply(0, "ok", sNewVersion);
        }

        // Everything below needs "Authorization: <token_type> <access_token>".
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.substring(auth.indexOf(' ') + 1);
        Account a = token == null ? null : TOKENS.get(token);
        if (a == null) {
            return WebStandIn.reply(105, "invalid token", null);
        }
        if (route.equals("POST user/logout")) {
            TOKENS.remove(token);
            return WebStandIn.reply(0, "ok", null);
        }
        if (route.equals("POST user/change_password")) {
            String newPassword = in.optString(K_NEW_PASSWORD);
            if (a.password == null || !a.password.equals(in.optString(K_OLD_PASSWORD))) {
                return WebStandIn.reply(101, "wrong old password", null);
            }
            if (a.password.equals(newPassword)) {
                return WebStandIn.reply(116, "same as the old password", null);
            }
            a.password = newPassword;
            return WebStandIn.reply(0, "ok", null);
        }
        if (route.equals("POST user/bind_email")) {
            String email = in.optString("email");
            Account owner = accountByEmail(email);
            if (owner != null && owner != a) {
                return WebStandIn.reply(106, "account already exists", null);
            }
            if (!mayMail(a)) {
                return WebStandIn.reply(7, "one request per minute", null);
            }
            a.email = email;
            a.password = in.optString("password");
            mail(a, "verify");
            return WebStandIn.reply(0, "ok", null);
        }
        if (route.equals("POST user/profile")) {
            if (in.has("nickname")) {
                a.nickname = in.getString("nickname");
            }
            if (in.has("avatar")) {
                String avatar = in.getString("avatar");
                // An uploaded avatar arrives as its transfer key and is shown from its download address.
                a.avatar = TransferApi.file(avatar) != null ? TransferApi.downloadUrl(avatar) : avatar;
            }
            return WebStandIn.reply(0, "ok", profile(a));
        }
        if (route.equals("GET user/profile")) {
            return WebStandIn.reply(0, "ok", profile(a));
        }
        if (route.equals("GET devices")) {
            JSONArray devices = new JSONArray();
            for (String d : a.devices) {
                devices.put(new JSONObject(d));
            }
            return WebStandIn.reply(0, "ok", devices);
        }
        if (route.equals("POST support/feedback")) {
            in.put("account_id", a.id);
            FEEDBACK.add(in);
            return WebStandIn.reply(0, "ok", null);
        }
        return null;
    }

    private static JSONObject session(Account a) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a);
        JSONObject o = new JSONObject();
        o.put("account_id", a.id);
        o.put("token_type", "Bearer");
        o.put("access_token", token);
        o.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        o.put("expires_in", 30L * 24 * 3600);
        o.put("timestamp", System.currentTimeMillis() / 1000);
        return o;
    }

    private static JSONObject profile(Account a) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("email", a.email);
        o.put("avatar", a.avatar);
        o.put("nickname", a.nickname);
        o.put("total_traffic_data", a.totalTraffic);
        o.put("used_traffic_data", a.usedTraffic);
        return o;
    }

    private static boolean mayMail(Account a) {
        return System.currentTimeMillis() - a.lastMail >= MAIL_INTERVAL_MS;
    }

    private static void mail(Account a, String kind) {
        a.mails.add(kind);
        a.lastMail = System.currentTimeMillis();
    }

    // ---- state, also for the test hooks in WebStandIn and for TransferApi ----

    static synchronized Account accountByEmail(String email) {
        for (Account a : ACCOUNTS) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    static synchronized Account accountByToken(String token) {
        return TOKENS.get(token);
    }

    static synchronized Account addAccount(String email, String password) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        a.verified = true;
        ACCOUNTS.add(a);
        return a;
    }

    static synchronized void verifyEmail(String email) {
        accountByEmail(email).verified = true;
    }

    static synchronized List<String> mailsTo(String email) {
        Account a = accountByEmail(email);
        return a == null ? new ArrayList<String>() : new ArrayList<String>(a.mails);
    }

    static synchronized void addDevice(String email, String clientInfoJson) {
        accountByEmail(email).devices.add(clientInfoJson);
    }

    static synchronized void setTraffic(String email, long total, long used) {
        Account a = accountByEmail(email);
        a.totalTraffic = total;
        a.usedTraffic = used;
    }

    static synchronized List<JSONObject> feedbacks() {
        return new ArrayList<JSONObject>(FEEDBACK);
    }

    static synchronized void setNewVersion(String version, String releaseNotes, boolean mandatory, byte[] apk) {
        String key = TransferApi.put(apk);
        JSONObject o = new JSONObject();
        try {
            o.put("version", version);
            o.put("release_notes", releaseNotes);
            o.put("download_url", TransferApi.downloadUrl(key));
            // NewVersionInfo reads the flag under its field name.
            o.put("mMandatory", mandatory);
            o.put("size", apk.length);
            o.put("hash", TransferApi.sha1(apk));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sNewVersion = o;
    }
}
