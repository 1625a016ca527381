/*
 * Runs the bill requests on the given pool: creating a bill, listing a page of bills and fetching
 * one bill. Each Call runs TokenHelper.checkAccessToken on the pool thread before it builds the
 * URL, because getTokenUrl reads the token that UrlTokenManager holds. GeneralRequest.execute
 * routes the outcome to the listener. A DefaultException from either the token check or the
 * request goes to onDefaultException.
 */
package com.welsavio.move51.bills;

import com.welsavio.move51.commons.CommonResponse;
import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.RequestParam;
import com.welsavio.move51.commons.TokenHelper;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.models.BillCreateModel;

import java.util.concurrent.Executor;

/**
 * Bill requests. Each one first makes sure an access token is held (TokenHelper).
 */
public class BillHelper
{
	public void asyncPostBill(Executor pool, RequestParam parameter, final BillCreateModel billCreate, RequestListener<CommonResponse> listener)
	{
		GeneralRequest.execute(pool, new GeneralRequest.Call<CommonResponse>()
		{
			@Override
			public CommonResponse call() throws Throwable
			{
				TokenHelper.checkAccessToken();
				// The POST body is the BillCreateModel, which send serialises with Gson.
				return new CommonResponse(GeneralRequest.send("POST", UrlTokenManager.getTokenUrl("bills"), billCreate));
			}
		}, listener);
	}

	public void asyncGetBillList(Executor pool, final BillListParam parameter, RequestListener<BillListResponse> listener)
	{
		GeneralRequest.execute(pool, new GeneralRequest.Call<BillListResponse>()
		{
			@Override
			public BillListResponse call() throws Throwable
			{
				TokenHelper.checkAccessToken();
				// For example state 0, loadType 1 and minId 120 give
				// bills?billState=0&loadType=1&minId=120, and getTokenUrl then appends
				// &accessToken=....
				String path = "bills?billState=" + parameter.getBillState() + "&loadType=" + parameter.getLoadType() + "&minId=" + parameter.getMinId();
				return new BillListResponse(GeneralRequest.send("GET", UrlTokenManager.getTokenUrl(path), null));
			}
		}, listener);
	}

	public void asyncGetBillDetail(Executor pool, final BillDetailParam parameter, RequestListener<BillDetailResponse> listener)
	{
		GeneralRequest.execute(pool, new GeneralRequest.Call<BillDetailResponse>()
		{
			@Override
			public BillDetailResponse call() throws Throwable
			{
				TokenHelper.checkAccessToken();
				return new BillDetailResponse(GeneralRequest.send("GET", UrlTokenManager.getTokenUrl("bills/" + parameter.getBillId()), null));
			}
		}, listener);
	}
}
