package com.vallanor.impay.utils.jsonadapter;

import com.google.gson.Gson;

/**
 * JSON 与对象之间的转换 (Gson)
 */
public class HttpJsonAdapter {

	private static final HttpJsonAdapter instance = new HttpJsonAdapter();
	private final Gson gson = new Gson();

	public static HttpJsonAdapter getInstance() {
		return instance;
	}

	/** The object of the given class that the JSON text describes. */
	public <T> T get(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
