/*
 * Sends form parameters to a server over POST or GET with Apache HttpClient and parses the reply
 * body as one JSON object. makeHttpRequest first rewrites the URL through serverUrl, then sends
 * the request, reads the stream line by line and parses the text. Errors at each stage are caught
 * inside, so a failed request, an unread body or non-JSON text all end as a null return.
 */
package dravoto.schoolerp.vbgissurat.backend;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

// Json PARSER
public class JSONparser {

    public JSONparser() {
    }

    /**
     * Any method other than POST or GET leaves inputStream null; reading then fails and the empty
     * text fails to parse, so the call returns null.
     */
    public JSONObject makeHttpRequest(String url, String method,
									  List params) {
        InputStream inputStream = null;
        JSONObject jsonObject = null;
        String json = "";

        // Redirection happens before the branch, so POST and GET both go to the overridden server.
        url = serverUrl(url);
        // Request Processing
        try {
            // check for METHOD == POST
            if ("POST".equals(method)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // Post Param Add
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
            }

            else if ("GET".equals(method)) {
                // request method is GET
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // GET puts the encoded params after a question mark, so the URL passed in should
                // not already carry a query.
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Reading Response
        try {
            // If no stream was obtained the reader cannot be built; that exception is swallowed,
            // json stays empty and parsing below returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Line breaks are normalized to a newline, which JSON parsing ignores between
                // tokens.
                sb.append(line + "\n");
            }
            inputStream.close();
            json = sb.toString();
        } catch (Exception e) {
        }

        // Parse Response to JSON Object
        try {
            jsonObject = new JSONObject(json);
            Log.e(":: Response ::",jsonObject.toString());
        } catch (JSONException e) {
            // Callers must check for null, which covers both network failure and a body that is
            // not a JSON object.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * The school server's address for a request. When the system property erp.server is set
     * (for example "http://127.0.0.1:8080"), it replaces the URL's scheme and host[:port];
     * path and query are kept. Unset, the URL is returned as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("erp.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        // Without a scheme separator there is no host to replace, so the URL is returned
        // unchanged.
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.length();
        for (int i = hostStart + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // When the URL has no path, pathStart stays at its length and the result is the server
        // alone.
        return server + url.substring(pathStart);
    }
}
