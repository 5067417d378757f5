/*
 * Stand-in for the cloud transfer API, https://transfer.example/api/files/ (httpclient/FileTransferUtil).
 * Files are kept in memory under a key; a file already stored (same SHA-1) is not sent again. Upload init
 * and the download-key request carry EncryptHelper text both ways, chunk replies too (the chunk bodies are
 * raw); image resize and the download address itself are plain. Uploads count against the uploader's
 * traffic (627 when it would run out); 603 no such file, 604 expired, 105 invalid token.
 */
package standin.web;

import com.obtazo.swiftlink.encrypt.EncryptHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class TransferApi implements HttpHandler {
    private static final String ORIGIN = "https://transfer.example";
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    /** All the stand-in's state is guarded by this one lock. */
    private static final Object LOCK = WebApi.class;
    private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
    private static final Map<String, String> KEY_BY_HASH = new HashMap<String, String>();
    private static final Set<String> EXPIRED = new HashSet<String>();
    private static final Map<String, Upload> UPLOADS = new HashMap<String, Upload>();

    private static final class Upload {
        WebApi.Account owner;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (LOCK) {
                    String key = path.substring("/files/".length());
                    data = EXPIRED.contains(key) ? null : FILES.get(key);
                }
                if (data == null) {
                    WebStandIn.send(ex, 404, new byte[0], "text/plain");
                } else {
                    WebStandIn.send(ex, 200, data, "application/octet-stream");
                }
                return;
            }
            byte[] body = WebStandIn.body(ex);
            Map<String, String> q = WebStandIn.query(ex);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String answer;
            boolean encrypted = true;
            synchronized (LOCK) {
                WebApi.Account owner = auth == null ? null
                        : WebApi.accountByToken(auth.substring(auth.indexOf(' ') + 1));
                if (owner == null) {
                    answer = WebStandIn.reply(105, "invalid token", null);
                } else if (path.equals("/api/files/upload/init")) {
                    answer = init(owner, WebStandIn.json(EncryptHelper.decrypt(new String(body, StandardCharsets.UTF_8))));
                } else if (path.equals("/api/files/upload/chunk/")) {
                    answer = chunk(q.get("upload_id"), ex.getRequestHeaders().getFirst("Content-Range"), body);
                } else if (path.equals("/api/files/download/")) {
                    answer = download(q.get("key"));
                } else if (path.equals("/api/files/image/resize/")) {
                    encrypted = false;
                    answer = resize(q.get("key"), Integer.parseInt(q.get("width")), Integer.parseInt(q.get("height")));
                } else {
                    answer = null;
                }
            }
            if (answer == null) {
                WebStandIn.send(ex, 404, new byte[0], "text/plain");
            } else {
                WebStandIn.sendJson(ex, encrypted ? EncryptHelper.encrypt(answer) : answer);
            }
        } catch (JSONException e) {
            WebStandIn.send(ex, 400, new byte[0], "text/plain");
        } catch (NumberFormatException e) {
            WebStandIn.send(ex, 400, new byte[0], "text/plain");
        }
    }

    private static String init(WebApi.Account owner, JSONObject in) throws JSONException {
        JSONObject result = new JSONObject();
        String known = KEY_BY_HASH.get(in.optString("hash").toLowerCase());
        if (known != null && !EXPIRED.contains(known)) {
            result.put("key", known);
            return WebStandIn.reply(0, "ok", result);
        }
        if (owner.usedTraffic + in.optLong("size") > owner.totalTraffic) {
            return WebStandIn.reply(627, "not enough traffic", null);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Upload upload = new Upload();
        upload.owner = owner;
        UPLOADS.put(id, upload);
        result.put("upload_id", id);
        return WebStandIn.reply(0, "ok", result);
    }

    /** Chunks come in order; the one that ends at the total completes the file and is answered with its key. */
    private static String chunk(String uploadId, String range, byte[] body) throws JSONException {
        Upload upload = uploadId == null ? null : UPLOADS.get(uploadId);
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (upload == null || m == null || !m.matches()) {
            return WebStandIn.reply(1, "bad upload", null);
        }
        long from = Long.parseLong(m.group(1));
        long to = Long.parseLong(m.group(2));
        long total = Long.parseLong(m.group(3));
        if (from != upload.data.size() || to - from + 1 != body.length) {
            return WebStandIn.reply(1, "chunk out of order", null);
        }
        if (upload.owner.usedTraffic + body.length > upload.owner.totalTraffic) {
            return WebStandIn.reply(627, "not enough traffic", null);
        }
        upload.owner.usedTraffic += body.length;
        upload.data.write(body, 0, body.length);
        if (to + 1 < total) {
            // No "result" key: the app takes any result as the end of the upload.
            return WebStandIn.reply(0, "ok", null);
        }
        UPLOADS.remove(uploadId);
        JSONObject result = new JSONObject();
        result.put("key", put(upload.data.toByteArray()));
        return WebStandIn.reply(0, "ok", result);
    }

    private static String download(String key) throws JSONException {
        if (key == null || !FILES.containsKey(key)) {
            return WebStandIn.reply(603, "file does not exist", null);
        }
        if (EXPIRED.contains(key)) {
            return WebStandIn.reply(604, "file expired", null);
        }
        JSONObject result = new JSONObject();
        result.put("download_url", downloadUrl(key));
        return WebStandIn.reply(0, "ok", result);
    }

    /** Stores a copy scaled to fit width x height (never enlarged), as PNG, and answers its address. */
    private static String resize(String key, int width, int height) throws JSONException {
        byte[] data = key == null || EXPIRED.contains(key) ? null : FILES.get(key);
        if (data == null) {
            return WebStandIn.reply(603, "file does not exist", null);
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            image = null;
        }
        if (image == null || width <= 0 || height <= 0) {
            return WebStandIn.reply(1, "not an image", null);
        }
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(scaled, "png", out);
        } catch (IOException e) {
            return WebStandIn.reply(1, "resize failed", null);
        }
        JSONObject result = new JSONObject();
        result.put("download_url", downloadUrl(put(out.toByteArray())));
        return WebStandIn.reply(0, "ok", result);
    }

    // ---- state, also for WebApi and the test hooks in WebStandIn ----

    static String downloadUrl(String key) {
        return ORIGIN + "/files/" + key;
    }

    static String put(byte[] data) {
        synchronized (LOCK) {
            String hash = sha1(data);
            String key = KEY_BY_HASH.get(hash);
            if (key == null || EXPIRED.contains(key)) {
                key = UUID.randomUUID().toString().replace("-", "");
                FILES.put(key, data);
                KEY_BY_HASH.put(hash, key);
            }
            return key;
        }
    }

    static byte[] file(String key) {
        synchronized (LOCK) {
            return FILES.get(key);
        }
    }

    static void expire(String key) {
        synchronized (LOCK) {
            EXPIRED.add(key);
        }
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
