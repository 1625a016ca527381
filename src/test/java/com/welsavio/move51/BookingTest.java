/*
 * Drives the moving and freight forms through validation, address and date or time pickers, and
 * submission, then reads the bill the server stored. touch sends a lone ACTION_DOWN, which is how
 * the form fields open their pickers. submitGives clicks submit and expects the hint toast for the
 * first missing field. pickAddress checks the picker's request code and feeds back a result.
 * submitted waits for the screen to close, then reads the first bill of the state-0 list with a
 * fresh token and joins the named fields.
 */
package com.welsavio.move51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavio.move51.appusers.AccessTokenParam;
import com.welsavio.move51.appusers.AppUserHelper;
import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.UrlTokenManager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a move and ordering freight. */
public class BookingTest extends AppTestBase {

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(Activity a, int id) {
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void submitGives(Activity a, int button, int hint) {
        a.findViewById(button).performClick();
        // The tests call this once per missing field in turn, which fixes the order in which each
        // form checks its fields.
        assertEquals(str(hint), ShadowToast.getTextOfLatestToast());
    }

    private static void pickAddress(Activity a, int field, int request, String address, int lat) {
        touch(a, field);
        assertEquals(ActivityAddress.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        // The longitude is always lat + 1, so a latitude of 30 comes back as 30 and 31 in the
        // stored bill.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("com.welsavio.move51.selectLatitude", lat)
                .putExtra("com.welsavio.move51.selectLongitude", lat + 1).putExtra("com.welsavio.move51.selectAddress", address));
        assertEquals(address, text(a, field));
    }

    private static void pickDate(Activity a, int field) {
        touch(a, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months passed to updateDate count from zero, so 2 is March and the field shows
        // 2030-03-05.
        dialog.updateDate(2030, 2, 5);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-03-05", text(a, field));
    }

    /** Submits, waits for the screen to close with the server's message; the newest bill's fields. */
    private static String submitted(Activity a, int button, String... fields) throws Exception {
        ((TextView) a.findViewById(button == R.id.moving_btn_submit ? R.id.moving_etx_telephone : R.id.freight_etx_telephone)).setText("1");
        a.findViewById(button).performClick();
        waitUntil(a::isFinishing);
        assertEquals("订单已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        // The token is fetched after the screen closes. The first state-0 bill is taken to be the
        // one just submitted.
        String token = new AppUserHelper().getAccessToken(new AccessTokenParam()).getAccessTokenModel().getTokenValue();
        JsonObject bill = JsonParser.parseString(GeneralRequest.send("GET", str(R.string.server_url) + "bills?billState=0&loadType=0&minId=0&accessToken=" + token, null))
                .getAsJsonArray().get(0).getAsJsonObject();
        StringBuilder values = new StringBuilder();
        for (String field : fields) {
            values.append(bill.get(field).getAsString()).append('|');
        }
        return values.toString();
    }

    private ActivityMoving filledMoving() {
        ActivityMoving moving = Robolectric.buildActivity(ActivityMoving.class).setup().get();
        pickDate(moving, R.id.moving_etx_appointdate);
        // The moving form's from-address uses request code 1000. The freight form uses 2000 for
        // its from-address and 2500 for its to-address.
        pickAddress(moving, R.id.moving_etx_fromaddress, 1000, "From", 30);
        return moving;
    }

    /** The date is asked before the address; submit books the move for the stored phone. */
    @Test
    public void bookMove() throws Exception {
        String phone = storeVerifiedUser().getTelephone();
        ActivityMoving moving = Robolectric.buildActivity(ActivityMoving.class).setup().get();
        assertEquals(phone, text(moving, R.id.moving_etx_telephone));
        submitGives(moving, R.id.moving_btn_submit, R.string.appoint_date_hint);
        pickDate(moving, R.id.moving_etx_appointdate);
        submitGives(moving, R.id.moving_btn_submit, R.string.from_address_hint);
        pickAddress(moving, R.id.moving_etx_fromaddress, 1000, "From", 30);
        ((TextView) moving.findViewById(R.id.moving_etx_remark)).setText("Piano");
        // The moving form asks only for a date, so the stored appointment time is 00:00 and the
        // billType is 0.
        assertEquals("From|30|31|2030-03-05 00:00|" + phone + "|Piano|0|", submitted(moving, R.id.moving_btn_submit,
                "fromAddress", "fromLatitude", "fromLongitude", "appointDate", "telephone", "remark", "billType"));
    }

    /** 105 drops the token and keeps the form; 100 (phone never verified) opens verify. */
    @Test
    public void bookMoveErrors() throws Exception {
        storeVerifiedUser();
        holdForgedToken();
        ActivityMoving moving = filledMoving();
        moving.findViewById(R.id.moving_btn_submit).performClick();
        waitUntil(() -> UrlTokenManager.accessTokenModel == null);
        assertEquals("AccessToken无效，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(moving.isFinishing());
        // Nothing is started, so the unissued-token failure does not lead to the verify screen.
        assertNull(shadowOf(moving).getNextStartedActivity());

        storeUnverifiedUser();
        ActivityMoving unverified = filledMoving();
        unverified.findViewById(R.id.moving_btn_submit).performClick();
        waitUntil(unverified::isFinishing);
        assertEquals("手机号码未验证，请重新验证", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityVerify.class.getName(), shadowOf(unverified).getNextStartedActivity().getComponent().getClassName());
    }

    /** The four fields are checked in form order; submit orders freight as type 5. */
    @Test
    public void orderFreight() throws Exception {
        String phone = storeVerifiedUser().getTelephone();
        ActivityFreight freight = Robolectric.buildActivity(ActivityFreight.class, new Intent(RuntimeEnvironment.getApplication(), ActivityFreight.class)).setup().get();
        assertEquals(phone, text(freight, R.id.freight_etx_telephone));
        submitGives(freight, R.id.freight_btn_submit, R.string.from_address_hint);
        pickAddress(freight, R.id.freight_etx_fromaddress, 2000, "From", 10);
        submitGives(freight, R.id.freight_btn_submit, R.string.to_address_hint);
        pickAddress(freight, R.id.freight_etx_toaddress, 2500, "To", 20);
        submitGives(freight, R.id.freight_btn_submit, R.string.appoint_date_hint);
        pickDate(freight, R.id.freight_etx_appointdate);
        submitGives(freight, R.id.freight_btn_submit, R.string.appoint_time_hint);
        touch(freight, R.id.freight_etx_appointtime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is shown zero-padded, so 9 and 5 become "09:05" and are joined to the date in
        // the stored appointDate.
        time.updateTime(9, 5);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:05", text(freight, R.id.freight_etx_appointtime));
        assertEquals("From|10|11|To|20|21|2030-03-05 09:05|" + phone + "|5|", submitted(freight, R.id.freight_btn_submit,
                "fromAddress", "fromLatitude", "fromLongitude", "toAddress", "toLatitude", "toLongitude", "appointDate", "telephone", "billType"));
    }
}
