/*
 * Checks a web service for a newer app version, offers it in a dialog, and downloads and opens the
 * package. checkUpdate queries on a worker thread and posts back to the main-thread handler. That
 * handler shows the notice dialog when the returned iversion exceeds the installed versionCode.
 * Choosing to update calls downloadApk, which shows a progress dialog, streams the file on another
 * thread and, on success, starts the installer through a FileProvider URI. The auto flag silences
 * the up-to-date and failure toasts for checks the user did not ask for.
 */
package com.android.hfdrivingcool.util.updater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：检查新版本、下载并安装
 */
public class UpdateManager {

    private Context mContext;
    private String mAppType;
    /**
     * Bound to the main looper, so every UI step taken from the worker threads is posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String appType) throws IOException {
        this.mContext = context;
        this.mAppType = appType;
    }

    /**
     * With auto true the user hears nothing unless a newer version exists. With false the user is
     * also told about an up-to-date app or a failed check.
     */
    public void checkUpdate(final boolean auto) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(new AgentWebServiceUtil().LoadAppVersion(mAppType));
                    int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    // Only the integer iversion decides; cversion is just shown as text. A missing
                    // iversion makes getInt throw JSONException, which ends in the failure branch.
                    final boolean newer = json.getInt("iversion") > versionCode;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (newer) {
                                showNoticeDialog(json.optString("cversion"), json.optString("cmemo"), json.optString("curl"));
                            } else if (!auto) {
                                Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!auto) {
                        // This catch runs on the worker thread, so the message goes through toast,
                        // which posts to the main handler.
                        toast("检查更新失败");
                    }
                }
            }
        }.start();
    }

    private void showNoticeDialog(String version, String memo, final String url) {
        new MaterialDialogApi(mContext, "发现新版本", "立即更新", "以后再说", "最新版本：" + version, memo, null,
                new MaterialDialogApi.OnSureListener() {
                    @Override
                    public void click(MaterialDialogApi dialog) {
                        dialog.dismiss();
                        downloadApk(url);
                    }
                }, new MaterialDialogApi.OnCloseListener() {
                    @Override
                    public void click(MaterialDialogApi dialog) {
                        dialog.dismiss();
                    }
                }, R.style.MyDialogStyle).show();
    }

    private void downloadApk(final String url) {
        // 20 dp in pixels, used both as padding and as the progress bar's height.
        int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(mContext);
        title.setTextColor(Color.WHITE);
        title.setText("正在下载新版本");
        layout.addView(title);
        final MyProgressBar progressBar = new MyProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding));
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(layout);
        // Not cancellable, so the dialog stays until the download thread dismisses it on success
        // or failure.
        dialog.setCancelable(false);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int length = conn.getContentLength();
                    // A fixed name in the app's external files directory, so each download
                    // overwrites the previous one.
                    final File file = new File(mContext.getExternalFilesDir(null), "hfdrivingcool.apk");
                    try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[4096];
                    int count = 0;
                    int last = 0;
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        fos.write(buf, 0, n);
                        count += n;
                        // Percent done, computed in long so count*100 cannot overflow int on large
                        // files. For example, 52428800 of 104857600 bytes gives 50. Without a
                        // Content-Length, length is -1 and progress stays 0.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        // Posts only when the whole percent changes, so the UI gets at most about
                        // 100 updates rather than one per 4 KB read.
                        if (progress != last) {
                            last = progress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progress);
                                }
                            });
                        }
                    }
                    } finally {
                        // try-with-resources has already closed both streams by the time this
                        // finally disconnects.
                        conn.disconnect();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The authority is the package name plus ".fileprovider" and must
                            // match the provider declared for the app. The content URI together
                            // with the read-grant flag lets the installer open a file in app
                            // storage.
                            intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file),
                                    "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                    // Posted after the dismiss on the same handler, so the dialog closes before
                    // the message appears.
                    toast("下载失败");
                }
            }
        }.start();
    }

    private void toast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
