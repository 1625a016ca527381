package com.welsavio.move51.commons;

/**
 * The listener that AsyncRequest's callers hand in: the three callbacks of IRequestListener.
 */
public interface RequestListener<T> extends IRequestListener<T>
{
}
