// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records events, page views and resumes in
// memory instead of sending them; getEvents() shows what was recorded, oldest first.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static synchronized void onPageStart(String page) {
        events.add("pageStart:" + page);
    }

    public static synchronized void onPageEnd(String page) {
        events.add("pageEnd:" + page);
    }

    public static synchronized void onResume(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
