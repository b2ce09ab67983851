/*
 * Holds a lazily created, process-wide stack of activities; BaseActivity pushes each instance in
 * onCreate and calls removeAndFinish in onDestroy, and peek returns the newest entry, which hosts
 * the token dialog.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> activityStack;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity object) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }

        activityStack.add(object);
    }

    public Activity peek() {
        // Throws if push was never called or the stack is empty.
        return activityStack.lastElement();
    }

    public void removeAndFinish(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
