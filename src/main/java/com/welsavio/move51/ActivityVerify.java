/*
 * Verifies the user's phone number in two requests. The first asks the server for an auth code and
 * then starts a countdown that blocks re-requesting. The second sends the number with the code,
 * and on success saves that user model locally and opens the main screen. Opening this screen
 * first wipes the stored user and cached token. Both requests share the same pattern: a progress
 * dialog, then callbacks posted to the UI thread that dismiss it and show the server or error
 * message. Back presses ask for confirmation before exiting the app.
 */
package com.welsavio.move51;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welsavio.move51.appusers.AppUserAuthCodeParam;
import com.welsavio.move51.commons.AsyncRequest;
import com.welsavio.move51.commons.CommonResponse;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.AppUserModel;
import com.welsavio.move51.models.CommonResponseModel;

public class ActivityVerify extends ActivityBase {
    /**
     * Countdown bound to the auth-code button. While it runs the button is unclickable and shows
     * the remaining seconds; when it ends the button is re-enabled with the re-get label.
     */
    class TimeCount extends CountDownTimer {      
         private Button button;        
         public TimeCount(long millisInFuture, long countDownInterval, Button button) {        
             super(millisInFuture, countDownInterval);     
             this.button = button;
         }    
         @Override      
         public void onFinish() {   
             button.setClickable(true);
             button.setTextColor(Color.BLACK);
             button.setText(R.string.verify_btn_reget);      
         }      
         @Override        
         public void onTick(long millisUntilFinished){   
             // Re-applied on every tick, so the button stays blocked for the whole countdown even
             // if something else re-enabled it.
             button.setClickable(false);
             button.setTextColor(0xff949694);
             // Integer division truncates, so 119600 ms remaining shows "119 秒".
             button.setText(millisUntilFinished / 1000 + " 秒" );        
         }      
    } 

    /**
     * The latest countdown, kept so onDestroy can cancel it.
     */
    private TimeCount timeCount;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		
		// Entering this screen discards the stored user and cached access token. Until
		// verification succeeds again, the welcome screen will route back here.
		SharedPreferencesAppUser.getInstance().clear();
		UrlTokenManager.accessTokenModel = null;
		
        final Button authCodeButton = (Button)findViewById(R.id.verify_btn_authCode);
	    Button submitButton = (Button)findViewById(R.id.virify_btn_submit);
	    authCodeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        	EditText telphoneEdit = (EditText)findViewById(R.id.verify_etx_telephone);
	        	final String tel = telphoneEdit.getText().toString().trim();
	        	// An empty number only shows a hint; no request is made.
	        	if(tel.isEmpty())
	        	{
	        		Toast.makeText(ActivityVerify.this, R.string.verify_telephone_hint, Toast.LENGTH_LONG).show();
	        	}
	        	else
	        	{
	        		// Without a GeneralRequest the click does nothing and shows no message.
	        		if(getGeneralRequest() != null)
	        		{
	        			AsyncRequest asyncRequest = new AsyncRequest();
	        			showProgress(getResources().getString(R.string.prompt), getResources().getString(R.string.request_sending));
	                	AppUserAuthCodeParam appUserAuthCodeParam = new AppUserAuthCodeParam(tel);
	                	RequestListener<CommonResponse> requestListener = new RequestListener<CommonResponse>()
	                	{
	                		@Override
	    					public void onComplete(final CommonResponse bean)
	    					{
	                			runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										dismissProgress();
                        				CommonResponseModel commonResponseModel = bean.getCommonResponse();
                        				if (commonResponseModel != null)
                        				{
                        					Toast.makeText(ActivityVerify.this, commonResponseModel.getMessage(), Toast.LENGTH_LONG).show();
                                    		// The countdown starts only when the response carries
                                    		// a model: 120000 ms in total, ticking every 1000 ms.
                                    		// During that time the button ignores clicks, so a new
                                    		// timer can start only after the previous one
                                    		// finished.
                                    		timeCount = new TimeCount(120000, 1000, authCodeButton);
                                    		timeCount.start();
                        				}
                        				else
                        				{
                    						// A response without a model shows the invalid-data
                    						// message and starts no countdown, so the button stays
                    						// usable.
                    						Toast.makeText(ActivityVerify.this, R.string.response_data_invalid, Toast.LENGTH_LONG).show();
                        				}
									}
	        					});
	    					}

	                		@Override
	    					public void onDefaultException(final DefaultException defaultException) 
	    					{
	                			runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										dismissProgress();
	                    				// Unlike the moving screen, error codes are not inspected
	                    				// here; every server error only shows its message.
	                    				Toast.makeText(ActivityVerify.this, defaultException.getErrorMessage(), Toast.LENGTH_LONG).show();
									}
	        					});
	    					}

							@Override
	    					public void onFault(final Throwable fault) 
	    					{
	        					runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										dismissProgress();
		                                Toast.makeText(ActivityVerify.this, fault.getMessage(), Toast.LENGTH_LONG).show();
									}
	        					});
	    					}
	                	};

	                	asyncRequest.getAuthCode(appUserAuthCodeParam, requestListener);
	        		}
	        	}
			}
        });
	    
	    submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
	        	EditText telphoneEdit = (EditText)findViewById(R.id.verify_etx_telephone);
	        	final String tel = telphoneEdit.getText().toString().trim();
	        	EditText authCodeEdit = (EditText)findViewById(R.id.verify_etx_authcode);
	        	final String authCode = authCodeEdit.getText().toString().trim();
	        	
	        	// The number is checked before the code, so with both empty only the telephone
	        	// hint appears.
	        	if(tel.isEmpty())
	        	{
	        		Toast.makeText(ActivityVerify.this, R.string.verify_telephone_hint, Toast.LENGTH_LONG).show();
	        	}
	        	else if(authCode.isEmpty())
	        	{
	        		Toast.makeText(ActivityVerify.this, R.string.verify_authcode_hint, Toast.LENGTH_LONG).show();
	        	}
	        	else
	        	{
	        		if(getGeneralRequest() != null)
	        		{
	        			// This same object is both sent for verification and, on success, saved as
	        			// the stored user.
	        			final AppUserModel userVerifyModel = new AppUserModel(tel, authCode);
	        			AsyncRequest asyncRequest = new AsyncRequest();
	        			showProgress(getResources().getString(R.string.prompt), getResources().getString(R.string.authcode_validating));
	                	RequestListener<CommonResponse> requestListener = new RequestListener<CommonResponse>()
	                	{
	                		@Override
	    					public void onComplete(final CommonResponse bean)
	    					{
	                			runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										dismissProgress();
                        				CommonResponseModel commonResponseModel = bean.getCommonResponse();
                        				if (commonResponseModel != null)
                        				{
                        					Toast.makeText(ActivityVerify.this, bean.getCommonResponse().getMessage(), Toast.LENGTH_LONG).show();

                        					// Saving here is what lets the welcome screen skip
                        					// straight to the main screen on a later launch.
                        					SharedPreferencesAppUser.getInstance().saveAppUserModel(userVerifyModel);

                        					Intent intentVerify = new Intent(ActivityVerify.this,ActivityMain.class);
                        					startActivity(intentVerify);
                        					// Finishing removes this screen from the back stack,
                        					// so Back from the main screen does not return to
                        					// verification.
                        					finish();
                        				}
                        				else
                        				{
                    						Toast.makeText(ActivityVerify.this, R.string.response_data_invalid, Toast.LENGTH_LONG).show();
                        				}
									}
	        					});
	    					}
	                		
	                		@Override
							public void onDefaultException(final DefaultException defaultException)
	    					{
	        					runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										Toast.makeText(ActivityVerify.this, defaultException.getErrorMessage(), Toast.LENGTH_LONG).show();
										dismissProgress();
									}
	        					});
							}

	    					@Override
	    					public void onFault(final Throwable fault) 
	    					{
	        					runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
		                                Toast.makeText(ActivityVerify.this, fault.getMessage(), Toast.LENGTH_LONG).show();
		                                dismissProgress();
									}
	        					});
	    					}
	                	};
	                	asyncRequest.getVerify(userVerifyModel, requestListener);
	        		}
	        	}
			}
        });

		Move51Application.getInstance().addActivity(this);
	    // Registers the screen with the application object, then calls its update check with this
	    // screen and null.
	    Move51Application.getInstance().checkUpdate(ActivityVerify.this, null);
	}

	@Override
	protected void onDestroy() {
		// A countdown still running ends with the screen, so it no longer holds it.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}
	
    @Override
    public void onBackPressed()
    {
        // Overrides Back without calling super, so Back never closes just this screen. Confirming
        // calls the application's exit, and cancelling only closes the dialog.
        new AlertDialog.Builder(ActivityVerify.this)
        .setTitle("放弃验证并退出？")
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {            	
            	Move51Application.getInstance().exit();
            }
        }).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).show();
    }
}
