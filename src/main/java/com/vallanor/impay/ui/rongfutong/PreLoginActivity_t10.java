/*
 * Pre-login landing screen with login and register buttons. While resumed, a Timer swaps the
 * background drawable every 4000 ms. The "From" extra decides the back key: at START it asks
 * whether to quit the app, at MIDDLE it acts as a normal back. If LoginActivity returns
 * loginResult, this screen closes.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.BadgeUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.Timer;
import java.util.TimerTask;

public class PreLoginActivity_t10 extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by setImageSrc and MyTimerTask, so both advance the same 1–3 cycle.
	 */
	private int order = 0;
	private boolean isImageRun = false;
	private Button loginBtn, registBtn;
	private ImageView run_image;
	private UpdateInfo info;
	/**
	 * Result code that LoginActivity must return for this screen to close.
	 */
	public static int loginResult = 121;
	private int loginRequest = 101;
	private long period = 4000;
	private Timer timer;
	private TimerTask timerTask;
	private RelativeLayout rl_bg;
	/**
	 * Defaults to START when no "From" value is supplied.
	 */
	private String from = From.START.toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prelogin_t10);
		initIntent();
		initViews();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes only when the login screen started with request code 101 returns 121.
		if (loginRequest == requestCode && resultCode == loginResult) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new Timer is made on each resume; the first tick runs at once and then every period.
		// onPause cancels it.
		timer = new Timer();
		timer.schedule(new MyTimerTask(), 0, period);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bgMoveClear();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}



	public void initIntent() {
		info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
		// A missing or empty extra falls back to START.
		from = getIntent().getStringExtra(From.KEY.toString());
		if (TextUtils.isEmpty(from)) {
			from = From.START.toString();
		}
	}

	public void initViews() {
		rl_bg = (RelativeLayout)findViewById(R.id.rl_bg);
		run_image = (ImageView) findViewById(R.id.run_image);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		registBtn = (Button) findViewById(R.id.registBtn);
		ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
		// The logo is looked up by name; getIdentifier returns 0 when it is absent, and then the
		// layout's own image stays.
		int id = getResources().getIdentifier("login_logo", "drawable", getPackageName());
		if (id > 0) {
			iv_logo.setImageResource(id);
		}
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);

		//重置推送角标
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// getBoolean gives false when the key is absent, so the badge is reset only on an
				// explicit true.
				boolean isRead = bundle.getBoolean(Constants.IS_READ_MESSAGE);
				if (isRead)
					BadgeUtils.resetBadgeCount(this);
			}
		}
	}

	/**
	 * 延迟清除动画
	 */
	public void bgMoveClear() {
		// Clears run_image's animation after 500 ms unless isImageRun has been set back to true by
		// then.
		isImageRun = false;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isImageRun) {
					run_image.clearAnimation();
				}
			}
		}, 500);
	}
	public void setImageSrc(ImageView imageView){
		// Pre-increment and wrap give the cycle 1, 2, 3, 1: from 3, ++order makes 4, which is over
		// 3, so order becomes 1.
		order = ++order > 3 ? 1:order;
		imageView.setImageResource(getResources().getIdentifier("bg_prelogin_0" + order, "drawable",
				getPackageName()));
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.registBtn:
			// 去注册
			it = new Intent(this, RegisterMainActivity.class);
			startActivity(it);
			break;

		case R.id.loginBtn:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, loginRequest);
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
	// With START, back asks before quitting the app; with MIDDLE it acts normally; any other value
	// ignores the key.
	if (From.START.toString().equals(from)) {
			new AlertDialog.Builder(PreLoginActivity_t10.this)
					.setTitle(R.string.app_name).setIcon(R.drawable.icon)
					.setMessage(R.string.msg_app_quit)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
							// After finishing this screen, AppExit is called with it to quit the
							// app.
							AppManager.getAppManager().AppExit(PreLoginActivity_t10.this);
						}
					}).show();
		} else if (From.MIDDLE.toString().equals(from)) {
			super.onBackPressed();
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so only the drawable lookup happens here; the view change
			// is posted to the UI thread.
			order = ++order > 3 ? 1:order;
			final int id = getResources().getIdentifier("bg_prelogin2_0" + order, "drawable", getPackageName());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_bg.setBackgroundResource(id);
				}
			});
		}
	}

	/**
	 * KEY's name is the intent extra key; START and MIDDLE names are its expected values.
	 */
	public static enum From {
		KEY,
		START,
		MIDDLE
	}
}
