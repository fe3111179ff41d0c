/*
 * Main screen for public utility payments. On creation it sends a SandPay004 request for the
 * payment city. handleResult takes the first area from the reply, stores its code and shows its
 * name with "市" appended. The three bill buttons open PublicPaySelect, passing the stored area
 * code and a type of 1, 2 or 3.
 */
package com.vallanor.impay.publicpay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.publicpay.publicbean.PublicPayBean;
import com.vallanor.impay.publicpay.publicprocess.PublicPayProcess;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 公共缴费主页面
 *
 */
public class PublicPayActivity extends BaseActivity {
    private TextView activity_public_pay_city;
    private String areaCode;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        Log.e("citystring", xmlData.getJSONData());
        PublicPayProcess publicPayProcess = new PublicPayProcess();
        PublicPayBean publicPayBean = publicPayProcess.backpublicpaybean(xmlData);
         // Only the first area is used. An empty area list throws here, and no code or name is
         // shown.
         areaCode = publicPayBean.getResultBean().getArea().get(0).getAreaCode();
        activity_public_pay_city.setText(publicPayBean.getResultBean().getArea().get(0).getAreaName() + "市");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_pay);
        activity_public_pay_city = (TextView) findViewById(R.id.activity_public_pay_city);
        String titleStr = getIntent().getStringExtra("title");
        initTitle(titleStr);
        initNetwork();
        initNotice(Constants.INTRO_CODE_GONGJIAO);
        requestCity();
    }

    /**
     * The action is set and the parameters are added before startAction sends the request; this
     * order is needed for the request to carry them.
     */
    public void requestCity() {

        payInfo.setDoAction("SandPay004");
        AddHashMap("productId", "0000000000");
        AddHashMap("merchantId", "0012000002");
        startAction(getResources().getString(R.string.query_pay_city), false);

    }

    /**
     * If a button is tapped before the city reply arrives, the areaCode extra is null. An
     * unmatched view id starts nothing.
     */
    public void PaycostOnclick(View view) {
        Intent intent = new Intent(this, PublicPaySelect.class);
        intent.putExtra("title", "公共缴费");
        intent.putExtra("areaCode",areaCode);
        /*1 -- 水费 2 -- 电费 3 --煤气费*/
        switch (view.getId()) {
            case R.id.bt_1:
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.bt_2:
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.bt_3:
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
        }
    }
}
