/*
 * Drives ActivityMain under Robolectric through its sliding menu, home tiles and pages, and judges
 * each step by the window title and the class of the fragment in the content frame. main() must
 * run first in every test, because it fills the shared phone and controller fields. It stores a
 * verified user, sets the GPS provider and builds the activity. menu() clicks a row of the
 * FragmentMenu list. After each action the main looper is drained or its clock advanced, so that
 * posted fragment commits, dialogs and started intents exist before their shadows are read.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.slidingmenu.*;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its menu, home tiles and pages. */
public class MainTest extends AppTestBase {
    /**
     * TITLES and PAGES are parallel arrays indexed by menu position, so entry i gives the title
     * and fragment class of row i. Both must keep the menu's order and length, or assertPage
     * compares against the wrong page.
     */
    private static final String[] TITLES = {"欢迎使用", "我的订单", "我的账户", "价格查询", "公司介绍", "关于软件"};
    private static final Class<?>[] PAGES = {FragmentHome.class, FragmentMyBill.class, FragmentAccount.class,
            FragmentPrice.class, FragmentCompany.class, FragmentAbout.class};
    private String phone;
    private ActivityController<ActivityMain> controller;

    /**
     * Returns the built activity with its queued start-up work already run; gps false makes it
     * show the location prompt.
     */
    private ActivityMain main(boolean gps) throws Exception {
        phone = storeVerifiedUser().getTelephone();
        // The provider state is set before the activity is built, so the activity's start-up sees
        // it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // setup() runs the activity up to resume, but work it posts stays queued on the main
        // looper until it is idled.
        idle();
        return controller.get();
    }

    /**
     * Runs only the tasks that are already due on the main looper; delayed tasks need idleFor, as
     * the tile test uses.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(ActivityMain a, int i) {
        ListView lv = ((FragmentMenu) a.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        // performItemClick needs a row view, so a fresh one is built from the adapter; position i
        // is also passed as the row id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // The fragment replacement the click triggers is posted, so the looper is drained before
        // any assertPage.
        idle();
    }

    private static void assertPage(ActivityMain a, int i) {
        assertEquals(TITLES[i], a.getTitle().toString());
        // The class must match exactly, so a subclass of the expected fragment would fail.
        assertEquals(PAGES[i], a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    /** Menu items, menu key and home toggle, the phone on top, the shown page's item and a rotation keep the page, Back, no GPS prompt with GPS on. */
    @Test
    public void menuSwitchesPagesAndBackGoesHomeThenAsksToExit() throws Exception {
        ActivityMain a = main(true);
        assertPage(a, 0);
        assertEquals(phone, ((TextView) a.findViewById(R.id.menu_tvw_appuser)).getText().toString());
        assertFalse(a.getSlidingMenu().isMenuShowing());
        // onKeyUp must return true, meaning the menu key was consumed, and the menu must then be
        // open.
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertTrue(a.getSlidingMenu().isMenuShowing());
        // The home item toggles the menu: this click closes the open menu, and the next click
        // reopens it.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertFalse(a.getSlidingMenu().isMenuShowing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        // Counting down from 5 ends on row 0, so the home page is shown afterwards; every pick
        // must also close the menu.
        for (int i = 5; i >= 0; i--) {
            menu(a, i);
            assertPage(a, i);
            assertFalse(a.getSlidingMenu().isMenuShowing());
        }
        // With GPS on, none of the steps so far may have shown an alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Picking the row of the page already shown, twice, must leave page 1 in place; the
        // assertion comes after the rotation.
        menu(a, 1);
        menu(a, 1);
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric keeps the same instance only when the activity handles the configuration
        // change itself; otherwise it recreates it and assertSame fails.
        controller.configurationChange(landscape);
        assertSame(a, controller.get());
        assertPage(a, 1);
        a.toggle();
        assertTrue(a.getSlidingMenu().isMenuShowing());
        // Opening the account page, then pressing Back, must return to the home page rather than
        // finish.
        menu(a, 2);
        a.onBackPressed();
        idle();
        assertPage(a, 0);
        // Back on the home page only shows the exit confirmation; the activity must not start
        // finishing.
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确认退出软件吗？", shadowOf(exit).getTitle().toString());
        assertFalse(a.isFinishing());
    }

    /** Recreated by the system on each page, the screen shows that page with its title and mark; Back goes home. */
    @Test
    public void recreatedMainKeepsPageAndBackGoesHome() throws Exception {
        ActivityMain a = main(true);
        for (int i = 5; i >= 0; i--) {
            menu(a, i);
            // recreate() destroys the instance and builds a new one from saved state, so the
            // activity is fetched again from the controller.
            controller.recreate();
            idle();
            a = controller.get();
            assertPage(a, i);
            // The menu list's checked row must follow the restored page, not reset to row 0.
            assertEquals(i, ((FragmentMenu) a.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView().getCheckedItemPosition());
            // In the last round i is 0, so this Back only asks to exit, and the page stays 0
            // without finishing.
            a.onBackPressed();
            idle();
            assertPage(a, 0);
        }
        assertFalse(a.isFinishing());
    }

    /** With GPS off the prompt's button opens the location settings. */
    @Test
    public void gpsOffPromptOpensLocationSettings() throws Exception {
        // With GPS off, the prompt is already showing once main() has drained the looper.
        ActivityMain a = main(false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each call here sees only new
        // starts.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** Each home tile opens its screen, page, toast or the dialer. */
    @Test
    public void homeTilesOpenTheirTargets() throws Exception {
        ActivityMain a = main(true);
        // Slot 0 holds a dummy 0 so that tile i lines up with menu position i; the loop starts at
        // 1.
        int[] tiles = {0, R.id.home_tvw_mybill, R.id.home_tvw_accout, R.id.home_tvw_price, R.id.home_tvw_company, R.id.home_tvw_about};
        for (int i = 1; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            // The tile's action runs later than the click, so the clock is advanced 300 ms; idle()
            // alone would leave delayed work queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertPage(a, i);
            a.onBackPressed();
            idle();
        }
        // The freight tile only toasts and starts no activity.
        a.findViewById(R.id.home_tvw_freight).performClick();
        idle();
        assertEquals("功能正在开发中，稍后更新...`(*∩_∩*)′", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.home_tvw_call).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The dial tile uses ACTION_VIEW with a tel: URI built from the home_call_num string, not
        // a call action.
        assertEquals("tel:" + a.getString(R.string.home_call_num), call.getDataString());
        a.findViewById(R.id.home_tvw_moving).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent moving = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMoving.class.getName(), moving.getComponent().getClassName());
        // Building ActivityMoving with the captured intent checks that it starts from exactly what
        // the tile sent.
        Robolectric.buildActivity(ActivityMoving.class, moving).setup();
    }

    /** The account shows the stored phone; release opens Verify, which clears the user. */
    @Test
    public void accountShowsPhoneAndReleaseClearsUser() throws Exception {
        ActivityMain a = main(true);
        menu(a, 2);
        assertEquals(phone, ((TextView) a.findViewById(R.id.account_tvw_telephone)).getText().toString());
        // Release finishes Main at once, with no looper idle, and starts Verify.
        a.findViewById(R.id.acccount_btn_release).performClick();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityVerify.class.getName(), next.getComponent().getClassName());
        // The user is still stored until Verify is set up; building it is what leaves getAppUser()
        // null.
        Robolectric.buildActivity(ActivityVerify.class, next).setup();
        assertNull(SharedPreferencesAppUser.getInstance().getAppUser());
    }

    /** Price and company pages load their address; tel/mailto/geo go out, others load in place. */
    @Test
    public void webPagesLoadAndRouteLinks() throws Exception {
        ActivityMain a = main(true);
        // Each row holds the menu position, the WebView id and the URL the page loads first.
        Object[][] pages = {{3, R.id.price_web_content, "http://api.pricing.example/business.html"},
                {4, R.id.company_web_content, "http://api.company.example/intro.html"}};
        for (Object[] p : pages) {
            menu(a, (Integer) p[0]);
            WebView web = (WebView) a.findViewById((Integer) p[1]);
            assertEquals(p[2], shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Each tel, mailto and geo link must be consumed (true), sent out as ACTION_VIEW with
            // the same data, and leave the WebView's last URL unchanged.
            for (String url : new String[] {"tel:4008005151", "mailto:a@b.cn", "geo:39.9,116.4"}) {
                assertTrue(client.shouldOverrideUrlLoading(web, url));
                Intent out = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, out.getAction());
                assertEquals(url, out.getDataString());
                assertEquals(p[2], shadowOf(web).getLastLoadedUrl());
            }
            // Any other URL is also consumed, but the client loads it into the same WebView and
            // starts nothing; the same URL serves both pages.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://api.company.example/x.html"));
            assertEquals("http://api.company.example/x.html", shadowOf(web).getLastLoadedUrl());
            // Null here also shows that the three intents above were each taken exactly once.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** About shows versionName; its button shows the progress, then "already latest". */
    @Test
    public void aboutShowsVersionAndLatestCheck() throws Exception {
        ActivityMain a = main(true);
        menu(a, 5);
        // "1.0" is the versionName of the package under test; UpdateTest restores its server
        // release to the same version, so the check below finds nothing newer.
        assertEquals("1.0", ((TextView) a.findViewById(R.id.about_tvw_version)).getText().toString());
        a.findViewById(R.id.about_btn_update).performClick();
        // The progress dialog appears synchronously on the click, before any answer from the check
        // arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The check answers off the main thread, so the test polls for the toast, and the dialog
        // must then be dismissed.
        waitUntil(() -> "当前应用已是最新版本...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }
}
