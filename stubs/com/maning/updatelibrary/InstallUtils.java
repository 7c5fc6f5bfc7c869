// Stand-in for the APK update helper com.maning.updatelibrary.InstallUtils (maning0303/InstallApkLibrary, not on Maven Central): downloads the APK with OkHttp on a background thread, reports progress on the main thread, and starts the package installer.
package com.maning.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class InstallUtils {
    /** The FileProvider the app declares in its manifest. */
    public static final String AUTHORITY = "com.valnoto.memorandum.everyday.fileprovider";
    /**
     * Progress, completion and failure are posted here, so those download callbacks run on the
     * main thread. onStart runs on the caller's thread before the download thread starts.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    public static InstallUtils with(Context context) {
        return new InstallUtils();
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void startDownload() {
        DownloadCallBack cb = callBack;
        File file = new File(apkPath);
        cb.onStart();
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody body = response.body();
                long total = body.contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long current = 0;
                    long shown = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long done = current;
                        // Progress is posted only when the whole percent changes. It is never
                        // posted when the server sends no length, since contentLength is then -1.
                        if (total > 0 && done * 100 / total != shown) {
                            shown = done * 100 / total;
                            MAIN.post(() -> cb.onLoading(total, done));
                        }
                    }
                }
                MAIN.post(() -> cb.onComplete(file.getAbsolutePath()));
            } catch (Exception e) {
                // A partly written file is removed before onFail is posted.
                file.delete();
                MAIN.post(() -> cb.onFail(e));
            }
        }).start();
    }

    public static void installAPK(Activity activity, String filePath, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
