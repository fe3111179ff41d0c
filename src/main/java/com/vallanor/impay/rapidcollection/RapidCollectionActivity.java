/*
 * Runs the rapid payment form: each time the screen starts it fetches the bound card list and
 * fills the card field with the card marked as default, remembering its cardIdx. Pressing the
 * button validates the card, the amount (from 10 to 50000) and, when shown, the transaction
 * category, then fills payInfo as a "SubmitOrder" and hands it to CommonPayMethodActivity for a
 * result. Result code 128 closes this screen and 133 opens the credit card query screen. Category
 * choices come from a resource array whose entries hold "label:productId".
 */
package com.vallanor.impay.rapidcollection;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 极速付款
 *
 */
public class RapidCollectionActivity extends BaseActivity implements OnClickListener{
	
	private EditText bankCardNumEt,moneyEt;
	private TextView debitCardBindTv,creditCardAuthTv,noticeTv;
	private Button collectionBtn;
	private WebView noticeWebView;
	/**
	 * Each entry is split on ":"; the part before it is shown in the picker and the part after it
	 * is sent as the product id.
	 */
	String[] categorys;
	private LinearLayout layout_category;
	private TextView tv_category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rapid_collection);
		initNetwork();
		initNotice(Constants.INTRO_CODE_RAPIDCOLLECTION);
		initTitle();
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is examined; the request code and data are ignored here.
		if (128 == resultCode) {
			finish();
		} else if (133 == resultCode) {
			Intent intent = new Intent(this, QueryAuthCreditCardActivity.class);
			startActivity(intent);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	public void initTitle() {
		 // 初始化标题
        initTitle(getIntent().getStringExtra("title"));

        // 返回
        findViewById(R.id.btn_pre).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        Button btn_info = (Button) findViewById(R.id.btn_info);
        btn_info.setVisibility(View.GONE);
	}
	
	
	
	public void initViews() {
		collectionBtn = (Button) findViewById(R.id.collectionBtn);
		bankCardNumEt = (EditText) findViewById(R.id.bankCardNumEt);
		moneyEt = (EditText) findViewById(R.id.moneyEt);
		UIUitls.moneyEtLimit(moneyEt);
		debitCardBindTv = (TextView) findViewById(R.id.debitCardBindTv);
		
		creditCardAuthTv = (TextView) findViewById(R.id.creditCardAuthTv);
		noticeTv = (TextView) findViewById(R.id.noticeTv);
		collectionBtn.setOnClickListener(this);
		debitCardBindTv.setOnClickListener(this);
		creditCardAuthTv.setOnClickListener(this);
		noticeTv.setText(infoStr);
		
		categorys = getResources().getStringArray(R.array.perfect_bill);
		// Holds only the labels for the picker dialog; it is captured by the dialog listener,
		// which writes the chosen label into tv_category.
		String[] methodArr = new String[categorys.length];
		for (int i = 0; i < methodArr.length; i++) {
			methodArr[i] = categorys[i].split(":")[0];
		}
		
		layout_category = (LinearLayout) findViewById(R.id.layout_category);
		layout_category.setVisibility(View.VISIBLE);
		
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_category.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(RapidCollectionActivity.this)
					.setTitle(R.string.msg_please_choose)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(methodArr, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_category.setText(methodArr[which]);
							dialog.dismiss();
						}
					}).show();
			}
		});
		
		// When this app user matches, the category row is hidden, and collection then skips the
		// category check because it tests visibility.
		if ("yjqbzyb".equals(Constants.APPUSER)) {
			layout_category.setVisibility(View.GONE);
		}
	}

	private static final int DRAG = 1; // 拖动
	private static final int ZOOM = 2; // 放大缩小
	private PointF startPoint = new PointF();
	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private int mode = 0;
	private float startDis;
	private PointF midPoint;
	float x=0;
	float y=0; 
	/**
	 * Averages the coordinates of pointers 0 and 1, so the event must carry at least two pointers;
	 * pointers at (0,0) and (100,50) give (50,25).
	 */
	public static PointF mid(MotionEvent event) {
		float x = event.getX(1) + event.getX(0); 
		float y = event.getY(1) + event.getY(0); 
		return new PointF(x / 2, y / 2); 
	}
	
	
	private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
	/**
	 * Stays empty until a card marked as default is found in the list reply.
	 */
	private String cardIdx = "";
	public void initData() {
		// Clearing first makes sure a card from an earlier list does not linger when the new list
		// has no default; the empty-field checks rely on this.
		bankCardNumEt.setText("");
		cardIdx =  "";
		payInfo.setDoAction("GetBankCardList2");
		payInfo.setCardType("07");
		payInfo.setCardIdx("00");
		payInfo.setCardNum("05");
		
		// The same literal codes go both into payInfo and into the request parameters.
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("bindType","07");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");
		AddHashMap("isAvailable","1");
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
	}
	
	public void collection() {
		
		// An empty card field means no default card was loaded by the list reply.
		if("".equals(bankCardNumEt.getText().toString())){
			showToast("请先绑定收款银行卡！");
		}else if("".equals(moneyEt.getText().toString().trim())){
			showToast("金额不能为空！");
		}else if(Double.parseDouble(moneyEt.getText().toString().trim().replace("￥","").replace(",", ""))<10){
			showToast("金额不能小于10元");
		}else if(Double.parseDouble(moneyEt.getText().toString().trim().replace("￥","").replace(",", ""))-50000>0){
			showToast(getResources().getString(R.string.pay_amount_limit_over));
		}else{
			// A category is required only while its row is visible.
			if(TextUtils.isEmpty(tv_category.getText().toString().trim())&& layout_category.getVisibility() == View.VISIBLE){
				showToast("请选择交易类型");
			}else{	
				payInfo.setDoAction("SubmitOrder");
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(moneyEt.getText().toString()));
				payInfo.setMerchantId("0002000006");
				// This default product id stays when no category label matches, for example when
				// the category row is hidden and empty.
				payInfo.setProductId("0000000000");
				payInfo.setProductType("极速付款");
				payInfo.setOrderDesc(bankCardNumEt.getText().toString().trim());
				payInfo.setCardIdx(cardIdx);
				
				// The first entry whose label equals the chosen text supplies the product id; an
				// entry "A:123" with "A" chosen sets "123".
				for (int i=0;i<categorys.length;i++) {
					String str0 = categorys[i].split(":")[0];
					String str1 = categorys[i].split(":")[1];
					if (tv_category.getText().toString().trim().equals(str0)) {
						payInfo.setProductId(str1);
						break;
					}
				}
				Intent intent = new Intent();
				intent.setClass(this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				// Started for a result so onActivityResult can react to codes 128 and 133.
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creditCardAuthTv:
			Intent intent_1 = new Intent(this,QueryAuthCreditCardActivity.class);
			startActivity(intent_1);
			break;
		case R.id.debitCardBindTv:
			Intent intent = new Intent(this,BindDebitCardActivity.class);
			startActivity(intent);
			break;
		case R.id.collectionBtn:
			collection();
			break;
		}	
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only the card list reply is handled; with any other action or a non-"0000" result
		// nothing happens.
		if ("GetBankCardList2".equals(payInfo.getDoAction())){
			if (mEXMLData.getResultValue().equals("0000")) {// 成功
				String bankInfos = xmlData.getJSONData();
				if(bankInfos!=null){
					BankQueryResponseMessage bankQueryResponse = new BankQueryResponseMessage();
					try {
						bankQueryResponse.parseResponse(bankInfos);
						bankInfoList = bankQueryResponse.getBankInfoList();
						if(bankInfoList != null && bankInfoList.size() != 0){
							// The first card with isDefault "1" wins, and its cardIdx is the one
							// later sent with the order.
							for (BankInfo bankInfo : bankInfoList) {
								if ("1".equals(bankInfo.getIsDefault())) {
									bankCardNumEt.setText(bankInfo.getAccountNo());
									cardIdx = bankInfo.getCardIdx();
									break;
								}
							}
							// The list had cards but none marked as default, so the field is still
							// empty from initData.
							if("".equals(bankCardNumEt.getText().toString())){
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
	    }
    }
}
