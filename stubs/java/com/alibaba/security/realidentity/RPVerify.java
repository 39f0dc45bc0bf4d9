// Stand-in for the real-person identity check (com.alibaba.security.realidentity.RPVerify). There is
// no face check here: the verify token is checked with the API server named by the system property
// dranenia.api.url: GET {url}/rpverify/check?token={token, URL-encoded}. A 200 answer whose JSON
// body has "valid": true ends in onFinish(AUDIT_PASS, "200", ...); any other answer, a missing
// setting or a failed connection ends in AUDIT_FAIL. onFinish comes on the main thread.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RPVerify {
    private static Context context;

    public static void init(Context context) {
        RPVerify.context = context.getApplicationContext();
    }

    public static void start(Context context, String token, RPEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String[] answer = check(token);
            RPResult result = "true".equals(answer[0]) ? RPResult.AUDIT_PASS : RPResult.AUDIT_FAIL;
            main.post(() -> listener.onFinish(result, answer[1], answer[2]));
        }, "rp-verify").start();
    }

    /** Returns {passed, code, message}. */
    private static String[] check(String token) {
        String base = System.getProperty("dranenia.api.url");
        if (TextUtils.isEmpty(base)) return new String[]{"false", "-1", "no verification service set"};
        if (TextUtils.isEmpty(token)) return new String[]{"false", "-1", "no token"};
        HttpURLConnection connection = null;
        try {
            URL url = new URL(base.replaceAll("/+$", "") + "/rpverify/check?token="
                    + URLEncoder.encode(token, StandardCharsets.UTF_8.name()));
            connection = (HttpURLConnection) url.openConnection();
            int status = connection.getResponseCode();
            if (status != 200) return new String[]{"false", String.valueOf(status), "token refused"};
            boolean verified = new JSONObject(read(connection.getInputStream())).optBoolean("valid", false);
            return new String[]{String.valueOf(verified), "200", verified ? "verified" : "token not verified"};
        } catch (IOException | JSONException e) {
            return new String[]{"false", "-1", String.valueOf(e.getMessage())};
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
