/*
 * Lets the user choose how to pay for the order passed in the "payInfo" extra, by swiping a card
 * (index 1) or from the account balance (index 2), then starts a RequestOrder action for it.
 * onCreate picks a layout from the "template" resource. The t10 and t12 layouts show the chosen
 * method as text that a dialog changes, while the other layout uses tagged rows with radio images.
 * The pay button fills request parameters through sumbitOrder or sumbitGameOrder and calls
 * startAction. handleResult stores the returned order id and amount, then goToNextActivity opens
 * the swiper or confirm screen, and onActivityResult relays that screen's result codes to this
 * screen's caller.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;

public class CommonPayMethodActivity extends BaseActivity { // 支付方式选择
	/**
	 * Besides 1 and 2, the tagged layout can set 3 or 4, and the dialog maps its "无卡支付" entry to
	 * 3. goToNextActivity sends any value other than 1 to the confirm screen.
	 */
	private int index = 0; // 被选中的支付类型 1：刷卡 2：账户余额
	private Button btn_pay;
	private TextView tv_product;
	private TextView tv_account_title;
	private TextView tv_account;
	private TextView tv_amount;
	private TextView tv_balance;

	private TextView payMethodTv;
	private int[] payType;
	private ImageView imgView1;
	private ImageView imgView2;
	private ImageView imgView3;
	private ImageView ivAlipay;
	/**
	 * One listener serves every clickable view. It tells views apart by id on t10/t12 and by tag
	 * otherwise, so the tags set in initViews must match the branches in onClick.
	 */
	private TextViewOnClickListener listener_tv = null;
	private CardInfo cardInfo = null;
	private RelativeLayout rlLayout1;
	private RelativeLayout rlLayout2;

	private RelativeLayout tv_method1;
	private RelativeLayout tv_method2;
	private RelativeLayout tv_method3;
	private Button btn_method;
	private TextView text_method2;
	private TextView tv_orderId;

	/**
	 * These are the entries offered by the method dialog. initViews_t10 replaces the array with a
	 * single entry for most merchants. The dialog maps a choice back to index by comparing its
	 * text, so these labels must equal the strings tested there.
	 */
	private String[] payMethods = { "刷卡支付", "账户支付" };
	/**
	 * When true, the order is requested as soon as the screen opens. Its reply fills the fee and
	 * net-amount fields instead of moving on, and the pay button then goes straight to the next
	 * screen.
	 */
	private boolean hasFee = false;// 是否有手续费

	private String nocard_phone = "";

	/**
	 * This is forwarded unchanged to the next screen, and only when it is non-empty.
	 */
	private String publicPayOrderInfo = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.printInfo("Constants.RESULT_BACK_LOTTERY");
		// The back key reports 130 to the caller and closes this screen before the event is
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(130);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK with a cardInfo extra comes from the card list screen. When the card alias
		// equals the union-account label, the order goes out with card type 01 and pay tool 03.
		// Any other card sends its index and id with pay tool 04.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				cardInfo = (CardInfo) data.getSerializableExtra("cardInfo");
				if (cardInfo != null) {
					if (cardInfo.getCardAliasName().equals(getResources().getString(R.string.text_union_account))) {
						payInfo.setDoAction("RequestOrder"); // 请求订单
						payInfo.setCardType("01");
						payInfo.setPayTool("03");
						payInfo.setCardId("合并账户");
						// 设置参数
						sumbitOrder("03");
					} else {
						payInfo.setDoAction("RequestOrder"); // 请求订单
						payInfo.setCardIdx(cardInfo.getCardIdx());
						payInfo.setCardId(cardInfo.getCardId());
						payInfo.setPayTool("04");
						// 设置参数
						sumbitOrder("04");
					}

					// 启动交易
					this.startAction(getResources().getString(R.string.msg_wait_to_load), false);
				}
			}
		} else if (resultCode == 128) {
			// Codes other than RESULT_OK are relayed to the caller and this screen closes. 128,
			// 133 and 134 pass through unchanged, 129 is reported as 128 plus result=success, and
			// 132 closes without setting a result.
			setResult(128);
			finish();
		} else if (resultCode == 129) {
			LogUtil.printInfo("RESULT_SUCCESS");
			// 成功后返回界面名
			Intent it = getIntent();
			// The caller gets this screen's own starting intent, with all its extras, plus
			// result=success.
			it.putExtra("result", "success");
			setResult(128, it);
			finish();
		} else if (resultCode == RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET) {
			// 成功后返回界面名
			setResult(RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET, data);
			finish();
		} else if (resultCode == 132) {
			finish();
		} else if (resultCode == 133) {
			setResult(133);
			finish();

		} else if (resultCode == 134) {
			setResult(134);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rest of onCreate reads payInfo without a null check, so callers must supply this
		// extra.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo"); // 传递交易信息
		initNetwork();

		try {
			this.publicPayOrderInfo = this.getIntent().getStringExtra("public_pay_order_info");
		} catch (Exception e) {
		}

		// Template t10 or t12 selects the dialog-based layouts. Three merchant cases get the fee
		// layout and submit a swipe order at once. Scan-pay (merchant 0002000009 named 扫码支付) gets
		// the fee layout with row 05 hidden and rows 06 and 07 shown, and submits an account order
		// at once. Every other merchant uses the plain t10 layout.
		if ("t10".equals(Utils.getResourcesString(this, "template"))
				|| "t12".equals(Utils.getResourcesString(this, "template"))) {// 统一的支付方式选择界面
			if (("0002000002".equals(payInfo.getMerchantId()) && "当面付款".equals(payInfo.getProductType()))// 当面付款
					|| "0002000006".equals(payInfo.getMerchantId()) // 当面充值
					|| "0010000006".equals(payInfo.getMerchantId())) {// 当面缴费
				hasFee = true;
				setContentView(R.layout.common_pay_method_t10_2);
				findViewById(R.id.layoutFee).setVisibility(View.VISIBLE);
				initViews_t10();
				initViews_t10_2();
				// This sends the order with pay tool 01 before the user taps anything. Because
				// hasFee is set, the reply fills tvFee and tvRealAmt instead of leaving the
				// screen.
				startSwipeAction();
			} else if ("0002000009".equals(payInfo.getMerchantId())
					&& "扫码支付".equals(payInfo.getMerchantName())) {
				setContentView(R.layout.common_pay_method_t10_2);
				hasFee = true;
				findViewById(R.id.RelativeLayout05).setVisibility(View.GONE);
				findViewById(R.id.RelativeLayout06).setVisibility(View.VISIBLE);
				findViewById(R.id.RelativeLayout07).setVisibility(View.VISIBLE);
				startAccountPay();

				// initViews_t10 resets index to 1 and then sets 2 again in its 0002000009 branch,
				// so the final value is still 2.
				index = 2;
				payType = this.getIntent().getIntArrayExtra("payType");
				initViews_t10();
				initViews_t10_2();
			}else{
				setContentView(R.layout.common_pay_method_t10);
				initViews_t10();
			}
		
		} else {
			setContentView(R.layout.common_pay_method);
			initViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("0002000009".equals(payInfo.getMerchantId())
				&& "扫码支付".equals(payInfo.getMerchantName())) {
			// Where onCreate has already sent this order (t10, t12), doAction ignores this one while
			// that request runs. The reply replaces the merchant name, so a later return to the
			// screen sends the order again only when no order reply has come.
			startAccountPay();
		}
	}
	@Override
	protected void onDestroy() {
		// This releases the card details kept from a card-list result along with the listener.
		this.clear();
		listener_tv = null;
		if (cardInfo != null) {
			cardInfo.clear();
		}
		cardInfo = null;
		super.onDestroy();
	}

	/**
	 * This sets up the tagged-row layout. Rows are tagged 1 to 3 and the pay button 5, and swiping
	 * is the default choice. Merchant-id branches hide rows, and some switch the default to the
	 * account.
	 */
	public void initViews() {
		initTitle(R.string.title_order);

		// 初始化
		listener_tv = new TextViewOnClickListener();

		tv_method1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
		tv_method1.setTag(1);
		tv_method1.setOnClickListener(listener_tv);
		tv_method2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
		tv_method2.setTag(2);
		tv_method2.setOnClickListener(listener_tv);
		tv_method3 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
		tv_method3.setTag(3);
		tv_method3.setOnClickListener(listener_tv);
		text_method2 = (TextView) this.findViewById(R.id.tv_device_type);

		// 账户余额
		tv_account_title = (TextView) this.findViewById(R.id.tv_account_title);
		tv_account_title.setText(MessageFormat.format(getResources().getString(R.string.text_jfpal_account),
				getResources().getString(R.string.app_name)));
		// 确定按钮
		btn_pay = (Button) this.findViewById(R.id.btn_pay);
		btn_pay.setTag(5);
		btn_pay.setOnClickListener(listener_tv);

		// 交易产品
		tv_product = (TextView) this.findViewById(R.id.tv_product);
		// 账户
		tv_account = (TextView) this.findViewById(R.id.tv_account);
		// This shows the bound phone number from settings. The 0004000001 and 0002000002 branches
		// below overwrite it with orderDesc.
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
		// 交易金额
		tv_amount = (TextView) this.findViewById(R.id.tv_amount);
		// 我的余额
		tv_balance = (TextView) this.findViewById(R.id.tv_balance);

		// 刷卡
		imgView1 = (ImageView) this.findViewById(R.id.img_bankcard);
		imgView1.setImageResource(R.drawable.card_radio_a);
		// 账户
		imgView2 = (ImageView) this.findViewById(R.id.img_jfpal);
		imgView2.setImageResource(R.drawable.card_radio);
		// 预付卡
		imgView3 = (ImageView) this.findViewById(R.id.img_prepay_card);
		imgView3.setImageResource(R.drawable.card_radio);

		// -------------控制不同方式显示界面---------------------
		index = 1;
		if (payInfo != null) {
			// 交易产品
			if (payInfo.getMerchantId().equals("0001000001")) {
				tv_product.setText(payInfo.getOrderDesc() + payInfo.getProductType());
			} else {
				tv_product.setText(payInfo.getProductType());
			}
			// 如果已经带￥就不要再加
			if (payInfo.getTransactAmount().contains("￥")) {
				tv_amount.setText(payInfo.getTransactAmount());
			} else {
				tv_amount.setText("￥" + payInfo.getTransactAmount());
			}

			// 交易类型控制
			if (payInfo.getMerchantId().equals("0002000001") || payInfo.getMerchantId().equals("0002000001")) {
				// 刷卡
				if (payInfo.getCardType().equals("online")) {
					rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
					rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
					if (payInfo.getCardType().equals("online")) {
						rlLayout1.setVisibility(View.GONE);
						rlLayout2.setVisibility(View.GONE);
						imgView1.setVisibility(View.VISIBLE);
						index = 1;
					}

				}
			} else if (payInfo.getMerchantId().equals("0003000002")) { // 游戏充值

			} else if (payInfo.getMerchantId().equals("0006000001")) { // 信用卡还款
				// 刷卡
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0007000002") || payInfo.getMerchantId().equals("0003000008")) { // 生活缴费
				// 刷卡
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0002000003")) {
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				// 刷卡
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0002000005")) { // 大额
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				// 刷卡
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0002000004") // 回款
					|| payInfo.getProductId().equals("0000040007") || payInfo.getProductId().equals("0000040008")
					|| payInfo.getProductId().equals("0000040009") || payInfo.getProductId().equals("0000040010")
					|| payInfo.getProductId().equals("0000040011") || payInfo.getProductId().equals("0000040012")
					|| payInfo.getProductId().equals("0000040013") || payInfo.getProductId().equals("0000040014")
					|| payInfo.getProductId().equals("0000040015")) {
			} else if (payInfo.getMerchantId().equals("0002000002")) {

				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				if (payInfo.getProductType().equals("当面付款")) {
					rlLayout2.setVisibility(View.GONE);
					// 刷卡
					index = 1;
				} else if (payInfo.getProductType().equals("账户收款")) {
					rlLayout2.setVisibility(View.GONE);
					// 刷卡
					index = 1;

					// sumbitOrder sends orderDesc as the orderDesc parameter, so this puts the
					// receiving phone number into the order request.
					payInfo.setOrderDesc(payInfo.getPhoneNum()); // 增加收款账号信息
				} else {
					rlLayout1.setVisibility(View.GONE);
					imgView2.setImageResource(R.drawable.card_radio_a);
					// 默认用账户
					index = 2;
				}

			} else if (payInfo.getMerchantId().equals("0004000001") ||
					payInfo.getMerchantId().equals("0002000002") && payInfo.getProductId().equals("0000000001")) {
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
				imgView1.setVisibility(View.VISIBLE);
				// 默认用刷卡
				index = 1;
				if (payInfo.getMerchantId().equals("0004000001")) {
					tv_account_title.setText(R.string.hint_jisheng_account);
					// For these merchants orderDesc holds the account number, so it replaces the
					// bound phone shown earlier.
					tv_account.setText(payInfo.getOrderDesc()); // 显示账号
				} else if (payInfo.getMerchantId().equals("0002000002")) {
					tv_account_title
							.setText(MessageFormat.format(getResources().getString(R.string.hint_jfpal_account),
									getResources().getString(R.string.app_name)));
					tv_account.setText(payInfo.getOrderDesc()); // 显示账号
				}

			} else if (payInfo.getMerchantId().equals("0015000001")) {
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout2.setVisibility(View.GONE);
				// 刷卡
				index = 1;
				// sumbitOrder will send "00" as orderDesc for this merchant.
				payInfo.setOrderDesc("00");
			} else if (payInfo.getMerchantId().equals("0012000001")) {

			} else if (payInfo.getMerchantId().equals("0002000006")) { // 当面充值
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				// 刷卡
				rlLayout2.setVisibility(View.GONE);
				index = 1;
			} else if (payInfo.getMerchantId().equals("0017000001")) { // 快捷缴费
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				rlLayout1.setVisibility(View.GONE);
				imgView2.setImageResource(R.drawable.card_radio_a);
				// 默认用账户
				index = 2;
			} else if (payInfo.getMerchantId().equals("0004000007")) { // 刷卡购彩
				rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
				// 刷卡
				rlLayout2.setVisibility(View.GONE);
				index = 1;
			}
		}
		// ----------------------------------------------------------------
	}

	/** t10/t12 模板界面初始化 */
	public void initViews_t10() {
		// This binds the shared fields, then narrows payMethods by merchant id. index starts at 1
		// and is set to 2 only where the sole entry is 账户支付.
		initTitle(R.string.title_order);

		// 初始化
		listener_tv = new TextViewOnClickListener();

		// 确定按钮
		btn_pay = (Button) this.findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(listener_tv);

		// 交易产品
		tv_product = (TextView) this.findViewById(R.id.tv_product);
		// 账户
		tv_account = (TextView) this.findViewById(R.id.tv_account);
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
		// 交易金额
		tv_amount = (TextView) this.findViewById(R.id.tv_amount);
		// 我的余额
		tv_balance = (TextView) this.findViewById(R.id.tv_balance);
		
		tv_orderId = (TextView) this.findViewById(R.id.tv_orderId);

		// -------------控制不同方式显示界面---------------------
		if (payInfo != null) {
			// 交易产品
			if (payInfo.getMerchantId().equals("0001000001")) {
				tv_product.setText(payInfo.getOrderDesc() + payInfo.getProductType());
			} else {
				tv_product.setText(payInfo.getProductType());
			}
			// 如果已经带￥就不要再加
			if (!TextUtils.isEmpty(payInfo.getTransactAmount()) && payInfo.getTransactAmount().contains("￥")) {
				tv_amount.setText(payInfo.getTransactAmount());
			} else {
				tv_amount.setText("￥" + payInfo.getTransactAmount());
			}

		}
		// 默认支付方式
		btn_method = (Button) this.findViewById(R.id.btn_method);
		btn_method.setOnClickListener(listener_tv);
		payMethodTv = (TextView) this.findViewById(R.id.payMethodTv);
		// The label is set from the full two-entry array before narrowing. Branches that switch to
		// the account rewrite it, and the rest keep 刷卡支付, which is also their sole entry.
		payMethodTv.setText(payMethods[0]);
		
		// -----------------------------------------------------------------------
		index = 1;
		if ((payInfo.getMerchantId().equals("0002000001") || payInfo.getMerchantId().equals("0002000001"))
				&& payInfo.getCardType().equals("online")) { // 刷卡充值
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0002000001")) { // 刷卡充值，非在线订单
		} else if (payInfo.getMerchantId().equals("0002000002")) {
			if (payInfo.getProductType().equals("当面付款")) {
				payMethods = new String[] { "刷卡支付" };
			} else if (payInfo.getProductType().equals("账户收款")) {
				payMethods = new String[] { "刷卡支付" };
				payInfo.setOrderDesc(payInfo.getPhoneNum()); // 增加收款账号信息
			} else {
				payMethods = new String[] { "账户支付" };
				payMethodTv.setText(payMethods[0]);
				index = 2;
			}
		} else if (payInfo.getMerchantId().equals("0006000001")) { // 信用卡还款
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0010000007") // 现金红包充值
				&& payInfo.getProductId().equals("0000000007")) {
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0007000002") || payInfo.getMerchantId().equals("0003000008")) { // 生活缴费
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0002000003")) {
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0002000005")) { // 大额
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0004000001") ||
				(payInfo.getMerchantId().equals("0002000002") && payInfo.getProductId().equals("0000000001"))) {
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0015000001")) {
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0012000001")) {
		} else if (payInfo.getMerchantId().equals("0002000006")) { // 当面充值
			payMethods = new String[] { "刷卡支付" };
		} else if (payInfo.getMerchantId().equals("0017000001")) { // 快捷缴费
			payMethods = new String[] { "账户支付" };
			payMethodTv.setText(payMethods[0]);
			index = 2;
		} else if (payInfo.getMerchantId().equals("0002000009")) {
			// For this merchant the merchant name is URL-decoded as UTF-8 and shown as the
			// product, and the amount is reformatted with decodeFormat.
			try {
				// 商户名称解码后作为产品名称显示
				tv_product.setText(URLDecoder.decode(payInfo.getMerchantName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			payMethods = new String[] { "账户支付" };
			payMethodTv.setText(payMethods[0]);
			tv_amount.setText(MoneyEncoder.decodeFormat(payInfo.getTransactAmount()));
			index = 2;
		} else if (payInfo.getMerchantId().equals("0010000006")) { // 当面缴费
			payMethods = new String[] { "刷卡支付" };
		} 
	}

	/** 刷新数据 */
	public void refreshData() {
		// handleResult recognises the reply by this doAction and fills tv_balance. In the shown
		// code this runs only after a fee-screen order reply for merchant 0002000009.
		payInfo.setDoAction("JFPalAcctEnquiry"); // 账户余额查询
		this.AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", "")); // 登录号码
		this.AddHashMap("acctType", "00"); // 现金账户
		this.startAction(getResources().getString(R.string.msg_wait_to_query_balance), true);
	}

	/** t10/t12 模板带手续费界面初始化 */
	public void initViews_t10_2() {
        // This must run after initViews_t10, which binds tv_account and btn_method. The account
        // field then shows orderDesc instead of the bound phone.
        tv_account.setText(payInfo.getOrderDesc()); // 显示账号
		btn_method.setVisibility(View.VISIBLE);
	}

	/**
	 * 提交订单数据
	 */
	private void sumbitOrder(String payTool) {

		// This only fills parameters. Callers set doAction first and call startAction afterwards.
		// A blank orderDesc or orderRemark is sent as an empty string, and the amount is converted
		// with MoneyEncoder.encodeToPost.
		payInfo.setPayTool(payTool);
		this.AddHashMap("mobileNo", payInfo.getPhoneNum()); // 登录号码，或充值号码
		this.AddHashMap("merchantId", payInfo.getMerchantId()); // 商户号
		this.AddHashMap("productId", payInfo.getProductId()); // 产品号
		this.AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount())); // 交易金额
		if (StringUtil.isBlank(payInfo.getOrderDesc())) {
			this.AddHashMap("orderDesc", ""); // 订单描述(支付描述)
		} else {
			this.AddHashMap("orderDesc", payInfo.getOrderDesc()); // 订单描述(支付描述)
		}
		this.AddHashMap("payTool", payTool); // 支付工具 01：支付卡 02：账户余额
		if (StringUtil.isBlank(payInfo.getOrderRemark())) {
			this.AddHashMap("orderRemark", ""); // 订单备注
		} else {
			this.AddHashMap("orderRemark", payInfo.getOrderRemark()); // 订单备注
		}

	}

	/**
	 * 提交游戏订单数据
	 * 
	 */
	private void sumbitGameOrder(String payTool) {

		// Used for merchant 0003000002. Unlike sumbitOrder, it passes orderDesc and orderRemark
		// without a blank check and also adds the card alias and card number.
		payInfo.setPayTool(payTool);
		this.AddHashMap("mobileNo", payInfo.getPhoneNum()); // 登录号码，或充值号码
		this.AddHashMap("merchantId", payInfo.getMerchantId()); // 商户号
		this.AddHashMap("productId", payInfo.getProductId()); // 产品号
		this.AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount())); // 交易金额
		this.AddHashMap("orderDesc", payInfo.getOrderDesc()); // 订单描述(支付描述)
		this.AddHashMap("payTool", payTool); // 支付工具 01：支付卡 02：账户余额
		this.AddHashMap("orderRemark", payInfo.getOrderRemark()); // 订单备注
		this.AddHashMap("cardid", payInfo.getCardId()); // 卡别名
		this.AddHashMap("cardNum", payInfo.getCardNum()); // 卡号

	}

	/**
	 * 提交订单，进行刷卡
	 */
	private void startSwipeAction() {
		// 直接提交交易
		payInfo.setDoAction("RequestOrder"); // 请求订单
		// 设置参数

		if (payInfo.getMerchantId().equals("0003000002")) {
			// Merchant 0003000002 uses the game variant. Every other merchant uses sumbitOrder,
			// both with pay tool 01.
			sumbitGameOrder("01");
		} else {
			sumbitOrder("01");
		}

		// 启动交易
		this.startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	/** 提交订单，进行账户支付 */
	private void startAccountPay() {
		// 直接提交交易
		payInfo.setDoAction("RequestOrder"); // 请求订单
		// 设置参数

		if (payInfo.getMerchantId().equals("0003000002")) {
			// Same split as startSwipeAction, but with pay tool 02 for account payment.
			sumbitGameOrder("02");
		} else {
			sumbitOrder("02");
		}

		// 启动交易
		this.startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	/** 跳转到下一个Activity */
	private void goToNextActivity() {
		// 进入刷卡界面
		Intent it = new Intent();

		// index 1 opens the swiper screen, and any other value opens the confirm screen. Both
		// receive the updated payInfo.
		if (index == 1) {
			int type = mSettings.getInt("swiper_mode", 0);
			if (type == 0) {
				it.setClass(this, BlueSwiperActivity.class);
			} else {
				it.setClass(this, BlueSwiperActivity.class);
			}
		} else {
			it.setClass(this, CommonPayConfirmActivity.class);
		}
		it.putExtra("payInfo", payInfo);
		if(!TextUtils.isEmpty(publicPayOrderInfo)){
			it.putExtra("public_pay_order_info", publicPayOrderInfo);
		}
		// Request code 0 is the same for every screen started here. onActivityResult decides only
		// by the result code.
		startActivityForResult(it, 0); // 跳转到下一个Activity
	}

	/*
	 * 处理返回的xml格式数据
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		// The reply is interpreted by the doAction set before the request, so payInfo's doAction
		// must not change while a request is running.
		if ("RequestOrder".equals(payInfo.getDoAction())) {
			payInfo.setOrderId(xmlData.getOrderId()); // 设置订单号
			payInfo.setRealAmt(xmlData.getRealAmt()); // 实际支付金额

			payInfo.setMerchantName(xmlData.getRealName());

			if ("即付宝刷卡器".equals(payInfo.getProductType())) {
				payInfo.setOrderDesc(xmlData.getOrderId()); // 刷卡器的orderDesc是订单号
			}

			isRunning = false;
			LogUtil.printError(payInfo.getOrderDesc());
			// Without a fee, the order reply moves straight to the swipe or confirm screen. With a
			// fee, the screen stays so the fee and net amount can be shown.
			if (!this.hasFee) {
				this.goToNextActivity();
			} else {
				String fee = xmlData.getFee();
				// A missing fee or the literal text "null" counts as 0.
				if (TextUtils.isEmpty(fee) || fee.equals("null")) {
					fee = "0";
				}
				String realAmt = xmlData.getRealAmt();
				try {
					// The net amount is realAmt minus fee in the same integer units. For example,
					// parsed values 10000 and 60 give 9940, which is passed to getPrice. Any parse
					// failure leaves both fields as they were.
					int fi = Integer.parseInt(MoneyEncoder.delStartWithZero(fee));
					int ai = Integer.parseInt(MoneyEncoder.delStartWithZero(realAmt));
					((TextView) this.findViewById(R.id.tvFee)).setText(MoneyEncoder.transferToYuan(fee));
					((TextView) this.findViewById(R.id.tvRealAmt)).setText(MoneyEncoder.getPrice(String.valueOf(ai - fi)));
				} catch (Exception e) {
				}

				// For scan-pay the returned order id is shown and a balance query is chained from
				// this reply.
				if (payInfo.getMerchantId().equals("0002000009")) {
					if (!StringUtils.isBlank(payInfo.getOrderId())) {
						tv_orderId.setText(payInfo.getOrderId());
					}

					this.refreshData();
				}
			}

		} else if ("JFPalAcctEnquiry".equals(payInfo.getDoAction())) { // 账户余额查询

			if (payInfo.getMerchantId().equals("0002000009")) {
				tv_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
			} else {
				// The raw balance is compared with the displayed amount re-encoded by
				// encodeToPost. If it is lower while the account is chosen, the account row is
				// disabled, the swipe radio is selected, index returns to 1 and a toast is shown.
				try {
					tv_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
					String balance = xmlData.getBalanceValue();
					String amount = MoneyEncoder.encodeToPost(tv_amount.getText().toString());
					if (balance.compareTo(amount) < 0 && index == 2) {
						rlLayout1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
						tv_method2.setEnabled(false);
						text_method2.setEnabled(false);
						text_method2.setTextColor(Color.GRAY);
						imgView1.setImageResource(R.drawable.card_radio_a);
						imgView2.setImageResource(R.drawable.card_radio);
						index = 1;
						showToastInfo(this, getResources().getString(R.string.msg_error_not_enough_balance),
								Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 选择支付方式事件响应器
	 */
	class TextViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The template is checked on every click. t10/t12 buttons carry no tag, so they are
			// told apart by view id, while the tagged layout relies on the Integer tags from
			// initViews.
			if (TextUtils.equals("t10", Utils.getResourcesString(CommonPayMethodActivity.this, "template"))
					|| TextUtils.equals("t12", Utils.getResourcesString(CommonPayMethodActivity.this, "template"))) {
				switch (v.getId()) {
				case R.id.btn_pay:
					// With a fee, the swipe order was already requested in onCreate, so the pay
					// button moves on directly. Without one, the order is requested now and its
					// reply moves on.
					if (index == 1) {
						if (!hasFee) {
							startSwipeAction();
						} else {
							goToNextActivity();
						}
					} else if (index == 2) {
						// Scan-pay's account order was already sent in onCreate or onResume, so
						// only the confirm screen remains.
						if(payInfo.getMerchantId().equals("0002000009")){
							goToNextActivity();
						}else{
						payInfo.setDoAction("RequestOrder"); // 请求订单
						// Card type 00 marks account payment, and the card-list path uses 01
						// instead.
						payInfo.setCardType("00");
						// 设置参数

						if (payInfo.getMerchantId().equals("0003000002")) {
							sumbitGameOrder("02");
						} else {
							sumbitOrder("02");
						}

						// 启动交易
						startAction(getResources().getString(R.string.msg_wait_to_load), false);
						}
					}

					break;

				case R.id.btn_method:
					// The dialog lists the current payMethods. The chosen text sets both the label
					// and index, and the order is not sent until the pay button is tapped.
					new AlertDialog.Builder(CommonPayMethodActivity.this)
							.setTitle(R.string.msg_please_choose)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(payMethods, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									payMethodTv.setText(payMethods[which]);
									if ("刷卡支付".equals(payMethods[which])) {
										index = 1;
									} else if ("账户支付".equals(payMethods[which])) {
										index = 2;
									} else if ("无卡支付".equals(payMethods[which])) {
										index = 3;
										nocard_phone = getIntent().getStringExtra("nocard_phone");
									}
									dialog.dismiss();
								}
							}).show();
					break;
				}
			} else {

				// This cast assumes every view reaching here has an Integer tag. Rows 1 to 3 and
				// the pay button 5 are tagged in initViews.
				int tag = (Integer) v.getTag();
				LogUtil.printInfo(Integer.toString(tag));
				if (tag == 1) { // 刷卡
					index = tag;

					imgView1.setImageResource(R.drawable.card_radio_a);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio);

				} else if (tag == 2) { // 账户
					index = tag;

					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio_a);
					imgView3.setImageResource(R.drawable.card_radio);

				} else if (tag == 3) { // 无卡
					index = tag;

					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio_a);

				} else if (tag == 4) { // 预付卡
					index = tag;

					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio);

				} else if (tag == 5) { // 确定按钮

					// 刷卡
					if (index == 1) {
						// Pay tool 01 is used for swiping, 02 with card type 00 for the account,
						// and 04 for index 4. The reply then moves on through handleResult.
						payInfo.setDoAction("RequestOrder"); // 请求订单
						// 设置参数

						if (payInfo.getMerchantId().equals("0003000002")) {
							sumbitGameOrder("01");
						} else {
							sumbitOrder("01");
						}

						// 启动交易
						startAction(getResources().getString(R.string.msg_wait_to_load), false);

					} else if (index == 2) { // 账户
						payInfo.setDoAction("RequestOrder"); // 请求订单
						payInfo.setCardType("00");
						// 设置参数

						if (payInfo.getMerchantId().equals("0003000002")) {
							sumbitGameOrder("02");
						} else {
							sumbitOrder("02");
						}

						// 启动交易
						startAction(getResources().getString(R.string.msg_wait_to_load), false);

					} else if (index == 4) { // 预付卡
						payInfo.setDoAction("RequestOrder"); // 请求订单
						// 设置参数

						if (payInfo.getMerchantId().equals("0003000002")) {
							sumbitGameOrder("04");
						} else {
							sumbitOrder("04");
						}

						// 启动交易
						startAction(getResources().getString(R.string.msg_wait_to_load), false);
					} else {// 无卡
							// 进入列表Activity
						Intent it = new Intent(CommonPayMethodActivity.this, CommonPayCardListActivity.class);
						// Index 3 reaches here. The card list screen opens, and the chosen card
						// comes back through onActivityResult, which submits the order with pay
						// tool 03 or 04.
						startActivityForResult(it, 0); // 跳转到下一个Activity
					}

				} else {
					// Any other tag opens PurchaseSwapperActivity without waiting for a result.
					Intent it = new Intent(CommonPayMethodActivity.this, PurchaseSwapperActivity.class);
					startActivity(it);
				}
			}

		}
	}

}
