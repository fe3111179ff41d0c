/*
 * Collects a face value from the radio group and a card count, fills the inherited payInfo with
 * the order, and starts CommonPayMethodActivity for a result. A successful payment opens
 * OufeiOrderDetailActivity keyed by the paid order's id and closes this screen. Any other result
 * leaves the form open for another try.
 */
package com.vallanor.impay.oufeipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 欧飞购物卡购买：选面值和张数后去支付，支付成功后显示卡密
 */
public class OufeiPayActivity extends BaseActivity {

    private RadioGroup rgFace;
    private EditText etCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oufei_pay);
        initTitle(getIntent().getStringExtra("title"));
        clickPreButton();
        initNetwork();
        rgFace = (RadioGroup) findViewById(R.id.rg_face);
        etCount = (EditText) findViewById(R.id.et_count);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String count = etCount.getText().toString().trim();
        // Accepts 1 to 99 with no leading zero: "7" and "42" pass, while "0", "05" and "100" fail.
        if (!count.matches("[1-9]\\d{0,1}")) {
            showToast("请输入购买张数(1-99)");
            return;
        }
        // The face value in yuan is the text of the checked button.
        String face = ((RadioButton) findViewById(rgFace.getCheckedRadioButtonId())).getText().toString();
        // Ctrip cards come with cardid "0" and are told apart by their type.
        String type = getIntent().getStringExtra("type");
        // The "type" extra is used instead of "cardid" whenever it is present.
        String cardId = type != null ? type : getIntent().getStringExtra("cardid");
        payInfo.setDoAction("SubmitOrder");
        payInfo.setProductType(getIntent().getStringExtra("title"));
        payInfo.setMerchantId("0012000001");
        payInfo.setProductId("0000000000");
        // The amount is the face value times the count in whole yuan, with ".00" added: face 100
        // and count 3 give "300.00". The face text must be digits only, or parseInt throws.
        payInfo.setTransactAmount(String.valueOf(Integer.parseInt(face) * Integer.parseInt(count)) + ".00");
        // The face value is also sent as the subclass id, and the count as CardNum.
        payInfo.setSubClassId(face);
        payInfo.setCardId(cardId);
        payInfo.setCardNum(count);
        // The same "face#card#count" text the card readers send as blesstype.
        payInfo.setOrderDesc(face + "#" + cardId + "#" + count);
        Intent intent = new Intent(this, CommonPayMethodActivity.class);
        intent.putExtra("payInfo", payInfo);
        // Request code 0 is not checked on return; only the result code and the extras decide what
        // happens.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished payment comes back as 128 with result=success and the paid order.
        if (resultCode == 128 && data != null && "success".equals(data.getStringExtra("result"))) {
            PayInfo paid = (PayInfo) data.getSerializableExtra("payInfo");
            Intent intent = new Intent(this, OufeiOrderDetailActivity.class);
            // Only the order id carries over; the date and time are left blank.
            intent.putExtra("listInfo", new OufeiOrderListInfo(paid.getOrderId(), "", ""));
            startActivity(intent);
            // Finishing here means going back from the details skips the paid form.
            finish();
        }
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }
}
