/*
 * Sends a payment to a recipient identified by an 11-digit phone number and, on a second tab,
 * lists earlier records fetched page by page from the server. The recipient number can be typed,
 * picked from contacts through onActivityResult, or filled from the saved bound number; whenever
 * the field holds 11 characters a UserInfoQuery request runs and handleResult shows the returned
 * real name. handleResult chooses its branch from payInfo's current action: UserInfoQuery fills
 * the name, and any other action is read as a page of records. The pay path validates phone,
 * amount and method in order, asks for confirmation, fills payInfo and opens
 * CommonPayMethodActivity. The click handler and the result handler share lastIndex,
 * detailSequence and the growing record list.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.protocol.RecvListResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class ImToPayActivity extends BaseActivity {

    /**
     * Request code for the contact picker; onActivityResult treats every other request code as a
     * return from the pay-method screen, which is started with code 0.
     */
    private static final int PICK_CONTACT_SUBACTIVITY = 2;
    private Button btn_pay, btn_to_pay, btn_next, btn_reason, btn_method, btn_self;
    private EditText et_recv_phoneNumber, et_recv_phoneNumber_confirm, et_pay_amount, et_pay_reason,recvName;
    private TextView tv_pay_method;
    private LinearLayout Layout1, Layout2, Layout3;
    /**
     * 0 while the payment form tab is shown, 1 while the records tab is shown; the click handler
     * uses it to ignore taps on the tab already open and to decide what btn_next does.
     */
    private int lastIndex = 0;
    private Button mBtnPhoneNum;
    /**
     * Choices offered by btn_reason; the picked entry is written into the reason field with the
     * prefix "支付".
     */
    private static final String[] reasonArr = {"货款", "餐费", "房租", "运费", "代购", "水电费"};
    private static final String[] methodArrXinshua = {"便民缴费", "日用百货"};
    /**
     * methodArr holds the name part of each "name:code" entry in categorys, at the same index, so
     * a dialog position maps straight back to its category entry.
     */
    private String[] methodArr, categorys;
    /**
     * Page number sent with each records request; it is incremented before sending, so the first
     * request sends 1, and it is never reset while the screen lives.
     */
    private int detailSequence = 0;
    /**
     * Records from every page received so far; setRecvUI appends to it and redraws the whole list.
     */
    private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();
    /**
     * Running total of the record counts reported by each response; it stays 0 only while no
     * response has reported any record.
     */
    private int recvNum = 0;
    /**
     * -1 means no pay method chosen yet, which blocks the pay step; some APPUSER values preset it
     * to 0 and hide the method row.
     */
    private int methodIndex = -1;
    private RelativeLayout rlMethod;
    private ButtonOnClickListener listener_btn = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT_SUBACTIVITY) {
            if (data != null) {
                Uri uriRet = data.getData();
                if (uriRet != null) {
                    try {
                        // Only the first row of the picked contact is read, to get its contact id.
                        Cursor c = managedQuery(uriRet, null, null, null,
                                null);

                        c.moveToFirst();
                        String contactId = c.getString(c
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        // Looks up the phone rows for that contact id; only the first number is
                        // used, and if the contact has none the number stays an empty string.
                        Cursor phonesCursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = ?", new String[]{contactId}, null);

                        String phoneNumber = "";
                        if (phonesCursor.moveToNext()) {
                            phoneNumber = phonesCursor
                                    .getString(phonesCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phonesCursor.close();
                        // After normalizing, only the last 11 characters are kept, so a
                        // 13-character result loses its first two characters.
                        phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
                        if (phoneNumber.length() > 11) {
                            phoneNumber = phoneNumber.substring(phoneNumber
                                    .length() - 11);
                        }
                        // Setting the text runs the phone TextWatcher, so a picked 11-character
                        // number starts the name lookup at once.
                        et_recv_phoneNumber.setText(phoneNumber);
                    } catch (Exception e) {
                        // Any exception while reading the cursors leaves the field empty instead
                        // of showing a partial number.
                        et_recv_phoneNumber.setText("");
                    }
                }
            }
        } else {
            // Return from the pay-method screen with result code 128: for APPUSER "sdbl" only the
            // amount is cleared so another payment can be entered; otherwise the screen closes.
            if (-1 != resultCode && 128 == resultCode) {
                if ("sdbl".equals(Constants.APPUSER)) {
                    et_pay_amount.setText("");
                } else {
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "template" resource picks the layout; "t10" and "t11" share im_pay_t10, and each
        // layout must contain every id looked up below, since the views are used without null
        // checks.
        if ("t10".equals(Utils
                .getResourcesString(ImToPayActivity.this, "template"))) {
            setContentView(R.layout.im_pay_t10);
        } else if ("t11".equals(Utils
                .getResourcesString(ImToPayActivity.this, "template"))) {
            setContentView(R.layout.im_pay_t10);
        } else {
            setContentView(R.layout.im_pay);
        }

        initTitle(getIntent().getStringExtra("title"));
        initNetwork();
        initNotice(Constants.INTRO_CODE_PAY);

        listener_btn = new ButtonOnClickListener();
        mBtnPhoneNum = (Button) findViewById(R.id.btnmr_add);
        mBtnPhoneNum.setOnClickListener(listener_btn);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_to_pay = (Button) findViewById(R.id.btn_to_pay);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_reason = (Button) findViewById(R.id.btn_reason);
        btn_method = (Button) findViewById(R.id.btn_method);
        btn_self = (Button) findViewById(R.id.btnmr_self);

        recvName = (EditText) findViewById(R.id.tv_recv_name);

        btn_pay.setOnClickListener(listener_btn);
        btn_to_pay.setOnClickListener(listener_btn);
        btn_next.setOnClickListener(listener_btn);
        btn_reason.setOnClickListener(listener_btn);

        btn_method.setOnClickListener(listener_btn);
        btn_self.setOnClickListener(listener_btn);

        et_recv_phoneNumber = (EditText) findViewById(R.id.et_recv_phoneNumber);
        et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
        UIUitls.moneyEtLimit(et_pay_amount);

        et_pay_reason = (EditText) findViewById(R.id.et_pay_reason);
        tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);

        Layout1 = (LinearLayout) findViewById(R.id.LinearLayout01);
        Layout2 = (LinearLayout) findViewById(R.id.LinearLayout02);
        Layout3 = (LinearLayout) findViewById(R.id.LinearLayout03);
        rlMethod = (RelativeLayout) findViewById(R.id.rlMethod);

        // The watcher is attached before the APPUSER branch fills the phone field, so a prefilled
        // bound number that is 11 characters long also triggers the name lookup.
        listenerPhoneNumber();

        // For APPUSER "sdbl" the screen is retitled and the recipient name row is hidden.
        if ("sdbl".equals(Constants.APPUSER)) {
            initTitle("收款");
            findViewById(R.id.nameLinearLayout).setVisibility(View.GONE);
        } else if ("yinqianbao".equals(Constants.APPUSER) || "yjqb".equals(Constants.APPUSER)  || "flinmen".equals(Constants.APPUSER)){
            et_recv_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
        }

        // Each perfect_bill entry is read as "name:code"; only the name is kept here, and the code
        // part is read again in the confirm handler.
        categorys = getResources().getStringArray(R.array.perfect_bill);
        methodArr = new String[categorys.length];
        for (int i = 0; i < methodArr.length; i++) {
            methodArr[i] = categorys[i].split(":")[0];

        }

        // Hides the method row and presets methodIndex to 0 so the method check passes; the
        // product code sent is still taken from whatever text tv_pay_method shows at submit.
        if ("yjqbzyb".equals(Constants.APPUSER) || "yizhifux".equals(Constants.APPUSER)){
            rlMethod.setVisibility(View.GONE);
            methodIndex = 0;
        }
    }

    private void listenerPhoneNumber() {
        et_recv_phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Runs on every edit that leaves exactly 11 characters, so changing one digit of a
                // full number sends a new lookup.
                if (et_recv_phoneNumber.getText().toString().length() == 11) {
                    // Setting the action first is what makes handleResult route the response to
                    // the name branch.
                    payInfo.setDoAction("UserInfoQuery");
                    AddHashMap("mobileNo", et_recv_phoneNumber.getText().toString());
                    AddHashMap("transType", "01");
                    startActionForJson(getResources().getString(R.string.msg_wait_to_query),
                            false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases base-class state before the activity is torn down.
        clear();
        super.onDestroy();
    }

    /**
     * Parses one page of records, adds it to the list and count kept from earlier pages, then
     * rebuilds the record views from the full list.
     */
    private void setRecvUI(String resultStr) {
        RecvListResponse recvResponse = new RecvListResponse();
        recvResponse.parserRecvInfoList(resultStr);
        recvInfoList.addAll(recvResponse.getRecvInfoList());
        recvNum += recvResponse.getRecvCount();

        // Old rows are removed first because the loop below re-adds rows for every page, not just
        // the new one.
        Layout3.removeAllViews();

        // Because recvNum is cumulative, the no-records toast appears only when no page so far has
        // reported a record.
        if (recvNum == 0) {
            showToastInfo(ImToPayActivity.this, getResources().getString(
                    R.string.msg_error_no_transaction_record), 0);
        } else {
            if (recvInfoList != null && recvInfoList.size() > 0) {
                for (int i = 0; i < recvInfoList.size(); i++) {
                    RecvInfo recvs = recvInfoList.get(i);
                    View recvsView = getLayoutInflater().inflate(
                            R.layout.list_item_recv, null);
                    TextView tv_phoneNumber = (TextView) recvsView
                            .findViewById(R.id.tv_phoneNumber);
                    tv_phoneNumber.setText(MessageFormat.format(getResources()
                                    .getString(R.string.hint_recv_phone_number) + " {0}",
                            recvs.getPhoneNumber()));

                    TextView tv_Amount = (TextView) recvsView
                            .findViewById(R.id.tv_amount);
                    tv_Amount.setText(recvs.getAmount());

                    // The divider under the last row is hidden so the list does not end with a
                    // line.
                    if (i == recvInfoList.size() - 1) {
                        recvsView.findViewById(R.id.vDivision03).setVisibility(
                                View.INVISIBLE);
                    }

                    // Rows fill the width and wrap their height, stacked in Layout3 in list order.
                    Layout3.addView(recvsView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }

    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

        // payInfo is shared by every request, so the branch is chosen by whichever action was set
        // most recently.
        if ((payInfo.getDoAction()).equals("UserInfoQuery")) {

            // The JSON is read from the mEXMLData field rather than from the xmlData argument.
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
            // A parse error is only logged; the name check below still runs on whatever the
            // response object holds.
            try {
                queryUserResponse.parseResponse(jsonStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A missing user or an empty real name shows "--" in the name field.
            if (queryUserResponse.getUserInfo() == null || "".equals(queryUserResponse.getUserInfo().getRealName())) {
                recvName.setText("--");
            } else {
                recvName.setText(queryUserResponse.getUserInfo().getRealName());
            }

            return;
        }

        // A last-detail value of 0 hides the "more" button; any other number shows the records
        // area and the button. The value must be numeric text or parseInt throws.
        if (Integer.parseInt(xmlData.getLastDetail()) == 0) {
            btn_next.setVisibility(View.GONE);
        } else {
            Layout3.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        }

        // Without a transaction set the no-records toast is shown and the list is left as it was.
        if (xmlData.getTransSet() != null) {
            setRecvUI(xmlData.getTransSet());
        } else {
            showToastInfo(ImToPayActivity.this, getResources().getString(
                    R.string.msg_error_no_transaction_record), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // For APPUSER "sdbl" back asks whether to quit the whole app; otherwise the default back
        // behavior runs.
        if ("sdbl".equals(Constants.APPUSER)) {
            new AlertDialog.Builder(ImToPayActivity.this)
                    .setTitle(R.string.app_name)
                    .setIcon(R.drawable.icon)
                    .setMessage(R.string.msg_app_quit)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // The screen is finished first, then AppManager exits the app.
                                    ImToPayActivity.this.finish();
                                    AppManager.getAppManager().AppExit(ImToPayActivity.this);
                                }
                            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One listener serves every button, checked by id in order. btn_next has no branch of its own
     * and reaches the lastIndex checks: on the records tab it loads the next page, on the form tab
     * it validates and submits.
     */
    class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_pay) {

                // Only acts when leaving the records tab: restores the form, hides the records and
                // relabels btn_next as "next".
                if (lastIndex == 1) {
                    btn_pay.setTextColor(Color.WHITE);
                    btn_to_pay.setTextColor(Color.BLACK);
                    Layout1.setVisibility(View.VISIBLE);
                    Layout2.setVisibility(View.VISIBLE);
                    Layout3.setVisibility(View.GONE);
                    btn_next.setText(R.string.button_next);
                    btn_next.setVisibility(View.VISIBLE);
                    lastIndex = 0;
                }
            } else if (v.getId() == R.id.btn_to_pay) {
                // Switching to the records tab asks for the next page of records, appended to what
                // earlier switches already loaded.
                if (lastIndex == 0) {
                    btn_pay.setTextColor(Color.BLACK);
                    btn_to_pay.setTextColor(Color.WHITE);
                    // btn_next is relabeled "more" but stays hidden until handleResult learns that
                    // more pages exist.
                    btn_next.setText(R.string.button_more);
                    btn_next.setVisibility(View.GONE);
                    Layout1.setVisibility(View.GONE);
                    Layout2.setVisibility(View.GONE);
                    lastIndex = 1;
                    detailSequence++;

                    // startAction is used here rather than startActionForJson, so the reply
                    // arrives as XML data carrying the last-detail flag and the transaction set.
                    payInfo.setDoAction("GetJFPalPrePayDetail");
                    AddHashMap("detailSequence", String.valueOf(detailSequence));

                    startAction(getResources().getString(
                            R.string.msg_wait_to_query), false);
                }
            } else if (v.getId() == R.id.btnmr_add) {
                // Opens the system contact picker; the chosen contact comes back to
                // onActivityResult under request code 2.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
            } else if (v.getId() == R.id.btn_reason) {
                new AlertDialog.Builder(ImToPayActivity.this)
                        .setTitle(R.string.msg_please_choose)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(reasonArr,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Picking the third entry, for example, writes "支付房租".
                                        et_pay_reason.setText("支付"
                                                + reasonArr[which]);
                                        dialog.dismiss();
                                    }
                                }).show();
            } else if (v.getId() == R.id.btn_method) {
                new AlertDialog.Builder(ImToPayActivity.this)
                        .setTitle(R.string.msg_please_choose)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(methodArr,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // methodIndex only records that a choice was made; the
                                        // code sent is found later by matching the label text
                                        // against categorys.
                                        methodIndex = which;
                                        tv_pay_method.setText(methodArr[which]);
                                        dialog.dismiss();
                                    }
                                }).show();
            } else if (v.getId() == R.id.btnmr_self) {
                // Setting the text also runs the watcher, which starts its own query when the
                // bound number has 11 characters; the explicit request follows regardless.
                et_recv_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
                payInfo.setDoAction("UserInfoQuery");
                AddHashMap("mobileNo", et_recv_phoneNumber.getText().toString());
                AddHashMap("transType", "01");
                startActionForJson(getResources().getString(R.string.msg_wait_to_query),
                        false);

            } else if (lastIndex == 1) {
                // Load-more path: btn_next on the records tab asks for the next page, which
                // setRecvUI appends to the pages already shown.
                detailSequence++;

                payInfo.setDoAction("GetJFPalPrePayDetail");
                AddHashMap("detailSequence", String.valueOf(detailSequence));

                startAction(getResources().getString(
                        R.string.msg_wait_to_query), false);
            } else {
                // The checks run in order (phone empty, phone shorter than 11, amount empty,
                // amount starting with "." or only "￥", amount over the limit, no method), and the
                // first failing one shows a toast and stops.
                if (et_recv_phoneNumber.getText().toString().length() == 0) {
                    showToastInfo(ImToPayActivity.this, MessageFormat
                            .format(
                                    getResources().getString(
                                            R.string.hint_sth_is_null),
                                    getResources()
                                            .getString(
                                                    R.string.hint_recv_phone_number)),
                            0);

                } else if (et_recv_phoneNumber.getText().toString().length() < 11) {
                    showToastInfo(ImToPayActivity.this, getResources()
                            .getString(R.string.hint_phone_number_length_error), 0);
                } else if (et_pay_amount.getText().toString().length() == 0) {
                    showToastInfo(ImToPayActivity.this, MessageFormat.format(
                            getResources().getString(
                                    R.string.hint_sth_is_null), getResources()
                                    .getString(R.string.hint_pay_amount)),
                            0);
                } else if (et_pay_amount.getText().toString().startsWith(".") ||
                        et_pay_amount.getText().toString().equals("￥")) {
                    showToastInfo(ImToPayActivity.this, getResources()
                            .getString(R.string.hint_btc_ok_amount), 0);

                } else if ((Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", "")) - 50000.00 > 0)
                        && !"sdbl".equals(Constants.APPUSER)) {
                    showToastInfo(ImToPayActivity.this, getResources().getString(
                            R.string.pay_amount_limit_over), 0);
                } else if (methodIndex == -1) {
                    showToastInfo(ImToPayActivity.this, MessageFormat.format(
                            getResources().getString(
                                    R.string.hint_sth_is_null), getResources()
                                    .getString(R.string.hint_pay_method)),
                            0);
                } else if (et_pay_amount.getText().toString().startsWith(".") ||
                        et_pay_amount.getText().toString().equals("￥")) {
                    showToastInfo(ImToPayActivity.this, getResources()
                            .getString(R.string.hint_btc_ok_amount), 0);

                } else {
                    // The confirmation shows the recipient number and the amount formatted by
                    // MoneyEncoder; cancel leaves payInfo untouched.
                    new AlertDialog.Builder(ImToPayActivity.this)
                            .setTitle(R.string.hint_info)
                            .setIcon(R.drawable.icon_success)
                            .setMessage(
                                    "您确定向"
                                            + et_recv_phoneNumber.getText()
                                            .toString()
                                            + "支付"
                                            + MoneyEncoder
                                            .EncodeFormat(et_pay_amount.getText().toString())
                                            + "元吗")
                            .setNegativeButton(R.string.button_cancel, null)
                            .setPositiveButton(R.string.button_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // payInfo is filled only after the user confirms, just
                                            // before the pay-method screen opens.
                                            payInfo.setDoAction("SubmitOrder");
                                            payInfo.setProductType("当面付款");

                                            //支付金额
                                            payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(et_pay_amount.getText()
                                                    .toString()));
                                            payInfo.setMerchantId("0002000002");
                                            payInfo.setProductId("0000000000");
                                            // The recipient phone number travels as the order
                                            // description.
                                            payInfo.setOrderDesc(et_recv_phoneNumber.getText().toString());
                                            payInfo.setComment("付款理由");

                                            // For APPUSER "sdbl" the product type and merchant id
                                            // are replaced, and productId is reset to the same
                                            // default.
                                            if ("sdbl".equals(Constants.APPUSER)) {
                                                payInfo.setProductType("收款");
                                                payInfo.setMerchantId("0004000007");
                                                payInfo.setProductId("0000000000");
                                            }

                                            // The shown method label is matched against each
                                            // category name; the first match sets productId to its
                                            // code, so an entry "X:123" shown as "X" sends "123".
                                            // With no match, productId keeps its default.
                                            for (int i = 0; i < categorys.length; i++) {
                                                String categoryName = categorys[i].split(":")[0];
                                                String categoryCode = categorys[i].split(":")[1];


                                                if (tv_pay_method.getText().toString().equals(categoryName)) {
                                                    payInfo.setProductId(categoryCode);
                                                    break;
                                                }
                                            }


                                            Intent intent = new Intent();
                                            intent.setClass(ImToPayActivity.this, CommonPayMethodActivity.class);
                                            intent.putExtra("payInfo", payInfo);
                                            // Request code 0 sends the result to the else branch
                                            // of onActivityResult, where code 128 clears or closes
                                            // the screen.
                                            startActivityForResult(intent, 0);
                                        }
                                    }).show();
                }
            }
        }

    }
}
