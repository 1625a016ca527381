/*
 * Sends the phone requests that need no token: asking for an SMS code, verifying the phone with
 * that code, and trading them for an access token. The first two run on the given pool and report
 * through the listener. getAccessToken blocks the calling thread and throws instead. All three
 * build their URL with getUrl, so none of them carries an access token.
 */
package com.welsavio.move51.appusers;

import com.welsavio.move51.commons.CommonResponse;
import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.AppUserModel;

import java.io.IOException;
import java.util.concurrent.Executor;

public class AppUserHelper
{
	// 请求发送验证码短信
	public void asyncGetAuthCode(Executor pool, final AppUserAuthCodeParam parameter, RequestListener<CommonResponse> listener)
	{
		GeneralRequest.execute(pool, new GeneralRequest.Call<CommonResponse>()
		{
			@Override
			public CommonResponse call() throws Throwable
			{
				return new CommonResponse(GeneralRequest.send("POST", UrlTokenManager.getUrl("appusers/authcode"), parameter));
			}
		}, listener);
	}

	// 用手机号和验证码验证
	public void asyncGetVerify(Executor pool, final AppUserModel parameter, RequestListener<CommonResponse> listener)
	{
		GeneralRequest.execute(pool, new GeneralRequest.Call<CommonResponse>()
		{
			@Override
			public CommonResponse call() throws Throwable
			{
				// The AppUserModel itself is the body, so its telephone and authCode fields become
				// the JSON keys.
				return new CommonResponse(GeneralRequest.send("POST", UrlTokenManager.getUrl("appusers/verify"), parameter));
			}
		}, listener);
	}

	/**
	 * Runs on the calling thread (TokenHelper calls it from the pool).
	 */
	public AccessTokenResponse getAccessToken(AccessTokenParam parameter) throws DefaultException, IOException
	{
		// An error status reaches the caller as a DefaultException thrown by send, with no
		// listener involved.
		return new AccessTokenResponse(GeneralRequest.send("POST", UrlTokenManager.getUrl("appusers/accesstoken"), parameter));
	}
}
