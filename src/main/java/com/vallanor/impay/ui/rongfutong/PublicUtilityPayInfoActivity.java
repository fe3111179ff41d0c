/*
 * Collects a bill number for a utility payment item passed in by the caller, and for some item
 * types an amount, then queries the bill and opens the detail screen. onCreate reads the
 * PublicFeeItemDetailbean extra and fills the city, item and company rows, and the item's input
 * type decides which entry fields are offered. The next button checks the input, normalises the
 * amount, and sends a QueryPublicUtilities request keyed by bill number and company id.
 * handleResult parses the reply and hands its first user record to PublicUtilityPayDetailActivity.
 * Results from the scanner or from child screens come back through onActivityResult, and a 128
 * result closes this screen with the same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PublicFeeItemDetailbean;
import com.vallanor.impay.data.PublicFeeUserDetailbean;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.PublicFeeInfoRespone;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class PublicUtilityPayInfoActivity extends BaseActivity {
	private ButtonOnClickListener listener_btn = null;
	private EditText mEtMoney;
	private EditText mEtCode;
	private TextView mTvCity;
	private TextView mTvType;
	private TextView mTvUnit;
	private Button mBtnScan;
	private Button mBtnNext;
	private TextView mTvAgreeBtn;
	/**
	 * Item chosen on the previous screen. It is read once in onCreate and used again by the click
	 * handler, so the launching intent must carry it under the detailbean extra.
	 */
	private PublicFeeItemDetailbean detailbean;
	private RelativeLayout mL2Item;
	private LinearLayout mLlItem;
	private RelativeLayout mRelativeLayoutAgree;

	/**
	 * User records from the last query reply; only the first one is forwarded.
	 */
	private ArrayList<PublicFeeUserDetailbean> list;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// A blank barcode means the result did not come from a scan, so the extras are
				// read as a new city, item type and company to display instead.
				if (StringUtil.isBlank(data.getStringExtra("barcode"))) {
					mTvCity.setText(data.getStringExtra("city"));
					mTvType.setText(data.getStringExtra("type"));
					mTvUnit.setText(data.getStringExtra("unit"));
					// The amount field is hidden only when the returned city text is exactly 沈阳;
					// any other city shows it again.
					if(mTvCity.getText().toString().equals("沈阳")){
						mEtMoney.setVisibility(View.GONE);
					}else{
						mEtMoney.setVisibility(View.VISIBLE);
					}
				} else {
					// The scanner returns "-1" when it read nothing, so only a real code is copied
					// into the bill number field.
					if("-1".equals(data.getStringExtra("barcode"))){
						Toast.makeText(this, getResources().getString(R.string.msg_error_scan_nothing), Toast.LENGTH_SHORT).show();
					}else{
						mEtCode.setText(data.getStringExtra("barcode"));
					}
				}
			}
		} else if (resultCode == 128) {
			// A child screen finishing with 128 makes this screen finish with 128 as well, so the
			// code travels back up the chain of screens.
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_pay);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initTitle(R.string.title_pay_bill);
		initNetwork();
		initNotice(Constants.INTRO_CODE_PUBLIPAY);
		listener_btn = new ButtonOnClickListener();
		detailbean = (PublicFeeItemDetailbean) getIntent().getSerializableExtra("detailbean");
		mL2Item = (RelativeLayout) findViewById(R.id.rlsub02);
		mL2Item.setOnClickListener(listener_btn);
		mEtMoney=(EditText)findViewById(R.id.et_money);
		mTvCity = (TextView) findViewById(R.id.tv_param01_content);
		mTvType = (TextView) findViewById(R.id.tv_param02_content);
		mTvUnit = (TextView) findViewById(R.id.tv_param03_content);
		mBtnScan = (Button) findViewById(R.id.btn_scan);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mTvAgreeBtn = (TextView) findViewById(R.id.tv_agree);
		mRelativeLayoutAgree = (RelativeLayout) findViewById(R.id.rl_agree);
		mTvCity.setText(detailbean.getCity());
		mTvType.setText(detailbean.getItemName());
		mTvUnit.setText(detailbean.getCorporation());
		mTvAgreeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvAgreeBtn.setText("《缴费服务协议》");
		// Input type "1" shows the rlsub02 row. Any other type shows the amount and bill number
		// fields, hides the scan button and sets a manual-entry hint. The click handler checks the
		// same flag to decide whether an amount is required.
		if (detailbean.getInputType().equals("1")) {
			mL2Item.setVisibility(View.VISIBLE);
		} else {
			mEtMoney.setVisibility(View.VISIBLE);
			mBtnScan.setVisibility(View.GONE);
			mEtCode.setVisibility(View.VISIBLE);
			mEtCode.setHint(R.string.text_pub_hint);
		}
		mRelativeLayoutAgree.setVisibility(View.VISIBLE);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(listener_btn);
		mBtnScan.setOnClickListener(listener_btn);
	}

	@Override
	protected void onDestroy() {
		clear();
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports RESULT_OK instead of the default cancelled result before closing.
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		LogUtil.printInfo(xmlData.getTransSet());
		String detail = xmlData.getTransSet();
		// The list starts empty, so a ParseException leaves it empty and the method returns
		// without opening anything. A null list from the parser is stopped the same way.
		list = new ArrayList<PublicFeeUserDetailbean>();
		PublicFeeInfoRespone res = new PublicFeeInfoRespone();
		try {
			res.parseResponse(detail);
			list = res.getList();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), PublicUtilityPayDetailActivity.class);
		intent.putExtra("userDetailbean", list.get(0));
		// Only the first user record is passed on. The detail screen's result returns to
		// onActivityResult, where 128 closes this screen too.
		startActivityForResult(intent, 0);
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 隐藏键盘
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (v.getId() == R.id.btn_next) {
				// The bill number is required for every input type; an empty field stops here with
				// a toast.
				if (mEtCode.getText().toString().equals("")) {
					Toast.makeText(PublicUtilityPayInfoActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(R.string.hint_bill_code)), Toast.LENGTH_SHORT).show();
				} else {
					// Position of the first dot in the amount, or -1 when there is none. It is
					// computed before the input-type check but used only when an amount is
					// required.
					int index=mEtMoney.getText().toString().indexOf(".");
					if (!detailbean.getInputType().equals("1")) {
						if (mEtMoney.getText().toString().equals("")) {
							Toast.makeText(PublicUtilityPayInfoActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
									getResources().getString(R.string.hint_bill_amount)), Toast.LENGTH_SHORT).show();
							return;
						}else if(index!=-1&&index!=mEtMoney.getText().toString().length()-2&&index!=mEtMoney.getText().toString().length()-3){
							Toast.makeText(PublicUtilityPayInfoActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
									getResources().getString(R.string.hint_bill_amount)), Toast.LENGTH_SHORT).show();
							return;
						}else {
							// The accepted amount is rewritten in place in MoneyEncoder's format,
							// so the field shows the normalised value.
							mEtMoney.setText(MoneyEncoder.EncodeFormat(mEtMoney.getText().toString()));
						}
					}
					// The action is set before the parameters are added. uuid and fieldSet are
					// sent empty, and only the bill number and company id come from this screen.
					// startAction shows the wait message while the query runs.
					payInfo.setDoAction("QueryPublicUtilities");
					AddHashMap("uuid", "");
					AddHashMap("billKey", mEtCode.getText().toString());
					AddHashMap("companyId", detailbean.getCompanyId());
					AddHashMap("fieldSet", "");
					startAction(getResources().getString(R.string.msg_wait_to_query), false);
				}
			} else if (v.getId() == R.id.btn_scan) {
				// Opens the scanner tagged with type PublicUtility under request code 2; its
				// barcode extra comes back through onActivityResult.
				Intent intent = new Intent(PublicUtilityPayInfoActivity.this, ScanActivity.class);
				intent.putExtra("type", "PublicUtility");
				startActivityForResult(intent, 2);
			}
		}

	}
}
