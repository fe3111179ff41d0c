package com.vallanor.impay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 界面工具
 */
public class UIUitls {

	/** Keeps an amount field to digits with at most two decimals. */
	public static void moneyEtLimit(final TextView tv) {
		tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int dot = s.toString().indexOf('.');
				if (dot == 0) {
					s.insert(0, "0");
				} else if (dot > 0 && s.length() - dot > 3) {
					s.delete(dot + 3, s.length());
				}
			}
		});
	}

	public static int getScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
	}

	/** Sets this screen's brightness, 0-255. */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/** Draws the view and saves it as a JPEG at the path; returns the file, or null on failure. */
	public static File getImageFile(Context context, View view, String path) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
			return null;
		}
	}

	/**
	 * When nobody is signed in, opens the login/register screen as a middle screen and returns
	 * true; the caller then stops.
	 */
	public static boolean loginOrRegist(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		if ("0000".equals(settings.getString(Constants.USER_TOKEN, "0000")) || TextUtils.isEmpty(settings.getString("BINDPHONENUM", ""))) {
			context.startActivity(new Intent(context, PreLoginActivity_t10.class)
					.putExtra(PreLoginActivity_t10.From.KEY.toString(), PreLoginActivity_t10.From.MIDDLE.toString()));
			return true;
		}
		return false;
	}
}
