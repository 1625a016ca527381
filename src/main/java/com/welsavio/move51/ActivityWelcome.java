/*
 * Splash screen that waits one second and then routes by the stored user: with none it opens
 * verification, otherwise the main screen. It finishes itself either way.
 */
package com.welsavio.move51;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.models.AppUserModel;

public class ActivityWelcome extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Constructed with the application context before any getInstance call in this flow,
		// including the delayed check below.
		new SharedPreferencesAppUser(getApplicationContext());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Move51Application.getInstance().addActivity(this);
		initView();
	}

	public void initView() {
		// The check runs 1000 ms later on the main thread's handler, so the welcome layout stays
		// visible for that second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferencesAppUser sharedPreferencesAppUser = SharedPreferencesAppUser.getInstance();
				AppUserModel appUserModel = sharedPreferencesAppUser.getAppUser();
				if(appUserModel == null)
				{
					Intent startVerify = new Intent(ActivityWelcome.this,
							ActivityVerify.class);
					ActivityWelcome.this.startActivity(startVerify);
					// Finishing the splash keeps Back from returning to it.
					finish();
				}
				else
				{
					Intent startVerify = new Intent(ActivityWelcome.this,
							ActivityMain.class);
					ActivityWelcome.this.startActivity(startVerify);
					finish();
				}
			}
		}, 1000);
	}
}
