/*
 * Shows a grid of shopping-card images and opens OufeiPayActivity for the one tapped. Each tap
 * sends two string extras, a display title and a card id. One choice also sends a type extra. No
 * request is started from this class, so handleResult is left empty.
 */
package com.vallanor.impay.oufeipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 欧飞卡种选择界面
 */
public class OufeiCateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView yhIv;
    private ImageView zlIv;
    private ImageView jdIv;
    private ImageView wphIv;
    private ImageView gmIv;
    private ImageView wlIv;
    private ImageView xcIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oufei_cate);
        initTitle("购物卡充值");
        initViews();
    }

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout; this
     * activity is the click handler for all seven images.
     */
    public void initViews() {
        yhIv = (ImageView) findViewById(R.id.yhIv);
        zlIv = (ImageView) findViewById(R.id.zlIv);
        jdIv = (ImageView) findViewById(R.id.jdIv);
        wphIv = (ImageView) findViewById(R.id.wphIv);
        gmIv = (ImageView) findViewById(R.id.gmIv);
        wlIv = (ImageView) findViewById(R.id.wlIv);
        xcIv = (ImageView) findViewById(R.id.xcIv);

        yhIv.setOnClickListener(this);
        zlIv.setOnClickListener(this);
        jdIv.setOnClickListener(this);
        wphIv.setOnClickListener(this);
        gmIv.setOnClickListener(this);
        wlIv.setOnClickListener(this);
        xcIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case builds its own intent; ids with no case fall through to default and open
        // nothing.
        Intent it = null;
        switch (v.getId()) {
            case R.id.yhIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","1号店礼品卡");
                it.putExtra("cardid","6503");
                startActivity(it);
                break;
            case R.id.zlIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","中粮我买卡");
                it.putExtra("cardid","zhongliang");
                startActivity(it);
                break;
            case R.id.jdIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","京东E卡");
                it.putExtra("cardid","6523");
                startActivity(it);
                break;
            case R.id.wphIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","唯品会礼品卡");
                it.putExtra("cardid","weipinhui");
                startActivity(it);
                break;
            case R.id.gmIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","国美礼品卡");
                it.putExtra("cardid","6505");
                startActivity(it);
                break;
            case R.id.wlIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","苏宁电子礼品卡");
                it.putExtra("cardid","6522");
                startActivity(it);
                break;
            // This is the only choice that sends cardid "0" together with an extra type value, so
            // the pay screen receives a third extra for it alone.
            case R.id.xcIv:
                it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
                it.putExtra("title","携程礼品卡");
                it.putExtra("cardid","0");
                it.putExtra("type","xiecheng");
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }
}
