/*
 * Collects a recharge amount, shows the bound phone number and real name from saved settings, and
 * hands a filled-in order to CommonPayMethodActivity. onCreate wires the next button to
 * ButtonOnClickListener. The listener checks and formats the amount, writes the order fields into
 * the payInfo object inherited from BaseActivity, and starts the payment screen for a result.
 * onActivityResult closes this screen when the payment screen returns 128, and the back key closes
 * it with RESULT_OK.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class JfpalAccountRechargeActivity extends BaseActivity{
	private ButtonOnClickListener listener_btn;
	private TextView tv_account;
	private TextView tv_name;
	private EditText et_amount;
	private Button mBtnNext;

    /**
     * Nothing is handled here because this screen never calls startAction; the order is submitted
     * from the payment screen.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }
    
    /**
	 * activity返回后调用的方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (resultCode)
		{
			// Result code 128 is passed back up with the same code and this screen closes, so a
			// chain of screens unwinds together; any other code leaves the screen open.
			case 128:
			{
				setResult(128);
				finish();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);                                              
		setContentView(R.layout.jfpal_account_recharge);
		initTitle(R.string.title_jfpal_account_recharge);
		initNetwork();
		initNotice(Constants.INTRO_CODE_JFPAL_RECHAGRE);
		listener_btn = new ButtonOnClickListener();
		tv_account=(TextView) findViewById(R.id.tv_account_content);
		// Both labels show empty text when the setting is missing.
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
		tv_name=(TextView) findViewById(R.id.tv_name_content);
		tv_name.setText(mSettings.getString("realName", ""));
		et_amount = (EditText) findViewById(R.id.et_amount);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(listener_btn);
	}
	/** 按钮点击事件 */
	class ButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// 隐藏软键盘
			View localView = JfpalAccountRechargeActivity.this.getWindow().peekDecorView();

			// peekDecorView returns null before the window exists, and the token is null while the
			// view is not attached, so the keyboard is hidden only when there is a window to hide
			// it from.
			if (localView != null && localView.getWindowToken() != null)
			{
				InputMethodManager imm = (InputMethodManager) JfpalAccountRechargeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
			}

			switch (v.getId())
			{
				case R.id.btn_next: // 下一步
				{
					if (et_amount.getText().toString().length() == 0)
					{
						Toast.makeText(JfpalAccountRechargeActivity.this, MessageFormat.format(getResources()
								.getString(R.string.hint_sth_is_null), getResources().getString(
								R.string.hint_recharge_amount)), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The field is overwritten with the formatted text, so the zero check and
						// the order amount below both read the encoded form; any input whose
						// encoded form is "￥0.00" is refused.
						et_amount.setText(MoneyEncoder.EncodeFormat(et_amount.getText().toString()));
						if(et_amount.getText().toString().equals("￥0.00")){
							Toast.makeText(JfpalAccountRechargeActivity.this, 
									getResources().getString(R.string.msg_error_not_support_recharge),
									Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent();
							// payInfo is shared state from BaseActivity, so each field set here
							// replaces what earlier actions left before the object is passed on as
							// the "payInfo" extra; the order description is the user's phone
							// number.
							payInfo.setDoAction("SubmitOrder");
							payInfo.setProductType("账户充值"); 
							payInfo.setTransactAmount(et_amount.getText().toString());// 充值金额
							payInfo.setMerchantId("0002000002");
							payInfo.setProductId("0000000001");
							payInfo.setOrderDesc(payInfo.getPhoneNum()); 

							intent.setClass(JfpalAccountRechargeActivity.this, CommonPayMethodActivity.class);
							intent.putExtra("payInfo", payInfo);
							// Request code 0; when the payment screen returns, onActivityResult
							// acts only on result code 128.
							startActivityForResult(intent, 0);
					    }
					}
					break;
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back returns RESULT_OK to the caller and consumes the key.
			setResult(RESULT_OK);
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
