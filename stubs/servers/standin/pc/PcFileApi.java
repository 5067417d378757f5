/*
 * Stands in for the paired PC's local HTTP server, as SocketCore's probe and FileTransferUtil call it:
 * GET / (probe), POST /api/v1/upload/init and /api/v1/upload/chunk?upload_id= (bodies and replies in the
 * app's EncryptHelper scheme), GET /api/v1/download and /api/v1/thumbnail (X-Path: Base64 of the path).
 * Uploaded files are kept for real in the PC stand-in's storage folder.
 */
package standin.pc;

import com.obtazo.swiftlink.encrypt.EncryptHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PcFileApi {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    /** Upload id to {target file, hash}; the bytes go to <target>.part until the last chunk. */
    private static final Map<String, String[]> UPLOADS = new HashMap<String, String[]>();
    /** SHA-1 hex of each kept file to its path. */
    private static final Map<String, String> KEPT = new HashMap<String, String>();

    private PcFileApi() {
    }

    /** Answers one request (its first line already read) and returns; the caller closes the socket. */
    static void serve(String requestLine, InputStream in, OutputStream out, File storage, String phoneIdentity)
            throws IOException {
        String[] request = requestLine.split(" ");
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        while ((line = PcStandIn.readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
        new DataInputStream(in).readFully(body);
        String target = request.length > 1 ? request[1] : "/";
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String route = request[0] + " " + path;
        try {
            if (route.equals("GET /") || route.equals("GET ")) {
                respond(out, 200, "application/json", "{\"code\":0}".getBytes(UTF_8));
            } else if (phoneIdentity == null || !phoneIdentity.equals(headers.get("authorization"))) {
                respond(out, 401, "text/plain", null);
            } else if (route.equals("POST /api/v1/upload/init")) {
                reply(out, init(new JSONObject(EncryptHelper.decrypt(new String(body, UTF_8))), storage));
            } else if (route.equals("POST /api/v1/upload/chunk")) {
                reply(out, chunk(target.substring(target.indexOf("upload_id=") + "upload_id=".length()),
                        headers.get("content-range"), body));
            } else if (route.equals("GET /api/v1/download") || route.equals("GET /api/v1/thumbnail")) {
                String xPath = headers.get("x-path");
                File file = xPath == null ? null : new File(new String(Base64.getDecoder().decode(xPath), UTF_8));
                if (file != null && file.isFile()) {
                    respond(out, 200, route.endsWith("thumbnail") ? "image/*" : "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    respond(out, 404, "text/plain", null);
                }
            } else {
                respond(out, 404, "text/plain", null);
            }
        } catch (JSONException e) {
            respond(out, 400, "text/plain", null);
        }
    }

    private static synchronized JSONObject init(JSONObject info, File storage) throws JSONException {
        String hash = info.optString("hash").toLowerCase(Locale.US);
        long size = info.getLong("size");
        String kept = KEPT.get(hash);
        if (kept != null && new File(kept).length() == size) {
            return answer(1010, "file exists", new JSONObject().put("save_path", kept));
        }
        if (size > storage.getUsableSpace()) {
            return answer(1009, "not enough space", null);
        }
        String name = new File(info.optString("name", "file")).getName();
        File file = new File(storage, name);
        for (int n = 1; file.exists() || new File(file.getPath() + ".part").exists(); n++) {
            int dot = name.lastIndexOf('.');
            file = new File(storage, dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
        }
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        UPLOADS.put(uploadId, new String[]{file.getPath(), hash});
        return answer(0, "ok", new JSONObject().put("upload_id", uploadId));
    }

    private static synchronized JSONObject chunk(String uploadId, String contentRange, byte[] data)
            throws JSONException, IOException {
        String[] upload = UPLOADS.get(uploadId);
        Matcher range = RANGE.matcher(contentRange == null ? "" : contentRange);
        if (upload == null || !range.matches()) {
            return answer(1, "no such upload", null);
        }
        File part = new File(upload[0] + ".part");
        RandomAccessFile file = new RandomAccessFile(part, "rw");
        try {
            file.seek(Long.parseLong(range.group(1)));
            file.write(data);
        } finally {
            file.close();
        }
        if (Long.parseLong(range.group(2)) + 1 < Long.parseLong(range.group(3))) {
            return answer(0, "ok", null); // more to come: no "result" key
        }
        File done = new File(upload[0]);
        if (!part.renameTo(done)) {
            throw new IOException("cannot keep " + done);
        }
        UPLOADS.remove(uploadId);
        KEPT.put(upload[1], done.getPath());
        return answer(0, "ok", new JSONObject().put("save_path", done.getPath()));
    }

    private static JSONObject answer(int code, String msg, JSONObject result) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        return result == null ? answer : answer.put("result", result);
    }

    private static void reply(OutputStream out, JSONObject answer) throws IOException {
        respond(out, 200, "text/plain", EncryptHelper.encrypt(answer.toString()).getBytes(UTF_8));
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        int length = body == null ? 0 : body.length;
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }
}
