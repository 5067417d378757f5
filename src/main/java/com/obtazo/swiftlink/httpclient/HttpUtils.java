/*
 * Sends one HTTP request per call on a fresh HttpURLConnection and reads its reply as text.
 * openConnection sets the method, the headers and an optional body, then connects. The caller
 * checks the status code before calling getResponse, which reads the body and closes the
 * connection.
 */
package com.obtazo.swiftlink.httpclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Http client opening a new connection for every request
 */
class HttpUtils {
    /**
     * Instance an http url connection
     *
     * @param address request http url address
     * @return http url connection
     * @throws IOException
     */
    static HttpURLConnection openConnection(String address, Map<String, String> header,
                                            byte[] data, int pos, int length, String method, int timeout)
            throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(address).openConnection();
        urlConnection.setRequestMethod(method);
        urlConnection.setUseCaches(false);
        // One value in milliseconds covers both the connect and each read; zero means wait without
        // limit.
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);

        // Redirects are not followed, so a 3xx status reaches the caller as a non-200 code.
        urlConnection.setInstanceFollowRedirects(false);
        if (header != null && !header.isEmpty()) {
            for (String key : header.keySet()) {
                String value = header.get(key);
                urlConnection.setRequestProperty(key, value);
            }
        }

        // A body is sent only under these bounds, so a GET, which passes null data, never opens an
        // output stream. Content-Length is length, and write sends length bytes from pos, so with
        // pos 2 and length 4 data must hold at least 6 bytes or write throws.
        if (data != null && data.length > 0 && length > 0 && pos >= 0 && pos < length) {
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Length", String.valueOf(length));
            // getOutputStream already opens the connection, so the later connect call then does
            // nothing.
            OutputStream os = urlConnection.getOutputStream();
            os.write(data, pos, length);
            os.flush();
            os.close();
        }
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * @return string type response
     *
     * @param httpConnection
     */
    static String getResponse(HttpURLConnection httpConnection) throws IOException {
        // Throws IOException for error statuses, so callers read the body only after a 200.
        InputStream is = httpConnection.getInputStream();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body is joined into one line.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } finally {
            // Runs even when reading fails, so the stream is closed and the connection dropped.
            is.close();
            httpConnection.disconnect();
        }
    }
}
