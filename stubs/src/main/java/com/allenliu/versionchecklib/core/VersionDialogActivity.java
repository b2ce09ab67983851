// Stand-in for versionchecklib 2 (com.allenliu.versionchecklib.core.VersionDialogActivity): an activity that shows
// the "new version" dialog from its intent extras ("title", "updateMsg", "downloadUrl"); dealAPK downloads the APK
// (reporting progress to the APKDownloadListener) and opens it for installing. Closing the dialog while nothing
// downloads ends the activity.
package com.allenliu.versionchecklib.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionDialogActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {
    protected Dialog versionDialog;
    private APKDownloadListener apkDownloadListener;
    private DialogDismissListener dialogDismissListener;
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVersionDialog();
    }

    public void setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
    }

    public void setDialogDismissListener(DialogDismissListener listener) {
        dialogDismissListener = listener;
    }

    public String getVersionTitle() {
        String title = getIntent().getStringExtra("title");
        return title == null ? "" : title;
    }

    public String getVersionUpdateMsg() {
        String msg = getIntent().getStringExtra("updateMsg");
        return msg == null ? "" : msg;
    }

    public void showVersionDialog() {
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(getVersionTitle())
                .setMessage(getVersionUpdateMsg())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealAPK();
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        versionDialog.setOnDismissListener(this);
        versionDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogDismissListener != null) {
            dialogDismissListener.dialogDismiss(dialog);
        }
        if (!downloading) {
            finish();
        }
    }

    /** Downloads the APK at the "downloadUrl" extra, then opens it for installing. */
    public void dealAPK() {
        final String url = getIntent().getStringExtra("downloadUrl");
        final File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
        final Handler main = new Handler(Looper.getMainLooper());
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int read;
                    long done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (apkDownloadListener != null) {
                                    apkDownloadListener.onDownloading(progress);
                                }
                            }
                        });
                    }
                    out.close();
                    in.close();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloadSuccess(apk);
                            }
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(install);
                            finish();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloadFail();
                            }
                            finish();
                        }
                    });
                }
            }
        }, "apk-download").start();
    }
}
