/*
 * Base for the app's Robolectric tests. Before each test it starts a Move51Server on server_url's
 * port and clears the static access token and the stored user, so nothing carries over from an
 * earlier test. The helpers set up users and tokens in three ways: a phone verified through the
 * server's authcode and verify endpoints, a phone the server never verified, or a token it never
 * issued. waitUntil pumps the main looper while requests run on other threads, and fails after ten
 * seconds.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.models.AccessTokenModel;
import com.welsavio.move51.models.AppUserModel;

import java.util.Date;
import java.util.concurrent.Callable;

import move51server.Move51Server;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against the stand-in server where server_url points, with no token held and
 * no user stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This counter is static, so it keeps counting across every test in the same JVM.
     */
    protected static int phones = 0;
    protected Move51Server server;

    @Before
    public void startServer() throws Exception {
        server = Move51Server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        // The token is a static field, so it must be reset here or it would survive into the next
        // test.
        UrlTokenManager.accessTokenModel = null;
        new SharedPreferencesAppUser(RuntimeEnvironment.getApplication()).clear();
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        // The counter plus a time-based offset in steps of ten thousand gives the eight digits.
        // For example, counter 1 and nanoTime ending in 7 give 1 + 70000, formatted as
        // 13900070001.
        return String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Verifies a new phone on the server and stores it as the app's user. */
    protected AppUserModel storeVerifiedUser() throws Exception {
        String phone = newPhone();
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        GeneralRequest.send("POST", url + "appusers/authcode", new AppUserModel(phone, null));
        // sentCode reads back from the server the code it issued for this phone, so the verify
        // call that follows succeeds.
        AppUserModel user = new AppUserModel(phone, server.sentCode(phone));
        GeneralRequest.send("POST", url + "appusers/verify", user);
        SharedPreferencesAppUser.getInstance().saveAppUserModel(user);
        return user;
    }

    /** Holds a token the server never issued, with an expiry in the future. */
    protected static void holdForgedToken() {
        AccessTokenModel forged = new AccessTokenModel();
        forged.setTokenValue("forged");
        forged.setExpireTime(new Date(System.currentTimeMillis() + 600000));
        UrlTokenManager.accessTokenModel = forged;
    }

    /** Stores a user whose phone the server never verified. */
    protected static void storeUnverifiedUser() {
        // The store is cleared first, so this unverified user replaces any user stored earlier in
        // the test.
        SharedPreferencesAppUser.getInstance().clear();
        SharedPreferencesAppUser.getInstance().saveAppUserModel(new AppUserModel(newPhone(), "000000"));
    }

    /** Runs the main looper until the condition holds (requests finish on the pool meanwhile). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round first runs the main looper's due tasks, so callbacks posted by finished
        // requests are applied before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition met on the last
            // round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
