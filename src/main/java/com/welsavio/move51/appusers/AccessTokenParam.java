/*
 * JSON body of the access-token request, filled from the user saved in shared preferences at the
 * moment it is built.
 */
package com.welsavio.move51.appusers;

import com.welsavio.move51.commons.RequestParam;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.models.AppUserModel;

/**
 * The stored user's phone and auth code, which the server trades for an access token.
 */
public class AccessTokenParam extends RequestParam
{
	private String telephone;
	private String authCode;

	public AccessTokenParam()
	{
		AppUserModel appUser = SharedPreferencesAppUser.getInstance().getAppUser();
		// With no saved user both fields stay null, and the default Gson in GeneralRequest.send
		// leaves null fields out of the body.
		if (appUser != null)
		{
			this.telephone = appUser.getTelephone();
			this.authCode = appUser.getAuthCode();
		}
	}
}
