/*
 * Runs a screen for a zero-fee transfer to a recipient chosen by mobile number. On creation it
 * requests the expected crediting date and shows it in the hint. Typing or picking an 11-digit
 * number sends a UserInfoQuery, and the reply fills in the recipient name. Each request sets
 * payInfo's action and parameters before it starts, and handleResult branches on that shared
 * action, so the request set last decides how a reply is read. The pay buttons check the number
 * and amount, ask for confirmation, then fill payInfo with the order and pass it to
 * CommonPayMethodActivity; a result code of 128 from that screen closes this one.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * @Description: 零手续费
 */
public class ZeroFeeActivity extends BaseActivity {
    /** 选择联系人 Intent */
    private static final int PICK_CONTACT_SUBACTIVITY = 2;
    private Button btn_pay, btn_next, btn_to_pay, btn_reason, mBtnPhoneNum, btn_self;
    private EditText recvName;

    private EditText et_recv_phoneNumber;
    private EditText et_pay_amount;
    private TextView receHintTv;

    /**
     * One shared instance handles the clicks of all six buttons; onClick tells them apart by view
     * id.
     */
    private ButtonOnClickListener listener_btn = null;
    /**
     * Sent as the order remark when the order is submitted; nothing shown here changes it from 1,
     * so the remark is "1".
     */
    private int bless_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initViews runs last
        // because it starts the first network request.
        this.setContentView(R.layout.activity_zero_fee);
        this.initNetwork();
        this.initNotice("RedEnvelope");
        this.initTitle("零手续费");
        this.initViews();
    }

    /**
     * Every button gets the same listener, so btnmr_add opens the contact picker and each other
     * button runs the same payment flow.
     */
    public void initViews() {
        listener_btn = new ButtonOnClickListener();

        mBtnPhoneNum = (Button) findViewById(R.id.btnmr_add);
        mBtnPhoneNum.setOnClickListener(listener_btn);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_to_pay = (Button) findViewById(R.id.btn_to_pay);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_reason = (Button) findViewById(R.id.btn_reason);
        btn_self = (Button) findViewById(R.id.btnmr_self);
        recvName = (EditText) findViewById(R.id.tv_recv_name);
        receHintTv = (TextView) findViewById(R.id.receHintTv);

        btn_pay.setOnClickListener(listener_btn);
        btn_to_pay.setOnClickListener(listener_btn);
        btn_next.setOnClickListener(listener_btn);
        btn_reason.setOnClickListener(listener_btn);
        btn_self.setOnClickListener(listener_btn);

        et_recv_phoneNumber = (EditText) findViewById(R.id.et_recv_phoneNumber);
        et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
        // The watcher is attached only after the phone field has been looked up.
        this.listenerPhoneNumber();

        // This runs after receHintTv is found, because the reply to this request writes into that
        // view.
        initData();
    }

    public void initData() {
        // Formats today's date as eight digits, year then month then day, and sends it as
        // startDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        payInfo.setDoAction("YJGetIntoAccountTime");
        AddHashMap("startDate", sdf.format(new Date()));
        startAction(this.getResources().getString(R.string.msg_wait_to_load), false);
    }

    /**
     * @Description: 对手机号码输入框监听，当输入框输入的长度是11位时才能进行下步的查询操作
     */
    private void listenerPhoneNumber() {

        et_recv_phoneNumber.addTextChangedListener(new TextWatcher() {

            // 输入的字符变化时调用
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This fires on every text change but only acts when the length is exactly 11.
                // Typing the 11th digit sends a query; deleting back to 10 or typing a 12th
                // character sends nothing.
                if (et_recv_phoneNumber.getText().toString().length() == 11
                        && et_recv_phoneNumber.getText().toString()
                                .equals(et_recv_phoneNumber.getText().toString())) {
                    payInfo.setDoAction("UserInfoQuery");
                    AddHashMap("mobileNo", et_recv_phoneNumber.getText().toString());
                    AddHashMap("transType", "01");
                    startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
                }

            }

            // 输入的字符的长度变化之前调用
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 字符的长度变化之后调用
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles two cases. The contact-picker result fills the phone field and sends a query. A
     * result from the payment screen, started with request code 0, reaches the resultCode
     * branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT_SUBACTIVITY) {
            if (data != null) {
                Uri uriRet = data.getData();
                if (uriRet != null) {
                    try {
                        // The first row of the picked contact gives its _ID, and that ID selects
                        // the contact's phone rows.
                        Cursor c = managedQuery(uriRet, null, null, null, null);
                        c.moveToFirst();
                        String contactId = c.getString(c
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                "contact_id = " + contactId, null, null);
                        String phoneNumber = "";
                        // The loop breaks after the first row, so only the contact's first number
                        // is used. With no phone rows, the number stays empty.
                        while (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            break;
                        }
                        phones.close();
                        phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
                        // A number left longer than 11 characters keeps only its last 11. For
                        // example, "8613812345678" (13 characters) becomes "13812345678".
                        if (phoneNumber.length() > 11) {
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                        }
                        et_recv_phoneNumber.setText(phoneNumber);
                        // 查询UserInfoQuery
                        payInfo.setDoAction("UserInfoQuery");
                        AddHashMap("mobileNo", et_recv_phoneNumber.getText().toString());
                        AddHashMap("transType", "01");
                        startActionForJson(getResources().getString(R.string.msg_wait_to_query),
                                false);
                    }
                    catch (Exception e) {
                        // Any failure during the lookup, such as a cursor with no rows, clears the
                        // field instead of leaving a partial number.
                        et_recv_phoneNumber.setText("");
                    }
                }
            }
        }
        else if (-1 == resultCode) {

        }
        else if (128 == resultCode) {
            // A payment screen that returns 128 closes this screen as well.
            this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called with each reply. The action stored in payInfo, not the reply itself, decides which
     * parser runs.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if (payInfo.getDoAction().equals("UserInfoQuery")) {
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
            try {
                // A parse failure is only printed, and the name then falls through to the checks
                // below.
                queryUserResponse.parseResponse(jsonStr);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            // If no user info came back, or the real name is empty, the name field shows "--"
            // instead.
            if (queryUserResponse.getUserInfo() != null
                    && !"".equals(queryUserResponse.getUserInfo().getRealName())) {
                recvName.setText(queryUserResponse.getUserInfo().getRealName());
            }
            else {
                recvName.setText("--");
            }
        } else if (payInfo.getDoAction().equals("YJGetIntoAccountTime")) {
            String json = xmlData.getJSONData();
            try {
                JSONObject object = new JSONObject(json);
                String endDate = object.getString("endDate");
                // endDate is inserted exactly as returned, with no reformatting; a reply without
                // that key leaves the hint unchanged.
                receHintTv.setText("免手续费，资金预计"+endDate+"到账至账户");
            } catch (JSONException e) {
                System.out.println(e);
            }
        }
    }

    class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The contact picker's result comes back through onActivityResult with request code 2.
            if (v.getId() == R.id.btnmr_add) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
            }
            else {
                // Checks run in order and stop at the first failure: empty number, number shorter
                // than 11, empty amount, amount starting with ".", amount that is only "￥", amount
                // over 20000.
                if (et_recv_phoneNumber.getText().toString().length() == 0) {
                    showToastInfo(ZeroFeeActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null), getResources()
                                    .getString(R.string.hint_recv_phone_number)),
                            Toast.LENGTH_SHORT);

                }
                else if (et_recv_phoneNumber.getText().toString().length() < 11) {
                    showToastInfo(ZeroFeeActivity.this, ZeroFeeActivity.this.getResources()
                            .getString(R.string.hint_phone_number_length_error),
                            Toast.LENGTH_SHORT);
                }
                else if (et_pay_amount.getText().toString().length() == 0) {
                    showToastInfo(ZeroFeeActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null), getResources()
                                    .getString(R.string.hint_pay_amount)), Toast.LENGTH_SHORT);

                }
                else if (et_pay_amount.getText().toString().startsWith(".")) {
                    showToastInfo(ZeroFeeActivity.this, getResources().getString(
                            R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                }
                else if (et_pay_amount.getText().toString().equals("￥")) {
                    showToastInfo(ZeroFeeActivity.this, getResources().getString(
                            R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                }
                else if (Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "")
                        .replace(",", "")) - 20000.0 > 0) {
                    showToastInfo(ZeroFeeActivity.this, getResources().getString(
                            R.string.pay_amount_limit_over), Toast.LENGTH_SHORT);
                }
                else {
                    // The amount is reformatted in place, and the "." and "￥" checks are repeated
                    // on the formatted text, because formatting can produce either form.
                    et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText()
                            .toString()));
                    if (et_pay_amount.getText().toString().startsWith(".")) {
                        showToastInfo(ZeroFeeActivity.this, getResources().getString(
                                R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                    }
                    else if (et_pay_amount.getText().toString().equals("￥")) {
                        showToastInfo(ZeroFeeActivity.this, getResources().getString(
                                R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
                    }
                    else {

                        // The message shows the number and the formatted amount as they will be
                        // submitted. Cancel only dismisses the dialog.
                        new AlertDialog.Builder(ZeroFeeActivity.this).setTitle(R.string.hint_info)
                                .setIcon(R.drawable.icon_success)
                                .setMessage("您确定向" + et_recv_phoneNumber.getText().toString() + "支付"
                                        + et_pay_amount.getText().toString() + "元吗")
                                .setNegativeButton(R.string.button_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .setPositiveButton(R.string.button_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The order is built only after confirmation, from
                                                // the field values at that moment. SubmitOrder then
                                                // becomes the current action in the shared payInfo.
                                                payInfo.setDoAction("SubmitOrder");
                                                payInfo.setProductType("零手续费");
                                                payInfo.setTransactAmount(et_pay_amount.getText()
                                                        .toString());
                                                // Merchant and product IDs are fixed for this
                                                // screen.
                                                payInfo.setMerchantId("0002000007");
                                                payInfo.setProductId("0000000005");
                                                payInfo.setOrderDesc(et_recv_phoneNumber
                                                        .getText().toString());
                                                payInfo.setOrderRemark("" + bless_type);
                                                payInfo.setComment("送你一个白羊娃娃祝你天天开心!");
                                                Intent intent = new Intent();
                                                intent.setClass(ZeroFeeActivity.this,
                                                        CommonPayMethodActivity.class);
                                                intent.putExtra("payInfo", payInfo);
                                                // Request code 0 means the result reaches
                                                // onActivityResult's resultCode branches, where 128
                                                // closes this screen.
                                                startActivityForResult(intent, 0);
                                            }
                                        }).show();
                    }
                }
            }
        }
    }
}
