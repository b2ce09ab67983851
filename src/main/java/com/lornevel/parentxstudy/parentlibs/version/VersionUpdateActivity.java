/*
 * Replaces the version-check library's update dialog with a custom layout showing the update title
 * and message. A static forceUpdate flag selects the mode. When it is off, the dialog has a
 * dismiss button and an update button. When it is on, only the update button is shown, and both a
 * finished download and a dialog-dismiss callback post a ForceUpdateEvent on the default EventBus
 * and close the activity.
 */
package com.lornevel.parentxstudy.parentlibs.version;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ForceUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class VersionUpdateActivity extends VersionDialogActivity implements APKDownloadListener, DialogDismissListener {

    /**
     * Static, so every instance reads the same value; it decides the button layout and whether
     * download or dismiss callbacks end the activity.
     */
    public static boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for the library's download and dismiss callbacks, which lead to
        // finishIfForced.
        setApkDownloadListener(this);
        setDialogDismissListener(this);
    }

    @Override
    public void showVersionDialog() {
        // versionDialog is the base class's field, so the base class works with this custom dialog
        // from here on.
        versionDialog = new UpdateDialog(this, R.style.VersionDialog,
                R.layout.dialog_version_update);
        TextView tv_title = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        View btnMargin = versionDialog.findViewById(R.id.btn_margin);
        TextView btn_left = (TextView) versionDialog.findViewById(R.id.btn_left);
        TextView btn_right = (TextView) versionDialog.findViewById(R.id.btn_right);
        versionDialog.show();
        versionDialog.setOnDismissListener(this);
        tv_title.setText(getVersionTitle());
        tv_msg.setText(getVersionUpdateMsg());

        // In forced mode the left button and its spacing are hidden, leaving update as the only
        // choice.
        if (forceUpdate) {
            btn_left.setVisibility(View.GONE);
            btnMargin.setVisibility(View.GONE);
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_left.setVisibility(View.VISIBLE);
            btnMargin.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                versionDialog.dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                versionDialog.dismiss();
                // Calls the base class's dealAPK explicitly, because an unqualified call from this
                // anonymous listener would not reach the activity's superclass method.
                VersionUpdateActivity.super.dealAPK();
            }
        });
        versionDialog.show();
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void onDownloadSuccess(File file) {
        finishIfForced();
    }

    @Override
    public void dialogDismiss(DialogInterface dialog) {
        finishIfForced();
    }

    /**
     * Does nothing unless forceUpdate is set; otherwise it notifies EventBus subscribers before
     * closing this activity.
     */
    private void finishIfForced() {
        if (forceUpdate) {
            EventBus.getDefault().post(new ForceUpdateEvent());
            finish();
        }
    }
}
