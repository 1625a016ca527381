/*
 * Gives each plain screen the GeneralRequest that the application object hands out in onCreate,
 * plus one progress dialog that showProgress opens and dismissProgress closes. onDestroy closes it
 * too, so a screen that finishes during a request leaves no dialog showing.
 */
package com.welsavio.move51;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.Move51Application;

/**
 * Base for the plain screens: the GeneralRequest obtained in onCreate and one progress dialog, as
 * ActivitySlidingMenuBase gives the sliding-menu screens.
 */
public class ActivityBase extends Activity {
	private ProgressDialog progressDialog;
	private GeneralRequest generalRequest;

	/**
	 * Null when the phone has no network; the reason has been toasted already.
	 */
	public GeneralRequest getGeneralRequest() {
		return generalRequest;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		generalRequest = Move51Application.getInstance().getGeneralRequest(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	public void showProgress(String title, String message) {
		// Each call replaces the held dialog, so only the latest one can be dismissed afterwards.
		progressDialog = ProgressDialog.show(this, title, message);
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
