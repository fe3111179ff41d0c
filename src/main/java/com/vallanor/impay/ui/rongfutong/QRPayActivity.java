/*
 * Shows a two-option QR payment menu. One option opens the user's own QR code page in a web view
 * and the other starts scan-to-pay. Each tap first plays the scale1 animation on the tapped view,
 * then onClick dispatches by view id. The title bar's back button is routed through the same
 * handler.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.supercollection.SuperCollectionActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Description : 二维码支付
 **/

public class QRPayActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_pay);
        initNotice("");// 弹出操作提示
        initTitle();
        initViews();

    }

    public void initTitle() {
        // Title text comes from the launching intent's title extra.
        initTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_pre).setOnClickListener(this);
    }

    public void initViews() {
        ImageView iv_myQR = (ImageView) findViewById(R.id.iv_myQR);
        ImageView iv_scanPay = (ImageView) findViewById(R.id.iv_scanPay);
        iv_myQR.setOnClickListener(this);
        iv_scanPay.setOnClickListener(this);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }

    @Override
    public void onClick(View v) {
        // The animation starts on whichever view was tapped, including the back button, before the
        // switch runs.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
        v.startAnimation(shake);
        switch (v.getId()) {
            case R.id.iv_myQR:
                String url = "";
                // Constants.DEBUG chooses the host. Both URLs carry two query parameters: the
                // bound phone number from settings, which is empty when none is stored, and
                // Constants.APPUSER.
                if (Constants.DEBUG) {
                    url = "https://wx2.qrpay.example/payQRCode/getQRCode.htm?mobileNo=" +
                            mSettings.getString("BINDPHONENUM", "") +
                            "&appUser=" + Constants.APPUSER;
                } else {
                    url = "https://smzf.qrpay.example/payQRCode/getQRCode.htm?mobileNo=" +
                            mSettings.getString("BINDPHONENUM", "") +
                            "&appUser=" + Constants.APPUSER;
                }
                Intent intent = new Intent(this, BusinessWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "我的二维码");
                intent.putExtra("intent_is_screen_highlight", true);
                this.startActivity(intent);
                break;
            case R.id.iv_scanPay:
                // Scan-to-pay opens only when the stored authFlag is "3". Any other value, or
                // none, shows a toast asking the user to complete real-name verification first.
                if ("3".equals(mSettings.getString("authFlag", ""))) {
                    Intent it = new Intent(this, SuperCollectionActivity.class);
                    it.putExtra("title", " 扫码支付");
                    this.startActivity(it);
                } else {
                    showToast("请先实名认证");
                }
                break;
            case R.id.btn_pre:
                finish();
                break;
            default:
                break;
        }
    }
}
