/*
 * A screen titled "完善商户信息" that has an empty body. It restyles the title bar's info button as a
 * plain "完成" text button, and its click handler only closes the screen from the back button.
 */
package com.vallanor.impay.supercollection;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class SuperCollectionFillMerchantInfoActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_collection_fill_merchant_info);
        initTitle();
        initViews();
    }

    public void initTitle() {
        initTitle("完善商户信息");
        findViewById(R.id.btn_pre).setOnClickListener(this);
        Button btn_info = (Button) findViewById(R.id.btn_info);
        // Widens the button to wrap its text, clears its background image and sets white text so
        // it reads as a text label in the title bar.
        ViewGroup.LayoutParams layoutParams = btn_info.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btn_info.setLayoutParams(layoutParams);
        btn_info.setBackgroundResource(0);
        btn_info.setText("完成");
        btn_info.setTextColor(getResources().getColor(R.color.WHITE));
        btn_info.setOnClickListener(this);
    }

    public void initViews() {

    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);  //加载动画资源文件
        v.startAnimation(shake);  //给组件播放动画效果
        // All clicks play the shake animation, but only btn_pre has a case, and it closes the
        // activity.
        switch (v.getId()){
            case R.id.btn_pre:
                finish();
                break;
        }
    }
}
