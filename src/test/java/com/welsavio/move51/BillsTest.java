/*
 * Tests the My bills page of ActivityMain and ActivityBillDetail against the server. bill creates
 * a bill over HTTP with the stored user's token, reads it back as the first entry of the state-0
 * list, and optionally moves it to another state through the back-office endpoint. billsPage
 * switches the main screen to content position 1. list reaches a private list field of
 * FragmentMyBill by reflection, and rows leaves out the footer row. Lists load in the background,
 * so the tests poll with waitUntil.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavio.move51.appusers.AccessTokenParam;
import com.welsavio.move51.appusers.AppUserHelper;
import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.models.BillCreateModel;
import com.welsavio.move51.pageindicator.TabPageIndicatorView;
import com.welsavio.move51.refreshandload.RefreshAndLoadListView;
import com.welsavio.move51.slidingmenu.FragmentMyBill;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bill lists and a bill's detail. */
public class BillsTest extends AppTestBase {
    private String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
    /**
     * Token cached per test instance for the stored user. It must be set back to null when the
     * stored user changes.
     */
    private String token;

    /** Creates a bill for the stored user through the server, then the back office moves it to state. */
    private JsonObject bill(String from, int state) throws Exception {
        if (token == null) {
            token = new AppUserHelper().getAccessToken(new AccessTokenParam()).getAccessTokenModel().getTokenValue();
        }
        String phone = SharedPreferencesAppUser.getInstance().getAppUser().getTelephone();
        GeneralRequest.send("POST", url + "bills?accessToken=" + token, new BillCreateModel(1, 2, from, 3, 4, "To", "2030-03-05 09:05", phone, "", "Note", 0));
        // The bill is read from the state-0 list before any state change, because afterwards it
        // would no longer appear there. The returned object therefore carries the state-0 values.
        JsonObject bill = JsonParser.parseString(GeneralRequest.send("GET", url + "bills?billState=0&loadType=0&minId=0&accessToken=" + token, null))
                .getAsJsonArray().get(0).getAsJsonObject();
        if (state > 0) {
            // The body sets the new state and a handle result of "Done", which billDetail expects
            // to see on screen.
            GeneralRequest.send("POST", url + "backoffice/bills/" + bill.get("id").getAsInt(), Map.of("billState", state, "handleResult", "Done"));
        }
        return bill;
    }

    private static ActivityMain billsPage() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Position 1 of the menu is the bills page. Idling lets the fragment transaction and the
        // first load start.
        main.switchContent(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ListView list(ActivityMain main, String name) throws Exception {
        Field field = FragmentMyBill.class.getDeclaredField(name);
        field.setAccessible(true);
        // The fragment in content_frame is the one switchContent placed there, and the field name
        // picks one of its tab lists.
        return ((RefreshAndLoadListView) field.get(main.getSupportFragmentManager().findFragmentById(R.id.content_frame))).getListView();
    }

    private static int rows(ListView list) {
        // The adapter's last row is the load-more footer, so it is not counted as a bill.
        return list.getAdapter().getCount() - 1;
    }

    /** Tabs by state, first show refreshes, load older pages, pull refreshes, newest first, tap opens detail. */
    @Test
    public void myBills() throws Exception {
        storeVerifiedUser();
        // Eleven bills make one full page of ten plus one older bill that needs a further load.
        int[] ids = new int[11];
        for (int i = 0; i < 11; i++) {
            ids[i] = bill("A" + i, 0).get("id").getAsInt();
        }
        int handled = bill("H", 5).get("id").getAsInt();
        int cancelled = bill("C", 10).get("id").getAsInt();
        ActivityMain main = billsPage();
        ListView news = list(main, "newBillRllv");
        // The first page is newest first: ids[10] at the top down to ids[1], with ids[0] left for
        // the next page.
        waitUntil(() -> rows(news) == 10);
        assertEquals(ids[10], news.getItemIdAtPosition(0));
        assertEquals(ids[1], news.getItemIdAtPosition(9));

        // The footer is the adapter's view at position 10, just after the ten bill rows.
        TextView footer = (TextView) news.getAdapter().getView(10, null, news);
        footer.performClick();
        waitUntil(() -> rows(news) == 11);
        assertEquals(ids[0], news.getItemIdAtPosition(10));
        // A second load finds nothing older. The footer returns to its idle text and the count
        // stays at 11.
        footer.performClick();
        waitUntil(() -> footer.getText().toString().equals("点击加载更多"));
        assertEquals(11, rows(news));

        int newest = bill("N", 0).get("id").getAsInt();
        // Down at y 0, a move to y 300, then up: a 300 px pull-down that triggers a refresh. The
        // refreshed list goes back to a single page of ten, with the new bill on top.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            news.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 0, event[1], 0));
        }
        waitUntil(() -> news.getItemIdAtPosition(0) == newest);
        assertEquals(10, rows(news));

        TabPageIndicatorView tabs = (TabPageIndicatorView) main.findViewById(R.id.bill_view_indicator);
        String[] titles = {"未处理", "已处理", "已取消"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Tab 1 must list only the state-5 bill, and tab 2 only the state-10 bill.
        tabs.getChildAt(1).performClick();
        ListView handledList = list(main, "verifyBillRllv");
        waitUntil(() -> rows(handledList) == 1);
        assertEquals(handled, handledList.getItemIdAtPosition(0));
        tabs.getChildAt(2).performClick();
        ListView cancelledList = list(main, "completBillRllv");
        waitUntil(() -> rows(cancelledList) == 1);
        assertEquals(cancelled, cancelledList.getItemIdAtPosition(0));

        // After the round trip the first tab's list is attached again; a real tap on a row opens it.
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = news.getChildAt(0);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The tap goes through real touch events at the first row's centre rather than
            // performItemClick, so the list's own click handling is exercised.
            news.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
        }
        // A second of looper time lets the list's delayed tap handling run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBillDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getIntExtra("com.welsavio.move51.billId", 0));
    }

    /** After releasing phone A and verifying B in the same run, My bills lists B's bills only. */
    @Test
    public void releasedPhonesTokenIsDropped() throws Exception {
        storeVerifiedUser();
        bill("A", 0);
        ListView aList = list(billsPage(), "newBillRllv");
        waitUntil(() -> rows(aList) == 1);
        // Setting up ActivityVerify is the only step between the two users. The test's cached
        // token is then cleared so that bill creates B's bill under B's token.
        Robolectric.buildActivity(ActivityVerify.class).setup();
        storeVerifiedUser();
        token = null;
        int b = bill("B", 0).get("id").getAsInt();
        ListView bList = list(billsPage(), "newBillRllv");
        waitUntil(() -> rows(bList) == 1);
        // If the app still used A's token, A's bill would be listed here instead.
        assertEquals(b, bList.getItemIdAtPosition(0));
    }

    /** 105 drops the token and keeps the page; 100 (phone never verified) opens verify. */
    @Test
    public void myBillsErrors() throws Exception {
        storeVerifiedUser();
        holdForgedToken();
        ActivityMain main = billsPage();
        // The page's request with the unissued token must clear the static token, which is what
        // this waits for.
        waitUntil(() -> UrlTokenManager.accessTokenModel == null);
        assertEquals("AccessToken无效，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        storeUnverifiedUser();
        ActivityMain unverified = billsPage();
        // The method reference serves as the Callable, and the wait ends when the activity
        // finishes on its way to verify.
        waitUntil(unverified::isFinishing);
        assertEquals("手机号码未验证，请重新验证", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityVerify.class.getName(), shadowOf(unverified).getNextStartedActivity().getComponent().getClassName());
    }

    /** The detail shows the bill's fields from the server; close finishes. */
    @Test
    public void billDetail() throws Exception {
        String phone = storeVerifiedUser().getTelephone();
        JsonObject bill = bill("From", 5);
        ActivityBillDetail detail = Robolectric.buildActivity(ActivityBillDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBillDetail.class).putExtra("com.welsavio.move51.billId", bill.get("id").getAsInt())).setup().get();
        int[] views = {R.id.billdetail_tvw_billno, R.id.billdetail_tvw_fromaddress, R.id.billdetail_tvw_toaddress, R.id.billdetail_tvw_appointdate,
                R.id.billdetail_tvw_telephone, R.id.billdetail_tvw_remark, R.id.billdetail_tvw_handleResult};
        StringBuilder shown = new StringBuilder();
        // The detail loads in the background, so the wait ends once the bill number shows. All
        // seven views are then read and joined with "|".
        waitUntil(() -> ((TextView) detail.findViewById(views[0])).length() > 0);
        for (int view : views) {
            shown.append(((TextView) detail.findViewById(view)).getText()).append('|');
        }
        // Every value except the bill number and phone matches what bill sent, and "Done" comes
        // from the back-office update.
        assertEquals(bill.get("billNo").getAsString() + "|From|To|2030-03-05 09:05|" + phone + "|Note|Done|", shown.toString());
        detail.findViewById(R.id.billdetail_btn_close).performClick();
        assertTrue(detail.isFinishing());
    }
}
