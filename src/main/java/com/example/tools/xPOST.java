/*
 * Sends one JSON body by POST and reads the whole reply. It opens the connection, writes and
 * closes the body, and reads the status. It then drains the normal or the error stream into a byte
 * buffer. The result is always a two-item list, and the connection is disconnected on every path.
 */
package com.example.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking JSON POST (http or https, platform trust). Returns [status, data]: status "1" when the
 * server answered 200, else "0"; data is the reply body or the error's text. Run it off the main thread.
 */
public class xPOST {
    /**
     * Never throws IOException: a failed connect, write or read gives ["0", the exception's
     * toString()], so callers check index 0 and can show index 1 in either case. Example: a 401
     * reply with body X gives ["0", X].
     */
    public static List<String> xPOST(Context context, String url, String json, String unused) {
        List<String> reg = new ArrayList<>();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds for connecting and ten for each read wait, so one call can block well
            // beyond ten seconds in total.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // For codes of 400 and up the body is only on the error stream, and getInputStream
            // would throw. getErrorStream can return null, hence the check below.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            // Only exactly 200 counts as success. A 201 or 204 still gives "0", although its body
            // is returned.
            reg.add(code == 200 ? "1" : "0");
            reg.add(body.toString("UTF-8"));
        } catch (IOException e) {
            reg.add("0");
            reg.add(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return reg;
    }
}
