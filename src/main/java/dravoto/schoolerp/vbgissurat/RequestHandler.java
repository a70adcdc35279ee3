/*
 * Sends one form-encoded POST per call and returns the reply as a single string. sendPostRequest
 * resolves the address through JSONparser.serverUrl, writes the body built by getPostDataString,
 * checks the status and then reads the reply line by line. No state is kept between calls: each
 * call opens its own connection and disconnects it.
 */
package dravoto.schoolerp.vbgissurat;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POST to the school server. Blocking, so it runs off the main thread.
 */
public class RequestHandler {

    public RequestHandler() {
    }

    /**
     * Posts params to url and returns the reply body, or the failure as text (an HTTP status
     * other than 200, or the exception), as the multipart uploads do.
     */
    public String sendPostRequest(String url, HashMap<String, String> params) {
        // Declared outside the try so that finally can disconnect it on every return path,
        // including the error ones.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(JSONparser.serverUrl(url)).openConnection();
            // Connecting and each read may take up to 15 seconds; a timeout surfaces as an
            // IOException and comes back as its text.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();

            // Asking for the status code completes the request after the body has been written and
            // its streams closed.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "Error occurred! Http Status Code: " + responseCode;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops the line breaks, so a multi-line reply comes back joined with no
            // separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins the entries as key=value pairs separated by &, with both sides URL-encoded in UTF-8.
     * For example, name "a b" and id null give name=a+b&id=, in HashMap iteration order. An empty
     * map gives an empty body.
     */
    private String getPostDataString(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
