/*
 * Sends one HTTPS request per call with form-encoded parameters, as a POST body or a GET query
 * string, and parses the reply into a JSONObject. The connection, response buffer and last parsed
 * object live in fields shared by every call on the instance, so a call whose reply cannot be
 * parsed returns the object from the previous successful call.
 */
package com.lorvono.whatapp.network;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {

    private URL url;
    private HttpsURLConnection connection;
    /**
     * Used both to encode parameter values and as the Accept-Charset header.
     */
    private String charset = "UTF-8";
    private StringBuilder sb;
    private DataOutputStream output;
    private StringBuilder getResponse = new StringBuilder();
    private String postContent;
    private JSONObject jsonObjectResponse = null;

    public JsonHttpClient() {
    }

    /**
     * Returns the parsed JSON object, or null when the body cannot be parsed on a fresh instance.
     * Only "POST" and "GET" are handled, and the match is case-sensitive. Pair order follows
     * HashMap iteration, so it is unspecified. While no connection has been opened, for another
     * method or a URL that fails, the result is null.
     */
    public JSONObject makeHttpRequest(String requestURL,
                              String HttpMethodToCall, HashMap<String, String> parameters) {

        sb = new StringBuilder();
        // Each request reads its own body.
        getResponse.setLength(0);
        // Pairs are joined as key=value with "&" between them; only values are URL-encoded, so
        // {"q": "a b"} becomes "q=a+b".
        int c = 0;
        for (String key : parameters.keySet()) {
            try {
                if (c != 0) {
                    sb.append("&");
                }
                sb.append(key).append("=")
                        .append(URLEncoder.encode(parameters.get(key), charset));
            } catch (UnsupportedEncodingException e) {

            }
            c++;
        }

        if (HttpMethodToCall.equals("POST")) {
            try {
                url = new URL(requestURL);
                connection = (HttpsURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", charset);
                // POST allows 15 s to read and 20 s to connect; GET below sets only a 15 s connect
                // timeout.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(20000);
                connection.connect();
                postContent = sb.toString();
                output = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps the low byte of each char; the encoded values are ASCII, so
                // they pass unchanged.
                output.writeBytes(postContent);
                output.flush();
                output.close();
            } catch (Exception e) {

            }
        } else if (HttpMethodToCall.equals("GET")) {
            if (sb.length() != 0) {
                requestURL = requestURL + "?" + sb.toString();
            }
            try {
                url = new URL(requestURL);
                connection = (HttpsURLConnection) url.openConnection();
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", charset);
                connection.setConnectTimeout(15000);
                connection.connect();
            } catch (IOException e) {

            }
        }

        // connection keeps its last value across calls, so this is null only while no request on
        // this instance has opened one.
        if (connection == null) {
            return null;
        }

        try {
            // getInputStream throws for error statuses such as 404, leaving the buffer empty;
            // lines are decoded with the platform default charset and joined without separators.
            BufferedInputStream responseStream = new BufferedInputStream(
                    connection.getInputStream());
            BufferedReader responseStreamReader = new BufferedReader(
                    new InputStreamReader(responseStream));
            String line = "";
            while ((line = responseStreamReader.readLine()) != null) {
                getResponse.append(line);
            }
            responseStreamReader.close();
        } catch (IOException e) {

        }
        connection.disconnect();

        try {
            // An empty or non-JSON body throws here, and the field keeps its earlier value.
            jsonObjectResponse = new JSONObject(getResponse.toString());

        } catch (JSONException e) {
        }
        return jsonObjectResponse;

    }
}
