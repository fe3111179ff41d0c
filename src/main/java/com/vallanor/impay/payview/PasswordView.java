/*
 * Collects a six-digit payment PIN from its own keypad, keeping the digits in a StringBuilder and
 * redrawing six boxes as dots after each change. Digit keys and delete share one click handler;
 * the listener set with setOnFinishInput fires when the sixth digit lands, and clearTextContent
 * empties the entry for another try.
 */
package com.vallanor.impay.payview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;

/**
 * 6位支付密码输入框：自带数字键盘，输满6位时通知 {@link OnPasswordInputFinish}；下方的"下一步"按钮默认隐藏
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

	private static final int LENGTH = 6;
	/**
	 * Key order matters: each button's index here becomes its tag and so the digit it types,
	 * btn_key3 giving 3.
	 */
	private static final int[] KEYS = { R.id.btn_key0, R.id.btn_key1, R.id.btn_key2, R.id.btn_key3, R.id.btn_key4,
			R.id.btn_key5, R.id.btn_key6, R.id.btn_key7, R.id.btn_key8, R.id.btn_key9 };
	private final TextView[] boxes = new TextView[LENGTH];
	private final StringBuilder password = new StringBuilder();
	private final Button btnNext;
	private OnPasswordInputFinish onFinish;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.pay_password_view, this, true);
		int[] boxIds = { R.id.tv_pass1, R.id.tv_pass2, R.id.tv_pass3, R.id.tv_pass4, R.id.tv_pass5, R.id.tv_pass6 };
		for (int i = 0; i < LENGTH; i++) {
			boxes[i] = (TextView) findViewById(boxIds[i]);
		}
		for (int i = 0; i < KEYS.length; i++) {
			Button key = (Button) findViewById(KEYS[i]);
			key.setTag(i);
			key.setOnClickListener(this);
		}
		findViewById(R.id.btn_key_del).setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_key_del) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
			show();
		} else if (password.length() < LENGTH) {
			// The tag is the Integer index, so this appends one digit; taps after six digits are
			// ignored by the guard above.
			password.append(v.getTag());
			show();
			if (password.length() == LENGTH && onFinish != null) {
				onFinish.inputFinish();
			}
		}
	}

	private void show() {
		for (int i = 0; i < LENGTH; i++) {
			// Boxes show dots, never the digits: with three digits typed, boxes 0 to 2 show a dot
			// and 3 to 5 are blank.
			boxes[i].setText(i < password.length() ? "●" : "");
		}
	}

	public void setOnFinishInput(OnPasswordInputFinish onFinish) {
		this.onFinish = onFinish;
	}

	public String getStrPassword() {
		return password.toString();
	}

	public void clearTextContent() {
		password.setLength(0);
		show();
	}

	public void setBtnNextVisibility(int visibility) {
		btnNext.setVisibility(visibility);
	}

	public void setBtnNextClick(View.OnClickListener listener) {
		btnNext.setOnClickListener(listener);
	}
}
