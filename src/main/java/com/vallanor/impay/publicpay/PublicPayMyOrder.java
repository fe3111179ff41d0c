/*
 * Order confirmation screen for a utility bill. init reads the Tradingparameters extra and fills
 * the labels. onCreate then sends a SandPay006 request built from the bill bar code, the payer and
 * the bill date. handleResult writes the returned amount into the amount label. Tapping the order
 * button reads that label back and, if it is non-empty, starts CommonPayMethodActivity with
 * payInfo and the bar code. The amount label is the only link between the query reply and the
 * payment step.
 */
package com.vallanor.impay.publicpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.publicpay.publicbean.PublicPayOrderAmount;
import com.vallanor.impay.publicpay.publicbean.Tradingparameters;
import com.vallanor.impay.publicpay.publicprocess.PublicPayProcess;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 公共缴费，我的界面
 *
 */
public class PublicPayMyOrder extends BaseActivity implements View.OnClickListener {
    private Button btnPay;
    private TextView public_pay_order_amount;
    private Tradingparameters tradingparameters;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_pay_my_order);
        String titleStr = getIntent().getStringExtra("title");
        // init must run before the request below, because it loads tradingparameters, whose values
        // become the request parameters. A missing extra fails at the first getter call.
        init();
        initTitle(titleStr);
        initNetwork();
        initNotice(Constants.INTRO_CODE_GONGJIAO);
        payInfo.setDoAction("SandPay006");
        AddHashMap("productId", "0000000000");
        AddHashMap("merchantId", "0012000002");
        AddHashMap("bill_bar_code", tradingparameters.getBillbarCode());
        AddHashMap("customerId", tradingparameters.getPayUser());
        AddHashMap("bill_date", tradingparameters.getPayData());
        // The amount label stays empty until this request's reply reaches handleResult.
        startAction(getResources().getString(R.string.plz_input_pay_select_amount), false);


    }

    public void init() {
        TextView public_pay_order_type;
        TextView public_pay_order_unit;
        TextView public_pay_order_user;
        TextView public_pay_order_data;
        ImageView public_pay_myorder_image;
        public_pay_order_type = (TextView) findViewById(R.id.public_pay_order_type);
        public_pay_order_unit = (TextView) findViewById(R.id.public_pay_order_unit);
        public_pay_order_user = (TextView) findViewById(R.id.public_pay_order_user);
        public_pay_order_data = (TextView) findViewById(R.id.public_pay_order_data);
        public_pay_order_amount = (TextView) findViewById(R.id.public_pay_order_amount);
        public_pay_myorder_image = (ImageView) findViewById(R.id.public_pay_myorder_image);
        tradingparameters = (Tradingparameters) getIntent().getSerializableExtra("tradingparameters");
        // The type strings "1", "2" and "3" match the values PublicPayActivity sends for water,
        // electricity and gas. Any other value leaves the layout's default icon and label.
        if ("1".equals(tradingparameters.getPayType())) {
            public_pay_myorder_image.setImageResource(R.drawable.public_pay_water_circle);
            public_pay_order_type.setText("水费");
        } else if ("2".equals(tradingparameters.getPayType())) {
            public_pay_myorder_image.setImageResource(R.drawable.public_pay_electriccharge_circle);
            public_pay_order_type.setText("电费");
        } else if ("3".equals(tradingparameters.getPayType())) {
            public_pay_myorder_image.setImageResource(R.drawable.public_pay_gas_circle);
            public_pay_order_type.setText("煤气费");
        }
        public_pay_order_unit.setText(tradingparameters.getPayUnit());
        public_pay_order_user.setText(tradingparameters.getPayUser());
        public_pay_order_data.setText(tradingparameters.getPayData());
        btnPay = (Button) findViewById(R.id.bt_order);
        btnPay.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_order:
                // The amount comes from the label that handleResult fills, so an empty label means
                // no amount has been received yet.
                String amount = public_pay_order_amount.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    showToast("对不起,没有获取到账单金额");
                } else {
                    payInfo.setProductType("公共缴费");
                    // The amount is passed on exactly as shown in the label, as a string, without
                    // being parsed or reformatted.
                    payInfo.setTransactAmount(amount);
                    payInfo.setMerchantId("0012000002");
                    payInfo.setProductId("0000000000");
                    Intent intent = new Intent();
                    intent.setClass(PublicPayMyOrder.this,
                            CommonPayMethodActivity.class);
                    intent.putExtra("payInfo", payInfo);
                    intent.putExtra("public_pay_order_info", tradingparameters.getBillbarCode());
                    // The payment screen is started for a result with request code 0.
                    startActivityForResult(intent, 0);
                }
                break;
        }

    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // The guard means handleResult only acts on replies while payInfo's action is still
        // SandPay006.
        if ("SandPay006".equals(payInfo.getDoAction())) {
            PublicPayProcess publicPayProcess = new PublicPayProcess();
            PublicPayOrderAmount backppselectbusinessbean = publicPayProcess.backppselectorderamount(xmlData);
            public_pay_order_amount.setText(backppselectbusinessbean.getResultBean().getAmount());
        }
    }
}
