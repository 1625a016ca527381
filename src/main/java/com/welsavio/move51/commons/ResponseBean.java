/*
 * Holds the raw response text. Subclasses such as CommonResponse pass it up and parse their own
 * model from it.
 */
package com.welsavio.move51.commons;

public class ResponseBean
{
	private String responseResult;

	public ResponseBean(String responseResult)
	{
		super();
		this.responseResult = responseResult;
	}

	public String getResponseResult()
	{
		return responseResult;
	}

	public void setResponseResult(String responseResult)
	{
		this.responseResult = responseResult;
	}
}
