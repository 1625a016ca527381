/*
 * Sets up the Baidu map manager at startup, exposes the application as a static instance and keeps
 * a list of registered activities. exit() finishes those activities and ends the process, unless
 * an update is running. In that case the exit waits until updateFinshOrFail is called. checkUpdate
 * asks for update information through AsyncRequest. On the UI thread it then either offers an
 * upgrade dialog that starts UpdateService or reports the result with toasts.
 */
package com.welsavio.move51.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.welsavio.move51.R;
import com.welsavio.move51.appupdate.AppUpdateParam;
import com.welsavio.move51.appupdate.AppUpdateResponse;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.models.AppUpdateModel;

import java.util.LinkedList;
import java.util.List;

public class Move51Application extends Application
{
	/**
	 * Set in onCreate. MyGeneralListener reaches the application only through this reference.
	 */
	private static Move51Application mInstance = null;
	public BMapManager mBMapManager = null;
	/**
	 * Starts true and is set by the map permission callback. It is read through
	 * getAuthenticateReault.
	 */
	private boolean m_bKeyRight = true;
	/**
	 * True between updateStart and updateFinshOrFail. While it is set, exit() only records the
	 * request.
	 */
	private boolean m_isUpdate = false;
	/**
	 * Set when exit() is called during an update, so that updateFinshOrFail ends the process
	 * afterwards.
	 */
	private boolean m_requireExit = false;

	/**
	 * Filled by addActivity and never emptied here, so exit() finishes every activity added since
	 * startup.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate()
	{
		super.onCreate();

		mInstance = this;

		// 地图授权初始化
		if (mBMapManager == null)
		{
			mBMapManager = new BMapManager(this);
		}

		// A false result from init shows an error toast. Startup continues with the manager kept
		// in mBMapManager.
		if (!mBMapManager.init(new MyGeneralListener()))
		{
			Toast.makeText(Move51Application.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	// 获取应用实例
	public static Move51Application getInstance()
	{
		return mInstance;
	}

	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener
	{
		@Override
		public void onGetNetworkState(int iError)
		{
			// Only codes 2 and 3 show a toast, each with its own string resource. Other codes are
			// ignored.
			if (iError == 2)
			{
				Toast.makeText(Move51Application.getInstance().getApplicationContext(), Move51Application.getInstance().getString(R.string.connect_failed), Toast.LENGTH_LONG)
						.show();
			} else if (iError == 3)
			{
				Toast.makeText(Move51Application.getInstance().getApplicationContext(), Move51Application.getInstance().getString(R.string.error_search_condition), Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onGetPermissionState(int iError)
		{
			// 非零值表示key验证未通过
			if (iError != 0)
			{
				// 授权Key错误：
				Move51Application.getInstance().m_bKeyRight = false;
				Toast.makeText(Move51Application.getInstance().getApplicationContext(), Move51Application.getInstance().getString(R.string.map_authenticate_failed), Toast.LENGTH_LONG)
						.show();
			} else
			{
				Move51Application.getInstance().m_bKeyRight = true;
			}
		}
	}

	public boolean getAuthenticateReault()
	{
		return this.m_bKeyRight;
	}

	public void exit()
	{
		// Activities are finished first, so they close whether the process exits now or later.
		for (Activity activity : activityList)
		{
			activity.finish();
		}
		
		// While an update runs, the process stays alive and only the flag is set. For example,
		// updateStart(), exit(), updateFinshOrFail() ends the process at the third call.
		if (!m_isUpdate)
		{
			System.exit(0);
		} else
		{
			m_requireExit = true;
		}
	}

	public void updateStart()
	{
		m_isUpdate = true;
	}

	public void updateFinshOrFail()
	{
		m_isUpdate = false;
		// Exits only if exit() was called while the update was running.
		if (m_requireExit)
		{
			System.exit(0);
		}
	}

	// 创建GeneralRequest，失败时提示错误并返回null
	public GeneralRequest getGeneralRequest(Activity activity)
	{
		GeneralRequest generalRequest = null;

		try
		{
			generalRequest = new GeneralRequest(this);
		}
		catch (Exception e)
		{
			// Shows the exception message and returns null, so callers must check for null before
			// use.
			Toast.makeText(Move51Application.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			return null;
		}

		return generalRequest;
	}

	public void checkUpdate(final Activity activity, final ProgressDialog progressDialog)
	{
		GeneralRequest generalRequest = getGeneralRequest(activity);

		// A null GeneralRequest means creation failed and a toast was already shown. Only the
		// progress dialog is dismissed then.
		if (generalRequest != null)
		{
			AsyncRequest asyncRequest = new AsyncRequest();

			AppUpdateParam requestParam = new AppUpdateParam();

			// Each callback switches to the activity's UI thread with runOnUiThread before
			// touching dialogs or toasts.
			RequestListener<AppUpdateResponse> requestListener = new RequestListener<AppUpdateResponse>()
			{
				@Override
				public void onComplete(final AppUpdateResponse bean)
				{
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							final AppUpdateModel appUpdateModel = bean.getAppUpdateModel();

							if (progressDialog != null)
								progressDialog.dismiss();

							// A null model, or a model without a new version, goes to the else
							// branch.
							if (appUpdateModel != null && appUpdateModel.getHasNewVersion())
							{
								new AlertDialog.Builder(activity).setTitle("软件升级").setMessage("版本号：" + appUpdateModel.getVersionName() + "\n更新内容：" + appUpdateModel.getVersionInfo())
										.setIcon(android.R.drawable.ic_dialog_info)
										.setPositiveButton("立即升级", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												// 启动下载更新服务
												Intent updateIntent = new Intent(activity, UpdateService.class);
												// The file name and download URL reach UpdateService
												// as the intent extras fileName and downloadUrl.
												updateIntent.putExtra("fileName", appUpdateModel.getFileName());
												updateIntent.putExtra("downloadUrl", appUpdateModel.getDownloadUrl());
												activity.startService(updateIntent);
											}
										}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
											}
										}).show();
							}
							else
							{
								// The up-to-date toast appears only when a progress dialog was
								// passed. A call with a null dialog stays quiet when there is no
								// update.
								if (progressDialog != null)
									Toast.makeText(activity, "当前应用已是最新版本...", Toast.LENGTH_LONG).show();
							}
						}
					});
				}

				@Override
				public void onDefaultException(final DefaultException defaultException)
				{
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (progressDialog != null)
								progressDialog.dismiss();

							Toast.makeText(activity, defaultException.getErrorMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onFault(final Throwable fault)
				{
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (progressDialog != null)
								progressDialog.dismiss();

							Toast.makeText(activity, fault.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			};

			// Sends a new, unfilled AppUpdateParam.
			asyncRequest.getAppUpdate(requestParam, requestListener);
		}
		else if (progressDialog != null)
			progressDialog.dismiss();
	}

}
