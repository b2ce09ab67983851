/*
 * A stateless shared button handler that only dismisses the dialog it receives.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.app.Dialog

import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils

object DismissDialogListener : DialogUtils.DialogButtonListener {
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()
    }

}
