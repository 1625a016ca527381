/*
 * Gives callers one entry point for starting bill, user and app-update requests in the background.
 * Each method builds a new helper object and passes it the shared thread pool, the request
 * parameter and the listener. The helper does the work and reports the outcome through the
 * listener, not through a return value.
 */
package com.welsavio.move51.commons;

import com.welsavio.move51.appupdate.AppUpdateHelper;
import com.welsavio.move51.appupdate.AppUpdateParam;
import com.welsavio.move51.appupdate.AppUpdateResponse;
import com.welsavio.move51.appusers.AppUserAuthCodeParam;
import com.welsavio.move51.appusers.AppUserHelper;
import com.welsavio.move51.bills.BillDetailParam;
import com.welsavio.move51.bills.BillDetailResponse;
import com.welsavio.move51.bills.BillHelper;
import com.welsavio.move51.bills.BillListParam;
import com.welsavio.move51.bills.BillListResponse;
import com.welsavio.move51.models.AppUserModel;
import com.welsavio.move51.models.BillCreateModel;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncRequest
{
	/**
	 * Static, so every instance shares one pool. It stays null until the first constructor call.
	 */
	private static Executor pool;

	public AsyncRequest()
	{
		if (pool == null)
		{
			// Two fixed threads. Later constructions see a non-null pool and skip this, so all
			// requests handed this pool share the same two threads.
			pool = Executors.newFixedThreadPool(2);
		}
	}

	public void getBillCreate(RequestParam parameter, BillCreateModel billCreate, RequestListener<CommonResponse> listener)
	{
		BillHelper billHelper = new BillHelper();
		// A helper is created per call and gets nothing from this class besides the pool.
		billHelper.asyncPostBill(pool, parameter, billCreate, listener);
	}
	
	public void getBillList(BillListParam parameter, RequestListener<BillListResponse> listener)
	{
		BillHelper billHelper = new BillHelper();
		billHelper.asyncGetBillList(pool, parameter, listener);
	}

	public void getBillDetail(BillDetailParam parameter, RequestListener<BillDetailResponse> listener)
	{
		BillHelper billHelper = new BillHelper();
		billHelper.asyncGetBillDetail(pool, parameter, listener);
	}
	
	public void getAuthCode(AppUserAuthCodeParam parameter, RequestListener<CommonResponse> listener)
	{
		AppUserHelper appUserHelper = new AppUserHelper();
		appUserHelper.asyncGetAuthCode(pool, parameter, listener);
	}

	public void getVerify(AppUserModel parameter, RequestListener<CommonResponse> listener)
	{
		AppUserHelper appUserHelper = new AppUserHelper();
		appUserHelper.asyncGetVerify(pool, parameter, listener);
	}
	
	public void getAppUpdate(AppUpdateParam parameter, RequestListener<AppUpdateResponse> listener)
	{
		AppUpdateHelper appUpdateHelper = new AppUpdateHelper();
		appUpdateHelper.asyncGetAppUpdate(pool, parameter, listener);
	}

}
