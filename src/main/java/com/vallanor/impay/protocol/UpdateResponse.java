/*
 * Turns the ClientUpdate2 reply into an UpdateInfo with the force flag, download address and the
 * lines describing the new version.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.UpdateInfo;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 版本更新 (ClientUpdate2)：有新版本时 resultBean 给出下载地址、是否强制更新 (mustUpdate "1") 和更新内容
 */
public class UpdateResponse extends QZResponseMessage2 {

	private UpdateInfo updateInfo;

	/** Without a resultBean no update is offered and getUpdateInfo gives null. */
	@Override
	protected void parseBody(JSONObject obj) {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		updateInfo = null;
		if (bean == null) {
			return;
		}
		updateInfo = new UpdateInfo();
		// Only the string "1" forces the update; a missing key, "0" or a JSON number gives false.
		updateInfo.setMustUpdate("1".equals(bean.get("mustUpdate")));
		updateInfo.setUpdateUrl((String) bean.get("updateUrl"));
		JSONArray content = (JSONArray) bean.get("updateContent");
		if (content != null) {
			// Lines are appended in array order.
			for (Object line : content) {
				updateInfo.getUpdateContent().add((String) line);
			}
		}
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
}
