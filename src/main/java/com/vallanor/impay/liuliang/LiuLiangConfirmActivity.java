/*
 * Confirms one product picked on the category screen. It shows the product's name and amount,
 * takes a recipient number that is typed or picked from contacts, and checks the number's prefix
 * against the product name. It then passes payInfo to the common payment screen. The id, name and
 * money extras read in onCreate are used by both initViews and next. A contact pick uses request
 * code 2 and fills the input field, and a result code of 128 for any other request closes this
 * screen.
 */
package com.vallanor.impay.liuliang;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.regex.Pattern;

public class LiuLiangConfirmActivity extends BaseActivity implements View.OnClickListener {
    // 充值金额textView
    private TextView moneyTv;
    // 充值运营商textView
    private TextView nameTv;
    // 充值id
    private String id;
    // 充值名称
    private String name;
    // 充值金额
    private String money;
    // 下一步按钮
    private Button btn_next;

    private Button selectPhoneBtn;

    private EditText phoneNumReceEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuliang_confirm);
        initTitle("充值确认");
        // 初始化网络层
        initNetwork();

        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // All three extras are read as strings; a missing extra stays null and later shows as
        // "null" in the views.
        money = getIntent().getStringExtra("money");

        initViews();
    }

    /**
     * 初始化View
     */
    public void initViews() {
        phoneNumReceEt = (EditText) findViewById(R.id.phoneNumReceEt);
        selectPhoneBtn = (Button) findViewById(R.id.selectPhoneBtn);
        btn_next = (Button) findViewById(R.id.btn_next);

        nameTv = (TextView) findViewById(R.id.nameTv);
        moneyTv = (TextView) findViewById(R.id.moneyTv);

        nameTv.setText(name);
        moneyTv.setText(money + "元");

        // 绑定OnClickListener
        selectPhoneBtn.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    /**
     * 验证手机号是不是输入正确，是不是选中正确的充值类型，下一步充值
     */
    public void next() {

        // The trimmed input is classified by validateMobile, and the switch acts on that code.
        int res = validateMobile(phoneNumReceEt.getText().toString().trim());

        switch (res) {
            // Code 0 means the prefix is valid but unrecognised, so the order proceeds without a
            // carrier check.
            case 0:

                break;
            case 1:
                // For codes 1 to 3, the product name must contain the carrier keyword that matches
                // the code; for example, a number classed as 1 with a name lacking the first
                // keyword shows the mismatch toast and stops.
                if (!name.contains("移动")) {
                    showToast("手机号运营商与所选类型不符");
                    return;
                }

                break;
            case 2:
                if (!name.contains("联通")) {
                    showToast("手机号运营商与所选类型不符");
                    return;
                }

                break;
            case 3:
                if (!name.contains("电信")) {
                    showToast("手机号运营商与所选类型不符");
                    return;
                }

                break;
            case -1:
                showToast("手机号格式不对");
                return;
        }

        payInfo.setDoAction("SubmitOrder");
        // The amount comes from the "money" extra, not from the field, and is encoded by
        // MoneyEncoder.EncodeFormat.
        payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(money));
        payInfo.setProductId("0000000000");
        payInfo.setMerchantId("0003000015");
        // The blesstype carries "number,id", which joins the recipient number and the product id
        // from the category screen.
        payInfo.setBlesstype(phoneNumReceEt.getText().toString().trim() + "," + id);
        payInfo.setOrderDesc("00");
        Intent intent = new Intent();
        intent.setClass(this, CommonPayMethodActivity.class);
        intent.putExtra("payInfo", payInfo);
        // Request code 0 is not matched in onActivityResult; a result code of 128 returned from
        // the payment screen closes this activity.
        startActivityForResult(intent, 0);

    }

    /**
     * 判断手机号所属运营商
     * @return -1：号码格式不对 0：无法辨别运营商 1:移动 2:联通 3:电信
     */
    public static int validateMobile(String strmobile) {
        // Returns -1 unless the input is exactly 11 ASCII digits, then compares the first three
        // digits against three fixed prefix groups in order, giving 1, 2 or 3 for the first group
        // that matches and 0 for none. For example, "18612345678" has prefix "186" and gives 2.
        // Because the regex already rejects whitespace, the trim calls leave the value unchanged.
        int result = 0;

        // The null check comes before the regex, so null input gives -1 instead of an exception.
        if (null != strmobile && Pattern.matches("^[0-9]{11}$", strmobile)) {
            if (strmobile.trim().substring(0, 3).equals("134") || strmobile.trim().substring(0, 3).equals("135") || strmobile.trim().substring(0, 3).equals("136") || strmobile.trim().substring(0, 3).equals("137") || strmobile.trim().substring(0, 3).equals("138") || strmobile.trim().substring(0, 3).equals("139") ||

                    strmobile.trim().substring(0, 3).equals("150") || strmobile.trim().substring(0, 3).equals("151") || strmobile.trim().substring(0, 3).equals("152") || strmobile.trim().substring(0, 3).equals("157") || strmobile.trim().substring(0, 3).equals("158") || strmobile.trim().substring(0, 3).equals("159")

                    || strmobile.trim().substring(0, 3).equals("187") || strmobile.trim().substring(0, 3).equals("188")

            ) {
                result = 1; // "明确为移动号段"
            } else if (strmobile.trim().substring(0, 3).equals("130") || strmobile.trim().substring(0, 3).equals("131") || strmobile.trim().substring(0, 3).equals("132") || strmobile.trim().substring(0, 3).equals("156")

                    || strmobile.trim().substring(0, 3).equals("185") || strmobile.trim().substring(0, 3).equals("186")) {
                result = 2; // "明确为联通号段"
            } else if (strmobile.trim().substring(0, 3).equals("133") || strmobile.trim().substring(0, 3).equals("153") || strmobile.trim().substring(0, 3).equals("180") || strmobile.trim().substring(0, 3).equals("189")) {
                result = 3; // "明确为电信号段"
            } else {
                result = 0; // "无法辨别运营商"
            }
        } else {
            result = -1; // "号码格式不符合规则哦"
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {

            case R.id.btn_next:
                next();
                break;
            case R.id.selectPhoneBtn:
                // 启动系统选择手机号Activity
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 2 routes the picked contact to onActivityResult.
                startActivityForResult(intent, 2);

                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.vallanor.impay.base.BaseActivity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            // A successful result without data is ignored.
            if (data == null) {

            } else {
                Uri uriRet = null;
                uriRet = data.getData();
                if (uriRet != null) {
                    try {
                        // The managed cursor is left to the activity lifecycle and is not closed
                        // here.
                        Cursor c = managedQuery(uriRet, null, null, null, null);
                        c.moveToFirst();
                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        String phoneNumber = "";
                        // Only the contact's first phone row is used; a contact without numbers
                        // leaves phoneNumber empty.
                        if (phones.moveToNext())
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); // 取得电话号码
                        phones.close();
                        // 统一号码格式
                        phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
                        // Longer results keep their last 11 characters, so a 13-character
                        // "8613812345678" becomes "13812345678".
                        if (phoneNumber.length() > 11) {
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                        }
                        phoneNumReceEt.setText(phoneNumber);
                    } catch (Exception e) {
                        // Any failure while reading the contact is only logged, and the input
                        // field keeps its old text.
                        System.err.println(e);
                    }

                }

            }

        } else if (128 == resultCode) {
            // Result code 128 for any request other than a successful contact pick closes this
            // screen.
            finish();

        }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.vallanor.impay.base.BaseActivity#handleResult(com.vallanor.impay.xml.
     * EpaymentXMLData)
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

}
