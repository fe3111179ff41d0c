/*
 * Shows the order confirmation screen for a no-card payment and leads on to card verification.
 * Each time the screen resumes, initRequest turns the amount passed in the intent into a
 * "RequestOrder" request and sends it with startAction. handleResult then fills the screen from
 * the reply and stores the returned order id in the shared payInfo. The Next button either asks
 * the user to set a pay password or passes payInfo on to NoCardYBCheckActivity. A RESULT_OK from
 * that screen is passed back to this screen's caller, and this screen closes.
 */
package com.vallanor.impay.yibao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class NoCardPayOrderConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = NoCardPayOrderConfirmActivity.class
			.getSimpleName();

	private TextView tv_pay_name;
	/**
	 * 订单号
	 */
	private TextView tv_order_id;
	/**
	 * 客户号
	 */
	private TextView tv_customer;
	/**
	 * 下单时间
	 */
	private TextView tv_train_date;
	/**
	 * 支付方式
	 */
	private TextView tv_pay_type;
	/**
	 * 商品分类
	 */
	private TextView tv_goods_type;
	/**
	 * 充值金额
	 */
	private TextView tv_amount;
	private String amount;

	private Button btn_pre;
	private Button btn_next;
	private double payAmount;
	private String goodsType;
	StringBuffer date = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nocard_pay_order_confirm);
		initNetwork();
		initTitle("订单确认");
		init();

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		// Only replies to the "RequestOrder" action are handled, and all other actions are ignored
		// here; getDoAction must not return null.
		if (payInfo.getDoAction().equals("RequestOrder")) {
			// The real amount from the reply is normalised by CleanFormat, then formatted by
			// getPrice and shown after a yuan sign.
			tv_amount.setText("￥"
					+ MoneyEncoder.getPrice(MoneyEncoder.CleanFormat(xmlData
							.getRealAmt())));
			tv_pay_name.setText("店铺收款");
			tv_order_id.setText(xmlData.getOrderId());
			// The order id is kept in payInfo so that it travels with payInfo when Next hands it
			// on.
			payInfo.setOrderId(xmlData.getOrderId());
			tv_customer.setText(xmlData.getOrderDesc());
			tv_pay_type.setText("无卡支付");

			// If the joined string is shorter than 12 characters, substring throws; the exception
			// is only printed and the time field stays unchanged.
			try {
				// A date in yyyyMMdd form followed by a time in HHmmss form becomes "yyyy-MM-dd
				// HH:mm:ss"; everything from index 12 on is used as the seconds.
				String timeOrDate = xmlData.getTransDate()
						+ xmlData.getTransTime();
				StringBuilder date = new StringBuilder();
				date.append(timeOrDate.substring(0, 4)).append("-")
						.append(timeOrDate.substring(4, 6)).append("-")
						.append(timeOrDate.substring(6, 8)).append(" ")
						.append(timeOrDate.substring(8, 10)).append(":")
						.append(timeOrDate.substring(10, 12)).append(":")
						.append(timeOrDate.substring(12, timeOrDate.length()));
				tv_train_date.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order request is sent again every time the activity comes back to the foreground,
		// for example after returning from the password-setting screen.
		initRequest();

	}

	/**
	 * 初始化界面元素
	 */
	public void init() {
		Intent it = getIntent();
		// The launching intent must carry extras, or getExtras returns null and this line throws;
		// the amount is later converted to fen.
		amount = it.getExtras().getString("amount");
		goodsType = it.getExtras().getString("goodsType");
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_train_date = (TextView) findViewById(R.id.tv_train_date);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		tv_goods_type.setText(goodsType);

	}

	public void initRequest() {
		payInfo.setDoAction("RequestOrder");
		payInfo.setProductType("无卡支付");
		// The amount is stored in fen, and that fen value is what encodeToPost turns into
		// orderAmt.
		payInfo.setTransactAmount(MoneyEncoder.decode2UnitFen(amount));
		payInfo.setMerchantId("0003000009");
		payInfo.setProductId("0000000000");
		// The bound phone number is used as the order description; it is an empty string if the
		// setting is missing.
		payInfo.setOrderDesc(mSettings.getString("BINDPHONENUM", ""));
		payInfo.setPayTool("01");
		// The parameters gathered by AddHashMap are sent by startAction below, and the reply
		// arrives in handleResult.
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("payTool", payInfo.getPayTool());
		AddHashMap("orderAmt",
				MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("orderDesc", payInfo.getOrderDesc());

		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			finish();
			break;
		case R.id.btn_next:// 下一步
			// Only the exact string "1" counts as having a pay password; a missing key reads as ""
			// and shows the prompt.
			if (!"1".equals(mSettings.getString(
					Constants.USER_HAS_PAYPASSWORD, ""))) {

				new AlertDialog.Builder(NoCardPayOrderConfirmActivity.this)
						.setIcon(R.drawable.icon).setTitle("提示")
						.setMessage("您还没有设置支付密码，请先设置支付密码!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(
										NoCardPayOrderConfirmActivity.this,
										PayPasswordSettingActivity.class);
								// The mode is passed as the enum constant's name, so the password
								// screen opens in its set mode.
								it.putExtra("Mode",
										PayPasswordSettingActivity.Mode.set
												.toString());
								startActivity(it);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				Intent it = new Intent();
				it.setClass(this, NoCardYBCheckActivity.class);
				it.putExtra("payInfo", payInfo);
				// Request code 0 is matched in onActivityResult.
				startActivityForResult(it, 0);
				overridePendingTransition(0, R.anim.fade_in);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves this screen open so the user can try again.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

}
