/*
 * Shows one bill's details. onCreate reads the bill id from the launching intent. If
 * getGeneralRequest() is non-null, it shows a progress dialog and asks AsyncRequest for that bill.
 * Each of the listener's three callbacks posts its work with runOnUiThread. The two failure paths
 * show a toast and dismiss the progress; success dismisses it and fills seven TextViews from the
 * returned model. The close button finishes the activity, and the activity registers itself with
 * the application.
 */
package com.welsavio.move51;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavio.move51.bills.BillDetailParam;
import com.welsavio.move51.bills.BillDetailResponse;
import com.welsavio.move51.commons.AsyncRequest;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.BillDetailModel;

import java.text.SimpleDateFormat;

public class ActivityBillDetail extends ActivityBase {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_billdetail);
		
		// A missing extra yields 0, and that id is still put into the request.
		final int billId = getIntent().getIntExtra("com.welsavio.move51.billId", 0);
		
		// When getGeneralRequest() returns null, no request is made and the views keep their
		// layout text; the close button is still wired below.
		if(getGeneralRequest() != null){
			
			AsyncRequest asyncRequest = new AsyncRequest();
			showProgress(getResources().getString(R.string.prompt), getResources().getString(R.string.request_sending));
			BillDetailParam param = new BillDetailParam(billId);
	
	
			RequestListener<BillDetailResponse> listener = new RequestListener<BillDetailResponse>() {
	
	
				@Override
				public void onFault(final Throwable fault) {
	
					// Callbacks post their work through runOnUiThread, because toasts and view
					// updates belong on the main thread.
					ActivityBillDetail.this.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							Toast.makeText(ActivityBillDetail.this, fault.getMessage(), Toast.LENGTH_LONG).show();
							dismissProgress();
						}
					});
	
				}
	
	
				@Override
				public void onDefaultException(final DefaultException defaultException) {
	
					ActivityBillDetail.this.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							Toast.makeText(ActivityBillDetail.this, defaultException.getErrorMessage(), Toast.LENGTH_LONG).show();
							dismissProgress();
						}
					});
	
				}
	
	
				@Override
				public void onComplete(final BillDetailResponse bean) {
	
					ActivityBillDetail.this.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							// Progress is dismissed before the model is read, so the dialog closes
							// even when the response carries no detail.
							dismissProgress();
							BillDetailModel billDetail = bean.getBillDetail();
	
							// A null model leaves every field as the layout set it.
							if(billDetail != null){
								((TextView)findViewById(R.id.billdetail_tvw_billno)).setText(billDetail.getBillNo());
								((TextView)findViewById(R.id.billdetail_tvw_fromaddress)).setText(billDetail.getFromAddress());
								((TextView)findViewById(R.id.billdetail_tvw_toaddress)).setText(billDetail.getToAddress());
								((TextView)findViewById(R.id.billdetail_tvw_appointdate)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(billDetail.getAppointDate()));
								((TextView)findViewById(R.id.billdetail_tvw_telephone)).setText(billDetail.getTelephone());
								((TextView)findViewById(R.id.billdetail_tvw_remark)).setText(billDetail.getRemark());
								((TextView)findViewById(R.id.billdetail_tvw_handleResult)).setText(billDetail.getHandleResult());
							}
						}
					});
	
				}
			};
	
			asyncRequest.getBillDetail(param, listener);
		}

		((Button)findViewById(R.id.billdetail_btn_close)).setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivityBillDetail.this.finish();
			}
		});
		
		
		//注册Activity以便在需要时，退出此Activity
		Move51Application.getInstance().addActivity(this);

	}





}
