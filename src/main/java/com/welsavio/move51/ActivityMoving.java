/*
 * Runs the screen for booking a move: the user picks a departure address through a separate
 * address screen, picks a date in a date dialog, adds an optional remark and submits. Results from
 * the address screen come back through onActivityResult and fill the address field and the two
 * coordinate fields. The submit click reads those fields, builds a BillCreateModel and sends it
 * asynchronously. The listener's three callbacks switch to the UI thread to dismiss the progress
 * dialog and then either close the screen, redirect to verification, clear the cached token or
 * just show a message.
 */
package com.welsavio.move51;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.welsavio.move51.commons.AsyncRequest;
import com.welsavio.move51.commons.CommonResponse;
import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.BillCreateModel;
import com.welsavio.move51.models.CommonResponseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityMoving extends ActivityBase
{
    /**
     * The address field, filled only from the picker's result, because touches on it open the
     * picker instead of editing the text.
     */
    private EditText fromAddress;
    /**
     * Coordinates of the picked departure point. They stay 0 until a picker result arrives and are
     * sent with the bill as they are.
     */
    private int fromLatitude;
    private int fromLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moving);
		
		EditText telephoneEditText = (EditText)findViewById(R.id.moving_etx_telephone);
		// Pre-filled from the stored user, but submission reads the telephone from the stored user
		// again rather than from this field.
		telephoneEditText.setText(SharedPreferencesAppUser.getInstance().getAppUser().getTelephone());
		fromAddress = (EditText)findViewById(R.id.moving_etx_fromaddress);
		// Returning true consumes every touch, so the field never handles it itself. Only
		// ACTION_DOWN opens the picker, so one tap starts one address screen rather than one per
		// move or release event.
		fromAddress.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Intent fromAddressIntent = new Intent();
					fromAddressIntent.setClass(ActivityMoving.this, ActivityAddress.class);
					fromAddressIntent.putExtra("com.welsavio.move51.addressButtonText", "设为出发地");
					// Request code 1000 is what onActivityResult matches to take the chosen
					// coordinates and address.
					startActivityForResult(fromAddressIntent, 1000);
				}
				return true;
			}});
		
		Button submitButton = (Button)findViewById(R.id.moving_btn_submit);
		final EditText movingDate = (EditText)findViewById(R.id.moving_etx_appointdate);
		// Same touch handling as the address field: a press opens a date dialog that starts on
		// today's date.
		movingDate.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Calendar nowDate = Calendar.getInstance();
					DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityMoving.this, 
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
									// Starts from the current moment and overwrites only year,
									// month and day; the date-only format below drops the time
									// part.
									Calendar selectCalendar = Calendar.getInstance();
									selectCalendar.set(Calendar.YEAR, year);
									// The month is zero-based as Calendar expects, so picker month
									// index 2 with day 5 formats as "-03-05" in the text.
									selectCalendar.set(Calendar.MONTH, month);
									selectCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									movingDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(selectCalendar.getTime()));
								}
							}, 
							nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH), nowDate.get(Calendar.DAY_OF_MONTH));
					datePickerDialog.show();
				}
				
				return true;
			}});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText fromAddressEdit = (EditText)findViewById(R.id.moving_etx_fromaddress);
	        	final String fromAddressText = fromAddressEdit.getText().toString().trim();
	        	EditText appointDateEdit = (EditText)findViewById(R.id.moving_etx_appointdate);
	        	final String appointDate = appointDateEdit.getText().toString().trim();
	        	EditText remarkEdit = (EditText)findViewById(R.id.moving_etx_remark);
	        	final String remark = remarkEdit.getText().toString().trim();
	        	
	        	// The date is checked before the address, so with both empty only the date hint
	        	// appears and nothing is sent.
	        	if(appointDate.isEmpty())
	        	{
	        		Toast.makeText(ActivityMoving.this, R.string.appoint_date_hint, Toast.LENGTH_LONG).show();
	        	}
	        	else if(fromAddressText.isEmpty())
	        	{
	        		Toast.makeText(ActivityMoving.this, R.string.from_address_hint, Toast.LENGTH_LONG).show();
	        	}
	        	else
	        	{
	        		final GeneralRequest generalRequest = getGeneralRequest();
	        		// With no GeneralRequest the click silently does nothing.
	        		if(generalRequest != null)
	        		{
	        			AsyncRequest asyncRequest = new AsyncRequest();
	        			// The progress dialog opens before the call, and every callback path
	        			// dismisses it.
	        			showProgress(getResources().getString(R.string.prompt), getResources().getString(R.string.bill_creating));
	                	// The date text, for example "...-03-05", is sent with " 00:00" appended.
	                	// The telephone comes from the stored user, and the remaining numeric and
	                	// text arguments are fixed zeros and empty strings.
	                	BillCreateModel billCreateModel = new BillCreateModel(fromLatitude, fromLongitude, fromAddressText, 0, 0, "", appointDate + " 00:00", SharedPreferencesAppUser.getInstance().getAppUser().getTelephone(), "", remark, 0);
	                	RequestListener<CommonResponse> requestListener = new RequestListener<CommonResponse>()
	                	{
	                		@Override
	    					public void onComplete(final CommonResponse bean)
	    					{
	                			// Each callback posts its work to the UI thread before touching
	                			// the dialog, toasts or the activity lifecycle.
	                			runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										dismissProgress();
										CommonResponseModel commonResponseModel = bean.getCommonResponse();
                        				// The screen closes only when the response carries a
                        				// model; otherwise the form stays open with no message.
                        				if (commonResponseModel != null)
                        				{
                        					Toast.makeText(ActivityMoving.this, commonResponseModel.getMessage(), Toast.LENGTH_LONG).show();
                        					finish();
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
										Toast.makeText(ActivityMoving.this, defaultException.getErrorMessage(), Toast.LENGTH_LONG).show();
										dismissProgress();
										// Code 100 replaces this screen with the verification
										// screen, and code 105 only clears the cached access token
										// and leaves the form open. Any other code just shows its
										// message.
										if (defaultException.getErrorCode() == 100) 
										{
											Intent intentMoving = new Intent(ActivityMoving.this, ActivityVerify.class);
											startActivity(intentMoving);
											finish();
										}
										else if (defaultException.getErrorCode() == 105) 
										{
											UrlTokenManager.accessTokenModel = null;
										}
									}
	        					});
							}
							
	    					@Override
	    					public void onFault(final Throwable fault) {
	        					runOnUiThread(new Runnable()
	        					{
									@Override
									public void run() {
										Toast.makeText(ActivityMoving.this, fault.getMessage(), Toast.LENGTH_LONG).show();
	                                    dismissProgress();
									}
	        					});
	    					}
	                	};
	                	asyncRequest.getBillCreate(null, billCreateModel, requestListener);
	        		}
	        	}
			}
		});

		Move51Application.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 with RESULT_OK is handled. A cancelled picker leaves the earlier
		// address and coordinates untouched.
		switch(requestCode)
		{
		case 1000:
			switch(resultCode)
			{
			case RESULT_OK:
				// Missing coordinate extras fall back to 0.
				fromLatitude = data.getIntExtra("com.welsavio.move51.selectLatitude", 0);
				fromLongitude = data.getIntExtra("com.welsavio.move51.selectLongitude", 0);
				String selectAddress = data.getStringExtra("com.welsavio.move51.selectAddress");
				fromAddress.setText(selectAddress);
				break;
			default:
			}
			break;
		default:
		}
	}
}
