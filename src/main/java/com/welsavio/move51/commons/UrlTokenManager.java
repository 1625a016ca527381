/*
 * Builds request URLs by putting the server_url string resource in front of a path. getTokenUrl
 * also appends the held token as the accessToken parameter.
 */
package com.welsavio.move51.commons;

import com.welsavio.move51.R;
import com.welsavio.move51.models.AccessTokenModel;

/**
 * Holds the access token and builds the request URLs from the server address (the server_url
 * resource).
 */
public class UrlTokenManager
{
	public static AccessTokenModel accessTokenModel;

	public static String getUrl(String path)
	{
		return Move51Application.getInstance().getString(R.string.server_url) + path;
	}

	// 带AccessToken的地址；调用前先由TokenHelper检查Token
	public static String getTokenUrl(String path)
	{
		// Picks ? or &: bills/5 becomes bills/5?accessToken=..., while bills?billState=0 gets
		// &accessToken=....
		return getUrl(path) + (path.contains("?") ? "&" : "?") + "accessToken=" + accessTokenModel.getTokenValue();
	}
}
