/*
 * Loads the payment units for the area and bill type passed in the intent, then lets the user pick
 * a unit and enter bar code, user number and bill month before moving to the order screen.
 * onCreate sends the SandPay005 request, handleResult fills the unit list and preselects the first
 * unit, and the next button checks the fields and passes them on in a Tradingparameters extra. The
 * record button opens the payment query screen.
 */
package com.vallanor.impay.publicpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.publicpay.publicbean.PublicPaySelectBusiness;
import com.vallanor.impay.publicpay.publicbean.Tradingparameters;
import com.vallanor.impay.publicpay.publicprocess.PublicPayProcess;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.List;

/**
 * 公共缴费，选择缴费单位并填写账单信息
 */
public class PublicPaySelect extends BaseActivity implements View.OnClickListener {

    private TextView tvUnit;
    private EditText etBarCode;
    private EditText etUser;
    private EditText etDate;
    /** 1 water, 2 electricity, 3 gas, as PublicPayActivity sends it. */
    private String type;
    /**
     * Null until the unit reply arrives, so tapping the unit field does nothing before then.
     */
    private List<PublicPaySelectBusiness> units;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_pay_select);
        initTitle(getIntent().getStringExtra("title"));
        clickPreButton();
        initNetwork();
        type = getIntent().getStringExtra("type");
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        etBarCode = (EditText) findViewById(R.id.et_bar_code);
        etUser = (EditText) findViewById(R.id.et_user);
        etDate = (EditText) findViewById(R.id.et_date);
        Button btnRecord = (Button) findViewById(R.id.btn_info);
        btnRecord.setText("缴费记录");
        btnRecord.setVisibility(View.VISIBLE);
        btnRecord.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // The action and parameters must be set before startAction sends the request; areaCode and
        // type come straight from the intent extras.
        payInfo.setDoAction("SandPay005");
        AddHashMap("productId", "0000000000");
        AddHashMap("merchantId", "0012000002");
        AddHashMap("areaCode", getIntent().getStringExtra("areaCode"));
        AddHashMap("type", type);
        // The reply comes back through handleResult.
        startAction(getResources().getString(R.string.msg_wait_to_load), false);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Replaces any earlier list; with at least one unit the first is shown, so the user can go
        // on without opening the picker.
        units = new PublicPayProcess().backppselectbean(xmlData).getResultBean().getUnit();
        if (units.size() > 0) {
            tvUnit.setText(units.get(0).getUnitName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_info:
                startActivity(new Intent(this, PublicPayQueryActivity.class));
                break;
            case R.id.tv_unit:
                if (units != null && units.size() > 0) {
                    // Final so the dialog's click listener can read it; which is the tapped row,
                    // in the same order as units.
                    final String[] names = new String[units.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = units.get(i).getUnitName();
                    }
                    new AlertDialog.Builder(this).setTitle("选择缴费单位")
                            .setItems(names, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the unit name is kept, and it is what the order later
                                    // receives as the pay unit.
                                    tvUnit.setText(names[which]);
                                }
                            }).show();
                }
                break;
            case R.id.btn_next:
                String barCode = etBarCode.getText().toString().trim();
                String user = etUser.getText().toString().trim();
                String date = etDate.getText().toString().trim();
                // Checks run in order and stop at the first failure, so one toast is shown per
                // tap.
                if (TextUtils.isEmpty(tvUnit.getText())) {
                    showToast("请选择缴费单位");
                } else if (barCode.length() == 0 || user.length() == 0) {
                    showToast("请填写条形码和用户编号");
                } else if (!date.matches("\\d{6}")) {
                    showToast("请按年月填写账单日期,如201901");
                } else {
                    Tradingparameters tradingparameters = new Tradingparameters();
                    tradingparameters.setBillbarCode(barCode);
                    tradingparameters.setPayType(type);
                    tradingparameters.setPayUnit(tvUnit.getText().toString());
                    tradingparameters.setPayUser(user);
                    tradingparameters.setPayData(date);
                    Intent intent = new Intent(this, PublicPayMyOrder.class);
                    // The title is carried over so the order screen keeps the same heading.
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    intent.putExtra("tradingparameters", tradingparameters);
                    startActivity(intent);
                }
                break;
        }
    }
}
