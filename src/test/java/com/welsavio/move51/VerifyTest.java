/*
 * Drives ActivityVerify's two buttons and reads results from toasts, from the test server's record
 * of sent codes and from the stored user. toastAfter clears toasts, clicks and waits for a new
 * toast, so each text it returns belongs to that click. Every test first sets the shared verify
 * field.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.welsavio.move51.commons.SharedPreferencesAppUser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask for an auth code, verify the phone. */
public class VerifyTest extends AppTestBase {

    private ActivityVerify verify;

    /**
     * Without the reset, an earlier toast would satisfy the wait at once and be returned instead.
     */
    private String toastAfter(int id) throws Exception {
        ShadowToast.reset();
        verify.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String text) {
        ((EditText) verify.findViewById(id)).setText(text);
    }

    /** Empty phone gives a toast; else the server's message and a 120 s countdown. */
    @Test
    public void authCodeRequestShowsMessageAndCountsDown() throws Exception {
        verify = Robolectric.buildActivity(ActivityVerify.class).setup().get();
        // An empty phone number gives the hint as a toast before any request.
        assertEquals(verify.getString(R.string.verify_telephone_hint), toastAfter(R.id.verify_btn_authCode));
        String phone = newPhone();
        type(R.id.verify_etx_telephone, phone);
        assertEquals("验证码已发送，请注意查收短信", toastAfter(R.id.verify_btn_authCode));
        assertTrue(server.sentCode(phone) != null);
        Button button = verify.findViewById(R.id.verify_btn_authCode);
        // The countdown starts at 120 s; the pattern accepts 110 to 129 so a second passing before
        // the read does not fail the test.
        assertTrue(button.getText().toString().matches("1[12]\\d 秒"));
        assertFalse(button.isClickable());
        // After 118 of the 120 seconds, the button is still locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
        assertFalse(button.isClickable());
        // Two more seconds complete the 120 s, so the button shows the reget text and is clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(verify.getString(R.string.verify_btn_reget), button.getText().toString());
        assertTrue(button.isClickable());
    }

    /** Missing fields, wrong code, right code stores the user and opens Main; Back asks. */
    @Test
    public void verifyChecksFieldsAndCodeThenOpensMain() throws Exception {
        verify = Robolectric.buildActivity(ActivityVerify.class).setup().get();
        // Submit checks the phone first, then the code.
        assertEquals(verify.getString(R.string.verify_telephone_hint), toastAfter(R.id.virify_btn_submit));
        String phone = newPhone();
        type(R.id.verify_etx_telephone, phone);
        assertEquals(verify.getString(R.string.verify_authcode_hint), toastAfter(R.id.virify_btn_submit));
        toastAfter(R.id.verify_btn_authCode);
        String code = server.sentCode(phone);
        // Picks a code sure to be wrong: "000000", unless that is the real code, then "000001".
        type(R.id.verify_etx_authcode, code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误", toastAfter(R.id.virify_btn_submit));
        assertNull(shadowOf(verify).getNextStartedActivity());
        // A wrong code stores no user and starts nothing.
        assertNull(SharedPreferencesAppUser.getInstance().getAppUser());

        type(R.id.verify_etx_authcode, code);
        assertEquals("验证成功", toastAfter(R.id.virify_btn_submit));
        assertEquals(phone, SharedPreferencesAppUser.getInstance().getAppUser().getTelephone());
        // The stored user keeps the code as well as the phone.
        assertEquals(code, SharedPreferencesAppUser.getInstance().getAppUser().getAuthCode());
        assertEquals(ActivityMain.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());

        // A fresh Verify: Back only shows the confirmation and does not finish.
        verify = Robolectric.buildActivity(ActivityVerify.class).setup().get();
        verify.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("放弃验证并退出？", shadowOf(dialog).getTitle().toString());
        assertFalse(verify.isFinishing());
    }
}
