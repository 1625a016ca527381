/*
 * Runs the update check on the given pool: a GET to appupdate with the installed versionCode in
 * the query. The reply becomes an AppUpdateResponse for the listener, and any failure goes to its
 * error callbacks.
 */
package com.welsavio.move51.appupdate;

import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.UrlTokenManager;

import java.util.concurrent.Executor;

public class AppUpdateHelper
{
	// 检查服务器上有没有新版本
	public void asyncGetAppUpdate(Executor pool, final AppUpdateParam parameter, RequestListener<AppUpdateResponse> listener)
	{
		GeneralRequest.execute(pool, new GeneralRequest.Call<AppUpdateResponse>()
		{
			@Override
			public AppUpdateResponse call() throws Throwable
			{
				return new AppUpdateResponse(GeneralRequest.send("GET", UrlTokenManager.getUrl("appupdate?versionCode=" + parameter.getVersionCode()), null));
			}
		}, listener);
	}
}
