/*
 * Collects contact details for a fixed-price order and hands a pre-filled order to the common
 * payment-method screen. onCreate wires the four contact fields and the next button. The click
 * handler checks the fields in order and, once all pass, fills the shared payInfo with fixed
 * merchant, product and amount values plus the contact data. A child screen finishing with 128
 * closes this one with the same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class PurchaseSwapperActivity extends BaseActivity {
	private ButtonOnClickListener listener_btn = null;
	private EditText et_contactName;
	private EditText et_contactAddress;
	private EditText et_contactPostal;
	private EditText et_contactTel;
	private Button btn_next;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the payment screen finishes with 128, this screen passes 128 back up and closes, so
		// the whole chain of screens can close.
		if (resultCode == 128) {
            setResult(128);
            finish();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_swapper);
		initTitle(R.string.title_purchase_swapper);
		initNetwork();
		initNotice(Constants.INTRO_CODE_SWIPER);
		listener_btn = new ButtonOnClickListener();
		
		et_contactName = (EditText) findViewById(R.id.et_contactName);
		et_contactAddress = (EditText) findViewById(R.id.et_contactAddress);
		et_contactPostal = (EditText) findViewById(R.id.et_contactPostal);
		et_contactTel = (EditText) findViewById(R.id.et_contactTel);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(listener_btn);
	}
	
	@Override
	protected void onDestroy() {
		clear();
		listener_btn = null;
		super.onDestroy();
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}
	
	/**
	 * 按钮的监听器
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		     if (v.getId() == R.id.btn_next) {
				// Checks run top to bottom and stop at the first empty field, so each tap shows at
				// most one toast.
				if(et_contactName.getText().toString().length()==0){
					Toast.makeText(PurchaseSwapperActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_contact_name)), Toast.LENGTH_SHORT).show();
				}else if(et_contactAddress.getText().toString().length()==0){
					Toast.makeText(PurchaseSwapperActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_contact_address)), Toast.LENGTH_SHORT).show();
				}else if(et_contactPostal.getText().toString().length()==0){
					Toast.makeText(PurchaseSwapperActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_contact_postal)), Toast.LENGTH_SHORT).show();
				}else if(et_contactTel.getText().toString().length()==0){
					Toast.makeText(PurchaseSwapperActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_contact_tel)), Toast.LENGTH_SHORT).show();
				}else if(et_contactTel.getText().toString().length()<11){
					Toast.makeText(PurchaseSwapperActivity.this, R.string.hint_phone_number_length_error, Toast.LENGTH_SHORT).show();
				}else{
					// Amount, merchant id and product id are fixed in code; only the description
					// and remark come from the form.
					payInfo.setDoAction("SubmitOrder");  
					//购物
					payInfo.setProductType("购物");
					//金额
					payInfo.setTransactAmount("￥398.00");
					payInfo.setMerchantId("0001000003");
					payInfo.setProductId("0000030002");
					payInfo.setOrderDesc(et_contactTel.getText().toString());
					// The remark joins name, address and postal code with commas. For example,
					// name "A", address "B" and postal "100000" give "A,B,100000".
					payInfo.setOrderRemark(et_contactName.getText().toString()+","+et_contactAddress.getText().toString()+","+et_contactPostal.getText().toString());
					
					Intent intent = new Intent();
					intent.setClass(PurchaseSwapperActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// The payment screen receives payInfo under the payInfo extra and reports back
					// to onActivityResult with request code 0.
					startActivityForResult(intent, 0);
				}
			}
		}

	}
}
