/*
 * Lets the user withdraw an amount to their default bound debit card. Each time the screen starts,
 * initData clears the chosen card and sends a card-list query through the inherited payInfo and
 * request map. handleResult then fills the logo, the card text, cardNo and cardIdx from the first
 * card flagged as default. The next button runs rapidCollection, which checks the amount and
 * real-name status and then hands payInfo to CommonPayMethodActivity for a result. The bind row
 * opens BindDebitCardActivity, and coming back re-runs the query in onStart.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.rapidcollection.BindDebitCardActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

public class ProfitFarmWithdrawActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_next;
	private TextView bankCardNumEt;
	private EditText et_money;
	private ImageView iv_banklogo;
	private LinearLayout layout_bind;
	private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
	/**
	 * cardNo and cardIdx hold the default card picked in handleResult. Both are reset to empty in
	 * initData, so a failed query leaves no stale card behind.
	 */
	private String cardIdx = "";
	private String cardNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frofit_farm_withdraw);
		initNetwork();
		initNotice("");
		initTitle();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Querying in onStart rather than in onCreate reloads the card list after the user returns
		// from BindDebitCardActivity, so a newly bound card shows up.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the payment screen started in rapidCollection returns result code 128, this screen
		// closes too; any other result leaves it open.
		if (128 == resultCode) {
			finish();
		}
	}

	public void initTitle() {
		initTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_pre).setOnClickListener(this);
	}

	public void initViews() {
		layout_bind = (LinearLayout) findViewById(R.id.layout_bind);
		bankCardNumEt = (TextView) findViewById(R.id.et_cardNo);

		iv_banklogo = (ImageView) findViewById(R.id.iv_banklogo);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_next = (Button) findViewById(R.id.btn_next);

		// 点击绑定银行卡
		layout_bind.setOnClickListener(this);
		UIUitls.moneyEtLimit(et_money);
		btn_next.setOnClickListener(this);
	}

	public void initData() {
		// The card state is wiped before the query, so if no default card comes back,
		// rapidCollection sees empty card text and refuses to continue.
		cardNo = "";
		cardIdx = "";
		iv_banklogo.setImageResource(0);
		bankCardNumEt.setText("");

		// handleResult checks payInfo's doAction to know which reply it is handling, so it must be
		// set before startAction is called.
		payInfo.setDoAction("GetBankCardList2");
		payInfo.setCardType("07");
		payInfo.setCardIdx("00");
		payInfo.setCardNum("05");

		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("bindType", "07");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");
		AddHashMap("isAvailable", "1");
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
	}

	public void rapidCollection() {
		// The checks run in order and stop at the first failure, each showing a toast. The amount
		// is parsed after removing the currency sign and the thousands commas. For example,
		// "1,230" becomes 1230, which is at least 10, at most 2000 and a multiple of 10, so it
		// passes; "15" fails the multiple-of-10 check because 15 % 10 is 5.
		if ("".equals(bankCardNumEt.getText().toString())) {
			showToast("请先绑定收款银行卡！");
		}
		// 判断金额输入是否为空
		else if ("".equals(et_money.getText().toString().trim())) {
			showToast("金额不能为空！");
		}
		else if (Double.parseDouble(et_money.getText().toString().trim().replace("￥", "").replace(",", "")) < 10) {
			showToast("金额不能小于10元");
		}
		else if (Double.parseDouble(et_money.getText().toString().trim().replace("￥", "").replace(",", ""))
				- Double.parseDouble("2000") > 0) {
			showToast(getResources().getString(R.string.pay_amount_limit_over));
		}
		else if (Double.parseDouble(et_money.getText().toString().trim().replace("￥", "").replace(",", ""))
				% Double.parseDouble("10") != 0) {
			showToast("请输入10的整数倍");
		}
		// 判断是否实名认证
		else if (!"3".equals(mSettings.getString("authFlag", ""))) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon).setMessage("实名认证后,方可刷卡支付！")
					.setNegativeButton("取消", null)
					.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(ProfitFarmWithdrawActivity.this, FillUserInfoActivity.class);
							it.putExtra("actionType", 2);
							startActivity(it);
						}
					}).show();
		} else {
			payInfo.setDoAction("SubmitOrder");
			// The raw field text, not the stripped number, is passed to MoneyEncoder. The chosen
			// card's account number is sent as the order description and its index as cardIdx.
			payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(et_money.getText().toString()));
			payInfo.setMerchantId("0010000006");
			payInfo.setProductId("0000000006");
			payInfo.setProductType(getIntent().getStringExtra("title"));
			payInfo.setOrderDesc(cardNo); // 收款账号
			payInfo.setCardIdx(cardIdx);
			Intent it = new Intent();
			it.setClass(this, CommonPayMethodActivity.class);
			it.putExtra("payInfo", payInfo);
			// The payment screen is started for a result so that onActivityResult can close this
			// screen when the payment flow returns code 128.
			startActivityForResult(it, 0);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bind:
			Intent intent = new Intent(ProfitFarmWithdrawActivity.this, BindDebitCardActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			rapidCollection();
			break;
		case R.id.btn_pre:
			finish();
			break;
		default:
			break;
		}
	}

	protected void handleResult(EpaymentXMLData xmlData) {
		// Only replies to the card-list query are handled here; a reply to any other action set on
		// payInfo has no effect.
		if ("GetBankCardList2".equals(payInfo.getDoAction())) {
			// 获得银行列表和设置默认账户
			if (mEXMLData.getResultValue().equals("0000")) {
				String bankInfos = xmlData.getJSONData();
				if (bankInfos != null) {
					BankQueryResponseMessage bankQueryResponse = new BankQueryResponseMessage();
					try {
						bankQueryResponse.parseResponse(bankInfos);
						this.bankInfoList = bankQueryResponse.getBankInfoList();
						if (null != bankInfoList && bankInfoList.size() != 0) {
							for (BankInfo bankInfo : bankInfoList) {
								if ("1".equals(bankInfo.getIsDefault())) {
									// The logo is found by name as "bank_" plus the bank id, and
									// the loop stops at the first default card. getIdentifier
									// returns 0 when no such drawable exists, which leaves the
									// image empty.
									int id = getResources().getIdentifier("bank_" + bankInfo.getBankId(), "drawable",
											getPackageName());
									iv_banklogo.setImageResource(id);
									bankCardNumEt.setText(bankInfo.getBankName() + "\n" + bankInfo.getAccountNo());
									cardNo = bankInfo.getAccountNo();
									cardIdx = bankInfo.getCardIdx();
									break;
								}
							}
							if ("".equals(bankCardNumEt.getText())) {
								showToast("请先设置默认收款账户!");
							}
						} else {
							showToast("请先绑定收款账户!"); // 未绑定任何银行卡
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("银行卡信息获取失败，请稍后重试!");
					}
				}
			}
		}
	}
}
