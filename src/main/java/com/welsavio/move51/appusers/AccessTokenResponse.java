/*
 * Keeps the raw access-token reply in ResponseBean and maps its JSON onto an AccessTokenModel, the
 * type that UrlTokenManager holds for token URLs.
 */
package com.welsavio.move51.appusers;

import com.welsavio.move51.commons.ResponseBean;
import com.welsavio.move51.commons.TypedGsonBuilder;
import com.welsavio.move51.models.AccessTokenModel;

public class AccessTokenResponse extends ResponseBean
{
	private AccessTokenModel accessTokenModel;

	public AccessTokenResponse(String responseResult)
	{
		super(responseResult);
		this.accessTokenModel = TypedGsonBuilder.getTypedGsonBuilder().create().fromJson(responseResult, AccessTokenModel.class);
	}

	public AccessTokenModel getAccessTokenModel()
	{
		return accessTokenModel;
	}
}
