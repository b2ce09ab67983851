/*
 * Asks for Android runtime permissions and hands the answer to a PermissionCallback. Both
 * requestPermissions overloads first check every permission with hasPermissions. If all are held
 * they call onGranted at once. Otherwise they keep the callback in the static callbacks map under
 * its request code and start the system request. onRequestPermissionsResult later takes that
 * callback out of the map and calls exactly one of onGranted or onDenied. handlePermissionDenied
 * stands apart and only sends the user to the app's settings page.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permission requests. A request whose permissions are all held answers onGranted at
 * once; otherwise the system asks and the screen's onRequestPermissionsResult must pass the
 * result to {@link #onRequestPermissionsResult}, which answers the callback kept for that
 * request code.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Shared by every screen in the process and keyed only by request code. Two pending requests
     * with the same code leave only the later callback. An entry stays until a result for its code
     * arrives.
     */
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, PermissionCallback callback) {
        // Whether the permissions are held is checked against the fragment's host activity, not
        // the fragment itself.
        if (hasPermissions(fragment.getActivity(), permissions)) {
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        // This is the fragment's own request, so the result comes to the fragment's
        // onRequestPermissionsResult, which has to forward it here.
        fragment.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // The entry is removed before answering, so a repeated or late result for the same code
        // finds nothing and is ignored.
        callbacks.remove(requestCode);
        // A null or empty result array counts as a denial.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            // Every result must be granted. With results {GRANTED, DENIED} the loop stops at the
            // second one and onDenied is called.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * After a denial: tells the user to grant the permission and opens this app's settings page.
     */
    public static void handlePermissionDenied(Activity activity) {
        if (activity == null) {
            return;
        }
        ToastUtils.showToast("请在设置中打开所需权限");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static boolean hasPermissions(Context context, String[] permissions) {
        // An empty permissions array passes this loop, so the request answers onGranted without
        // asking the user.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
