/*
 * Takes an amount on an on-screen keypad, asks the server whether the bound phone number's
 * merchant may trade, and then opens the next screen for the chosen payment channel. The confirm
 * button calls getMerchantInfo, whose success callback calls confirm only when the server answers
 * "0000". Otherwise it offers the merchant-info web page, which goMerchantInfo opens. confirm
 * starts the QR activity for the WX and ALIPAY choices, and the no-card order screen for the third
 * choice. The text in tv_money is the only amount state, and both onItemClick and confirm read it.
 */
package com.vallanor.impay.supercollection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.adapter.SuperCollectionGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.view.MyGridView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yibao.NoCardPayOrderConfirmActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超级二维码收款
 */
public class SuperCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private TextView tv_money;
    /**
     * Each constant's toString() name travels as the "type" extra, and the QR screen compares it
     * against Type.WX to choose its logo, hint and pay_type.
     */
    public enum Type{
        WX,
        ALIPAY
    };

    /**
     * Keypad labels in grid order; onItemClick relies on this order, so positions 0 to 8 are the
     * digits 1 to 9, 9 is the point, 10 is zero and 11 is delete.
     */
    private String str_keyboard[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "←"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_collection);
        initTitle();
        initNotice("superMerchant");
        initViews();

    }


    public void initTitle() {
        initTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_pre).setOnClickListener(this);
    }

    public void initViews() {
        MyGridView gd_keyboard = (MyGridView) findViewById(R.id.gd_keyboard);
        gd_keyboard.setAdapter(new SuperCollectionGridViewAdapter(this, str_keyboard));
        gd_keyboard.setOnItemClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        UIUitls.moneyEtLimit(tv_money);
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        Button btn_merchantInfo = (Button) findViewById(R.id.btn_merchantInfo);
        btn_merchantInfo.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking WX here gives the group a default selection, so confirm's switch has a channel
        // to act on before the user taps any radio button.
        radioGroup.check(R.id.rb_wx);
    }

    /**
     * Runs only from the success path of getMerchantInfo; it validates the typed amount and then
     * starts the screen for the checked radio button.
     */
    public void confirm() {
        String money = MoneyEncoder.decode2UnitFen(tv_money.getText().toString().trim());
        if ("".equals(tv_money.getText().toString().trim())) {
            showToast( "请输入金额!");
        } else if ("000000000000".equals(MoneyEncoder.encodeToPost(money))) {
            showToast( "请输入正确金额!");
        } else {
            Intent intent;
            int id = radioGroup.getCheckedRadioButtonId();
            switch (id) {
                case R.id.rb_wx:
                    intent = new Intent(this, SuperCollectionQRCodeActivity.class);
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    intent.putExtra("type", Type.WX.toString());
                    intent.putExtra("money", money);
                    startActivity(intent);
                    break;
                case R.id.rb_alipay:
                    Intent intent_alipay = new Intent(this, SuperCollectionQRCodeActivity.class);
                    intent_alipay.putExtra("title", getIntent().getStringExtra("title"));
                    intent_alipay.putExtra("type", Type.ALIPAY.toString());
                    intent_alipay.putExtra("money", money);
                    startActivity(intent_alipay);
                    break;
                // This branch passes the raw typed text, not the converted money, as "amount".
                case R.id.rb_nocard:
                    String money_nocard = tv_money.getText().toString().trim();
                    Intent intent_nocard = new Intent(this, NoCardPayOrderConfirmActivity.class);
                    intent_nocard.putExtra("amount", money_nocard);
                    String goodsType = "";
                    try {
                        // A text that does not parse is caught below, goodsType stays empty and
                        // the order screen still opens.
                        double payAmount = Double.valueOf(money_nocard);
                        // The ranges share their end values, so the first match wins; for example
                        // 101 gives "快递" and 301 gives "通讯费".
                        if (payAmount >= 10 && payAmount <= 101) {
                            goodsType = "快递";
                        } else if (payAmount >= 101 && payAmount <= 301) {
                            goodsType = "通讯费";
                        } else if (payAmount >= 301 && payAmount <= 501) {
                            goodsType = "维修费";
                        } else if (payAmount >= 501 && payAmount <= 1001) {
                            goodsType = "交通费";
                        } else if (payAmount >= 1001 && payAmount <= 1501) {
                            goodsType = "物业费";
                        } else if (payAmount >= 1501 && payAmount <= 5000) {
                            goodsType = "贷款";
                        } else if (payAmount > 5000) {
                            showToast("单笔金额超限!");
                            // This break leaves the switch, so neither amounts above 5000 nor
                            // amounts below 10 start the order screen.
                            break;
                        } else {
                            Toast.makeText(this, "不支持该交易类型", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent_nocard.putExtra("goodsType", goodsType);
                    startActivityForResult(intent_nocard, 0);
                    break;
            }
        }
    }

    /**
     * Sends a GET with the bound phone number and shows a progress dialog that both callbacks
     * close.
     */
    public void getMerchantInfo(){
        String url = Constants.SERVER_URL + "infointrfc/getSuperMerchantInfo.action";

        showProgressDialog(getString(R.string.msg_wait_to_load),false);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileNo",mSettings.getString("BINDPHONENUM",""));
        asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                cancelProgressDialog();
                try {
                    String message = "";
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String resultCode = jsonObject.getString("resultCode");
                    jsonObject.getString("resultDesc");
                    // Only "0000" continues to confirm; "0001" to "0003" show a dialog, and any
                    // other code sets no message, so nothing is shown.
                    if ("0000".equals(resultCode)){
                        confirm();
                    }else {
                        if ("0001".equals(resultCode)){
                            message = "后台正在进行入驻，请稍后进行交易";
                        }else if ("0002".equals(resultCode)){
                            message = "无商户信息, 请完善商户信息";
                        }else if ("0003".equals(resultCode)){
                            message = "商户信息不完善， 请完善商户信息";
                        }
                        if (!TextUtils.isEmpty(message)){
                            new AlertDialog.Builder(SuperCollectionActivity.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle("消息提示")
                                    .setMessage(message)
                                    .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog's "去完善" button leads to the same page as
                                            // the merchant-info button.
                                            goMerchantInfo();
                                        }
                                    })
                                    .setNegativeButton("取消", null).show();
                        }

                    }
                } catch (JSONException e) {
                    System.out.println(e);
                    // A body that is not valid JSON, or that lacks a key, is reported like a
                    // network failure with the same toast.
                    onFailure(statusCode,headers,responseBody,e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                cancelProgressDialog();
                showToast("查询商户信息错误！");
            }
        });
    }

    public void goMerchantInfo(){
        Intent intent = new Intent(this, BusinessWebViewActivity.class);
        // The page is addressed by the app user constant and the bound phone number, with an empty
        // string when no number is stored.
        intent.putExtra("url", Constants.SERVER_URL + "infopages/superMerchantInfo.action?appuser=" + Constants.APPUSER + "&mobileno=" + mSettings.getString("BINDPHONENUM", ""));
        intent.putExtra("receiveTitle", true);
        startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);  //加载动画资源文件
        view.startAnimation(shake);  //给组件播放动画效果
        String money = tv_money.getText().toString().trim();
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Digits are blocked once the text already has exactly two decimals; for example
                // "12.3" still takes a 5 to become "12.35", but "12.35" accepts no more.
                if (!money.matches("[0-9]+(\\.[0-9]{2})")) {
                    tv_money.setText(money + String.valueOf(position + 1));
                }
                break;
            case 9:
                // A point is added only to a non-empty amount that has none yet, so "" and "3.5"
                // stay unchanged.
                if (!"".equals(tv_money.getText().toString().trim()) && !money.contains(".")) {
                    tv_money.setText(tv_money.getText() + ".");
                }
                break;
            case 10:
                if (!money.matches("[0-9]+(\\.[0-9]{2})")) {
                    tv_money.setText(tv_money.getText() + "0");
                }
                break;
            case 11:
                // Drops the last character and does nothing on an empty field.
                if (money.length() > 0) {
                    tv_money.setText(money.substring(0, money.length() - 1));
                }
                break;
        }
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);  //加载动画资源文件
        v.startAnimation(shake);  //给组件播放动画效果
        switch (v.getId()) {
            case R.id.btn_pre:
                finish();
                break;
            case R.id.btn_confirm:
                // Confirm does not validate straight away; it goes through the server check first.
                getMerchantInfo();
                break;
            case R.id.btn_merchantInfo:
                goMerchantInfo();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
