/*
 * Lets the user start a card payment in one of two settlement modes, immediate (D0) or next-day
 * (T1), chosen by two radio buttons that swap their panels. Immediate mode loads the user's
 * default bound bank card through a "GetBankCardList2" request. Next-day mode takes a recipient
 * phone number, and an 11-character entry sends a "UserInfoQuery" to show that person's real name.
 * Both submit paths validate amount and transaction type, fill the shared payInfo with merchant
 * id, product id, amount and order description, then open CommonPayMethodActivity for result.
 * handleResult branches on payInfo's current doAction, so the request issued last decides how a
 * result is read.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.rapidcollection.BindDebitCardActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 极速刷卡
 *
 */
public class SwipeCardPayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Replaced wholesale by each successful card-list parse rather than appended to.
	 */
	private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();// 银行卡信息
	private TextView bankCardNumEt;
	private ImageView iv_banklogo;
	private Button btn_next;//下一步,提交订单

	private EditText et_phone,et_money;
	private LinearLayout layout_bind;
	private CheckBox cbox_phone;// 绑定手机号
	private RadioButton btn_d0,btn_t1;// 提现按钮
	private View line_d0,line_t1;
	private View layout_d0, layout_t1;//T+1的id--layout_t1
	
	private LinearLayout layout_category;// 交易类型
	private TextView tv_category;// 交易类型
	/**
	 * Raw "name:productId" entries, kept so both submit methods can map the chosen display name
	 * back to its product id.
	 */
	private String[] categorys;
	private TextView tv_name;

	/**
	 * Default card's index and account number as found by handleResult; initData resets both to
	 * empty, and an empty cardNo makes switching to D0 reload the list.
	 */
	private String cardIdx = "";
	private String cardNo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_card_pay);
		initNetwork();
		initNotice("swipingCardPay");
		initTitle();
		initViews();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the card list on return while immediate mode is checked, so a card bound
		// meanwhile on the screen opened from layout_bind appears.
		if(btn_d0.isChecked()){
			initData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; result code 128 from any screen started for result
		// here, such as CommonPayMethodActivity, closes this one as well.
		if(128 == resultCode){
			finish();
		}
	}
	
	
	
	public void initTitle(){
		// 标题
		initTitle(getIntent().getStringExtra("title"));
		
		// 返回按钮
		findViewById(R.id.btn_pre).setOnClickListener(this);
	}
	
	/**
	 * 初始化控件
	 */
		public void initViews() {
			btn_d0 = (RadioButton) findViewById(R.id.btn_d0);// 立即提现
			btn_t1 = (RadioButton) findViewById(R.id.btn_t1);// 次日提现
			line_d0 = findViewById(R.id.line_d0);// 下划线1
			line_t1 = findViewById(R.id.line_t1);// 下划线2
			layout_d0 = findViewById(R.id.layout_d0);// 立即提现界面布局
			layout_t1 = findViewById(R.id.layout_t1);// 次日提现界面布局
			
			layout_bind = (LinearLayout) findViewById(R.id.layout_bind);
			bankCardNumEt = (TextView) findViewById(R.id.et_cardNo);
			iv_banklogo = (ImageView) findViewById(R.id.iv_banklogo);
			cbox_phone = (CheckBox) findViewById(R.id.cbox_phone);// 绑定手机号checkbox
			et_money = (EditText) findViewById(R.id.et_money);
			btn_next = (Button) findViewById(R.id.btn_next);// 下一步,提交订单
			et_phone = (EditText) findViewById(R.id.et_phone);// 手机号
			tv_name = (TextView)findViewById(R.id.tv_name);//姓名
			
			btn_d0.setOnClickListener(this);
			btn_t1.setOnClickListener(this);
			layout_bind.setOnClickListener(this);
			UIUitls.moneyEtLimit(et_money);// 限制金额输入格式
			btn_next.setOnClickListener(this);
			cbox_phone.setOnClickListener(this);
			
			et_phone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					// At exactly 11 characters this overwrites payInfo's doAction with
					// UserInfoQuery, so handleResult reads the next result as a user lookup, not a
					// card list.
					if(et_phone.getText().toString().length()==11){
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_phone.getText().toString());
						AddHashMap("transType", "01");
						startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
					}
					// Keeps the bind-phone checkbox in step with the field: ticked whenever any
					// text is present, cleared when it is empty.
					if(et_phone.getText().toString().length()==0){
						cbox_phone.setChecked(false);
					}else{
						cbox_phone.setChecked(true);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
		// 交易类型，每项格式为 "名称:产品编号"
		categorys = getResources().getStringArray(R.array.perfect_bill);
		// Display names only: an entry "A:123" is listed in the dialog as "A".
		final String[] methodArr =new String[categorys.length];
		for(int i=0;i<methodArr.length;i++){
			methodArr[i]=categorys[i].split(":")[0];
		}
		layout_category = (LinearLayout)findViewById(R.id.layout_category);
		layout_category.setVisibility(View.VISIBLE);
		tv_category = (TextView)findViewById(R.id.tv_category);
		tv_category.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SwipeCardPayActivity.this)
				.setTitle(R.string.msg_please_choose)
				.setIcon(R.drawable.icon)
				.setItems(methodArr,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_category.setText(methodArr[which]);
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		// Hiding the category row for these two APPUSER values also switches off the category
		// check in both submit methods, since they test its visibility.
		if("yjqbzyb".equals(Constants.APPUSER) || "yizhifux".equals(Constants.APPUSER)){
			layout_category.setVisibility(View.GONE);
		}
			
	}
		

	/**
	 *  立即提现，加载银行卡
	 */
	public void initData(){
		// Clears the previous card first, so if no default card comes back the card field stays
		// empty and rapidCollection refuses to submit.
		cardNo="";
		cardIdx="";
		iv_banklogo.setImageResource(0);
		
			bankCardNumEt.setText("");
			// Values are set both on payInfo and in the request map; doAction GetBankCardList2
			// routes the result to the card branch of handleResult.
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("07");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", "07");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			AddHashMap("isAvailable", "1");
			startAction(getResources().getString(R.string.msg_wait_to_query),false);
	}
	
	/**
	 * 立即提现
	 */
	public void rapidCollection(){
		// Checks run in order and stop at the first failure; the amount is parsed only after the
		// blank and leading-dot checks, e.g. "￥1,000.50" strips to 1000.50 and passes.
		if ("".equals(bankCardNumEt.getText().toString())) {
			showToast("请先绑定收款银行卡！");
		} else if ("".equals(et_money.getText().toString().trim())) {
			showToast("金额不能为空！");
		} else if (et_money.getText().toString().trim().startsWith(".") || et_money.getText().toString().trim().equals("￥")) {
			showToast(getResources().getString(R.string.hint_btc_ok_amount));
		} else if (Double.parseDouble(et_money.getText().toString().trim().replace("￥", "").replace(",", "")) < 10) {// 单笔交易不能小于10元
			showToast("金额不能小于10元");
		} else if (Double.parseDouble(et_money.getText().toString().trim().replace("￥", "").replace(",", "")) - 50000 > 0) {
			showToast(getResources().getString(R.string.pay_amount_limit_over));
		}else if(TextUtils.isEmpty(tv_category.getText().toString().trim()) && layout_category.getVisibility()==View.VISIBLE){
			showToast("请选择交易类型");
		}else if(!"3".equals(mSettings.getString("authFlag", ""))){// 未实名认证的，需先进行认证
			new AlertDialog.Builder(this)
			.setTitle(R.string.hint_info)
			.setIcon(R.drawable.icon)
			.setMessage("实名认证后,方可刷卡支付！")
			.setNegativeButton("取消", null)
			.setPositiveButton("实名认证",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,final int which) {
							Intent it = new Intent(SwipeCardPayActivity.this, FillUserInfoActivity.class);
							it.putExtra("actionType", 2);
							startActivity(it);
						}
					}).show();
		} else{
			payInfo.setDoAction("SubmitOrder");
			payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(et_money.getText().toString()));
			// Product id starts as ten zeros and is replaced below only when the chosen category
			// matches an entry.
			payInfo.setMerchantId("0002000006");
			payInfo.setProductId("0000000000");
			payInfo.setProductType("极速付款");//产品类型
			// In immediate mode the order description carries the default card's account number.
			payInfo.setOrderDesc(cardNo);
			payInfo.setCardIdx(cardIdx);
			
			// No break, so the last matching entry wins; e.g. choosing "A" from "A:123" sets
			// product id "123", while an empty or hidden category keeps the default.
			for(int i=0;i<categorys.length;i++){
				String str0 = categorys[i].split(":")[0];
				String str1 = categorys[i].split(":")[1];
				if(tv_category.getText().toString().equals(str0)){
					payInfo.setProductId(str1);
				}
			}
			
			// 创建intent
			Intent intent = new Intent();
			// Started for result so that result code 128 from the payment screen also closes this
			// one.
			intent.setClass(this, CommonPayMethodActivity.class);
			intent.putExtra("payInfo", payInfo);
			// 切换Activity
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * 次日提现
	 */
	public void next_t1(){
		// T1 needs a phone of at least 11 characters and has no lower amount limit; its 50000
		// upper limit is waived for the "sdbl" APPUSER.
		if (et_phone.getText().toString().length() == 0) {
			showToastInfo(SwipeCardPayActivity.this,
					MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_recv_phone_number)), 0);
		} else if (et_phone.getText().toString().length() < 11) {
			showToastInfo(SwipeCardPayActivity.this,getResources().getString(R.string.hint_phone_number_length_error), 0);
		} else if (et_money.getText().toString().length() == 0) {
			showToastInfo(SwipeCardPayActivity.this,
					MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_pay_amount)),0);
		} else if (et_money.getText().toString().startsWith(".") || et_money.getText().toString().equals("￥")) {
			showToastInfo(SwipeCardPayActivity.this,getResources().getString(R.string.hint_btc_ok_amount), 0);
		} else if (Double.parseDouble(et_money.getText().toString().replace("￥", "").replace(",", "")) - 50000 > 0 && !"sdbl".equals(Constants.APPUSER)) {
			showToastInfo(SwipeCardPayActivity.this,getResources().getString(R.string.pay_amount_limit_over), 0);
		} else if (et_money.getText().toString().startsWith(".") || et_money.getText().toString().equals("￥")) {
			showToastInfo(SwipeCardPayActivity.this,getResources().getString(R.string.hint_btc_ok_amount), 0);
		} else if(TextUtils.isEmpty(tv_category.getText().toString().trim()) && layout_category.getVisibility()==View.VISIBLE){
			showToast("请选择交易类型");
		} else {	
			// Differs from immediate mode in merchant id and in using the recipient phone number
			// as order description, plus a fixed comment text.
			payInfo.setDoAction("SubmitOrder");
			payInfo.setProductType("当面付款");// 当面付款，具体产品
			payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(et_money.getText().toString()));
			payInfo.setMerchantId("0002000002");
			payInfo.setProductId("0000000000");
			payInfo.setOrderDesc(et_phone.getText().toString());//收款手机号
			payInfo.setComment("付款理由");
			
			for(int i=0;i<categorys.length;i++){
				String str0 = categorys[i].split(":")[0];
				String str1 = categorys[i].split(":")[1];
				if(tv_category.getText().toString().equals(str0)){
					payInfo.setProductId(str1);
				}
			}
			
			// 创建intent
			Intent intent = new Intent();
			intent.setClass(this, CommonPayMethodActivity.class);
			intent.putExtra("payInfo", payInfo);
			// 切换Activity
			startActivityForResult(intent, 0);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bind:// 绑定银行卡
			Intent intent = new Intent(this, BindDebitCardActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			// btn_next submits through whichever mode is currently checked.
			if(btn_d0.isChecked()){// 下一步,提交订单
				rapidCollection();//立即提现
			}else{
				next_t1();//次日提现
			}
			break;
		// Each tab button unchecks the other and swaps both the underline and the panel
		// visibility.
		case R.id.btn_t1:
			btn_d0.setChecked(false);
			btn_t1.setChecked(true);
			line_d0.setVisibility(View.GONE);
			line_t1.setVisibility(View.VISIBLE);
			layout_d0.setVisibility(View.GONE);
			layout_t1.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_d0:
			btn_d0.setChecked(true);
			btn_t1.setChecked(false);
			line_d0.setVisibility(View.VISIBLE);
			line_t1.setVisibility(View.GONE);
			layout_d0.setVisibility(View.VISIBLE);
			layout_t1.setVisibility(View.GONE);
			// cardNo stays empty while no default card is found, so each switch to D0 reloads the
			// list until one is.
			if(TextUtils.isEmpty(cardNo)){
				initData();
			}
			break;
		case R.id.btn_pre:
			finish();
			break;
		case R.id.cbox_phone:// 使用绑定手机号
			// setText fires the phone watcher, which re-syncs this checkbox and sends the user
			// lookup when the stored BINDPHONENUM has 11 characters.
			if (cbox_phone.isChecked()) {
				et_phone.setText(mSettings.getString("BINDPHONENUM", ""));
			} else {
				et_phone.setText("");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if("GetBankCardList2".equals(payInfo.getDoAction())){
			// Only result code "0000" is parsed; any other code leaves the cleared card fields
			// untouched.
			if (mEXMLData.getResultValue().equals("0000")) {
				String bankInfos = xmlData.getJSONData();
				if (bankInfos != null) {
					BankQueryResponseMessage bankQueryResponse = new BankQueryResponseMessage();
					try {
						bankQueryResponse.parseResponse(bankInfos);
						bankInfoList = bankQueryResponse.getBankInfoList();
						if (bankInfoList != null && bankInfoList.size() != 0) {
							// The first card with isDefault "1" is used and the loop stops; its
							// logo is the drawable named "bank_" plus bankId, and getIdentifier
							// yields 0 when no such drawable exists.
							for (BankInfo bankInfo : bankInfoList) {
								//只取默认银行卡
								if(!"1".equals(bankInfo.getIsDefault())){
									continue;
								}
								int id = getResources().getIdentifier("bank_" + bankInfo.getBankId(), "drawable",getPackageName());
								iv_banklogo.setImageResource(id);
								bankCardNumEt.setText(bankInfo.getBankName() + "\n"+ bankInfo.getAccountNo());
								cardNo = bankInfo.getAccountNo();
								cardIdx = bankInfo.getCardIdx();
								break;
							}
							if("".equals(bankCardNumEt.getText())){
								showToast("请先设置默认收款账户!");
							}
						}else{
							showToast("请先绑定收款账户!");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("银行卡信息获取失败，请稍后重试!");
					}
				}
			}
		}else if(payInfo.getDoAction().equals("UserInfoQuery")){
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				// A parse failure is only printed; the null and empty-name check below still runs
				// and shows "--" when no real name is available.
				queryUserResponse.parseResponse(jsonStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(queryUserResponse.getUserInfo()!=null && !"".equals(queryUserResponse.getUserInfo().getRealName())){
				tv_name.setText(queryUserResponse.getUserInfo().getRealName());
			}else{
				tv_name.setText("--");
			}
		}
		
	
	}
}
