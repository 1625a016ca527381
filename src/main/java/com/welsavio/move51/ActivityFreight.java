/*
 * Collects a freight order and submits it. Touching either address field opens ActivityAddress for
 * a result, with request code 2000 for the start and 2500 for the destination. onActivityResult
 * copies the chosen coordinates into the four int fields and the address text into the matching
 * EditText. The date and time fields open pickers that write yyyy-MM-dd and HH:mm text. On submit
 * the form is checked field by field. A BillCreateModel built from the text and the stored
 * coordinates then goes to AsyncRequest, whose callbacks run on the UI thread.
 */
package com.welsavio.move51;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welsavio.move51.commons.AsyncRequest;
import com.welsavio.move51.commons.CommonResponse;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.BillCreateModel;
import com.welsavio.move51.models.CommonResponseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityFreight extends ActivityBase {

	/**
	 * Kept as fields so onActivityResult can write the picked address text into them.
	 */
	private EditText fromAddress;
	private EditText toAddress;

	/**
	 * Written only by onActivityResult, so they stay 0 until an address is picked, and that 0 is
	 * what submit sends.
	 */
	private int fromLatitude;
	private int fromLongitude;

	private int toLatitude;
	private int toLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_freight);

		EditText etx_telephone = ((EditText) findViewById(R.id.freight_etx_telephone));
		// Prefills the phone from the stored app user; submit reads the number from that same
		// store, not from this field, so edits here are not sent.
		etx_telephone.setText(SharedPreferencesAppUser.getInstance().getAppUser().getTelephone());

		fromAddress = (EditText)findViewById(R.id.freight_etx_fromaddress);
		toAddress = (EditText)findViewById(R.id.freight_etx_toaddress);


		fromAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN opens the picker, so one gesture starts one activity; returning
				// true consumes the touch events, so the EditText's own touch handling does not
				// run.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent fromAddressIntent = new Intent();
					fromAddressIntent.setClass(ActivityFreight.this, ActivityAddress.class);
					fromAddressIntent.putExtra("com.welsavio.move51.addressButtonText", "设为出发地");
					// Request code 2000 is matched in onActivityResult to fill the start address
					// and coordinates.
					startActivityForResult(fromAddressIntent, 2000);
				}

				return true;
			}
		});


		toAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent fromAddressIntent = new Intent();
					fromAddressIntent.setClass(ActivityFreight.this, ActivityAddress.class);
					fromAddressIntent.putExtra("com.welsavio.move51.addressButtonText", "设为目的地");
					// Request code 2500 routes the result to the destination fields instead.
					startActivityForResult(fromAddressIntent, 2500);
				}

				return true;
			}
		});

		Button btn_submit = (Button) findViewById(R.id.freight_btn_submit);
		final EditText freightDate = ((EditText) findViewById(R.id.freight_etx_appointdate));
		final EditText freightTime = ((EditText) findViewById(R.id.freight_etx_appointtime));

		freightDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The dialog opens on today's date; Calendar months are zero-based, and the
					// picker hands them back the same way, so they go straight into
					// Calendar.MONTH.
					Calendar nowDate = Calendar.getInstance();
					new DatePickerDialog(ActivityFreight.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							// Starting from now and setting only year, month and day keeps the
							// current time of day, which the date-only format then drops.
							Calendar selectCalendar = Calendar.getInstance();
							selectCalendar.set(Calendar.YEAR, year);
							selectCalendar.set(Calendar.MONTH, month);
							selectCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							freightDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(selectCalendar.getTime()));
						}
					}
					, nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH), nowDate.get(Calendar.DAY_OF_MONTH)).show();
				}

				return true;
			}
		});

		freightTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Calendar nowTime = Calendar.getInstance();
					new TimePickerDialog(ActivityFreight.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// Zero-padding gives fixed HH:mm text, e.g. hour 9 and minute 5 become
							// 09:05, which submit later joins to the date.
							freightTime.setText(String.format("%02d", hourOfDay)
									+ ":"
									+ String.format("%02d", minute));
						}
					}, nowTime.get(Calendar.HOUR_OF_DAY), nowTime.get(Calendar.MINUTE), true).show();
				}

				return true;
			}
		});

		btn_submit.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The values are re-read from the views at click time; these locals shadow the
				// address fields of the same names.
				String fromAddress = ((EditText) findViewById(R.id.freight_etx_fromaddress)).getText().toString().trim();
				String toAddress = ((EditText) findViewById(R.id.freight_etx_toaddress)).getText().toString().trim();
				String appointdate = ((EditText) findViewById(R.id.freight_etx_appointdate)).getText().toString().trim();
				String appointtime = ((EditText) findViewById(R.id.freight_etx_appointtime)).getText().toString().trim();
				String remark = ((EditText) findViewById(R.id.freight_etx_remark)).getText().toString().trim();

				// Checks run in this order, and only the first empty field is reported; remark may
				// stay empty.
				if (fromAddress.isEmpty()) {
					Toast.makeText(ActivityFreight.this, R.string.from_address_hint, Toast.LENGTH_LONG).show();
				} else if (toAddress.isEmpty()) {
					Toast.makeText(ActivityFreight.this, R.string.to_address_hint, Toast.LENGTH_LONG).show();
				} else if (appointdate.isEmpty()) {
					Toast.makeText(ActivityFreight.this, R.string.appoint_date_hint, Toast.LENGTH_LONG).show();
				} else if (appointtime.isEmpty()) {
					Toast.makeText(ActivityFreight.this, R.string.appoint_time_hint, Toast.LENGTH_LONG).show();
				} else if(getGeneralRequest() != null){

					AsyncRequest asyncRequest = new AsyncRequest();

					// The dialog stays up until one of the three callbacks dismisses it.
					showProgress("正在创建订单", "请稍后...");

					// The appointment text is the date and the time joined by one space, giving
					// the form yyyy-MM-dd HH:mm.
					BillCreateModel bill = new BillCreateModel(fromLatitude, fromLongitude, fromAddress, toLatitude, toLongitude, toAddress, 
							appointdate + " " + appointtime, SharedPreferencesAppUser.getInstance().getAppUser().getTelephone(), "", remark, 5);

					RequestListener<CommonResponse> listener = new RequestListener<CommonResponse>() {


						@Override
						public void onFault(final Throwable fault) {

							ActivityFreight.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ActivityFreight.this, fault.getMessage(), Toast.LENGTH_LONG).show();
									dismissProgress();
								}
							});

						}


						@Override
						public void onDefaultException(final DefaultException defaultException) {

							ActivityFreight.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ActivityFreight.this, defaultException.getErrorMessage(), Toast.LENGTH_LONG).show();
									dismissProgress();
									// Error code 100 opens ActivityVerify and closes this form;
									// code 105 clears the shared access token in UrlTokenManager;
									// any other code only shows the toast.
									if(defaultException.getErrorCode() == 100){

										Intent intent = new Intent(ActivityFreight.this, ActivityVerify.class);
										startActivity(intent);
										ActivityFreight.this.finish();

									}else if(defaultException.getErrorCode() == 105){
										UrlTokenManager.accessTokenModel = null;
									}
								}
							});

						}


						@Override
						public void onComplete(final CommonResponse bean) {

							ActivityFreight.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissProgress();
									CommonResponseModel responseMsg = bean.getCommonResponse();

									// The form closes only when a response message came back; if
									// the message is null, the form stays open with the progress
									// already dismissed.
									if(responseMsg != null){
										Toast.makeText(ActivityFreight.this, responseMsg.getMessage(), Toast.LENGTH_LONG).show();

										ActivityFreight.this.finish();
									}
								}
							});

						}
					};

					asyncRequest.getBillCreate(null, bill, listener);
				}
			}
		});

		//注册Activity以便在需要时，退出此Activity
		Move51Application.getInstance().addActivity(this);

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Unknown request codes are ignored. A result other than RESULT_OK, such as a cancelled
		// picker, leaves the earlier address and coordinates unchanged.
		switch(requestCode){

		case 2000:
			switch(resultCode){

			case RESULT_OK:
				// Missing extras give coordinates of 0, and a missing address string sets the
				// field to null text.
				fromLatitude = intent.getIntExtra("com.welsavio.move51.selectLatitude", 0);
				fromLongitude = intent.getIntExtra("com.welsavio.move51.selectLongitude", 0);
				fromAddress.setText(intent.getStringExtra("com.welsavio.move51.selectAddress"));

				break;
			}

			break;

		case 2500:
			switch(resultCode){

			case RESULT_OK:
				toLatitude = intent.getIntExtra("com.welsavio.move51.selectLatitude", 0);
				toLongitude = intent.getIntExtra("com.welsavio.move51.selectLongitude", 0);
				toAddress.setText(intent.getStringExtra("com.welsavio.move51.selectAddress"));

				break;
			}

			break;


		}


	}
}
