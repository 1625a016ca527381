package com.welsavio.move51.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.welsavio.move51.models.AppUserModel;

/**
 * The most recently constructed instance is what getInstance() returns. It is null before any
 * construction.
 */
public class SharedPreferencesAppUser
{
	private static SharedPreferencesAppUser spAppUser;
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	private AppUserModel appUser;

	public static SharedPreferencesAppUser getInstance()
	{
		return spAppUser;
	}

	@SuppressLint("CommitPrefEdits")
	public SharedPreferencesAppUser(Context context)
	{
		SharedPreferencesAppUser.spAppUser = this;
		this.sp = context.getSharedPreferences("App_User", Context.MODE_PRIVATE);
		this.editor = sp.edit();
	}

	public void saveAppUserModel(AppUserModel appUser)
	{
		// Gets a fresh editor for each write. commit() writes synchronously.
		editor = sp.edit();
		editor.putString("telephone", appUser.getTelephone());
		editor.putString("authCode", appUser.getAuthCode());
		editor.commit();
		// Drops the cache, so the next getAppUser() reads the user just stored.
		this.appUser = null;
	}

	public AppUserModel getAppUser()
	{
		// The result is cached after the first read that finds both keys. clear() and
		// saveAppUserModel reset the cache. Returns null unless both keys are stored.
		if (appUser == null)
		{
			if (sp.getString("telephone", null) == null || sp.getString("authCode", null) == null)
			{
				return null;
			}
			appUser = new AppUserModel(sp.getString("telephone", null), sp.getString("authCode", null));
		}
		return appUser;
	}
	
	public void clear()
	{
		// Drops the cache too, so the next getAppUser() rereads the emptied prefs and returns
		// null.
		appUser = null;
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
