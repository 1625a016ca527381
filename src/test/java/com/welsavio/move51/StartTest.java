/*
 * Checks start-up: ActivityWelcome starts nothing at first, then, after a one-second advance of
 * the main looper clock, routes to Verify or Main by whether a user is stored and finishes itself;
 * separately, a map authentication failure toast appears from work queued while the application
 * starts.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The application starts, the splash routes by the stored user. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensVerifyWithoutUserAndMainWithOne() throws Exception {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        // Nothing is started during setup; routing happens only after the clock moves.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ActivityVerify.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());

        // The user is stored before the second splash is built, so its routing sees it.
        storeVerifiedUser();
        welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ActivityMain.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedMapKeyShowsTheAppsToast() {
        // No activity is built; the toast comes from work the application queued at start-up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.map_authenticate_failed), ShadowToast.getTextOfLatestToast());
    }
}
