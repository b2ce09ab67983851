/*
 * Checks the server for a newer app version, decides whether to prompt the user, then downloads,
 * MD5-checks and opens the installer for the new package. checkForUpdate requests the update info;
 * handleUpdateInfo applies the per-mode prompt limits stored in SpUtils; showUpdateDialog shows
 * the dialog whose confirm button starts downloadApk. The download callbacks update progressBar,
 * call verifyApkMd5 through computeFileMd5 and either retry, give up or launch the install intent.
 * mDialog, progressBar and mismatchCount are shared across these steps and across retries.
 */
package com.lornevel.parentxstudy.parentlibs.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lornevel.library.util.FileUtils2;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.NetworkUtils;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.network.ApkDownloader;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.UpdateInfoBean;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class AppUpdater {
    /**
     * Counts MD5 mismatches for this instance and is never reset; onFinish reads it to decide on a
     * retry and verifyApkMd5 to decide on closing the activity.
     */
    private int mismatchCount = 0;
    BaseActivity activity;
    /**
     * True for a user-started check: a spinner is shown, the prompt always appears and an
     * up-to-date toast is given; false applies the per-mode limits silently.
     */
    boolean showProgress = false;
    /**
     * Kept so showUpdateDialog can reuse it; dismissDialog sets it to null, so the next prompt
     * builds a new Dialog.
     */
    public Dialog mDialog;
    /**
     * Points at the bar inside the most recently inflated dialog view and receives download
     * progress on the UI thread.
     */
    public NumberProgressBar progressBar;

    public AppUpdater(BaseActivity activity, boolean showProgress){
        this.activity = activity;
        this.showProgress = showProgress;
    }

    public void checkForUpdate(){
        // With no network the check ends silently, with no toast even when showProgress is true.
        if (!NetworkUtils.isNetworkAvailable(activity)){
            return;
        }
        if (showProgress) {
            activity.showProgressBar();
        }

        // hideProgressBar runs in both callbacks whatever showProgress is, so a silent check calls
        // it too.
        ParentApi.getInstance().checkUpdate(new HttpCallback<UpdateInfoBean>() {
            @Override
            public void onSuccess(UpdateInfoBean results) {
                activity.hideProgressBar();
                handleUpdateInfo(results);
            }

            @Override
            public void onFailure(String error) {
                activity.hideProgressBar();
            }
        });
    }

    private void handleUpdateInfo(final UpdateInfoBean bean) {
        // Any value other than 1 is handled as already up to date.
        if (bean.update == 1){
            if (showProgress){
                showUpdatePrompt(bean);
            } else {
                boolean cancelUpdate = SpUtils.getBoolean("cancel_update");
                String lastVersionName = SpUtils.getString("last_update_version");

                // Mode 1 prompts once per version: once versionName has been stored below, later
                // silent checks for that version return here.
                if (bean.mode == 1 && bean.versionName.equals(lastVersionName)){

                    return;
                }
                long lastTime = SpUtils.getLong("last_update_time");
                boolean isToday = DateUtils.isToday(lastTime);
                // Example: mode 3, version 2.0 recorded earlier today returns here; the same
                // version recorded yesterday prompts again and records today's time.
                if (bean.mode == 3 && isToday && bean.versionName.equals(lastVersionName)){
                    //模式3，当天消息只推送一次
                    return;
                }
                // Recorded before the cancel_update test, so a prompt suppressed by that flag
                // still counts as shown for modes 1 and 3.
                SpUtils.putLong("last_update_time", System.currentTimeMillis());
                SpUtils.putString("last_update_version", bean.versionName);
                // Mode 4 ignores cancel_update; every other mode stays silent while the flag is
                // true.
                if (bean.mode == 4 || !cancelUpdate){
                    showUpdatePrompt(bean);
                }
            }
        } else {
            if (showProgress){
                activity.showToast("您当前已是最新版本");
            }
            // Old packages are deleted only when no update is reported, so a downloaded package
            // stays while an update is pending.
            Logger2.e("deleteApk-->" + deleteOldApks());
        }
    }

    private boolean deleteOldApks() {
        File file = new File(ApkDownloader.apkDir);
        // Overwritten on each deletion, so the result is that of the last .apk deleted, and false
        // when the directory holds none.
        boolean outcome = false;
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File item : files) {
                if (item.getAbsolutePath().endsWith(".apk")) {
                    outcome = FileUtils2.deleteFile(item.getAbsolutePath());
                }
            }
            return outcome;
        }
        return false;
    }

    private void showUpdatePrompt(final UpdateInfoBean bean) {
        // The cancel listener is empty; closing the dialog happens in showUpdateDialog's own
        // cancel handler.
        showUpdateDialog(activity, bean.mode, bean.updateLog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk(bean);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void downloadApk(final UpdateInfoBean bean) {
        // Every callback moves to the UI thread with runOnUiThread before touching views, the
        // dialog or the activity.
        new ApkDownloader(ParentApi.prodHost).download(bean.updateUrl, null, new ApkDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                Logger2.e("download onProgress-->" + progress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null){
                            progressBar.setProgress(progress);
                        }
                    }
                });

            }

            @Override
            public void onFinish(final String filePath, String dir) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed whether or not the package passes the check.
                        dismissDialog();
                        if (!verifyApkMd5(filePath, bean)){
                            // Trace: a first mismatch sets mismatchCount to 1, so the download
                            // restarts; a second sets it to 2, verifyApkMd5 finishes the activity
                            // and no retry starts.
                            if (mismatchCount < 2) {
                                downloadApk(bean);
                            }
                            return;
                        }
                        //下载完成跳转到安装
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri;
                        // From API 24 a file URI passed to another app is refused, so a
                        // FileProvider content URI with a read grant is used; its authority,
                        // package name plus ".fileProvider", must match the provider declared in
                        // the manifest.
                        if (Build.VERSION.SDK_INT >= 24){
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(filePath));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(new File(filePath));
                        }

                        // This MIME type routes the intent to the system package installer.
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        activity.showToast("网络不给力，请检查网络");
                        // In mode 4 the dialog had no cancel button, so a failed download closes
                        // the activity instead of leaving the app on the old version.
                        if (bean.mode == 4) {
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    private void dismissDialog() {
        if (activity != null
                && !activity.isFinishing()
                && mDialog != null
                && mDialog.isShowing()) {
            mDialog.dismiss();
            // Nulling it makes the next showUpdateDialog create a fresh Dialog instead of reusing
            // this one.
            mDialog = null;
        }
    }

    private boolean verifyApkMd5(String filePath, UpdateInfoBean bean) {
        File file = new File(filePath);
        String apkmd5 = computeFileMd5(file);

        // A missing or empty androidMd5 accepts the file unchecked; a null apkmd5 from a read
        // error never equals it and counts as a mismatch.
        if(!TextUtils.isEmpty(bean.androidMd5)) {
            Logger2.e("apkmd5->"+apkmd5+", androidMd5->"+bean.androidMd5);
            if (!bean.androidMd5.equals(apkmd5)){
                mismatchCount++;
                activity.showToast("安装包下载不完整，重新下载中...");
                // On the second mismatch the activity is closed in every mode, not only mode 4.
                if(mismatchCount==2){
                    activity.showToast("网络不给力，请检查网络");
                    activity.finish();
                }
                return false;
            }
        }

        return true;

    }

    public   Dialog showUpdateDialog(final Activity activity, int mode, String updateLog, final View.OnClickListener onConfirm, final View.OnClickListener onCancel) {
        // The Dialog object is reused, but a new view is inflated and set as its content on every
        // call.
        if (mDialog == null) {
            mDialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_version_update, null);
        final TextView confirmView = dialogView.findViewById(R.id.confirm);
        TextView cancelView = dialogView.findViewById(R.id.cancel);
        TextView textView = dialogView.findViewById(R.id.tv_msg);
        // Replaced on every call, so progress goes to the bar of the latest inflated view.
        progressBar = dialogView.findViewById(R.id.number_progress_bar);

        if (textView != null) {
            textView.setText(updateLog);
        }
        // With the cancel button hidden and the dialog not cancelable, confirm is the only way out
        // in mode 4.
        if (mode == 4) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Disabling confirm keeps a second tap from starting a parallel download.
                confirmView.setClickable(false);
                if (onConfirm != null) {
                    onConfirm.onClick(v);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without nulling mDialog, so the next prompt reuses this Dialog.
                if (activity != null
                        && !activity.isFinishing()
                        && mDialog != null
                        && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
            }
        });

        mDialog.setContentView(dialogView);
        // Back presses and outside touches are ignored; the dialog closes only through its cancel
        // button or dismissDialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window win = mDialog.getWindow();
        if (win != null) {
            // The current window attributes are read and written back after the gravity is set to
            // center.
            WindowManager.LayoutParams p = win.getAttributes();// 获取对话框当前的参数值
            win.setGravity(Gravity.CENTER);
            win.setAttributes(p);
        }

        // Showing a dialog for a finishing activity can throw, and showing it twice is skipped.
        if (activity != null
                && !activity.isFinishing()
                && mDialog != null
                && !mDialog.isShowing()) {
            mDialog.show();
        }

        return mDialog;
    }

    public static String computeFileMd5(File file){
        String value = null;
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only so the digest reads it without copying it into a Java
            // array first.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] bytes = md5.digest();
            // 字节数组转换成十六进制字符串形式  
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns a signed byte into 0 to 255: -1 becomes ff, and 10 gives
                // "a", padded to "0a", so the 16 digest bytes always make 32 lowercase hex
                // characters.
                String h = Integer.toHexString(0xFF & b);
                if (h.length() == 1)
                    hex.append("0");
                hex.append(h);
            }
            value = hex.toString();

        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }
}
