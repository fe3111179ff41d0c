/*
 * Shows the user's name, document type, masked document number and real-name verification state,
 * all read from mSettings. initViews runs in every onStart rather than once in onCreate, so
 * returning from the upload screen redraws the status from the current authFlag setting. The
 * status field drives both the displayed text and the click handler of the verification row, which
 * opens UploadSimpleActivity except while review is pending or has passed.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class ShowUserInfoActivity2 extends BaseActivity {
	private TextView tv_param01_content;// 姓名
	private TextView tv_auth_status;// 认证状态
	private TextView tv_param02_content;// 证件号
	private TextView tv_param02;
	private ImageView iv_arrows;
	private RelativeLayout rl_auth;
	/**
	 * Last authFlag value read: 1 unverified, 2 under review, 3 passed, 4 failed; 0 when the key
	 * is unset.
	 */
	private int status = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 128 the label switches to under review at once, and status is reread from
		// authFlag.
		if (resultCode == 128) {
			tv_auth_status.setText("实名审核中");
			status = Integer
					.parseInt(mSettings.getString("authFlag", "0"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user_info2);
		initTitle(R.string.hint_user_info);
		initNetwork();

		tv_param01_content = (TextView) findViewById(R.id.tvcb_param01_content);
		tv_param02 = (TextView) findViewById(R.id.tvcb_param02);
		tv_param02_content = (TextView) findViewById(R.id.tvcb_param02_content);
		iv_arrows = (ImageView) findViewById(R.id.iv_arrows);
		rl_auth = (RelativeLayout) findViewById(R.id.rl_auth);
	}

	@Override
	protected void onStart() {
		super.onStart();

		initViews();
	}

	public void initViews() {
		tv_param01_content.setText(mSettings.getString("realName", ""));
		if (mSettings.getString("usrType", "01").equals("01")) {
			tv_param02.setText("身份证");
		} else {
			tv_param02.setText("企业机构代码");
		}

		// 证件号只显示前6位和后2位，中间用*遮盖
		String usrIdentity = mSettings.getString("usrIdentity", "");
		if (usrIdentity.length() > 8) {
			int maxLength = usrIdentity.length() - 8;
			usrIdentity = usrIdentity.substring(0, 6);

			for (int i = 0; i < maxLength; i++) {
				usrIdentity = usrIdentity + "*";
			}
			usrIdentity = usrIdentity
					+ mSettings.getString("usrIdentity", "")
							.substring(
									mSettings.getString("usrIdentity",
											"").length() - 2,
									mSettings
											.getString(
													"usrIdentity", "")
											.length());
		}

		tv_param02_content.setText(usrIdentity);

		tv_auth_status = (TextView) findViewById(R.id.tv_auth);
		// authFlag must hold integer text; a non-numeric value makes parseInt throw
		// NumberFormatException.
		status = Integer
				.parseInt(mSettings.getString("authFlag", "0"));

		if (status == 1) {
			tv_auth_status.setText("未实名认证");
			iv_arrows.setVisibility(View.VISIBLE);
		} else if (status == 2) {
			tv_auth_status.setText("实名审核中");
			iv_arrows.setVisibility(View.GONE);
		} else if (status == 3) {
			tv_auth_status.setText("实名审核通过");
			iv_arrows.setVisibility(View.GONE);
		} else if (status == 4) {
			// A missing reMark key falls back to the generic failure text. A stored empty string
			// also shows that text through the else branch, so the reason prefix appears only with
			// a non-empty reason.
			String reMark = mSettings.getString("reMark",
					"认证失败");
			if (!reMark.equals("")) {
				tv_auth_status.setText("失败原因:"
						+ mSettings.getString("reMark", "认证失败"));
			} else {
				tv_auth_status.setText("认证失败");
			}
			iv_arrows.setVisibility(View.VISIBLE);
		} else {
			tv_auth_status.setText("");
		}

		rl_auth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Review pending or passed makes the row inert; statuses 1, 4, 0 and any other
				// value open the upload screen.
				if (status == 2 || status == 3) {
					return;
				} else {
					Intent intent = new Intent();
					intent.setClass(ShowUserInfoActivity2.this,
							UploadSimpleActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

}
