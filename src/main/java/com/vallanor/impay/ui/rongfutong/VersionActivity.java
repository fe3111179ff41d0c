/*
 * Shows the "about us" screen with the client version, the full OEM name and, depending on the
 * build, extra content. onCreate picks one layout and one matching init method from
 * Constants.APPUSER and the "template" resource string. Each init path starts with initViews,
 * because every layout shares the version and name text views.
 */
package com.vallanor.impay.ui.rongfutong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * <pre>
 * 1. 整体说明:版本信息;
 * </pre>
 */
public class VersionActivity extends BaseActivity {
    private TextView tv_version;
    private ImageView qr_codeImageView;
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of checks matters: the "yinqianbao" user gets its own layout even when the
        // template resource is "t11".
        if ("yinqianbao".equals(Constants.APPUSER)) {
            setContentView(R.layout.version_yinqianbao);
            initViews();
        } else if ("t11".equals(Utils.getResourcesString(this,"template"))) {
            setContentView(R.layout.version_t11);
            initViews();
        } else if ("yjqb".equals(Constants.APPUSER) || "flinmen".equals(Constants.APPUSER) || "yizhifux".equals(Constants.APPUSER)) {
            setContentView(R.layout.version_yjqb);
            initViews_yjqb();
        } else {
            // Any other build falls through to the default layout, which holds an image built from
            // the download address.
            setContentView(R.layout.version);
            initViews2();
        }
    }

    /**
     * Fills the version pattern text_version through MessageFormat, so a "{0}" placeholder in it
     * becomes Constants.CLIENTVERSION. It also sets textView2 to the OEM full name, so every
     * layout it serves must contain both views.
     */
    public void initViews() {
        initTitle("关于我们");
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(MessageFormat.format(getResources().getString(R.string.text_version),
                Constants.CLIENTVERSION));
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText(OemConfigure.getOemConfigure(VersionActivity.this).fullName);
    }

    public void initViews2() {
        initViews();
        qr_codeImageView = (ImageView) findViewById(R.id.qr_codeImageView);
        // Utils.createImage builds a square bitmap with sides equal to the screen width in pixels,
        // from the OEM download address text.
        String text = OemConfigure.getOemConfigure(VersionActivity.this).dwnAddr;
        int screen_w = Utils.getScreenMetrics(this).widthPixels;
        Bitmap bitmap = Utils.createImage(text, screen_w, screen_w);
        // A null bitmap is skipped, so the image view keeps whatever the layout declares.
        if(null!=bitmap){
            qr_codeImageView.setImageBitmap(bitmap);
        }
    }

    public void initViews_yjqb() {
        initViews();
        initNotice("");
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_webAddress = (TextView) findViewById(R.id.tv_webAddress);
        tv_webAddress.setText(OemConfigure.getOemConfigure(VersionActivity.this).webAddr);
        // Only "yizhifux" replaces the introduction text; "yjqb" and "flinmen" keep the layout's
        // own text.
        if ("yizhifux".equals(Constants.APPUSER)) {
            TextView tv_introduce = (TextView) findViewById(R.id.tv_introduce);
            tv_introduce.setText("    示例钱包由示例钱包有限公司独立运营，示例钱包客户端和刷卡器终端均通过中国银联相关权威机构的检测认证。\n" +
                    "    示例钱包有限公司是样本科创有限公司的子公司，样本科创于2011年底获得中国人民银行颁发的全国范围内的银行卡收单支付业务许可。核准在全国范围开展银行卡收单支付业务，是一家具有全国银行卡收单及专业化维护、增值服务及应用技术系统研发于一体的专业化第三方支付公司");
        }
    }

}
