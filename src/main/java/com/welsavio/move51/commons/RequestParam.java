package com.welsavio.move51.commons;

/**
 * Base of the parameters that AsyncRequest sends; each subclass's fields are the request's body or
 * query.
 */
public class RequestParam
{
}
