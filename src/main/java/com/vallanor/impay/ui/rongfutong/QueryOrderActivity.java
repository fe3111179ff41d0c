/*
 * Looks up an order by number, typed or scanned, and opens payment for it. If FormatUtils
 * recognises the text as a QR code request, it goes straight to CommonPayMethodSDKActivity. An
 * all-digit order number is sent as an EnquiryOrder request that expects a JSON reply, and
 * anything else is rejected with a toast. handleResult turns the returned order into the shared
 * payInfo, labels its product type by merchant id, and opens CommonPayMethodActivity. Scanner
 * results fill the order field, and a 128 result from any other child screen closes this one with
 * the same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.OrderInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.OrderDetailResponse;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.sdk.CommonPayMethodSDKActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.parser.ParseException;

public class QueryOrderActivity extends BaseActivity {
    private Button btn_scan;
    private Button btn_query;

    private EditText et_code;

    private ButtonOnClickListener btn_listener = null;

    /**
     * Holds the last parsed enquiry reply; handleResult creates a new one on every call.
     */
    private OrderDetailResponse orderResponse = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the scanner. Its branch never checks for 128, so only other child
        // screens can close this screen that way.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                String barcode = data.getStringExtra("barcode");
                // A blank barcode and the scanner's "-1" both count as nothing scanned, and the
                // field is left unchanged.
                if (!StringUtils.isBlank(barcode) && !barcode.equals("-1")) {
                    et_code.setText(barcode);
                } else {
                    showToastInfo(this, getResources().getString(R.string.msg_error_scan_nothing), Toast.LENGTH_SHORT);
                }
            }
        } else {
            switch (resultCode) {
                case 128:
                    setResult(128);
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_order);
        initTitle(R.string.title_query_order);
        
        initNetwork();
         initNotice(Constants.INTRO_CODE_ORDERPAY);
        btn_listener = new ButtonOnClickListener();
        
        et_code =  (EditText) findViewById(R.id.et_code);

        btn_scan = (Button) findViewById(R.id.btn_scan); 
        btn_query = (Button) findViewById(R.id.btn_query); 
        
        btn_scan.setOnClickListener(btn_listener);
        btn_query.setOnClickListener(btn_listener);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // 处理查询订单结果
        orderResponse = new OrderDetailResponse();
        try {
            // The response is read as JSON. On a ParseException the user is told the query failed
            // and no payment screen opens.
            orderResponse.parseResponse(xmlData.getJSONData());
            OrderInfo order = orderResponse.getOrder();
            
            // payInfo is filled field by field from the order, and the remark is cleared so text
            // from an earlier use does not carry over.
            payInfo.setMerchantId(order.getMerchantId());
            payInfo.setOrderId(order.getOrderId());
            payInfo.setOrderDesc(order.getOrderDesc());
            payInfo.setProductId(order.getProductId());
            payInfo.setOrderRemark("");
            // The merchant id selects the product type label by exact string match. An id that
            // matches none of the branches gets an empty label.
            if (order.getMerchantId().equals("0001000001"))
            {
                payInfo.setProductType("手机充值");
            }
            else if (order.getMerchantId().equals("0001000002"))
            {
                payInfo.setProductType("支付宝充值");
            }
            else if (order.getMerchantId().equals("0008000001"))
            {
                payInfo.setProductType("购物");
            }
            else if (order.getMerchantId().equals("0003000003"))
            {
                payInfo.setProductType("租车");
            }
            else if (order.getMerchantId().equals("0002000001") || order.getMerchantId().equals("0002000001"))
            {
                payInfo.setProductType("信用卡还款");
            }
            else if (order.getMerchantId().equals("0001000005"))
            {
                payInfo.setProductType("机票预订");
            }
            else if (order.getMerchantId().equals("0003000002"))
            {
                payInfo.setProductType("高尔夫");
            }
            else if (order.getMerchantId().equals("0003000001"))
            {
                payInfo.setProductType("酒店预订");
            }
            else if (order.getMerchantId().equals("0002000002"))
            {
                payInfo.setProductType("自助付款");
            }
            else if (order.getMerchantId().equals("0002000004"))
            {
                payInfo.setProductType("个人还贷");
            }
            else if (order.getMerchantId().equals("0001000004"))
            {
                payInfo.setProductType("公用事业缴费");
            }
            else if (order.getMerchantId().equals("0001000003"))
            {
                payInfo.setProductType("购买刷卡器");
            }
            else if (order.getMerchantId().equals("0002000003"))
            {
                payInfo.setProductType("转账");
            }
            else
            {
                payInfo.setProductType("");
            }
            
            // realAmt is converted with MoneyEncoder.decodeFormat before it is stored as the
            // transaction amount.
            payInfo.setTransactAmount(MoneyEncoder.decodeFormat(order.getRealAmt()));
            
            Intent intent = new Intent();
            intent.setClass(QueryOrderActivity.this, CommonPayMethodActivity.class);
            intent.putExtra("payInfo", payInfo);
            // Request code 0 sends the later result to the else branch of onActivityResult, where
            // 128 closes this screen.
            startActivityForResult(intent, 0);
            
            payInfo.setMerchantId(order.getMerchantId());
        } catch (ParseException e) {
            e.printStackTrace();
            showToastInfo(QueryOrderActivity.this, "查询订单失败", Toast.LENGTH_SHORT);
        }
    }

    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_query) {
                // An empty field stops with a toast before any format check.
                if (et_code.getText().toString().length() == 0) {
                    showToastInfo(QueryOrderActivity.this, "请输入订单号", Toast.LENGTH_SHORT);
                }
                else {
                    // The QR code check runs before the digit check. A code request therefore
                    // opens CommonPayMethodSDKActivity directly, with the raw text as requestUrl,
                    // and no enquiry is sent.
                    if (FormatUtils.isQrCodeRequest(et_code.getText().toString())) {
                        Intent it = new Intent(QueryOrderActivity.this, CommonPayMethodSDKActivity.class);
                        it.putExtra("requestUrl", et_code.getText().toString());
                        startActivity(it);
                    } else {
                        if (FormatUtils.isDigits(et_code.getText().toString())) {
                            // Only all-digit text is sent as an order id, together with the phone
                            // number held in payInfo. startActionForJson asks for a JSON reply,
                            // and handleResult parses it.
                            payInfo.setDoAction("EnquiryOrder");
                            AddHashMap("mobileNo", payInfo.getPhoneNum());
                            AddHashMap("orderId", et_code.getText().toString());
                            
                            startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
                        } else {
                            showToastInfo(QueryOrderActivity.this, getResources().getString(R.string.msg_error_qrcode_format_error),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }

            } else if (v.getId() == R.id.btn_scan)
            {
                // Request code 100 routes the scan result to the first branch of onActivityResult.
                Intent intent = new Intent(QueryOrderActivity.this, ScanActivity.class);
                startActivityForResult(intent, 100);
            }
        }
    }
}
