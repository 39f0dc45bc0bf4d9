// Stand-in for AppUpdate (com.azhon.appupdate): DownloadManager, downloads the new APK from the given
// URL into the app's files (files/apk/<name>) on a background thread, showing the progress and the
// result in a notification. Installing the file is left to the device.
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final String CHANNEL = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private static DownloadManager instance;

    private final Context context;
    private String apkName = "update.apk";
    private String apkUrl;
    private String apkDescription = "";
    private int smallIcon = android.R.drawable.stat_sys_download;
    private volatile boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** The downloaded (or downloading) APK. */
    private File getApkFile() {
        return new File(new File(context.getFilesDir(), "apk"), apkName);
    }

    public void download() {
        if (downloading) return;
        if (apkUrl == null || apkUrl.isEmpty()) {
            Log.e(TAG, "no APK address to download");
            return;
        }
        downloading = true;
        final String url = apkUrl;
        final File target = getApkFile();
        // AppUpdate runs the download in its own service, where here a plain thread does it.
        new Thread(() -> {
            try {
                fetch(url, target);
                notify(-1, target.getName());
                Log.i(TAG, "downloaded " + target);
            } catch (IOException e) {
                target.delete();
                notify(-2, e.getMessage());
                Log.e(TAG, "download of " + url + " failed", e);
            } finally {
                downloading = false;
            }
        }, "apk-download").start();
    }

    private void fetch(String url, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
            long total = connection.getContentLengthLong();
            long done = 0;
            int shown = -1;
            notify(0, null);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        notify(percent, null);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /** percent 0-100 while downloading, -1 when done, -2 when it failed. */
    private void notify(int percent, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, TAG, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon).setContentTitle(apkDescription).setOnlyAlertOnce(true);
        if (percent >= 0) builder.setProgress(100, percent, false).setOngoing(true);
        else builder.setContentText(text).setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
