/*
 * Runs the app end to end under Robolectric for inspection, with no assertions. It reads the
 * launcher intent from the manifest, builds each activity named, lets the main looper and server
 * answers run, and follows the next started activity for up to five screens. print() then walks
 * the last screen's view tree and any showing dialogs. The second pass runs in the same
 * application, so it starts from what the first pass left behind.
 */
package com.lornevel.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command: starts the API server stand-in, then the app as Android would (App,
 * then the launcher activity from the manifest), follows the activities it starts and prints what
 * each screen shows, with the dialogs shown over it. It runs the app twice: the first run, then a
 * later run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + ApiTestSupport.server().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        for (int run = 1; run <= 2; run++) {
            System.out.println("\n===== run " + run + " =====");
            // Fetched again on each pass, so both runs begin at the launcher activity.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = null;
            // Stops when a screen starts nothing, or after five screens, so a chain of redirects
            // cannot run forever.
            for (int step = 0; intent != null && step < 5; step++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start, resume and visible before it
                // is read.
                shown = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("-> " + type.getName());
                // Fifty rounds of idleFor(200 ms) move the main looper clock on by about 10 s in
                // all, so delayed posts such as screen timers fire; waitFor(() -> true) only idles
                // once, and the sleep leaves real time for server answers.
                for (int i = 0; i < 50; i++) { // let the server answer, and the screen's timers run
                    ApiTestSupport.waitFor(() -> true);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(20);
                }
                // The activity's own starts are checked first; starts made through the application
                // context are recorded on the application instead.
                intent = shadowOf(shown).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            System.out.println("Screen of " + shown.getClass().getName() + ":");
            print(shown.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog shown over it:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
        }
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app package get a name: getId() > 0 rules out NO_ID, and an app resource
        // id has 0x7f as its top byte, e.g. 0x7f0a0012 >>> 24 = 0x7f; framework ids give an empty
        // name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A view with text prints with its id and a clickable mark; any other view prints only
        // when it has an app id, so unnamed layout containers stay silent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + " \"" + ((TextView) view).getText() + "\"" + (view.isClickable() ? " [clickable]" : ""));
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " #" + id + (view.isClickable() ? " [clickable]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children go one level deeper only below a view with an id, so silent containers
                // add no indentation.
                print(group.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
