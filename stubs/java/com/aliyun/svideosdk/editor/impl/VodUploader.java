// Stand-in for the short-video SDK's VOD upload (AliyunIVodCompose): the cloud storage is replaced by
// the address the upload auth names. The file is sent as the body of an HTTP PUT to uploadAddress
// (an absolute http(s) address, or a path on the API server named by the system property
// dranenia.api.url), with uploadAuth in the header X-Upload-Auth. A 2xx answer is success; any
// other answer ends in onUploadFailed(status, answer body), a failed connection in
// onUploadFailed("NetworkError", message). Progress and results come on the main thread.
package com.aliyun.svideosdk.editor.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideosdk.editor.AliyunIVodCompose;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

final class VodUploader implements AliyunIVodCompose {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    @Override
    public int init(Context context) {
        this.context = context;
        return 0;
    }

    @Override
    public int uploadImageWithVod(String imagePath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack callback) {
        return upload(imagePath, uploadAddress, uploadAuth, callback);
    }

    @Override
    public int uploadVideoWithVod(String videoPath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack callback) {
        return upload(videoPath, uploadAddress, uploadAuth, callback);
    }

    @Override
    public int release() {
        context = null;
        return 0;
    }

    private int upload(String path, String address, String auth, AliyunIVodUploadCallBack callback) {
        new Thread(() -> send(path, address, auth, callback), "vod-upload").start();
        return 0;
    }

    /**
     * Each upload here makes one attempt and calls only onUploadProgress, onUploadSucceed or
     * onUploadFailed. It never calls onUploadRetry, onUploadRetryResume or onUploadTokenExpired,
     * which the SDK's VOD upload uses to report retries and an expired token.
     */
    private void send(String path, String address, String auth, AliyunIVodUploadCallBack callback) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            main.post(() -> callback.onUploadFailed("FileNotExist", "no file at " + path));
            return;
        }
        String target = resolve(address);
        if (target == null) {
            main.post(() -> callback.onUploadFailed("InvalidUploadAddress", "no upload address: " + address));
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            long total = file.length();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            connection.setRequestProperty("X-Upload-Auth", auth != null ? auth : "");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int reported = -1;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / Math.max(1, total));
                    if (percent != reported) {
                        reported = percent;
                        long soFar = sent;
                        main.post(() -> callback.onUploadProgress(soFar, total));
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                main.post(callback::onUploadSucceed);
            } else {
                String body = read(connection.getErrorStream());
                main.post(() -> callback.onUploadFailed(String.valueOf(status), body));
            }
        } catch (IOException e) {
            main.post(() -> callback.onUploadFailed("NetworkError", String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String resolve(String address) {
        if (address == null || address.isEmpty()) return null;
        if (address.startsWith("http://") || address.startsWith("https://")) return address;
        String base = System.getProperty("dranenia.api.url");
        if (base == null || base.isEmpty()) return null;
        return base.replaceAll("/+$", "") + (address.startsWith("/") ? "" : "/") + address;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
