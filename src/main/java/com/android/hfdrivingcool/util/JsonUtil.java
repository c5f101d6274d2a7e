/*
 * One shared Gson turns JSON into an object of a class or a List of it, and objects back into
 * JSON.
 */
package com.android.hfdrivingcool.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T parseJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
		// getParameterized builds the List-of-clazz type at runtime, since a class literal cannot
		// carry the element type.
		return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	public static String beanToJson(Object bean) {
		return gson.toJson(bean);
	}
}
