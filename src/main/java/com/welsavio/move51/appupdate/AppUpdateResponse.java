/*
 * Keeps the raw reply text in ResponseBean and maps the same JSON onto an AppUpdateModel with the
 * Gson that TypedGsonBuilder configures.
 */
package com.welsavio.move51.appupdate;

import com.welsavio.move51.commons.ResponseBean;
import com.welsavio.move51.commons.TypedGsonBuilder;
import com.welsavio.move51.models.AppUpdateModel;

public class AppUpdateResponse extends ResponseBean
{
	private AppUpdateModel appUpdateModel;

	public AppUpdateResponse(String responseResult)
	{
		super(responseResult);
		this.appUpdateModel = TypedGsonBuilder.getTypedGsonBuilder().create().fromJson(responseResult, AppUpdateModel.class);
	}

	public AppUpdateModel getAppUpdateModel()
	{
		return appUpdateModel;
	}
}
