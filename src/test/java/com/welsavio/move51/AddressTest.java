/*
 * Tests the address picker and the own-position popup by driving ActivityMoving, ActivityAddress
 * and ActivityAddress1 under Robolectric with simulated GPS fixes. fix pushes a location through
 * the shadowed LocationManager. idle drains due tasks from the main looper so that posted UI
 * updates become visible. search fills the search field, clicks the button and drains. The first
 * test reads the popup, the toasts and the result intent the picker returns. The second drags the
 * map with touch events and watches whether the popup stays attached to the MapView.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welsavio.move51.models.AppUserModel;
import com.welsavio.move51.commons.SharedPreferencesAppUser;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Picking an address on the map, and the own-position popup. */
public class AddressTest extends AppTestBase {

    private static void fix(double lat, double lon) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        // The fix is handed to the application's LocationManager shadow, so listeners registered
        // with that manager receive it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
    }

    private static void idle() {
        // Only tasks already due run here; delayed tasks need idleFor with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void search(Activity a, String key) {
        ((TextView) a.findViewById(R.id.address_etx_searcharea)).setText(key);
        a.findViewById(R.id.address_btn_search).performClick();
        idle();
    }

    /** Located or searched address goes back to the caller; the search's messages. */
    @Test
    public void locateAndSearchReturnAddresses() {
        fix(31.2304, 121.4737);
        SharedPreferencesAppUser.getInstance().saveAppUserModel(new AppUserModel(newPhone(), "1"));
        Activity moving = Robolectric.buildActivity(ActivityMoving.class).setup().get();
        View from = moving.findViewById(R.id.moving_etx_fromaddress);
        // Only a lone ACTION_DOWN is dispatched, and the picker is expected to start from that
        // alone, for a result.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowActivity.IntentForResult started = shadowOf(moving).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        // The picker is built from the exact intent the moving screen started, so it sees the
        // caller's extras.
        ActivityController<ActivityAddress> c = Robolectric.buildActivity(ActivityAddress.class, started.intent).setup();
        ActivityAddress a = c.get();
        idle();
        MapView map = a.findViewById(R.id.address_bmap_view);
        // The popup is found as the content text's parent and must be a direct child of the
        // MapView.
        View popup = (View) map.findViewById(R.id.my_location_txv_content).getParent();
        assertEquals(map, popup.getParent());
        assertEquals("上海市黄浦区人民大道120号", text(popup, R.id.my_location_txv_content));
        assertEquals("设为出发地", text(popup, R.id.my_location_btn_select));

        // A new fix, even after a second of looper time, leaves the popup on the old address. Only
        // the location button moves it to the new one.
        fix(31.2165, 121.5512);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("上海市黄浦区人民大道120号", text(popup, R.id.my_location_txv_content));
        a.findViewById(R.id.address_btn_location).performClick();
        idle();
        assertEquals("上海市浦东新区锦绣路1001号", text(popup, R.id.my_location_txv_content));

        AutoCompleteTextView area = a.findViewById(R.id.address_etx_searcharea);
        // Passing false tells AutoCompleteTextView not to filter, so the four suggestions in its
        // adapter come from the activity's own handling of the typed text.
        area.setText("公园", false);
        idle();
        assertEquals(4, area.getAdapter().getCount());
        assertEquals("人民公园", area.getAdapter().getItem(0));
        // An empty key, a key with no match, and a key matched only in other cities each give a
        // different toast.
        search(a, "");
        assertEquals(a.getString(R.string.address_need), ShadowToast.getTextOfLatestToast());
        search(a, "机场");
        assertEquals(a.getString(R.string.address_notfound), ShadowToast.getTextOfLatestToast());
        search(a, "湖");
        assertEquals("在杭州,南京,找到结果.", ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.my_location_btn_select).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // Coordinates are returned as integers scaled by one million: 31.2165 becomes 31216500 and
        // 121.5512 becomes 121551200.
        assertEquals(31216500, result.getIntExtra("com.welsavio.move51.selectLatitude", 0));
        assertEquals(121551200, result.getIntExtra("com.welsavio.move51.selectLongitude", 0));
        assertEquals("上海市浦东新区锦绣路1001号", result.getStringExtra("com.welsavio.move51.selectAddress"));
        c.pause().stop().destroy();

        // A second picker, built without an intent, is used to check the search result markers on
        // the map.
        c = Robolectric.buildActivity(ActivityAddress.class).setup();
        a = c.get();
        idle();
        map = a.findViewById(R.id.address_bmap_view);
        search(a, "公园");
        ArrayList<View> markers = new ArrayList<View>();
        for (String name : new String[] {"人民公园", "世纪公园", "中山公园", "徐家汇公园"}) {
            // Each result name adds every view whose content description matches it, so a total of
            // four means exactly one marker per name.
            map.findViewsWithText(markers, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        assertEquals(4, markers.size());
        markers.get(0).performClick();
        View searchPop = null;
        // Scans the map's direct children for one holding a title view. Asserting null before each
        // assignment proves there is only one such popup.
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (v.findViewById(R.id.my_location_txv_title) != null) {
                assertNull(searchPop);
                searchPop = v;
            }
        }
        assertEquals("人民公园", text(searchPop, R.id.my_location_txv_title));
        assertEquals("上海市黄浦区南京西路231号", text(searchPop, R.id.my_location_txv_content));
        // The location button is pressed while the marker's popup is open. The selection must
        // still return the marker's place, latitude 31.2325 as 31232500, with the search key in
        // brackets after the address.
        a.findViewById(R.id.address_btn_location).performClick();
        idle();
        searchPop.findViewById(R.id.my_location_btn_select).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        result = shadowOf(a).getResultIntent();
        assertEquals(31232500, result.getIntExtra("com.welsavio.move51.selectLatitude", 0));
        assertEquals("上海市黄浦区南京西路231号(公园)", result.getStringExtra("com.welsavio.move51.selectAddress"));
        c.pause().stop().destroy();
    }

    /**
     * Touches start 20 px in from the map's bottom-left corner and move diagonally by dx. Each
     * event is followed by two rounds of sleeping and draining the main looper, so that work
     * handed back to the main thread runs before the next assertion.
     */
    private static void touch(MapView map, int action, float dx) throws Exception {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20 + dx, map.getHeight() - 20 - dx, 0));
        Thread.sleep(150);
        idle();
        Thread.sleep(150);
        idle();
    }

    /** The own-position popup hides while the map moves, returns when it settles. */
    @Test
    public void ownPositionPopupFollowsMapMoves() throws Exception {
        fix(31.2304, 121.4737);
        ActivityController<ActivityAddress1> c = Robolectric.buildActivity(ActivityAddress1.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAddress1.class)).setup();
        idle();
        MapView map = c.get().findViewById(R.id.address_bmap_view1);
        TextView content = map.findViewById(R.id.my_location_txv_content);
        View popup = (View) content.getParent();
        assertEquals("上海市黄浦区人民大道120号", content.getText().toString());
        assertEquals(map, popup.getParent());
        // A down touch alone keeps the popup. A 100 px move detaches it, a second move keeps it
        // detached, and lifting the finger attaches it again.
        touch(map, MotionEvent.ACTION_DOWN, 0);
        assertEquals(map, popup.getParent());
        touch(map, MotionEvent.ACTION_MOVE, 100);
        assertNull(popup.getParent());
        touch(map, MotionEvent.ACTION_MOVE, 100);
        assertNull(popup.getParent());
        touch(map, MotionEvent.ACTION_UP, 100);
        assertEquals(map, popup.getParent());
        c.pause().stop().destroy();
    }
}
