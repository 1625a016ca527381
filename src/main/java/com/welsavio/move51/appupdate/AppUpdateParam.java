/*
 * Captures the installed app's versionCode from the package manager when built, for the
 * update-check query.
 */
package com.welsavio.move51.appupdate;

import android.content.pm.PackageManager;

import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.RequestParam;

/**
 * The installed versionCode, which the server compares with its latest version.
 */
public class AppUpdateParam extends RequestParam
{
	private int versionCode;

	public AppUpdateParam()
	{
		Move51Application app = Move51Application.getInstance();
		try
		{
			this.versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the lookup fails, versionCode keeps Java's default 0, and that is the value the
			// query carries.
			e.printStackTrace();
		}
	}

	public int getVersionCode()
	{
		return versionCode;
	}
}
