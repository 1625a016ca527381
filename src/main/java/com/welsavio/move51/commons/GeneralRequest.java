/*
 * Checks connectivity and does the HTTP work for every helper. An instance is only a check: its
 * constructor throws when no connected network exists. execute hands a Call to the pool and routes
 * the outcome to the listener. send does the blocking HTTP exchange that those Calls perform and
 * turns error statuses into DefaultException.
 */
package com.welsavio.move51.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welsavio.move51.exceptions.DefaultException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Made before every request: it fails when the phone has no network. Its static part sends the
 * requests of the helpers.
 */
public class GeneralRequest
{
	/**
	 * One request's work, run on the pool.
	 */
	public interface Call<T>
	{
		T call() throws Throwable;
	}

	public GeneralRequest(Context context) throws Exception
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected())
		{
			throw new Exception("网络不可用，请检查网络设置");
		}
	}

	// 在线程池中执行请求，结果只交给 listener 的一个回调
	public static <T> void execute(Executor pool, final Call<T> call, final IRequestListener<T> listener)
	{
		pool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				T response;
				try
				{
					response = call.call();
				}
				catch (DefaultException e)
				{
					// Server-reported errors, which send throws for status 400 or more, are kept
					// apart from every other failure, such as timeouts or malformed JSON, which go
					// to onFault.
					listener.onDefaultException(e);
					return;
				}
				catch (Throwable e)
				{
					listener.onFault(e);
					return;
				}
				// onComplete sits after the try, so an exception thrown by the listener's
				// onComplete is not reported again as onFault. All callbacks run on the pool
				// thread, so a listener must post to the UI thread before it touches views.
				listener.onComplete(response);
			}
		});
	}

	/**
	 * Sends body (as JSON, when not null) and returns the answer's text. An answer of 400 or more
	 * carries {"errorCode":N,"errorMessage":"..."} and is thrown as a DefaultException.
	 */
	public static String send(String method, String url, Object body) throws DefaultException, IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod(method);
		if (body != null)
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(new Gson().toJson(body).getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		// HttpURLConnection throws from getInputStream on error statuses, so those bodies are read
		// from getErrorStream.
		String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
		connection.disconnect();
		if (status >= 400)
		{
			// The error body must be a JSON object holding both keys; otherwise a runtime
			// exception escapes, and execute reports it through onFault.
			JsonObject error = JsonParser.parseString(text).getAsJsonObject();
			throw new DefaultException(error.get("errorCode").getAsInt(), error.get("errorMessage").getAsString());
		}
		return text;
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			bytes.write(buffer, 0, count);
		}
		in.close();
		// All the bytes are collected before decoding, so a UTF-8 character split across two reads
		// still decodes whole.
		return bytes.toString("UTF-8");
	}
}
