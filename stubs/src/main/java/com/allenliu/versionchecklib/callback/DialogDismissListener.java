// Stand-in for versionchecklib 2 (com.allenliu.versionchecklib.callback.DialogDismissListener): the update dialog closed.
package com.allenliu.versionchecklib.callback;

import android.content.DialogInterface;

public interface DialogDismissListener {
    void dialogDismiss(DialogInterface dialog);
}
