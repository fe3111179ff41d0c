/*
 * Shows the user's phone number and points balance for the score service, querying the server as
 * soon as the screen opens. addUserInfo sends a KsbScoreQuery, and handleResult branches on
 * payInfo's current doAction to read the reply. A registered user (RESFLAG "1") sees the
 * deal_money value; otherwise a dialog offers registration, and resigterUserInfo runs only if the
 * user confirms. A successful registration fills in the number and a zero balance locally.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KsbUserInfoActivity extends BaseActivity {
	private TextView tv_ksb_user;
	private TextView tv_ksb_integral;
	
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksb_user_info);
        // The title text comes from the "title" intent extra.
        String titleStr = getIntent().getStringExtra("title");
        initTitle(titleStr);
        initNetwork();
        tv_ksb_user=(TextView) findViewById(R.id.tv_ksb_user);
        
        tv_ksb_integral = (TextView) findViewById(R.id.tv_ksb_integral);
        // The query starts as soon as the views are found, so the labels stay as the layout sets
        // them until the reply arrives.
        addUserInfo();
    }
    
    //查询用户积分信息，如果没有，则先注册
    private  void addUserInfo()
    {
    	payInfo.setDoAction("KsbScoreQuery");
    	AddHashMap("mobileNo",payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
    }
    
   //注册用户信息
    private  void resigterUserInfo()
    {
    	try{
			payInfo.setDoAction("KsbRegister");
			AddHashMap("mobileNo",payInfo.getPhoneNum());
			// The password is the phone number's characters at index 5 through 10, which are the
			// last six digits of an 11-digit number; a shorter number throws inside the try, so no
			// request is sent.
			AddHashMap("ksbpassword",payInfo.getPhoneNum().substring(5, 11));
			startAction(getResources().getString(R.string.msg_wait_to_query), false);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

    }
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    	if(payInfo.getDoAction().equals("KsbScoreQuery"))
    	{
    		String ksbUserInfo = xmlData.getJSONData();
    		JSONParser parser = new JSONParser();		
    		try {  
    		    JSONObject jsonobj = (JSONObject) parser.parse(ksbUserInfo);
    		    if(!jsonobj.containsKey("RESFLAG"))
    		    {
    		    	showToastInfo(KsbUserInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
    		    }
    		    else
    		    {
    		    	String resgisterType = (String) jsonobj.get("RESFLAG");
    		    	// deal_money is read whether or not the user is registered, but it is shown
    		    	// only in the registered branch, exactly as the server returned it.
    		    	String deal_money = (String) jsonobj.get("deal_money");
    		       	if(resgisterType.equals("1"))
    		       	{
    		       	//已注册，显示结果
		    		       	tv_ksb_user.setText(payInfo.getPhoneNum());
			    		    tv_ksb_integral.setText(deal_money);
    		       	}
    		       	else
    		       	{
		    		      //未注册，注册
    		       		 new AlertDialog.Builder(this).setTitle(R.string.hint_info).setMessage("未注册,请先注册？").setIcon(R.drawable.icon_success).setPositiveButton(R.string.button_ok, 
                     				new DialogInterface.OnClickListener(){
                         // Registration starts only when the positive button is pressed; closing
                         // the dialog any other way sends no request.
                         public void onClick(DialogInterface dialog,int whichButton){
                          resigterUserInfo();
                          
                         }
                     }).show();
    		       	}	 
    		    }
    		} catch (ParseException e) {  
    		    e.printStackTrace();  
    		    showToastInfo(KsbUserInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
    		}		
    	}
    	else if(payInfo.getDoAction().equals("KsbRegister"))
    	{
    		if(xmlData.getResultValue().equals("00"))
    		{
    			showToastInfo(KsbUserInfoActivity.this, "注册成功", Toast.LENGTH_SHORT);
    			tv_ksb_user.setText(payInfo.getPhoneNum());
    			// After a successful registration the balance is set to "0" locally instead of
    			// being queried again.
    			tv_ksb_integral.setText("0");
    		}
    		else
    		{
    			showToastInfo(KsbUserInfoActivity.this, "注册失败", Toast.LENGTH_SHORT);
    		}
    	}
    }
}
