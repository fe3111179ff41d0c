/*
 * Walks the user through setting, changing or resetting a payment password on one screen by
 * swapping which views are visible instead of opening new screens. The first PasswordView takes
 * the first entry, which is the old password in modify mode. The second view takes the repeat
 * entry or the new password. A code layout then asks for an SMS or voice verification code. Each
 * server request names its action through payInfo.setDoAction before startAction, and handleResult
 * later branches on that same action name. A countdown driven by one-second worker threads and a
 * Handler keeps the code buttons disabled between requests.
 */
package com.vallanor.impay.payview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayPasswordSettingActivity extends BaseActivity implements View.OnClickListener{
	Button btn_pre;
	Button btnConfirm;
	RelativeLayout layoutCode;
	EditText etCode;
	TextView tvGetCode;
	TextView tvGetVoiceCode;
	PasswordView pwdView;//基础付输入
	/**
	 * In modify mode this view is filled twice: first with the new password, then with its repeat,
	 * while the first entry is kept in newPassword.
	 */
	PasswordView pwdViewNext;//基础付2次输入

    TextView tvPayHint;
    int codeType;//取验证码类型 0文字类;1：语音类
	/**
	 * Read from the has_code extra; when true, the next button submits UserResetPayPwd with the
	 * identity data instead of requesting a code.
	 */
	boolean hasCode = false;
	private String intentRequest = "";
    private String mode = "";
    private String identity = "";
    private String mobileMac = "";
    private String realName = "";
    /**
     * Holds the first new-password entry in modify mode between the two pwdViewNext inputs; empty
     * means the next input is the first one.
     */
    private String newPassword = "";

	/**
	 * Current one-second tick worker; it is replaced on every tick and interrupted in onDestroy.
	 */
	private Thread waitThread = null;
	/**
	 * Ticks elapsed since a code was sent; the countdown ends when this reaches 99.
	 */
	private int mCount = 0;

    /**
     * Compared by toString against the Mode extra, so the extra must carry the exact constant
     * name, e.g. "modify".
     */
    public enum Mode {
        set, modify, forget
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child screen returns 128, that result is passed up to this screen's caller and
		// this screen closes too.
		if(resultCode == 128)
		{
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password_setting);		
		initNetwork();
		hasCode = getIntent().getBooleanExtra("has_code",false);
        identity = getIntent().getStringExtra("identity");
        realName = getIntent().getStringExtra("realName");
        mobileMac = getIntent().getStringExtra("mobileMac");
        // mode may match none of the three constants; then no title is set and every modify-only
        // branch is skipped.
        mode = getIntent().getStringExtra("Mode");

        if (Mode.modify.toString().equals(mode))
        {
            initTitle("修改支付密码");
        }
        else if (Mode.forget.toString().equals(mode))
        {
            initTitle("重置支付密码");
        }
        else if (Mode.set.toString().equals(mode))
        {
            initTitle("设置支付密码");
        }

		tvPayHint = (TextView)findViewById(R.id.tvPayHint);
		pwdView = (PasswordView)findViewById(R.id.pwdView);
		pwdViewNext = (PasswordView)findViewById(R.id.pwdViewNext);

		// In modify mode the first view collects the old password, so the hint asks for it.
		if(Mode.modify.toString().equals(mode))
        {
            tvPayHint.setText("请输入6位原支付密码");
        }

		// First entry done: swap to the second view for the repeat entry; in modify mode the next
		// button stays hidden until the new password has been entered twice.
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				pwdView.setVisibility(View.GONE);
				pwdViewNext.setVisibility(View.VISIBLE);
                pwdViewNext.setBtnNextVisibility(View.VISIBLE);
				tvPayHint.setText(R.string.plz_input_pay_pwd_again);
                if(Mode.modify.toString().equals(mode))
                {
                    tvPayHint.setText("请输入6位新支付密码");
                    pwdViewNext.setBtnNextVisibility(View.INVISIBLE);
                }
			}
		});
	
		// 密码输入完成之后调用
		pwdViewNext.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				// Only modify mode reacts here; the other modes wait for the next button.
				if (Mode.modify.toString().equals(mode)) {
					// An empty newPassword means this is the first new-password entry.
					if (TextUtils.isEmpty(newPassword)) {
						// A new password equal to the old one is rejected, and pressBack returns
						// to the old-password view with both views cleared.
						if (pwdView.getStrPassword().equals(pwdViewNext.getStrPassword())) {
							showToast("对不起,新密码和原一致!");
							pressBack();
							return;
						} else {
							tvPayHint.setText("请再次输入6位新支付密码");
							newPassword = pwdViewNext.getStrPassword();
							// Clearing the view lets the same view take the repeat entry.
							pwdViewNext.clearTextContent();
						}
					} else if (!newPassword.equals(pwdViewNext.getStrPassword())) {
						newPassword = "";
						showToast("对不起,2次输入的新密码不一致");
						pressBack();
					} else {
						// Repeat matches: newPassword is reset for any later round, and the
						// confirmed value stays in pwdViewNext, which the confirm step reads as
						// the new password.
						newPassword = "";
						pwdViewNext.setBtnNextVisibility(View.VISIBLE);
					}
				}
			}
		});
	
	
		pwdViewNext.setBtnNextClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With has_code the reset is sent at once with the name, ID number and the
				// mobileMac extra, instead of requesting a fresh code.
				if(hasCode)
				{
					
					if(!pwdView.getStrPassword().equals(pwdViewNext.getStrPassword()))
					{
						showToast("对不起,2次输入的密码不一致");
						return;
					}
					else
					{
						try {
							payInfo.setDoAction("UserResetPayPwd");
							payInfo.setNewPwd(pwdViewNext.getStrPassword());
							AddHashMap("mobileNo", payInfo.getPhoneNum());
							// URL-encoded as UTF-8; Java always supports UTF-8, so the catch below
							// is not expected to run.
							AddHashMap("realName", URLEncoder.encode(realName,"UTF-8"));
							AddHashMap("certType", "01");
							AddHashMap("certPid", identity);
							AddHashMap("newPayPassword", payInfo.getNewPwd());
							AddHashMap("mobileMac", mobileMac);
							startAction(getResources().getString(R.string.msg_wait_to_find_password), false);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}
				else
				{
                    // Set and forget compare the two entries here; modify already checked its
                    // repeat in the finish callback, so only the length of 6 is checked.
                    if(Mode.set.toString().equals(mode) || Mode.forget.toString().equals(mode))
                    {
                       if(!pwdView.getStrPassword().equals(pwdViewNext.getStrPassword()))
                       {
                           showToast("对不起,2次输入的密码不一致");
                           return;
                       }
                    }
                    else if(Mode.modify.toString().equals(mode))
                    {
                        if(pwdViewNext.getStrPassword() ==null || pwdViewNext.getStrPassword().length() != 6)
                        {
                            showToast("请输入6位完整密码！");
                            return;
                        }
                    }
					// Switches to the code layout and requests an SMS code; the passwords stay in
					// the hidden views until confirm.
					tvPayHint.setText("已向" + StringUtils.hidePhoneNum(payInfo.getPhoneNum()) + "发送检验码");
					layoutCode.setVisibility(View.VISIBLE);
					pwdView.setVisibility(View.GONE);
					pwdViewNext.setVisibility(View.GONE);
					doGetCodeAction("00");
				}
			}
		});
		//基础付的返回键
		btn_pre = (Button)findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		//基础付
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		
		//动态码
		layoutCode = (RelativeLayout)findViewById(R.id.layoutCode);
		etCode = (EditText)findViewById(R.id.etCode);
		tvGetCode = (TextView)findViewById(R.id.tvGetCode);
		tvGetCode.setOnClickListener(this);
		tvGetVoiceCode = (TextView)findViewById(R.id.tvGetVoiceCode);
		tvGetVoiceCode.setOnClickListener(this);	
		tvGetVoiceCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvGetVoiceCode.getPaint().setAntiAlias(true);
		
	}
	@Override
	public void onBackPressed() {
		pressBack();
	}

	/**
	 * Stops the countdown: the flag keeps a sleeping worker from posting, removeMessages drops a
	 * queued tick, and interrupt wakes the worker early.
	 */
	@Override
	protected void onDestroy() {
		isRunningWait = false;
		myMessageHandler.removeMessages(262);
		if(waitThread != null)
			waitThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Steps back one screen state. From the code layout it returns to the second password view.
	 * From the second view it returns to the first, with both views cleared. Otherwise it closes
	 * the activity.
	 */
	private void pressBack()
	{
		if(layoutCode.getVisibility() == View.VISIBLE)
		{
			layoutCode.setVisibility(View.GONE);
			pwdView.setVisibility(View.GONE);
			pwdViewNext.setVisibility(View.VISIBLE);
			tvPayHint.setText(R.string.plz_input_pay_pwd_again);
            if(mode.equals(Mode.modify.toString()))
            {
                tvPayHint.setText("请输入6位新支付密码");
            }
			// Hides the keyboard the code field may have opened.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
			return;
		}
		else if(pwdViewNext.getVisibility() == View.VISIBLE)
		{
			layoutCode.setVisibility(View.GONE);
			tvPayHint.setText(R.string.plz_input_pay_pwd);
            if(mode.equals(Mode.modify.toString()))
            {
                tvPayHint.setText("请输入6位原支付密码");
            }
			pwdViewNext.setVisibility(View.GONE);

			pwdViewNext.clearTextContent();
			pwdView.setVisibility(View.VISIBLE);

			pwdView.clearTextContent();
			return;
		}
		else
			finish();	
	}
	@Override
	public void onClick(View v) {		
		if(v.getId() == R.id.btn_pre)
		{
			pressBack();
		}
		else if(v.getId() == R.id.tvGetCode)
		{
			// "00" requests a text code and "01" a voice code; see doGetCodeAction.
			doGetCodeAction("00");
		}
		else if(v.getId() == R.id.tvGetVoiceCode)
		{
			doGetCodeAction("01");
		}
		else if(v.getId() == R.id.btnConfirm)
		{
			// Confirm needs a non-empty code, which is sent under the mobileMac key.
			if(TextUtils.isEmpty(etCode.getText().toString()))
			{		
				showToast("请输入验证码");
				return;
			}
			else
			{
				// Modify sends the old password from the first view and the new one from the
				// second; set and forget both send only the second view's value as the password.
				if(Mode.modify.toString().equals(mode))
				{
					payInfo.setDoAction("UserUpdatePayPwd");
					payInfo.setPwd(pwdView.getStrPassword());
					payInfo.setNewPwd(pwdViewNext.getStrPassword());
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("payPassword", payInfo.getPwd());
					AddHashMap("newPayPassword", payInfo.getNewPwd());
					AddHashMap("mobileMac", etCode.getText().toString());
				}
				else
				{
					payInfo.setDoAction("UserSetPayPwd");
					payInfo.setPwd(pwdViewNext.getStrPassword());
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("payPassword", payInfo.getPwd());
					AddHashMap("mobileMac", etCode.getText().toString());
				}

				startAction(getResources().getString(R.string.msg_wait_to_load), false);
			}
		}
		
	}
	
	/**
	 * Requests a verification code for the stored phone number and order. Type "01" adds
	 * content_type and sets codeType to 1, so the countdown text goes to the voice label; any
	 * other type leaves content_type out.
	 */
	private void doGetCodeAction(String type)
	{
		payInfo.setDoAction("GetMobileMac");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		payInfo.setSysType("PrepaidPay");
		AddHashMap("appType", "PrepaidPay");
		AddHashMap("orderId", payInfo.getOrderId());
		if(type.equals("00"))
		{
			codeType = 0;
		}
		else if(type.equals("01"))
		{
			codeType = 1;
			AddHashMap("content_type", "01");
		}
		startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Each branch matches the doAction that was set before the request, so a response is
		// handled according to whichever action was sent last.
		if(payInfo.getDoAction().equals("GetMobileMac"))//取验证码
		{
			haveGetValidate = true;
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_get_code)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The countdown starts only after the user dismisses the success
							// dialog: both code buttons are disabled, mCount is reset, and the
							// first tick worker starts.
							tvGetCode.setEnabled(false);
							tvGetCode.setTextColor(getResources().getColor(R.color.gray_text));
							tvGetVoiceCode.setEnabled(false);
							tvGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_text));
							mCount = 0;
							isRunningWait = true;
							waitThread = new Thread(new waitThread());
							waitThread.start();
						}
					}).show();
		}
		else if("UserSetPayPwd".equals(payInfo.getDoAction()))
		{
			// Records that the user now has a payment password.
			mSettings.edit().putString(Constants.USER_HAS_PAYPASSWORD, "1").commit();
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_success)
					.setMessage("支付密码设置成功！")
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSettings.edit().putString(Constants.USER_HAS_PAYPASSWORD, "1").commit();
							finish();
						}
					}).show();

		}
		else if("UserUpdatePayPwd".equals(payInfo.getDoAction()))
		{
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_success)
					.setMessage("支付密码修改成功！")
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
		else if("UserResetPayPwd".equals(payInfo.getDoAction()))
		{
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_success)
					.setMessage("新支付密码设置成功！")
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}
	
	//=====================================
		private boolean isRunningWait = false;
		
		private boolean haveGetValidate = false;

		/**
		 * Created with the activity, so ticks arrive on the main thread and the views can be
		 * updated here.
		 */
		Handler myMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 262:
					// Each tick counts one second and starts the next worker, so ticks chain one
					// after another rather than running in parallel.
					mCount++;
					if(isRunningWait)
					{
						if(mCount < 99)
						{
							// Remaining seconds padded to two digits: mCount 1 gives "98", and
							// mCount 92 gives 7, which becomes "07".
							String second = Integer.toString(99 - mCount);
							if(second.length() == 1) {
								second = "0";
								second += Integer.toString(99 - mCount);
							}
							if(codeType == 1)
								tvGetVoiceCode.setText("请等待语音,"+second+getResources().getString(R.string.msg_second));
							else
								tvGetCode.setText(getResources().getString(R.string.msg_please_waitfor_retry)+second+getResources().getString(R.string.msg_second));
							waitThread = new Thread(new waitThread());
							waitThread.start();
						}
						else
						{
							// At 99 ticks both buttons are re-enabled with their default labels
							// and the chain stops.
							tvGetCode.setEnabled(true);
							tvGetCode.setText("获取验证码");
							tvGetCode.setTextColor(getResources().getColor(R.color.template_10_blue));
							tvGetVoiceCode.setEnabled(true);
							tvGetVoiceCode.setText("收不到短信？试试语音验证");
							tvGetVoiceCode.setTextColor(getResources().getColor(R.color.template_10_blue));
							isRunningWait = false;
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Sleeps one second, then posts message 262 if the countdown is still running; an
		 * interrupt cuts the sleep short, but the flag is still checked.
		 */
		class waitThread implements Runnable {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(isRunningWait)
					myMessageHandler.sendEmptyMessage(262);
			}
		}
	//=====================================
}
