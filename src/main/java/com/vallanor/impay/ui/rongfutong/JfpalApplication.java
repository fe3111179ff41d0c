package com.vallanor.impay.ui.rongfutong;

import android.app.Application;

import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;

/**
 * 应用全局状态
 */
public class JfpalApplication extends Application {

	/** The update offered by the last ClientUpdate2 reply. */
	public static UpdateInfo update;
	/** The signed-in user, from the UserInfoQuery reply after login. */
	public static UserInfo userInfo;
	/** The app's own keyboard on the screen now in front. */
	public static DefineKeyboardUtil mDefineKeyboardUtil;
}
