/*
 * Sends a form-encoded POST request and returns the response body as one string. makeServiceCall
 * opens the connection, writes the body that getQuery builds from the parameter map, and reads the
 * reply only when the status is 200. A different status returns "@error@" followed by the code. An
 * I/O failure returns the exception message, appended to anything already read. Callers therefore
 * tell success from failure by looking at the returned text.
 */
package com.valrerix.liteengine.Utils.Post.modules;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PostAPI {

    public PostAPI() {
    }

    public static String makeServiceCall(String reqUrl, Map<String, String> params) {

        Log.e("URL#", reqUrl);
        // Shared by the success, error-status and exception paths, so partial content can come
        // before an exception message.
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;

        try {

            URL url = new URL(reqUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android-4.0.3; en-us; Galaxy Nexus Build/IML74K) AppleWebKit/535.7 (KHTML, like Gecko) CrMo/16.0.912.75 Mobile Safari/535.7");
            conn.connect();
            conn.setReadTimeout(180000);
            conn.setConnectTimeout(180000);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // With a null map the request is still sent, but with an empty body.
            if (params != null) {
                writer.write(getQuery(params));
            }

            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                // Lines are joined with no separator, so a body of "a", newline, "b" comes back as
                // "ab".
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
            }else {
                response.append("@error@");
                response.append(responseCode);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return response.append(e.getMessage()).toString();
        }finally {
            // Runs after the early return in the catch block as well, so the connection is
            // released on every handled path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        System.gc();
        return response.toString();
    }

    /**
     * Builds "k1=v1&k2=v2" with each key and value URL-encoded as UTF-8, in the map's iteration
     * order. For example, {a="x y", b=null} gives "a=x+y&b=".
     */
    private static String getQuery(Map<String, String> params) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        // Keeps the "&" separator from being written before the first pair.
        boolean first = true;

        for (String key : params.keySet()) {

            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key) != null ? params.get(key) : "", "UTF-8"));

            // Logs each raw, unencoded key and value at error level.
            Log.e("Key#", key + "#" + params.get(key));

        }

        return result.toString();

    }

}
