/*
 * Reads no body, so only the base's result code and message are set.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;

/**
 * 通用返回：只读取结果码和信息
 */
public class CommonResponse extends QZResponseMessage2 {

	@Override
	protected void parseBody(JSONObject obj) {
	}
}
