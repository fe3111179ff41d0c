/*
 * Withdrawal screen that collects the amount, the bank card and the withdrawal type, then passes
 * the order on for payment. onCreate fills the name, phone, available amount and fast-withdrawable
 * amount from intent extras and settings. It also pre-selects a card if one was passed in. Tapping
 * any bank field sends "GetBankCardList". handleResult then opens RecvBankListActivity with the
 * cards, and onActivityResult shows the card returned under "bank". The next button validates the
 * amount against the balance and the limits, then sends payInfo and cashType to
 * CommonPayOrderActivity. A child screen returning result code 128 closes this screen with 128 as
 * well.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class BusinessToCashActivity extends BaseActivity {
    private TextView tv_realName;
    private TextView tv_phoneNumber;
    private TextView tv_bankName;
    private TextView tv_bankProvinceCity;
    private TextView tv_bankAccount;
    private TextView tv_btcAmount;
    private TextView tv_btc_type;
    private TextView tv_bank_can_kuai_money;
    private EditText et_btcAmount;
    private EditText et_password;
    private Button btn_next;
    /**
     * The array index is the withdrawal type code: 0 is normal withdrawal without fee, 1 is fast
     * withdrawal. The type dialog stores the tapped index into cashType.
     */
    private String strArr[] = {
            "普通提现(免手续费)",
            "快速提现"
    };


    private ButtonOnClickListener listener_btn = null;
    private BankInfo bank = null;

    /**
     * cashAmt holds the available balance in fen, since the amount check multiplies it by 0.01 to
     * get yuan.
     */
    private String cashAmt;
    private String btcAmount;
    private String cashType = "1";//0 普通提现，1 快速提现


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode 请求码，返回时候带回，主要用于主动区分目标返回。
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen card replaces any pre-selected one. Here the account field shows only
                // getLastNo(), whereas onCreate shows the full account number.
                bank = (BankInfo) data.getSerializableExtra("bank");
                tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_param1), bank.getBankName()));
                tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_param2), bank.getBankProvince(), bank.getBankCity()));
                tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_param1), bank.getLastNo()));
            }
        } else if (resultCode == 128) {  //返回到父页面，关闭当前页
            // The 128 code is passed on upward so that each screen in the chain closes in turn.
            setResult(128);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_to_cash);
        initTitle(R.string.title_business_to_cash);

        initNetwork();

        initNotice("");
        listener_btn = new ButtonOnClickListener();
        cashAmt = getIntent().getStringExtra("cashAmt");

        tv_realName = (TextView) findViewById(R.id.tv_realName);
        tv_realName.setText(MessageFormat.format(getResources().getString(R.string.text_param1), getIntent().getStringExtra("realName")));
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
        tv_phoneNumber.setText(MessageFormat.format(getResources().getString(R.string.text_param1), mSettings.getString("BINDPHONENUM", "")));
        tv_btcAmount = (TextView) findViewById(R.id.tv_cashAmount);
        tv_btcAmount.setText(MessageFormat.format(getResources().getString(R.string.text_param1), MoneyEncoder.decodeFormat(getIntent().getStringExtra("cashAmt"))));
        tv_bank_can_kuai_money = (TextView) findViewById(R.id.tv_bank_can_kuai_money);
        tv_bank_can_kuai_money.setText(MessageFormat.format(getResources().getString(R.string.text_param1), MoneyEncoder.decodeFormat(getIntent().getStringExtra("fastAmt"))));

        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        // The bank fields start out blank but already formatted, so they stay visible as tap
        // targets before a card is chosen.
        tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_param1), ""));
        tv_bankProvinceCity = (TextView) findViewById(R.id.tv_bankCity);
        tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_param2), "", ""));
        tv_bankAccount = (TextView) findViewById(R.id.tv_bankAccount);
        tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_param1), ""));
        tv_bankName.setOnClickListener(listener_btn);
        tv_bankProvinceCity.setOnClickListener(listener_btn);
        tv_bankAccount.setOnClickListener(listener_btn);
        tv_btc_type = (TextView) this.findViewById(R.id.tv_btc_type);
        //选择提现方式
        this.findViewById(R.id.relativeLayout8).setOnClickListener(listener_btn);
        this.findViewById(R.id.btn_btc_type).setOnClickListener(listener_btn);


        et_btcAmount = (EditText) findViewById(R.id.et_amount);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(listener_btn);

        // A card passed in by the caller skips the card-list lookup. Without one, the user must
        // tap a bank field before the next step is allowed.
        bank = (BankInfo) getIntent().getSerializableExtra("bank");
        if (null != bank) {
            LogUtil.printInfo("card index=" + bank.getCardIdx());
            tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_param1), bank.getBankName()));
            tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_param2), bank.getBankProvince(), bank.getBankCity()));
            tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_param1), bank.getAccountNo()));
        }
    }

    @Override
    protected void onDestroy() {
        clear(); //清除敏感数据

        listener_btn = null;

        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

        // The only request this screen starts itself is GetBankCardList, so every reply is handled
        // as that card list.
        Intent it = new Intent(BusinessToCashActivity.this, RecvBankListActivity.class);
        it.putExtra("bankInfo", xmlData.getCardInfoList());
        // The pick comes back through onActivityResult, which checks only the result code and not
        // this request code.
        startActivityForResult(it, 0);

    }

    /**
     * 按钮监听
     */
    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All three bank fields trigger the same card-list query.
            if (v.getId() == R.id.tv_bankName || v.getId() == R.id.tv_bankCity || v.getId() == R.id.tv_bankAccount) {
                payInfo.setDoAction("GetBankCardList");
                startAction(getResources().getString(R.string.msg_wait_to_query), false);
            } else if (v.getId() == R.id.btn_next) {
                try {
                    btcAmount = et_btcAmount.getText().toString();
                    // The checks run in order and each one returns after showing its toast. Empty
                    // input, a leading dot and a lone ￥ are rejected before any number is parsed.
                    if (btcAmount.length() == 0) {
                        showToastInfo(BusinessToCashActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
                                getResources().getString(R.string.hint_btc_amount)), Toast.LENGTH_SHORT);
                        return;
                    } else if (btcAmount.startsWith(".")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                        return;
                    } else if (btcAmount.length() == 1 && btcAmount.equals("￥")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                        return;
                    } else if ((Double.valueOf(cashAmt) * 0.01) < Double.valueOf(btcAmount.replace("￥", "").replace(",", ""))) {
                        showToastInfo(BusinessToCashActivity.this, getString(R.string.msg_error_not_get_balance), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Amounts above 200000 yuan are refused. Formatted input goes through
                    // CleanFormat before being parsed, and plain input is parsed as typed.
                    final int jcMaxAmount = 200000;
                    if (!btcAmount.contains("￥")) {
                        if (Double.valueOf(btcAmount) > jcMaxAmount) {
                            showToastInfo(BusinessToCashActivity.this, getString(R.string.msg_error_not_high_balance), Toast.LENGTH_SHORT);
                            return;
                        }
                    } else {
                        if (Double.valueOf(MoneyEncoder.CleanFormat(btcAmount)) > jcMaxAmount) {
                            showToastInfo(BusinessToCashActivity.this, getString(R.string.msg_error_not_high_balance), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    //小数点不能在末尾

                    if (btcAmount.indexOf(".") >= (btcAmount.length() - 1)) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                        return;
                    }


                    else if (btcAmount.contains("￥") && btcAmount.contains(",") && !btcAmount.contains(".")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                        return;
                    }

//                    正常情况￥500.00,
                    if (!(btcAmount.contains("￥") && btcAmount.contains(",") && btcAmount.contains("."))) {
                        // Rewrites raw input into the "￥x,xxx.xx" form; btcAmount then takes the
                        // formatted text.
                        et_btcAmount.setText(MoneyEncoder.EncodeFormat(MoneyEncoder.decode2UnitYuan(btcAmount)));
                        btcAmount = et_btcAmount.getText().toString();
                    }
                    //暂不支持0元提现
                    if (btcAmount.equals("￥0.00")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.msg_error_not_support_btc), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Normal withdrawal, cashType "0", is capped at 50000 yuan. This matches the
                    // 5万 hint set when that type is chosen. Fast withdrawal has no cap beyond the
                    // 200000 check.
                    if (cashType.equals("0")) {  //封顶提现
                        if (!btcAmount.contains("￥")) {
                            if (Double.valueOf(btcAmount) > 50000) {
                                showToast(getString(R.string.hint_speed_payment));
                                return;
                            }
                        } else {
                            if (Double.valueOf(MoneyEncoder.CleanFormat(btcAmount)) > 50000) {
                                showToast(getString(R.string.hint_speed_payment));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in parsing or formatting the amount ends with a hint to re-enter
                    // it, and nothing is sent.
                    showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_btc_amount), Toast.LENGTH_SHORT);
                    return;
                }
                // The card is checked only after the amount is valid.
                if (bank == null) {
                    showToastInfo(BusinessToCashActivity.this, "请选择银行卡", Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    payInfo.setDoAction("JFPalCash");
                    payInfo.setProductType("手机号提款");
                    payInfo.setCardIdx(bank.getCardIdx());
                    payInfo.setCardId(bank.getAccountNo());
                    // The amount is read back from the formatted field, converted from yuan to
                    // fen, and then encoded for posting.
                    payInfo.setTransactAmount(MoneyEncoder.encodeToPost(MoneyEncoder.decode2UnitFen(et_btcAmount.getText().toString())));
                    // The order description is set to the user's phone number held in payInfo.
                    payInfo.setOrderDesc(payInfo.getPhoneNum());
                    Intent it = new Intent();
                    it.setClass(BusinessToCashActivity.this, CommonPayOrderActivity.class);
                    it.putExtra("payInfo", payInfo);
                    // cashType goes along separately from payInfo so that the payment screen knows
                    // which withdrawal type was chosen.
                    it.putExtra("cashType", cashType);

                    // The payment screen's result also comes back to onActivityResult, where 128
                    // closes this screen too.
                    startActivityForResult(it, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (v.getId() == R.id.relativeLayout8 || v.getId() == R.id.btn_btc_type) {

                new AlertDialog.Builder(BusinessToCashActivity.this).setTitle(R.string.msg_please_choose).setIcon(android.R.drawable.ic_dialog_info).setItems(strArr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击子体后执行
                        tv_btc_type.setText(strArr[which]);
                        // The tapped index is stored as a string, so "0" or "1" matches the type
                        // codes checked during validation.
                        cashType = which + "";
                        if (which == 0) {
                            et_btcAmount.setHint("单笔限额5万");
                        } else if (which == 1) {
                            et_btcAmount.setHint("提现金额");
                        }
                    }
                }).show();
            }
        }
    }
}
