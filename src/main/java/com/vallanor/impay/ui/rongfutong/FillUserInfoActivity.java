/*
 * Collects real-name details for a personal or an enterprise account, checks them on the device
 * and submits them through the base activity's request mechanism: the action name is set on
 * payInfo, parameters are added with AddHashMap, then startAction runs. handleResult branches on
 * that same action name, so the action set before a request decides how its reply is handled.
 * Replies store account data in mSettings and may chain further requests or open another screen.
 * One chain goes from the cash query to the card list to RecvBankListActivity. When asked to, the
 * activity first reloads the user record, and judgeAuth then sends already-verified users straight
 * to ShowUserInfoActivity2.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.simple.parser.ParseException;

/**
 * 完善个人信息
 * 
 */
public class FillUserInfoActivity extends BaseActivity 
{
	// 填写个人信息
	private EditText et_realName, et_identity, et_email;
	// 填写企业用户信息
	private EditText  et_companyName,et_companyCode,et_companyAddress,et_companyEmail;
	private EditText et_AgentName, et_AgentIdentity,et_contactName,et_contactTel;
	private LinearLayout lluser,llcompany;
	private TextView tv_userType,tv_agree;
	private Button btn_ok,btn_agree,btn_UserType,btn_protocol;
	// 真实姓名，提现金额
	private String realName, cashAmt;
	/**
	 * Items of the type picker. Selecting index 0 shows the personal layout, and any other index
	 * shows the enterprise layout.
	 */
	private static final String[] typeArr = { "个人用户"};
	/**
	 * Read from the "actionType" extra. It picks the step after a successful submit: 1 chains a
	 * cash query, 2 opens UploadprofileActivity, and any other value takes the default path.
	 */
	private int actionType = 0;
	// 是否同意协议 默认同意
	private boolean isAgree = true;
	/**
	 * One listener instance serves every clickable view and dispatches on the view id.
	 */
	private ButtonOnClickListener btn_clickListener = null;
	//是否需要先查询用户信息
	private boolean isQueryUserInfo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initNetwork();
		
		// A missing extra gives 0, which takes the default path after a submit.
		actionType = getIntent().getIntExtra("actionType", 0);
		isQueryUserInfo = getIntent().getBooleanExtra("intent_is_load", false);
		// When loading is requested, judgeAuth is deferred until the UserInfoQuery reply has
		// refreshed authFlag, so the redirect decision uses server data rather than the stored
		// value.
		if(isQueryUserInfo)
		{
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM",""));
			startAction(getResources().getString(R.string.msg_wait_to_load), false);
		}else{
			judgeAuth();
		}
		
		setContentView(R.layout.fill_user_info);
		
		initTitle(R.string.title_fill_user_info);
		
		btn_clickListener = new ButtonOnClickListener();
		lluser = (LinearLayout)findViewById(R.id.llusr);
		llcompany = (LinearLayout)findViewById(R.id.llcompany);
		
		tv_userType = (TextView)findViewById(R.id.tv_user_type);
		// The personal form starts visible and the enterprise form hidden. The submit button later
		// picks its validation by which form is shown.
		tv_userType.setText(typeArr[0]);
		lluser.setVisibility(View.VISIBLE);
		llcompany.setVisibility(View.GONE);
		
		et_realName = (EditText) findViewById(R.id.et_realName);
		et_identity = (EditText) findViewById(R.id.et_identity);
		et_email = (EditText) findViewById(R.id.et_email);
		
		et_companyName = (EditText) findViewById(R.id.et_company_name);
		et_companyCode = (EditText) findViewById(R.id.et_company_code);
		et_companyAddress =(EditText) findViewById(R.id.et_company_address);
		et_companyEmail =(EditText) findViewById(R.id.et_company_email);
		et_AgentName =(EditText) findViewById(R.id.et_agent_name);
		et_AgentIdentity = (EditText) findViewById(R.id.et_agent_identity);
		et_contactName = (EditText) findViewById(R.id.et_company_contact_name);
		et_contactTel = (EditText) findViewById(R.id.et_company_contact_tel);
		
		tv_userType.setOnClickListener(btn_clickListener);
		btn_UserType = (Button) findViewById(R.id.btn_user_type);
		btn_UserType.setOnClickListener(btn_clickListener);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(btn_clickListener);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(btn_clickListener);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(btn_clickListener);
		btn_protocol = (Button) findViewById(R.id.btn_protocol);
		btn_protocol.setOnClickListener(btn_clickListener);
	}

	@Override
	protected void onDestroy() {
		clear();
		btn_clickListener = null;
		super.onDestroy();
	}

	/*
	 * 用户已提交过资料（authFlag 为 1、2、3、5）时，直接跳转到个人信息界面
	 */
	public void judgeAuth()
	{
		// Missing or unknown flags, including the default "0" and a value such as "4", keep the
		// user on this form.
		String flag = mSettings
				.getString("authFlag", "0");

		if ("1".equals(flag) 
				|| "2".equals(flag) 
				|| "5".equals(flag)
				|| "3".equals(flag))
		{
			// finish removes this form from the back stack, so Back from the info screen does not
			// return here.
			Intent intent = new Intent(FillUserInfoActivity.this,
					ShowUserInfoActivity2.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) 
	{
		if (payInfo.getDoAction().equals("UserUpdateInfo"))
		{
			// Caches what was just submitted so later screens can show it without another query.
			// usrType "01" marks a personal user.
			mSettings
			.edit()
			.putString("authFlag", "1")
			.putString("realName", et_realName.getText().toString())
			.putString("usrIdentity", et_identity.getText().toString())
			.putString("usrType", "01")
			.commit();
			new AlertDialog.Builder(this)
			.setTitle(R.string.hint_info)
			.setIcon(R.drawable.icon_success)
			.setMessage(R.string.msg_success_fill_userInfo)
			.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which)
						{
							// The dialog's OK button decides the next step from actionType.
							if (actionType == 1) {
								payInfo.setDoAction("QueryUserCash");
								AddHashMap("mobileNo",payInfo.getPhoneNum());
								// isRunning is cleared before the chained request, as in every
								// other branch here that starts a new action from inside a result.
								isRunning = false;
								startAction(getResources().getString(R.string.msg_wait_to_query),false);
							} 
							else if (actionType == 2) {
								Intent it = new Intent(FillUserInfoActivity.this,UploadprofileActivity.class);
								startActivity(it);
								finish();
							} else {
								// Default path: authFlag is written again, then the upload screen
								// opens.
								mSettings.edit()
										.putString("authFlag", "1")
										.commit();

								Intent it = new Intent(FillUserInfoActivity.this, UploadprofileActivity.class);
								startActivity(it);
								finish();
							}
						}
					}).show();
		} 
		else if (payInfo.getDoAction().equals("EnterpriseUserUpdateInfo")){
			// The same cache keys as the personal branch, filled from the company name and code,
			// with usrType "02".
			mSettings.edit().putString("authFlag", "1")
			.putString("realName", et_companyName.getText().toString())
			.putString("usrIdentity", et_companyCode.getText()
					.toString()).putString("usrType", "02")
			.commit();
			new AlertDialog.Builder(this)
			.setTitle(R.string.hint_info)
			.setIcon(R.drawable.icon_success)
			.setMessage(R.string.msg_success_fill_userInfo)
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which)
						{
							if (actionType == 1) {
								payInfo.setDoAction("QueryUserCash");
								AddHashMap("mobileNo",payInfo.getPhoneNum());
								isRunning = false;
								startAction(getResources().getString(R.string.msg_wait_to_query), false);
							}
							else if (actionType == 2)
							{
								Intent it = new Intent(FillUserInfoActivity.this,UploadprofileActivity.class);
								startActivity(it);
								finish();
							} 
							else 
							{
								// Unlike the personal branch, the default path here only closes
								// the form.
								mSettings.edit()
										.putString("authFlag", "1")
										.commit();
								finish();
							}
						}
					}).show();
		}
		else if (payInfo.getDoAction().equals("QueryUserCash")) 
		{

			// realName and cashAmt are kept in fields because the card-list reply, handled by the
			// final else branch, forwards them to RecvBankListActivity.
			realName = xmlData.getRealName();

			cashAmt = xmlData.getCashAmt();
			mSettings.edit().putString("realName", realName)
					.commit();
			// The card type, index and count are set on payInfo and also sent as parameters. The
			// final else branch reads the card type back from payInfo as "bindType".
			payInfo.setDoAction("GetBankCardList");
			payInfo.setCardType("01");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", "01");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			isRunning = false;
			startAction(getResources().getString(R.string.msg_wait_to_query),false);
		}  else if ("UserInfoQuery".equals(payInfo.getDoAction())) {
			// The reply carries JSON inside the XML data.
			String jsonStr = xmlData.getJSONData();
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				// If the reply has no user record, nothing is stored, and judgeAuth still runs
				// with the previously saved authFlag.
				if (queryUserResponse.getUserInfo() != null) {
					//将用户信息存至本地
					mSettings
							.edit()
							.putString("head_url_" + mSettings.getString("BINDPHONENUM",""),queryUserResponse.getUserInfo().getMemo())
							.putString("authFlag",queryUserResponse.getUserInfo().getAuthFlag())
							.putString("reMark",	queryUserResponse.getUserInfo().getRemark())
							.putString("high_authFlag",	queryUserResponse.getUserInfo().getVipCert())
							.putString("customerId", queryUserResponse.getUserInfo().getCertPid())
							.putString("email", queryUserResponse.getUserInfo().getEmail())
							.putString("realName",	queryUserResponse.getUserInfo().getRealName())
							.putString(Constants.USER_HAS_PAYPASSWORD,	queryUserResponse.getUserInfo().getIniPswdFlag())
							.putString(Constants.USER_REFFERCODE,	queryUserResponse.getUserInfo().getRefferCode())
							.putString(Constants.USER_BRANCHNAME,	queryUserResponse.getUserInfo().getBranchName())
							.commit();
				}
				// Runs only when parsing succeeds. On a ParseException the trace is printed and
				// the user stays on this form.
				judgeAuth();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}else
		{
			// Reached for any action not matched above, which in this file is the GetBankCardList
			// reply chained from QueryUserCash.
			Intent it = new Intent(this, RecvBankListActivity.class);
			it.putExtra("realName", realName);
			it.putExtra("cashAmt", cashAmt);
			it.putExtra("bankInfo", xmlData.getCardInfoList());
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
			isRunning = false;
		}
	}

	/**
	 * Accepts a string with exactly one '@' that is not the last character. Nothing before or
	 * after it is otherwise checked. For example "a@b" counts one '@' and iStart ends at 2, less
	 * than length 3, so it is valid. "a@" ends with iStart 2 equal to its length, so it is
	 * invalid. "a@b@c" counts two, so it is invalid. A null argument would throw, so callers check
	 * for emptiness first.
	 */
	public boolean isEmail(String strEmail) 
	{
		boolean isValid = true;
		boolean isInvalid = false;
		int iCount = 0;

		int iStart = 0;
		int iPos = strEmail.indexOf("@", iStart);

		// Each pass moves iStart just past the '@' found last. After the loop, iStart equals the
		// length only when the final '@' is the last character.
		while (iPos != -1 && iStart < strEmail.length()) 
		{
			iCount++;
			iStart = iPos + 1;
			iPos = strEmail.indexOf("@", iStart);
		}

		if (iCount != 1)
		{
			return isInvalid;
		} 
		else if (iStart == strEmail.length())
		{
			return isInvalid;
		}else 
		{
			return isValid;
		}
	}

	class ButtonOnClickListener implements View.OnClickListener 
	{
		/**
		 * Handles submit, the type picker, the agreement text and the agreement toggle, dispatched
		 * by view id.
		 */
		public void onClick(View v) 
		{
			if (v.getId() == R.id.btn_ok) 
			{
				// isShown decides the form by visibility, so fields on the hidden form are neither
				// checked nor sent.
				if(llcompany.isShown())
				{
					// Required fields are checked in screen order. The first empty field shows a
					// toast naming it, and no request is sent.
					if (et_companyName.getText().toString().length() == 0) 
					{
						showToastInfo( FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_company_name)),Toast.LENGTH_SHORT);
						return;
					}
					
					if (et_companyCode.getText().toString().length() == 0) 
					{
						showToastInfo( FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_company_code)),Toast.LENGTH_SHORT);
						return;
					}
					if (et_companyAddress.getText().toString().length() == 0) 
					{
						showToastInfo( FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_company_address)),Toast.LENGTH_SHORT);
						return;
					}
					if (et_companyEmail.getText().toString().length() == 0) 
					{
						showToastInfo( FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_company_email)),Toast.LENGTH_SHORT);
						return;
					}
					if (et_AgentName.getText().toString().length() == 0) 
					{
						showToastInfo(FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_agent_name)),Toast.LENGTH_SHORT);
						return;
					}
					if (et_AgentIdentity.getText().toString().length() == 0) 
					{
						showToastInfo(FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_agent_identity)),Toast.LENGTH_SHORT);
						return;
					}
					if (et_contactName.getText().toString().length() == 0) 
					{
						showToastInfo(FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_company_contact_name)),Toast.LENGTH_SHORT);
						return;
					}
					if (et_contactTel.getText().toString().length() == 0) 
					{
						showToastInfo(FillUserInfoActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_company_contact_phone)),Toast.LENGTH_SHORT);
						return;
					}
					if (!isAgree) 
					{
						showToastInfo(FillUserInfoActivity.this,getResources().getString(R.string.msg_error_agree_protocol_first),Toast.LENGTH_SHORT);
						return;
					}
					// The action is set only after every check has passed, so a failed check
					// leaves payInfo's action unchanged.
					payInfo.setDoAction("EnterpriseUserUpdateInfo");
					// 设置发送各个参数
					try {
						AddHashMap("mobileNo", payInfo.getPhoneNum());
						// Free-text values are URL-encoded as UTF-8. Codes, the phone number and
						// the enterprise email are sent as typed.
						AddHashMap("enterName", URLEncoder.encode(et_companyName.getText().toString(), "UTF-8"));
						// The two certificate-type codes are fixed values: "02" for the enterprise
						// and "01" for the legal representative.
						AddHashMap("enterCertType", "02");
						AddHashMap("enterCertPid",et_companyCode.getText().toString());
						AddHashMap("enterAddress", URLEncoder.encode(et_companyAddress.getText().toString(), "UTF-8"));
						AddHashMap("legalName", URLEncoder.encode(et_AgentName.getText().toString(), "UTF-8"));
						AddHashMap("legalCertType", "01");
						AddHashMap("legalCertPid", et_AgentIdentity.getText().toString());
						AddHashMap("contactName", URLEncoder.encode(et_contactName.getText().toString(), "UTF-8"));
						AddHashMap("contactPhone", et_contactTel.getText().toString());
						AddHashMap("enterEmail", et_companyEmail.getText().toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else
				{
					if (et_realName.getText().toString().length() == 0) 
					{
						showToastInfo( FillUserInfoActivity.this,
								MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
								getResources().getString(R.string.hint_real_name)), Toast.LENGTH_SHORT);
						return;
					}

					// The name must pass StringUtils.checkChineseName as well as being non-empty.
					if (!StringUtils.checkChineseName(et_realName.getText().toString())) 
					{
						showToastInfo(FillUserInfoActivity.this,
								getResources().getString(R.string.check_chinese_not_match),
								Toast.LENGTH_SHORT);
						return;
					}
					
					if (et_identity.getText().toString().length() == 0)
					{
						showToastInfo(FillUserInfoActivity.this,
								MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_identity)),
								Toast.LENGTH_SHORT);
						return;
					}
	
					// Only a minimum length is enforced, so any entry of 18 or more characters
					// passes this check.
					if (et_identity.getText().toString().length() < 18) 
					{
							showToastInfo(FillUserInfoActivity.this, "请合法身份证号码",
									Toast.LENGTH_SHORT);
							return;
					}
					// Email is optional. It is validated only when non-empty, and an empty value
					// is still sent as the "email" parameter.
					if (!TextUtils.isEmpty(et_email.getText().toString())) 
					{
						if (!isEmail(et_email.getText().toString())) {

							showToastInfo(FillUserInfoActivity.this,
									getResources().getString(R.string.msg_error_email_format),
									Toast.LENGTH_SHORT);
							return;
						}
					}

					if (!isAgree) {
						showToastInfo(FillUserInfoActivity.this,
								getResources()
										.getString(
												R.string.msg_error_agree_protocol_first),
								Toast.LENGTH_SHORT);
						return;
					}
					payInfo.setDoAction("UserUpdateInfo");
					// 设置发送各个参数
					try {
						AddHashMap("mobileNo", payInfo.getPhoneNum());
						AddHashMap("realName", URLEncoder.encode(et_realName.getText().toString(), "UTF-8"));
						AddHashMap("certType", "01");
						AddHashMap("certPid",et_identity.getText().toString());
						AddHashMap("email", URLEncoder.encode(et_email.getText().toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Shared by both forms. It sends whichever action and parameters the branch above
				// prepared.
				startAction(getResources().getString(R.string.msg_wait_to_fill_userInfo), false);
			} 
			else if (v.getId() == R.id.tv_user_type || v.getId() == R.id.btn_user_type) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FillUserInfoActivity.this);
				builder.setTitle(R.string.msg_please_choose);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// The dialog returns the tapped index, which both sets the label and switches the
				// visible form.
				builder.setItems(typeArr, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						tv_userType.setText(typeArr[which]);
						if(which == 0)
						{
							lluser.setVisibility(View.VISIBLE);
							llcompany.setVisibility(View.GONE);
						}
						else
						{
							lluser.setVisibility(View.GONE);
							llcompany.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
					}
				});
				builder.show();
			} 
			else if (v.getId() == R.id.btn_protocol) 
			{
				Intent it = new Intent(FillUserInfoActivity.this,
						NoticeActivity.class);
				it.putExtra("title", getString(R.string.title_introduce));
				it.putExtra("notice", getString(R.string.text_user_agreement));
				startActivity(it);
			}else if(v.getId() == R.id.btn_agree || v.getId() == R.id.tv_agree){
				// Toggles agreement and swaps the button background to match. Agreement starts as
				// true, so submitting works until the user turns it off.
				if (!isAgree)
				{
					isAgree = true;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
				} 
				else 
				{
					isAgree = false;
					btn_agree.setBackgroundResource(R.drawable.select_btn_normal);
				}
			}
		}
	}
}
