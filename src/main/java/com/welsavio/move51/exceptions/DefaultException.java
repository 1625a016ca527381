/*
 * The exception that GeneralRequest.send throws for server error replies. The message also goes to
 * the superclass, so getMessage returns the same text as getErrorMessage.
 */
package com.welsavio.move51.exceptions;

/**
 * An error that the server answered with: its code and a message the user can read. 100 means the
 * phone is not verified, 105 that the access token is not valid.
 */
public class DefaultException extends Exception
{
	private int errorCode;
	private String errorMessage;

	public DefaultException(int errorCode, String errorMessage)
	{
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
