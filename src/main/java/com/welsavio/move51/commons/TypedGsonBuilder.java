/*
 * Supplies a GsonBuilder with DateDeserializer registered for Date fields.
 */
package com.welsavio.move51.commons;

import com.welsavio.move51.extensions.DateDeserializer;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class TypedGsonBuilder
{
	//设置类属性反序列化器
	public static GsonBuilder getTypedGsonBuilder()
	{
		// A new builder on each call, so one caller's extra settings never affect another.
		GsonBuilder ret = new GsonBuilder();
		ret.registerTypeAdapter(Date.class, new DateDeserializer());
		return ret;
	}
}
