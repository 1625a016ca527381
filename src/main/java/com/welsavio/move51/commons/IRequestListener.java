/*
 * Declares three callbacks a request reports to: a result, a DefaultException, or any other
 * throwable.
 */
package com.welsavio.move51.commons;

import com.welsavio.move51.exceptions.DefaultException;

public interface IRequestListener<T>
{
	public abstract void onComplete(T response);

	public abstract void onDefaultException(DefaultException defaultException);

	public abstract void onFault(Throwable err);
}
