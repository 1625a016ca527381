/*
 * Keeps the shared access token in UrlTokenManager current before it is used.
 */
package com.welsavio.move51.commons;

import com.welsavio.move51.appusers.AccessTokenParam;
import com.welsavio.move51.appusers.AppUserHelper;
import com.welsavio.move51.exceptions.DefaultException;

import java.util.Date;

public class TokenHelper
{
	//检查Token是否过期并重新获取Token
	public static void checkAccessToken() throws DefaultException, Throwable
	{
		// Refetches when no token is stored, its value is null, or the current time is past its
		// expiry. Otherwise the stored token is reused.
		if (UrlTokenManager.accessTokenModel == null || UrlTokenManager.accessTokenModel.getTokenValue()==null || new Date().after(UrlTokenManager.accessTokenModel.getExpireTime()))
		{
			AppUserHelper appUserHelper = new AppUserHelper();
			// If getAccessToken throws, the exception propagates and the previous token stays in
			// place.
			UrlTokenManager.accessTokenModel = appUserHelper.getAccessToken(new AccessTokenParam()).getAccessTokenModel();
		}
	}
}
