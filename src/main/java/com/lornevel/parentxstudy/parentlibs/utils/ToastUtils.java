/*
 * Reuses one Toast built on the application context, so each call replaces the text of that toast
 * instead of queuing another.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.widget.Toast;

import com.lornevel.parentxstudy.parentlibs.base.BaseApp;

public class ToastUtils {

	private static Toast toast;

	public static void showToast(String string) {
		if (toast == null) {
			toast = Toast.makeText(BaseApp.getInstance(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(string);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
