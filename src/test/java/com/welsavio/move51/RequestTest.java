/*
 * Tests the request layer below the screens. AsyncRequest.getBillList is checked together with the
 * token cached in UrlTokenManager.accessTokenModel. GeneralRequest.execute and send are run on an
 * executor against an unreachable address, and the no-network check is seen through
 * ActivityVerify. Answers arrive on other threads through RequestListener callbacks, which Result
 * records for the test thread to poll.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.welsavio.move51.bills.BillListParam;
import com.welsavio.move51.bills.BillListResponse;
import com.welsavio.move51.commons.AsyncRequest;
import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.AccessTokenModel;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The access token and the request helpers' error paths. */
public class RequestTest extends AppTestBase {

    /**
     * Keeps the argument of the last callback in one field, so a test tells success from failure
     * by its type. The field is volatile because callbacks run on a worker thread while the test
     * thread polls it.
     */
    static class Result<T> implements RequestListener<T> {
        volatile Object got;
        public void onComplete(T response) { got = response; }
        public void onDefaultException(DefaultException e) { got = e; }
        public void onFault(Throwable e) { got = e; }
    }

    /**
     * Blocks until any of the three callbacks has fired, then returns what it stored.
     */
    private static Object await(Result<?> result) throws Exception {
        waitUntil(() -> result.got != null);
        return result.got;
    }

    private static Object billList() throws Exception {
        Result<BillListResponse> result = new Result<>();
        new AsyncRequest().getBillList(new BillListParam(0, 0, 0), result);
        return await(result);
    }

    /** Fetched when missing, reused while valid, fetched again once expired. */
    @Test
    public void tokenFetchedWhenMissingOrExpiredAndReusedWhileValid() throws Exception {
        storeVerifiedUser();
        assertTrue(billList() instanceof BillListResponse);
        // The token is held in a static field shared by all requests, and the first bill request
        // fills it.
        AccessTokenModel first = UrlTokenManager.accessTokenModel;
        assertTrue(first.getExpireTime().after(new Date()));
        assertTrue(billList() instanceof BillListResponse);
        // While the token is unexpired, the same object must be reused, not fetched again.
        assertSame(first, UrlTokenManager.accessTokenModel);
        String value = first.getTokenValue();
        // Moving the expiry 60 s into the past forces the next request to fetch a token whose
        // value differs.
        first.setExpireTime(new Date(System.currentTimeMillis() - 60000));
        assertTrue(billList() instanceof BillListResponse);
        assertNotEquals(value, UrlTokenManager.accessTokenModel.getTokenValue());
    }

    /** Helpers: no connection gives onFault. */
    @Test
    public void noConnectionGivesFault() throws Exception {
        Result<String> fault = new Result<>();
        // Nothing is expected to listen on port 1 of the loopback address. send therefore fails
        // with an IOException, which execute must pass to onFault.
        GeneralRequest.execute(Executors.newSingleThreadExecutor(), () -> GeneralRequest.send("GET", "http://127.0.0.1:1/", null), fault);
        assertTrue(await(fault) instanceof IOException);
    }

    /** Helpers: with no network GeneralRequest's message is toasted and nothing is sent. */
    @Test
    public void noNetworkToastsAndSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitUntil(() -> true);
        ActivityVerify verify = Robolectric.buildActivity(ActivityVerify.class).setup().get();
        // Verify's own start-up already toasts the no-network message.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        ((EditText) verify.findViewById(R.id.verify_etx_telephone)).setText(phone);
        verify.findViewById(R.id.verify_btn_authCode).performClick();
        // The pause gives a background send time to happen, so the null checks below are
        // meaningful.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        // The server recorded no code for this phone, so no request went out.
        assertNull(server.sentCode(phone));
    }
}
