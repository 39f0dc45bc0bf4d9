// Stand-in for the AMap web search service behind PoiSearch and Inputtips (not AMap's API): it asks
// the API server named by the system property dranenia.api.url, GET {url}/amap/{path}?{query}, and
// hands the JSON array of places it answers ({id, name, district, address, lat, lon, distance}) to
// the caller on the main thread, with AMap's result code: 1000 on success, 1804 when the service
// can't be reached.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class PlaceService {
    public static final int SUCCESS = 1000;
    public static final int NETWORK_ERROR = 1804;

    public interface Answer {
        void on(JSONArray places, int code);
    }

    private PlaceService() {}

    /** Asks {url}/amap/{path} with the name-value pairs of params; answers on the main thread. */
    public static void ask(String path, Answer answer, Object... params) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONArray places = null;
            try {
                places = new JSONArray(get(path, params));
            } catch (IOException | JSONException e) {
                places = null;
            }
            JSONArray result = places;
            main.post(() -> answer.on(result, result == null ? NETWORK_ERROR : SUCCESS));
        }, "amap-search").start();
    }

    private static String get(String path, Object... params) throws IOException {
        String base = System.getProperty("dranenia.api.url");
        if (base == null || base.isEmpty()) throw new IOException("no place service set");
        StringBuilder url = new StringBuilder(base.replaceAll("/+$", "")).append("/amap/").append(path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8.name()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            if (connection.getResponseCode() != 200) throw new IOException("answer " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
