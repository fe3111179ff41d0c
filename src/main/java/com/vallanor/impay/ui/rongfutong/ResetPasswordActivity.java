/*
 * Lets a user set a new password after the number has been verified. It checks the two password
 * fields and sends a RetrievePassword request through the inherited payInfo, AddHashMap and
 * startAction calls, then reacts to the reply in handleResult. While the new password is typed,
 * VerifyPassword rates it and afterTextChanged colours one of three strength bars. Both password
 * fields keep the system keyboard away and, when touched, bind a DefineKeyboardUtil in the shared
 * JfpalApplication.mDefineKeyboardUtil field, which onBackPressed reads and onDestroy clears.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 *@Description: 重置密码Activity
 **/
public class ResetPasswordActivity extends BaseActivity implements View.OnTouchListener {
	/** 密码安全强度 */
	public static int PASSWORD_WEAK = 0;
	public static int PASSWORD_MIDDLE = 1;
	public static int PASSWORD_STRONG = 2;

	private EditText et_new_pwd;// 新密码
	private EditText et_confirm_pwd;// 确认密码
	private Button btn_ok;// 确定按钮
	private TextView tv_weak;
	private TextView tv_middle;
	private TextView tv_strong;

	/**
	 * Filled from the intent's "phone" extra, and getStringExtra returns null when that extra is
	 * absent. It is sent as mobileNo and saved as BINDPHONENUM after a successful reset.
	 */
	private String phone = "";
	private ButtonOnClickListener btn_clickListener;

	private EditText et_realName;
	private EditText et_identity;
	private RelativeLayout rl_idCard;
	private RelativeLayout rl_realName;

	/**
	 * Taken from the intent's "mobileMac" extra and passed through unchanged as a request
	 * parameter.
	 */
	private String mobileMac = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_password);

		btn_clickListener = new ButtonOnClickListener();

		initTitle(R.string.text_find_password);
		initNetwork();
		phone = getIntent().getStringExtra("phone");
		mobileMac = getIntent().getStringExtra("mobileMac");

		rl_realName = (RelativeLayout) findViewById(R.id.rl_realName);
		rl_idCard = (RelativeLayout) findViewById(R.id.rl_idCard);
		et_realName = (EditText) findViewById(R.id.et_realName);
		et_identity = (EditText) findViewById(R.id.et_identity);

		tv_weak = (TextView) findViewById(R.id.tv_weak);
		tv_middle = (TextView) findViewById(R.id.tv_middle);
		// Only the weak bar keeps its layout colour at start, which matches the weak rating
		// VerifyPassword gives an empty field.
		tv_middle.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
		tv_strong = (TextView) findViewById(R.id.tv_strong);
		tv_strong.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
		et_new_pwd = (EditText) findViewById(R.id.et_new_password);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_password);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(btn_clickListener);
		// Strength is recomputed after every edit, and only afterTextChanged does any work.
		et_new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, "abc123" has lowercase letters and digits, which is two classes, so
				// MIDDLE is returned and only the middle bar is coloured.
				int type = VerifyPassword();
				LogUtil.printInfo(Integer.toString(type));
				if (type == PASSWORD_WEAK) {
					tv_weak.setBackgroundColor(getResources().getColor(R.color.PASSWORD_WEAK));
					tv_middle.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
					tv_strong.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
				} else if (type == PASSWORD_MIDDLE) {
					tv_weak.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
					tv_middle.setBackgroundColor(getResources().getColor(R.color.PASSWORD_MIDDLE));
					tv_strong.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
				} else {
					tv_weak.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
					tv_middle.setBackgroundColor(getResources().getColor(R.color.PASSWORD_DISABLE));
					tv_strong.setBackgroundColor(getResources().getColor(R.color.PASSWORD_STRONG));
				}
			}
		});

		// Must run after the field lookups above, because it attaches this activity as the touch
		// listener of both password fields.
		setDefineKeyboard();

	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// peekDecorView can return null before the window has a decor view, so both the view
			// and its token are checked before asking the input method manager to hide the
			// keyboard.
			View localView = getWindow().peekDecorView();
			if (localView != null && localView.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(localView.getWindowToken(),
						0);
			}
			// 确定按钮：校验输入后提交找回密码请求
			if (v.getId() == R.id.btn_ok) {
				// The checks run in order: empty new password, fewer than 6 characters, empty
				// confirmation, Utils.isPwdLegal, then whether the two fields match. The first
				// failing check shows its message and nothing is sent.
				if (et_new_pwd.getText().toString().length() == 0) {
					showToastInfo(ResetPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.hint_sth_is_null),
							getResources()
									.getString(R.string.hint_new_password)), 0);
				}
				else if (et_new_pwd.getText().toString().length() < 6) {
					showToastInfo(ResetPasswordActivity.this, getResources().getString(R.string.msg_error_password_length_less_than_six) , 0);
				}
				else if (et_confirm_pwd.getText().toString().length() == 0) {
					showToastInfo(ResetPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(
									R.string.hint_confirm_password)), 0);
				} else if(!Utils.isPwdLegal(et_new_pwd.getText().toString())) {
					showToast(getString(R.string.pwd_require_hint));
				}else if (!et_new_pwd.getText().toString().equals(et_confirm_pwd.getText().toString())) {
					showToastInfo(ResetPasswordActivity.this, getResources()
							.getString(R.string.hint_password_not_match), 0);
				} else {
					try {
						// The action name is stored so handleResult can tell that the reply
						// belongs to this request.
						payInfo.setDoAction("RetrievePassword");
						payInfo.setNewPwd(et_new_pwd.getText().toString());
						AddHashMap("mobileNo", phone);
						// The real name is URL-encoded as UTF-8, while the ID number is only
						// trimmed. Both are sent even while their rows are hidden, and hidden rows
						// give empty strings unless text was typed into them.
						AddHashMap("realName",
								URLEncoder.encode(et_realName.getText().toString().trim(),"UTF-8"));
						AddHashMap("certType", "01");
						AddHashMap("certPid", et_identity.getText().toString().trim());
						// Same value as the new-password field, read back from payInfo where the
						// line above stored it.
						AddHashMap("newPassword", payInfo.getNewPwd());
						AddHashMap("mobileMac", mobileMac);
						startAction(getResources().getString(
								R.string.msg_wait_to_find_password), false);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Each touch event builds a new keyboard helper bound to the touched field and replaces the
	 * shared instance. Returning false lets the EditText still handle the touch, for example to
	 * take focus and place the cursor.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.et_new_password) {
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(
					getApplicationContext(), et_new_pwd,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
		} else if (v.getId() == R.id.et_confirm_password) {
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(
					getApplicationContext(), et_confirm_pwd,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
		}
		// Only the two password fields register this listener, so one of the branches above has
		// always set the instance before this call.
		JfpalApplication.mDefineKeyboardUtil.showKeyboard();
		return false;
	}

	private void setDefineKeyboard() {
		// Cleared so that onBackPressed sees no keyboard until a field is touched on this screen.
		JfpalApplication.mDefineKeyboardUtil = null;
		et_new_pwd = (EditText) findViewById(R.id.et_new_password);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_password);
		et_new_pwd.setOnTouchListener(this);
		et_confirm_pwd.setOnTouchListener(this);
		hideInputType();
	}

	@Override
	public void onBackPressed() {
		// The first back press hides a visible custom keyboard, and a later back press closes the
		// screen.
		if (JfpalApplication.mDefineKeyboardUtil != null
				&& JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
			JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared static reference, which holds this activity's fields and keyboard view.
		JfpalApplication.mDefineKeyboardUtil = null;
	}

	private void hideInputType() {
		// On API level 10 and below, TYPE_NULL removes IME input from the fields. On newer levels
		// the window keeps the soft keyboard hidden, and setShowSoftInputOnFocus(false) is called
		// by reflection on both fields. A failed lookup or call only prints the stack trace.
		if (Build.VERSION.SDK_INT <= 10) {
			et_new_pwd.setInputType(InputType.TYPE_NULL);
			et_confirm_pwd.setInputType(InputType.TYPE_NULL);

		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);

				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(et_new_pwd, false);
				setShowSoftInputOnFocus.invoke(et_confirm_pwd, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The result is read from the inherited mEXMLData, not from the parameter. Codes other
		// than 0000 and 00K8 cause no action here.
		if ("RetrievePassword".equals(payInfo.getDoAction())) {
			if (mEXMLData.getResultValue().equals("0000")) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.hint_info)
						.setIcon(R.drawable.icon_success)
						.setMessage(R.string.msg_success_find_password)
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// On confirmation the phone is stored under BINDPHONENUM
										// in the SETTINGINFOS preferences, opened with mode 0,
										// which is MODE_PRIVATE. Result code 128 is then returned
										// to the caller.
										SharedPreferences mSettings = getSharedPreferences(
												"SETTINGINFOS", 0);
										mSettings.edit()
												.putString("BINDPHONENUM",
														phone).commit();
										setResult(128);
										finish();
									}
								}).show();
			} else if (mEXMLData.getResultValue().equals("00K8")) {// 显示实名信息输入项
				// Reveals the name and ID rows so they can be filled in before OK is tapped again.
				rl_realName.setVisibility(View.VISIBLE);
				rl_idCard.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 检测密码强度 0为弱；1为中；2为强
	 */
	private int VerifyPassword() {
		// Characters fall into four classes: ASCII digits, ASCII uppercase, ASCII lowercase, and
		// everything else, including spaces and non-ASCII letters. The number of classes present
		// gives the rating. A blank password returns weak without counting.
		int result = PASSWORD_WEAK;
		String password = et_new_pwd.getText().toString();
		// 为空结果为弱
		if (StringUtils.isBlank(password)) {
			return result;
		} else {
			char[] passwdarray = password.toCharArray();
			int type_number = 0;
			int type_digital = 0;
			int type_character = 0;
			int type_captial_character = 0;
			int type_other = 0;

			for (int i = 0; i < password.length(); i++) {
				if (passwdarray[i] >= '0' && passwdarray[i] <= '9') {
					type_digital++;
				} else if (passwdarray[i] >= 'A' && passwdarray[i] <= 'Z') {
					type_captial_character++;
				} else if (passwdarray[i] >= 'a' && passwdarray[i] <= 'z') {
					type_character++;
				} else {
					type_other++;
				}
			}
			// 统计出现的字符种类数
			if (type_digital > 0) {
				type_number++;
			}
			if (type_captial_character > 0) {
				type_number++;
			}
			if (type_character > 0) {
				type_number++;
			}
			if (type_other > 0) {
				type_number++;
			}
			// One class is weak, two is middle, and three or four is strong. For example, "123456"
			// is weak and "Abc1" is strong.
			if (type_number <= 1) {
				return result;
			} else if (type_number == 2) {
				result = PASSWORD_MIDDLE;
				return result;
			} else {
				result = PASSWORD_STRONG;
				return result;
			}

		}
	}

}
