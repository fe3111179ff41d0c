/*
 * Takes a payment amount for a points recharge and sends the order to CommonPayMethodActivity, and
 * on opening checks with the server whether the user's phone number is registered for the score
 * service. onCreate wires the button and then calls addUserInfo, which queues a KsbScoreQuery.
 * handleResult branches on payInfo's current doAction, so the action name set before each
 * startAction decides how the reply is read. Any RESFLAG other than "1" leads to resigterUserInfo,
 * and its reply is reported only as a toast.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KsbRechargeInfoActivity extends BaseActivity {
	private EditText et_pay_amount;
	private Button btn_next;
	
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksb_recharge_info);
        // The screen title comes from the "title" intent extra.
        String titleStr = getIntent().getStringExtra("title");
        initTitle(titleStr);
        initNetwork();
        et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (et_pay_amount.getText().toString().length() == 0)
				{
					showToastInfo(KsbRechargeInfoActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_pay_amount)), Toast.LENGTH_SHORT);

				}else if(et_pay_amount.getText().toString().startsWith(".")){
					showToastInfo(KsbRechargeInfoActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);

				} else{
				
					// The formatted text replaces the input, and the order amount is read back
					// from the field in that form.
					et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));
					
					// Setting doAction to "SubmitOrder" means a reply arriving afterwards matches
					// neither branch of handleResult.
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType("快刷宝支付");
					payInfo.setTransactAmount(et_pay_amount.getText().toString());
					payInfo.setMerchantId("0006000001");// 快刷宝商户编号
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(payInfo.getPhoneNum()); // 手机号码
					payInfo.setComment("积分充值");

					// 选择支付方式
					Intent intent = new Intent();
					intent.setClass(KsbRechargeInfoActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					startActivityForResult(intent, 0);
				
				}
			}
		});
        
        // The registration check runs on every creation, after the button is already active.
        addUserInfo();
    }
    
    //查询用户积分信息，如果没有，则先注册
    private  void addUserInfo()
    {
    	payInfo.setDoAction("KsbScoreQuery");
    	// The phone number from payInfo is the only parameter sent with the query.
    	AddHashMap("mobileNo",payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
    }
    
   //注册用户信息
    private  void resigterUserInfo()
    {
    	try{
			payInfo.setDoAction("KsbRegister");
			AddHashMap("mobileNo",payInfo.getPhoneNum());
			// The password is the characters at index 5 through 10 of the phone number, which for
			// an 11-digit number are its last six digits; a shorter number throws, the catch
			// prints it, and startAction is never reached.
			AddHashMap("ksbpassword",payInfo.getPhoneNum().substring(5, 11));
			startAction(getResources().getString(R.string.msg_wait_to_query), false);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

    }
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    	// The reply is matched by the last action name written to payInfo, not by anything in the
    	// reply itself.
    	if(payInfo.getDoAction().equals("KsbScoreQuery"))
    	{
    		String ksbUserInfo = xmlData.getJSONData();
    		JSONParser parser = new JSONParser();		
    		try {  
    		    JSONObject jsonobj = (JSONObject) parser.parse(ksbUserInfo);
    		    if(!jsonobj.containsKey("RESFLAG"))
    		    {
    		    	showToastInfo(KsbRechargeInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
    		    }
    		    else
    		    {
    		    	// RESFLAG is cast to String, and any value other than "1" is treated as not
    		    	// registered, which starts registration right away without asking the user.
    		    	String resgisterType = (String) jsonobj.get("RESFLAG");
    		       	if(!resgisterType.equals("1"))
    		       	{
    		       	//未注册，注册
	    		       	resigterUserInfo();
    		       	}	 
    		    }
    		} catch (ParseException e) {  
    		    // Unparseable reply data is reported as a failed query.
    		    e.printStackTrace();  
    		    showToastInfo(KsbRechargeInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
    		}		
    	}
    	else if(payInfo.getDoAction().equals("KsbRegister"))
    	{
    		// Only a result value of "00" counts as a successful registration.
    		if(xmlData.getResultValue().equals("00"))
    		{
    			showToastInfo(KsbRechargeInfoActivity.this, "注册成功", Toast.LENGTH_SHORT);
    		}
    		else
    		{
    			showToastInfo(KsbRechargeInfoActivity.this, "注册失败", Toast.LENGTH_SHORT);
    		}
    		
    	}
    }
}
