/*
 * POST body for appusers/authcode; Gson writes its single telephone field as the JSON.
 */
package com.welsavio.move51.appusers;

import com.welsavio.move51.commons.RequestParam;

/**
 * The phone that an auth code is asked for.
 */
public class AppUserAuthCodeParam extends RequestParam
{
	private String telephone;

	public AppUserAuthCodeParam(String telephone)
	{
		this.telephone = telephone;
	}
}
