/*
 * Builds signed query URLs and performs plain HTTP GET requests. formatAdUrl orders the
 * parameters, signs them with MD5Util and an app secret, and joins the result to a base URL, while
 * get fetches a URL and returns its body as text.
 */
package com.yk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class WebUtil {

    public static final String TYPE_FORM_DATA = "multipart/form-data";
    public static final String TYPE_JSON = "application/json";
    private final static String TAG = "WebUtil";

    public static boolean checkUrlValid(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static String formatAdUrl(String url, Map<String, String> params, String appSecret) {
        StringBuilder builder = new StringBuilder();
        String[] keys = params.keySet().toArray(new String[0]);
        // Keys are sorted so the signed string does not depend on map order. Values are appended
        // without encoding.
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                builder.append('&');
            }
            String key = keys[i];
            builder.append(key).append('=').append(params.get(key));
        }
        try {
            // The sign is the MD5 of the URL-decoded query followed by "&app_secret=" and the
            // secret, all lowercased. For example, with params {b=2, a=1} and secret s, the hashed
            // text is "a=1&b=2&app_secret=s"; only sign is added to the query, never the secret.
            String sign = MD5Util.md5(String.format("%s&app_secret=%s", URLDecoder.decode(builder.toString(), "UTF-8"), appSecret).toLowerCase());
            builder.append('&').append("sign=").append(sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!url.endsWith("?")) {
            builder.insert(0, '?');
        }
        builder.insert(0, url);
        return builder.toString();
    }

    public static String get(String url, String contentType) {
        StringBuilder response = new StringBuilder();
        String line;
        try {
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", contentType);
            con.connect();

            int responseCode = con.getResponseCode();
            // Only a 200 response is read, and its lines are joined with no separators. Any other
            // code, or an exception, is logged and yields an empty string, or a partial one if the
            // read fails midway.
            if (200 == responseCode) {
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                }
            } else {
                Log.e(TAG, String.format("get response code: %s, url: %s", responseCode, url));
            }
            con.disconnect();
        } catch (Exception e) {
            Log.e(TAG, String.format("get url error. url: %s. error: %s", url, e), e);
        }
        return response.toString();
    }
}
