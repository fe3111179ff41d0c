/*
 * Shows a payment QR code for the amount and channel passed in by SuperCollectionActivity, then
 * polls the trade state until it ends. onCreate reads the "type" and "money" extras before
 * building the views, because initViews and initData both use them. initData raises the screen
 * brightness and sends a PASM01 request. handleResult draws the QR code from that reply and starts
 * pollTradeState, which sends PASM02 requests after growing delays. handleResult chooses the reply
 * parser by payInfo's current action, and each request overwrites that action first. A finished
 * trade opens SuperCollectionTradeFinishActivity, and onDestroy restores the brightness.
 */
package com.vallanor.impay.supercollection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.service.MyService;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperCollectionQRCodeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_qrcode;
    private RelativeLayout rl_content;
    private String type = "";
    private String money = "";
    /**
     * The target file for the saved QR image; the static block uses the external storage directory
     * only when media is mounted.
     */
    private static String imagePath = "";
    /**
     * Read in initData before the brightness is forced to 255, and written back in onDestroy.
     */
    private int original_screen_brightness;   //原屏幕亮度
    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imagePath = "/" + Environment.getExternalStorageDirectory().getPath() + "/jypay/jfpal_pay_qr.jpg";
        } else {
           imagePath = "/jypay/jfpal_pay_qr.jpg";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_collection_qrcode);
        initNetwork();
        initIntent();
        initTitle();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        UIUitls.setScreenBrightness(this, original_screen_brightness);
        super.onDestroy();
    }

    public void initIntent(){
        type = getIntent().getStringExtra("type");
        money = getIntent().getStringExtra("money");
    }

    public void initTitle() {
        initTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_pre).setOnClickListener(this);
        Button btn_info = (Button) findViewById(R.id.btn_info);
        btn_info.setVisibility(View.GONE);
    }

    public void initViews() {
        TextView tv_scan = (TextView) findViewById(R.id.tv_scan);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Any type other than the WX name, including the ALIPAY name, gets the Alipay logo and
        // hint.
        if (type.equals(SuperCollectionActivity.Type.WX.toString())){
            iv_logo.setImageResource(R.drawable.logo_super_collection_wx);
            tv_hint.setText("请客户使用微信扫一扫完成支付");
        }else {
            iv_logo.setImageResource(R.drawable.logo_super_collection_alipay);
            tv_hint.setText("请客户使用支付宝扫一扫完成支付");
        }
        tv_money.setText(MoneyEncoder.decodeFormat(money));
        tv_scan.setOnClickListener(this);
    }

    public void initData() {
        original_screen_brightness = UIUitls.getScreenBrightness(this);
        UIUitls.setScreenBrightness(this, 255);
        payInfo.setDoAction("PASM01");
        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
        // pay_type is sent as the code paired with WX or the other code, and the same choice is
        // repeated in each poll request.
        AddHashMap("pay_type", type.equals(SuperCollectionActivity.Type.WX.toString()) ? "PA009" : "PA003");
        AddHashMap("trans_amt",money);
        AddHashMap("merchantId", "0000000099");
        AddHashMap("productId","0000000000");
        startAction("正在生成二维码,请稍候...", false);
    }
    public void startService (){
        Intent intent = new Intent(this, MyService.class);
        intent.putExtra("class",SuperCollectionQRCodeActivity.this.getClass().getSimpleName());
        intent.putExtra("order_no","");
        startService(intent);
    }


    /**
     * Delay state shared by successive polls: it starts at 10 s and grows by 10 s per poll up to
     * 120 s, then by a factor of 1.5.
     */
    private int pollTime = 10 * 1000;
    public void pollTradeState(final String orderNo){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Trace: the first poll sleeps 10 s and sets 20 s, and after eleven polls the
                    // value reaches 120 s. The twelfth sleeps 120 s and sets 180 s, then 270 s
                    // follows.
                    if (SuperCollectionQRCodeActivity.this.pollTime < 2 * 60 * 1000) {
                        Thread.sleep(10 * 1000);
                        SuperCollectionQRCodeActivity.this.pollTime = SuperCollectionQRCodeActivity.this.pollTime + 10*1000;
                    } else {
                        Thread.sleep( SuperCollectionQRCodeActivity.this.pollTime);
                        SuperCollectionQRCodeActivity.this.pollTime = (int) ( SuperCollectionQRCodeActivity.this.pollTime * 1.5);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Skips the request once the activity is closing, so a late poll does not run
                // after the user has left.
                if (!isFinishing()) {
                    payInfo.setDoAction("PASM02");
                    AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                    AddHashMap("orderNo", orderNo);
                    AddHashMap("pay_type", type.equals(SuperCollectionActivity.Type.WX.toString()) ? "PA009" : "PA003");
                    startAction("a", false);
                }
            }
        }).start();
    }

    /**
     * 生成二位码
     * @param qrResult
     */
    public void createQRCode(String qrResult){
        //获取屏幕宽度
        int screen_w = Utils.getScreenMetrics(this).widthPixels;
        //生成二维码
        Bitmap bitmap = Utils.createImage(qrResult,screen_w,screen_w);
        // A null bitmap leaves the view empty, and the save button then reports failure through
        // the getDrawable check.
        if (null != bitmap) {
            iv_qrcode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);  //加载动画资源文件
        v.startAnimation(shake);  //给组件播放动画效果
        switch (v.getId()) {
            case R.id.btn_pre:
                finish();
                break;
            case R.id.btn_info:
                // The QR image is only saved after it has been drawn; the whole rl_content layout
                // is written to imagePath.
                if (iv_qrcode.getDrawable() == null) {
                    showToast("sorry，未能成功生成二维码！");
                } else {
                    UIUitls.getImageFile(this,rl_content,imagePath);
                    showToastSuccess("二维码已保存至相册！");
                }
                break;
            case R.id.tv_scan:
                Intent intent = new Intent(this,SuperCollectionScanActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("money",money);
                startActivity(intent);
                // Finishing here ends this screen; a poll thread already sleeping skips its
                // request through the isFinishing check.
                finish();
                break;
        }

    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if ("PASM01".equals(payInfo.getDoAction())){
            // The PASM01 reply is pipe-separated: field 0 is the order number to poll, and field 5
            // is the QR content. Shorter replies are ignored.
            String[] result = xmlData.getOldData().split("\\|");
            if (result.length > 5){
                createQRCode(result[5]);
                pollTradeState(result[0]);
            }
        }else if ("PASM02".equals(payInfo.getDoAction())){
            String jsonData = xmlData.getJSONData();
            try {
                JSONObject jObject = new JSONObject(jsonData);
                String object = jObject.getString("resultBean");
                // resultBean is pipe-separated with the order id, merchant name, date and amount
                // in fields 0 to 3 and a state code in field 4.
                String[] result = object.split("\\|");
                if (result.length > 4){
                    // States "0" and "1" schedule another poll. "2" opens the finish screen and
                    // closes this one. "3" and "4" only show a toast, and with no new poll the
                    // polling stops there.
                    if ("0".equals(result[4]) ||"1".equals(result[4])){
                        pollTradeState(result[0]);
                    }else if ("2".equals(result[4])){
                        Intent intent = new Intent(this,SuperCollectionTradeFinishActivity.class);
                        intent.putExtra("orderId",result[0]);
                        intent.putExtra("merchartName",result[1]);
                        intent.putExtra("date",result[2]);
                        intent.putExtra("money",result[3]);
                        startActivity(intent);
                        finish();
                    }else if ("3".equals(result[4])){
                        showToast("交易失败");
                    }else if ("4".equals(result[4])){
                        showToast("入账失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
