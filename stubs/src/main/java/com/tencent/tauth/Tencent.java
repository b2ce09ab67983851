// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): shareToQQ hands the share to the QQ app; without QQ
// installed the listener gets an error saying so. QQ's answer comes back through onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ_SHARE = 10103;

    private final String appId;
    private IUiListener pending;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Uri.Builder uri = Uri.parse("mqqapi://share/to_fri").buildUpon()
                .appendQueryParameter("share_id", appId)
                .appendQueryParameter("src_type", "app");
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                uri.appendQueryParameter(key, String.valueOf(value));
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(QQ_PACKAGE);
        pending = listener;
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QQ_SHARE || pending == null) {
            return;
        }
        IUiListener listener = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
