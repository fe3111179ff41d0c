/*
 * Stand-in for Apache Cordova 2.x (see org.apache.cordova.DroidGap): the reply channel that the
 * Cordova runtime hands a plug-in call, through which the host answers the page's JavaScript.
 */
package org.apache.cordova.api;

import org.json.JSONObject;

public interface CallbackContext {

	void success(String message);

	void success(JSONObject message);
}
