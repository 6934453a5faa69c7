/*
 * Downloads an APK from the given URL on a background thread into the app's external files folder,
 * reports whole-percent progress to a progress bar and a text view, then opens the system
 * installer on the saved file. All view updates and the install start are posted to a main-looper
 * handler, so the download thread never touches views itself. Any exception during download shows
 * a failure text with the bar at zero.
 */
package com.yueyugam.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateManager {
    private Context mContext;
    private String mUrl;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * Bound to the main looper, so posts from the download thread run on the UI thread whichever
     * thread created this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String url, ProgressBar progressBar, TextView textView) {
        mContext = context;
        mUrl = url;
        mProgressBar = progressBar;
        mTextView = textView;
    }

    /**
     * 后台下载新包，完成后交给系统安装
     */
    public void downloadApk() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Always the same file name, and FileOutputStream truncates, so each download
                    // replaces the previous file.
                    final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
                    URLConnection conn = new URL(mUrl).openConnection();
                    // -1 when the server sends no length; progress then stays 0 for the whole
                    // download.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    // last starts at -1 so the first chunk always posts an update, even at 0%.
                    int len, last = -1;
                    long count = 0;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        count += len;
                        // Example: total 200000, count 81920 gives 8192000 / 200000 = 40; count is
                        // a long, so count * 100 does not overflow on large files.
                        int progress = total > 0 ? (int) (count * 100 / total) : 0;
                        // Posting only when the whole percent changes caps UI updates at about 101
                        // instead of one per 8 KB chunk.
                        if (progress != last) {
                            last = progress;
                            show(progress, "正在下载.." + progress + "%");
                        }
                    }
                    out.close();
                    in.close();
                    // Posted only after both streams are closed, so the installer sees the
                    // complete file; NEW_TASK lets a non-activity context start it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    Log.e("UpdateManager", "下载失败: " + mUrl, e);
                    show(0, "下载失败");
                }
            }
        }.start();
    }

    private void show(final int progress, final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
                mTextView.setText(text);
            }
        });
    }
}
