/*
 * Runs on the IntentService worker thread, one intent at a time. It tells the application an
 * update has started, streams downloadUrl into fileName under the app's external Downloads
 * directory, then opens the package installer on that file. The finally block always reports the
 * end to the application, so updateStart and updateFinshOrFail are always called in pairs.
 */
package com.welsavio.move51.commons;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version (extras fileName and downloadUrl) and opens it for install. While it
 * downloads, Move51Application.exit() waits for it.
 */
public class UpdateService extends IntentService
{
	public UpdateService()
	{
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Move51Application.getInstance().updateStart();
		try
		{
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("fileName"));
			download(intent.getStringExtra("downloadUrl"), file);

			// 打开安装界面
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// A service has no activity task, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(installIntent);
		}
		catch (IOException e)
		{
			// A failed download is only logged, and no installer opens.
			e.printStackTrace();
		}
		finally
		{
			Move51Application.getInstance().updateFinshOrFail();
		}
	}

	private void download(String downloadUrl, File file) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try
		{
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
		}
		finally
		{
			out.close();
			in.close();
			connection.disconnect();
		}
	}
}
