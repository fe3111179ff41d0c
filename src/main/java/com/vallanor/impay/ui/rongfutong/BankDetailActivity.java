/*
 * Collects a bank card's details and then, depending on bindType, either sends a card-bind request
 * or passes the filled BankInfo on to a follow-on screen. The details are the account number
 * (entered twice), the holder name, the bank, the province, the city and the branch. Province and
 * city choices come from a bundled resource, read and parsed once in onCreate into cityResponse.
 * Bank and branch are picked in child activities whose results return through onActivityResult,
 * and a swiper screen can fill the card number. Choosing a higher-level field clears the ones
 * below it, so the expected order is bank, province, city, then branch. Server replies reach
 * handleResult, which branches on the action stored in payInfo.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.CityInfo;
import com.vallanor.impay.protocol.CityResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.simple.parser.ParseException;

public class BankDetailActivity extends BaseActivity
{
	private LinearLayout linearLayout2;
	private EditText et_bankAccount;
	private EditText et_bankAccountConfirm;
	private EditText et_realName;
	private EditText tv_bankName;
	private EditText tv_bankProvince;
	private EditText tv_bankCity;
	private EditText tv_bank;
	private Button btn_bank_name;
	private Button btn_bank_province;
	private Button btn_bank_city;
	private Button btn_bank_distribute;
	private Button btn_gain_num;
	private Button btn_save;
	/**
	 * Raw text of the province/city resource, decoded in onCreate and then parsed into
	 * cityResponse.
	 */
	private String cityStr = "";
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Built up across the screen: bank id and name from onActivityResult, province and city codes
	 * from the city dialog, and the remaining fields at save time or when a bind reply arrives. It
	 * is passed as the "bank" extra to the branch list, transfer and loan screens.
	 */
	private BankInfo bankInfo = null;
	/**
	 * Read from the launch intent. "01" and "07" bind through the server, "02" and "05" go to
	 * TransferAmountActivity, and "03" goes to LoanRepaymentActivity; it also selects the title
	 * and whether a stored real name is shown.
	 */
	private String bindType;
	/**
	 * Scratch list shared by the province and city handlers. After the city dialog it holds the
	 * chosen province's cities, which the city item click and the branch button index by position.
	 */
	ArrayList<CityInfo> totalList = new ArrayList<CityInfo>();
	/**
	 * Dialog labels, index-aligned with totalList at the moment each array is built, so a dialog's
	 * "which" can index both.
	 */
	String[] cityArr = null;
	String[] bankArr = null;
	String[] provinceArr = null;
	/**
	 * Position of the last picked city within totalList; it stays 0 until a city is chosen.
	 */
	private int curIndex = 0;
	CityResponse cityResponse = new CityResponse();
	/** 选择的支行ID */
	private String bankId;

	/**
	 * Branch returned by BankBranchListActivity; handleResult reads its id when a bind reply
	 * arrives.
	 */
	BankInfo distribute = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 128 from a child is passed upward and also closes this screen, so a
		// completed flow unwinds the whole chain.
		if (resultCode == 128)
		{
			setResult(128);
			finish();
		}
		else if (resultCode == RESULT_OK) {

			if (data != null)
			{
				// Request code R.id.tv_bank_name marks the head-bank pick; any other request code
				// returning RESULT_OK with data is read as a branch pick.
				if (requestCode == R.id.tv_bank_name)
				{
					// 开户行
					BankInfo bank = (BankInfo) data
							.getSerializableExtra("result");
					tv_bankName.setText(bank.getBankName());
					bankInfo.setBankName(bank.getBankName());
					// The bank id is kept in bankInfo so the branch list, which receives bankInfo,
					// can filter by it.
					bankInfo.setBankId(bank.getBankId());
				}
				else
				{
					// 支行
					distribute = (BankInfo) data.getSerializableExtra("result");
					tv_bank.setText(distribute.getBankName());
					// 赋值-支行ID
					bankId = distribute.getBankId();
				}
			}
		}
		else if (resultCode == 129)
		{
			// Code 129 carries a swiped card number. It fills both account fields, so the later
			// equality check between them passes.
			if (data != null)
			{
				String cardnum = data.getStringExtra("result");
				if (cardnum != null)
				{
					et_bankAccount.setText(cardnum);
					et_bankAccountConfirm.setText(cardnum);
				}
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_detail_info);

		// 读取省市数据
		InputStream is = this.getResources().openRawResource(com.example.arqII.R.style.AppTheme);
		// Copies the resource byte by byte into a buffer that starts at 8 KB and grows as needed.
		// Read and close errors are only printed, so whatever was read still goes on to decoding.
		ByteArrayBuffer bb = new ByteArrayBuffer(8 * 1024);
		int current = 0;
		try {
			while ((current = is.read()) != -1) {
				bb.append(current);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cityStr = EncodingUtils.getString(bb.toByteArray(), "UTF8");
		// A parse error is printed and setup continues. The province and city dialogs open only
		// when the parsed list yields at least one entry.
		try {
			cityResponse.parseResponse(cityStr);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		bindType = getIntent().getStringExtra("bindType");
		// For "02" the title depends on Constants.APPUSER being "dmzf"; every other type gets the
		// fixed "add bank card" title.
		if (bindType.equals("02")) {
			if (!Constants.APPUSER.equals("dmzf")) {
				initTitle(R.string.title_transfer_account);
			} else {
				initTitle(R.string.title_transfer_dmzf_account);
			}
		} else {
			initTitle("增加银行卡");
		}

		initNetwork();
		bankInfo = new BankInfo();
		listener_btn = new ButtonOnClickListener();
		// Stores the card type in payInfo before any request is built from it.
		payInfo.setCardType(bindType);

		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);

		// The account-number field is bound to the view id et_passenger_name.
		et_bankAccount = (EditText) findViewById(R.id.et_passenger_name);
		TextView tv_message = (TextView) findViewById(R.id.tv_message);
		TextView tv_message_name = (TextView) findViewById(R.id.tv_message_name);

		et_bankAccountConfirm = (EditText) findViewById(R.id.et_bank_account_confirm);
		et_realName = (EditText) findViewById(R.id.et_real_name);
		tv_bankName = (EditText) findViewById(R.id.tv_bank_name);
		tv_bankProvince = (EditText) findViewById(R.id.tv_bank_province);
		tv_bankCity = (EditText) findViewById(R.id.tv_bank_city);
		tv_bank = (EditText) findViewById(R.id.tv_bank);
		btn_bank_province = (Button) findViewById(R.id.btn_bank_province);
		btn_bank_city = (Button) findViewById(R.id.btn_bank_city);
		btn_bank_distribute = (Button) findViewById(R.id.btn_bank);
		btn_gain_num = (Button) findViewById(R.id.btn_gain_num);
		btn_save = (Button) findViewById(R.id.btn_save);
		// One listener instance serves every clickable field and button and dispatches on the view
		// id.
		btn_save.setOnClickListener(listener_btn);

		btn_bank_name = (Button) findViewById(R.id.btn_bank_name);
		btn_bank_name.setOnClickListener(listener_btn);
		tv_bankName.setOnClickListener(listener_btn);
		btn_gain_num.setOnClickListener(listener_btn);
		tv_bankProvince.setOnClickListener(listener_btn);
		btn_bank_province.setOnClickListener(listener_btn);
		tv_bankCity.setOnClickListener(listener_btn);
		btn_bank_city.setOnClickListener(listener_btn);
		tv_bank.setOnClickListener(listener_btn);
		btn_bank_distribute.setOnClickListener(listener_btn);

		// 开通时有实名则显示实名；其余都给输入实名
		if (bindType.equals("01") || bindType.equals("07")) {
			String realName = mSettings.getString("realName", "");
			if (!StringUtil.isBlank(realName))
			{
				et_realName.setText(realName);
				et_realName.setEnabled(false);
				et_realName.setVisibility(View.GONE);
				tv_message.setVisibility(View.VISIBLE);
				tv_message_name.setVisibility(View.VISIBLE);
				tv_message.setText(getResources().getString(
						R.string.text_account_message));
				tv_message_name.setText(realName);
			}

		} else {
			tv_message.setVisibility(View.GONE);
			tv_message_name.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// clear() runs before the superclass teardown.
		clear();
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Returns the fetched card list to the caller by putting it on this screen's own launch
		// intent with RESULT_OK.
		if ("GetBankCardList".equals(payInfo.getDoAction())) {
			Intent it = getIntent();
			it.putExtra("bankInfo", xmlData.getCardInfoList());
			this.setResult(RESULT_OK, it);
			this.finish();
			isRunning = false;
		} else if ("BankCardBind".equals(payInfo.getDoAction())) {
			// The bind reply supplies the card index, and the rest of bankInfo is copied from the
			// form. The branch id comes from distribute, so a branch must have been picked through
			// onActivityResult.
			bankInfo.setCardIdx(xmlData.getCardIdx());
			bankInfo.setAccountNo(et_bankAccount.getText().toString());
			bankInfo.setBankName(tv_bankName.getText().toString());
			bankInfo.setBankProvince(tv_bankProvince.getText().toString());
			bankInfo.setBankCity(tv_bankCity.getText().toString());
			bankInfo.setBankDistributionName(tv_bank.getText().toString());
			bankInfo.setBankBranchId(distribute.getBankId());
			bankInfo.setRealName(et_realName.getText().toString());
			// "01" closes at once. "07" first shows a dialog asking the user to return in three
			// minutes to see the review result, and closes only on OK. Other types stay open.
			if (bindType.equals("01"))
			{
				this.finish();
			}
			else if (bindType.equals("07"))
			{
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon_success)
						.setMessage("请3分钟后重新访问此页面查看审核结果")
						.setNegativeButton(R.string.button_cancel, null)
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog,
											int whichButton)
									{
										finish();
									}
								}).show();
			}

		}
	}

	/**
	 * Handles every click on the form, branching on which view was tapped.
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_save) {
				// Checks run in a fixed order and stop at the first failure with a toast: name,
				// account present, account at least 12 characters, confirmation present and equal,
				// bank, province, city, branch. For example, an 11-digit account fails at the
				// length check before the confirmation is looked at.
				if (et_realName.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_real_name)), 0);
					return;
				} else if (et_bankAccount.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_recv_bank_account)), 0);
					return;
				} else if (et_bankAccount.getText().toString().length() < 12) {
					showToastInfo(
							BankDetailActivity.this,
							getResources()
									.getString(
											R.string.msg_error_card_number_not_match),
							0);
					return;
				} else if (et_bankAccountConfirm.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources()
											.getString(
													R.string.hint_recv_bank_account_confirm)),
							0);
					return;
				} else if (!et_bankAccountConfirm.getText().toString()
						.equals(et_bankAccount.getText().toString())) {
					showToastInfo(
							BankDetailActivity.this,
							getResources()
									.getString(
											R.string.msg_error_recv_bank_account_not_match),
							0);
					return;
				} else if (tv_bankName.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_bank_name)), 0);
					return;
				} else if (tv_bankProvince.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.text_bank_province)), 0);
					return;
				} else if (tv_bankCity.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.text_bank_city)), 0);
					return;
				} else if (tv_bank.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_bank_distribute)), 0);
					return;
				}
				// A blank bindType passes validation but triggers nothing.
				if (!StringUtils.isBlank(bindType)) {

					// The confirmation shows the stored real name, not the field text. On OK it
					// builds a BankCardBind request with mobileNo, the picked branch bankId,
					// bindType "01" for both types, and accountNo, then starts it; the reply
					// arrives in handleResult.
					if (bindType.equals("01") || bindType.equals("07")) {
						new AlertDialog.Builder(BankDetailActivity.this)
								.setTitle("提示")
								.setMessage(
										"你确定你输入的银行卡号持卡人姓名为<<"
												+ mSettings.getString(
														"realName", "") + ">>吗？")
								.setNegativeButton(R.string.button_cancel, null)
								.setPositiveButton(R.string.button_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												payInfo.setDoAction("BankCardBind");
												AddHashMap("mobileNo",
														payInfo.getPhoneNum());
												try {
													AddHashMap("bankId",
															bankId);
													AddHashMap("bindType", "01");
													AddHashMap(
															"accountNo",
															et_bankAccount
																	.getText()
																	.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}

												startAction(
														getResources()
																.getString(
																		R.string.msg_wait_to_load),
														false);
											}
										}).show();

					} else {

						// "03" copies the form into bankInfo and opens LoanRepaymentActivity
						// without a confirmation dialog.
						if (bindType.equals("03")) {
							bankInfo.setBankBranchId(bankId);
							bankInfo.setAccountNo(et_bankAccount.getText()
									.toString());
							bankInfo.setBankName(tv_bankName.getText()
									.toString());
							bankInfo.setBankProvince(tv_bankProvince.getText()
									.toString());
							bankInfo.setBankCity(tv_bankCity.getText()
									.toString());
							bankInfo.setBankDistributionName(tv_bank.getText()
									.toString());
							bankInfo.setRealName(et_realName.getText()
									.toString());

							Intent it = new Intent(BankDetailActivity.this,
									LoanRepaymentActivity.class);
							it.putExtra("bank", bankInfo);
							startActivityForResult(it, 0);

						} else if (bindType.equals("02")
								|| bindType.equals("05")) {
							// "02" and "05" copy the form first, confirm using the typed name, and
							// then pass bankInfo and bindType to TransferAmountActivity.
							bankInfo.setBankBranchId(bankId);
							bankInfo.setAccountNo(et_bankAccount.getText()
									.toString());
							bankInfo.setBankName(tv_bankName.getText()
									.toString());
							bankInfo.setBankProvince(tv_bankProvince.getText()
									.toString());
							bankInfo.setBankCity(tv_bankCity.getText()
									.toString());
							bankInfo.setBankDistributionName(tv_bank.getText()
									.toString());
							bankInfo.setRealName(et_realName.getText()
									.toString());
							new AlertDialog.Builder(BankDetailActivity.this)
									.setTitle("提示")
									.setMessage(
											"你确定你输入的银行卡号持卡人姓名为 <<"
													+ et_realName.getText()
															.toString() + ">>吗？")
									.setNegativeButton(R.string.button_cancel,
											null)
									.setPositiveButton(R.string.button_ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

													Intent it = new Intent(
															BankDetailActivity.this,
															TransferAmountActivity.class);
													it.putExtra("bank",
															bankInfo);
													it.putExtra("bindType",
															bindType);
													startActivityForResult(it,
															0);
												}

											}).show();

						}
					}

				}
			} else if (v.getId() == R.id.btn_bank_name
					|| v.getId() == R.id.tv_bank_name) {

				// The bank list returns under request code R.id.tv_bank_name. Province, city and
				// branch are cleared because they depend on the chosen bank.
				Intent it = new Intent(BankDetailActivity.this,
						BankHeadListActivity.class);
				startActivityForResult(it, R.id.tv_bank_name);
				tv_bankProvince.setText("");
				tv_bankCity.setText("");
				tv_bank.setText("");

			} else if (v.getId() == R.id.tv_bank_province
					|| v.getId() == R.id.btn_bank_province) {

				ArrayList<CityInfo> cityList = cityResponse
						.getList();
				// Keeps only the first entry for each province name, in order of first appearance.
				// For example, entries (A,x), (A,y), (B,z) give [A,B]. Each entry is compared
				// against everything kept so far.
				totalList.clear();
				// 每个省份只保留一条
				for (int i = 0; cityList != null && i < cityList.size(); i++) {
					if (totalList.size() == 0) {
						totalList.add(cityList.get(i));
					} else {
						int index = 0;
						while (index < totalList.size()) {
							if (cityList.get(i).getProvinceName()
									.equals(totalList.get(index)
											.getProvinceName())) {
								break;
							}
							index++;
						}
						if (index == totalList.size()) {
							LogUtil.printInfo("add");
							totalList.add(cityList.get(i));
						}
					}
				}
				// No dialog appears when no provinces were parsed. The choice only sets the
				// province text.
				if (totalList.size() > 0) {
					provinceArr = new String[totalList.size()];
					for (int i = 0; i < totalList.size(); i++) {
						provinceArr[i] = totalList.get(i).getProvinceName();
					}

					new AlertDialog.Builder(BankDetailActivity.this)
							.setTitle(R.string.msg_please_choose)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(provinceArr,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											tv_bankProvince
													.setText(provinceArr[which]);
											dialog.dismiss();
										}
									}).show();
				}
				// These clears run as soon as the dialog is shown, not when an item is picked, so
				// opening the province picker always empties city and branch.
				tv_bankCity.setText("");
				tv_bank.setText("");

			} else if (v.getId() == R.id.tv_bank_city
					|| v.getId() == R.id.btn_bank_city) {
				// Cities can only be listed once a province is chosen.
				if (tv_bankProvince.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.text_bank_province)), 0);
					return;
				}
				ArrayList<CityInfo> cityList = cityResponse
						.getList();
				totalList.clear();
				// Matches each entry's province name exactly against the province field text.
				for (int i = 0; cityList != null && i < cityList.size(); i++) {
					LogUtil.printInfo(cityList.get(i).getCityName());
					if (cityList.get(i).getProvinceName()
							.equals(tv_bankProvince.getText().toString())) {
						LogUtil.printInfo("add");
						totalList.add(cityList.get(i));
					}
				}
				if (totalList.size() > 0) {
					cityArr = new String[totalList.size()];
					for (int i = 0; i < totalList.size(); i++) {
						cityArr[i] = totalList.get(i).getCityName();
					}

					new AlertDialog.Builder(BankDetailActivity.this)
							.setTitle(R.string.msg_please_choose)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(cityArr,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											tv_bankCity
													.setText(cityArr[which]);
											// Keeps the index and codes so the branch button can
											// reuse them without reopening the dialog.
											curIndex = which;
											bankInfo.setBankProvinceId(totalList
													.get(which)
													.getProvinceCode());
											bankInfo.setBankCityId(totalList
													.get(which).getCityCode());
											dialog.dismiss();
										}
									}).show();
				}
				tv_bank.setText("");

			} else if (v.getId() == R.id.tv_bank
					|| v.getId() == R.id.btn_bank) {

				// The branch list needs bank, province and city to be set, checked in that order.
				if (tv_bankName.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_bank_name)), 0);
					return;
				} else if (tv_bankProvince.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.text_bank_province)), 0);
					return;
				} else if (tv_bankCity.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.text_bank_city)), 0);
					return;
				}
				// Reads the codes at curIndex from totalList. This relies on totalList still
				// holding the list built by the last city dialog, since the province handler
				// rebuilds it.
				bankInfo.setBankProvinceId(totalList.get(curIndex)
						.getProvinceCode());
				bankInfo.setBankCityId(totalList.get(curIndex).getCityCode());

				Intent it = new Intent(BankDetailActivity.this,
						BankBranchListActivity.class);
				it.putExtra("bank", bankInfo);
				// Request code 0 sends the picked branch back through the non-bank branch of
				// onActivityResult.
				startActivityForResult(it, 0);
			} else if (v.getId() == R.id.btn_gain_num) {
				mSettings.getInt("swiper_mode", 0);

				// Prepares payInfo for a card-number read, using the fixed order id and the phone
				// stored under BINDPHONENUM. The swiper returns the number under result code 129.
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM",
						""));
				Intent it = new Intent();
				it.setClass(BankDetailActivity.this, BlueSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);

			}

		}
	}
}
