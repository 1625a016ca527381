/*
 * Wraps a raw response string and, when it is non-empty, parses it as JSON into a
 * CommonResponseModel using the Gson setup with the Date deserializer.
 */
package com.welsavio.move51.commons;

import com.welsavio.move51.models.CommonResponseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CommonResponse extends ResponseBean
{
	private CommonResponseModel commonResponse;

	public CommonResponse(String responseResult)
	{
		super(responseResult);
		// Null or empty input skips parsing, so the model stays null.
		if (responseResult != null && !responseResult.isEmpty())
		{
			try
			{
				GsonBuilder gsonBuilder = TypedGsonBuilder.getTypedGsonBuilder();
				Gson gson = gsonBuilder.create();
				this.commonResponse = gson.fromJson(responseResult, CommonResponseModel.class);
			}
			catch (Exception e)
			{
				// A parse failure is printed and swallowed, which leaves the model null while the
				// raw text remains available from the superclass.
				e.printStackTrace();
			}
		}
	}

	public CommonResponseModel getCommonResponse()
	{
		return commonResponse;
	}

	public void setCommonResponse(CommonResponseModel commonResponse)
	{
		this.commonResponse = commonResponse;
	}
}
