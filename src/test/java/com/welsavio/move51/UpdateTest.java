/*
 * Follows the update path end to end. It checks the version check when screens start and the
 * new-version dialog, then the UpdateService download into the app's external Downloads directory
 * and the install intent it starts. Move51Application's private flags m_isUpdate and m_requireExit
 * are read through reflection to see whether an update is running and whether an exit is pending.
 * The test server's release record drives which version is offered.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.UpdateService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check, the download service and exit() during an update. */
public class UpdateTest extends AppTestBase {

    /**
     * Started services and activities are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts the server back on release 1 "1.0", equal to the installed versionName, so no
     * newer-version dialog reaches later tests.
     */
    @After
    public void restoreVersion() {
        server.release(1, "1.0", "首个版本", "move51-1.0.apk", "move51 1.0".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the name does not match a field of
     * Move51Application exactly.
     */
    private static Field field(String name) throws Exception {
        Field field = Move51Application.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void runService(Intent intent) {
        // The intent is delivered as a first start would deliver it, with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    /** Silent on Verify and Main start; a newer version's dialog downloads and opens the file. */
    @Test
    public void newerVersionIsOfferedDownloadedAndOpened() throws Exception {
        storeVerifiedUser();
        Robolectric.buildActivity(ActivityMain.class).setup();
        Robolectric.buildActivity(ActivityVerify.class).setup();
        // Both start-up checks run in the background; with the server at the installed version
        // they must show neither a dialog nor the "already latest" toast.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertNotEquals("当前应用已是最新版本...", ShadowToast.getTextOfLatestToast());

        byte[] file = "move51 2.0 package".getBytes(StandardCharsets.UTF_8);
        // Version code 2 is above the installed release, so the next Verify start offers it.
        server.release(2, "2.0", "修复问题", "move51-2.0.apk", file);
        Robolectric.buildActivity(ActivityVerify.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本号：2.0\n更新内容：修复问题", shadowOf(dialog).getMessage().toString());
        // The positive button hands the download to UpdateService instead of downloading in the
        // activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());

        runService(intent);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The file is saved under the release's file name, and its bytes must match what the
        // server published.
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "move51-2.0.apk");
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        // m_isUpdate goes back to false once the download has finished.
        assertFalse((Boolean) field("m_isUpdate").get(app));
    }

    /** With no network About's check toasts GeneralRequest's message and closes its progress. */
    @Test
    public void noNetworkCheckClosesProgress() throws Exception {
        storeVerifiedUser();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // switchContent(5) opens About directly, without the menu.
        main.switchContent(5);
        waitUntil(() -> true);
        // Main's start-up has already toasted the no-network message, so toasts are cleared and
        // the one checked comes from the click.
        ShadowToast.reset();
        main.findViewById(R.id.about_btn_update).performClick();
        // No wait is needed: the toast appears and the progress closes synchronously on the click.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(main.getProgress().isShowing());
    }

    /** exit() waits while an update runs; a failed download still ends the update. */
    @Test
    public void exitWaitsForUpdateAndFailedDownloadEndsIt() throws Exception {
        ActivityVerify verify = Robolectric.buildActivity(ActivityVerify.class).setup().get();
        // With an update marked as running, exit() still finishes the open activity and records
        // m_requireExit.
        Move51Application.getInstance().updateStart();
        Move51Application.getInstance().exit();
        assertTrue(verify.isFinishing());
        assertTrue((Boolean) field("m_requireExit").get(app));
        // Cleared so the service run below starts with no pending exit request.
        field("m_requireExit").set(app, false);

        // The download URL is unreachable, so the download fails; m_isUpdate must still return to
        // false, and no install intent may be started.
        runService(new Intent(app, UpdateService.class).putExtra("fileName", "x.apk").putExtra("downloadUrl", "http://127.0.0.1:1/none"));
        waitUntil(() -> !(Boolean) field("m_isUpdate").get(app));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
