/*
 * Runs the app from its launcher activity under Robolectric and prints every screen it reaches.
 * launch starts a Move51Server on server_url's port and resolves the launcher activity from the
 * package manager. It then loops: set up the activity with the intent that started it, advance the
 * main looper 1.5 seconds, print the visible texts, and follow the next activity it started.
 * printTexts walks the view tree depth first, from the window's decor view.
 */
package com.welsavio.move51;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import move51server.Move51Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: Robolectric is its host. Starts the stand-in server where server_url
 * points, launches the manifest's launcher activity as a phone's launcher would, lets the splash
 * pass and prints each screen as the app goes on to the next. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Uri server = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        Move51Server.start(server.getPort());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match. If the package declares none, get(0) throws.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent next = launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        while (next != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Any task posted with a delay of up to 1.5 s runs here, so a screen that moves on by
            // timer does so before it is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            print(activity);
            // Only the first started activity is followed, and the loop ends on a screen that
            // starts none.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text is shown as its hint in brackets, so a view with neither text nor hint
            // prints "(null)".
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "(" + textView.getHint() + ")";
            System.out.println("   " + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
