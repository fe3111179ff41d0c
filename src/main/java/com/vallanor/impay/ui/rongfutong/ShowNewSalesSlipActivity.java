/*
 * Shows an electronic sales slip built from two intent extras and can save it as an image. The
 * "bitmap" extra holds encoded signature bytes, decoded at one-eighth scale into the owned bitmap
 * field. The "printInfo2" extra holds JSON that Gson maps onto PrintInfoBean_Unionpay to fill the
 * slip's text views. The save button measures linearLayout2 at its natural size and captures it
 * through the drawing cache. ImageUtils.saveImage25 then stores the capture, and the activity
 * closes when the save succeeds. onDestroy recycles the signature bitmap.
 */
package com.vallanor.impay.ui.rongfutong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PrintInfoBean_Unionpay;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.ImageUtils;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;

/**
 * @category 新风格电子签购单界面类
 */

public class ShowNewSalesSlipActivity extends BaseActivity {

    private TextView tv_title;
    private Button btn_fahui;
    private Button mBtnSave;


    private LinearLayout linearLayout2;
    /**
     * Decoded signature owned by this activity; it is recycled before any new decode and in
     * onDestroy.
     */
    private Bitmap bitmap = null;
    private String yjzfXml = "";

    private TextView tv_authNo;
    private TextView tv_account;
    private TextView tv_name;
    private TextView tv_tran_type;
    private TextView tv_date;

    private TextView tv_formName;
    private TextView tv_terminalNo;
    private TextView tv_merchantId;
    private TextView tv_merchantName;
    private TextView tv_issuing_bank;
    private TextView tv_aquiring_bank;
    private TextView tv_cardNo;
    private TextView tv_trade_type;
    private TextView tv_batchNo;
    private TextView tv_voucherNo;
    private TextView tv_trade_ref;
    private TextView tv_date_time;
    private TextView tv_money;
    private TextView tv_pay_account;
    private TextView systemId;
    private TextView branchId;

    private ImageView imgView;

    private TextView tv_amount;

    /**
     * Raw encoded signature image from the intent; when null, no signature is shown.
     */
    private byte[] data;
    // 打印信息
    private String printInfo2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_new_slip);
        // Both extras are read before initViews, which consumes them.
        data = getIntent().getByteArrayExtra("bitmap");
        printInfo2 = getIntent().getStringExtra("printInfo2");
        initTitle();
        initViews();
    }

    /**
     * Server replies routed here by the base class are ignored.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the signature's pixel memory; the field is then nulled so getBitmapFromByte will
        // not recycle it again.
        if (bitmap != null && !bitmap.isRecycled()) {
            // 回收并且置为null
            bitmap.recycle();
        }
        bitmap = null;
        super.onDestroy();
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("电子凭证");

        btn_fahui = (Button) findViewById(R.id.btn_add);
        // The btn_add button acts as back and closes the slip without saving.
        btn_fahui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                linearLayout2.setDrawingCacheEnabled(true);

                // Measuring with UNSPECIFIED in both directions gives the slip's full natural
                // size, and the layout applied at that size lets the cache cover content larger
                // than the screen.
                linearLayout2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                linearLayout2.layout(0, 0, linearLayout2.getMeasuredWidth(), linearLayout2.getMeasuredHeight());
                linearLayout2.buildDrawingCache();
                Bitmap orginBitmap = linearLayout2.getDrawingCache();
                // When the drawing cache yields no bitmap, nothing is saved and no message is
                // shown.
                if (orginBitmap != null) {
                    String imageUrl2 = ImageUtils.saveImage25(ShowNewSalesSlipActivity.this, orginBitmap);
                    // A null path from saveImage25 is reported as missing storage and the activity
                    // stays open; a non-null path shows "保存成功" and closes it.
                    if (imageUrl2 != null) {
                        Toast.makeText(ShowNewSalesSlipActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ShowNewSalesSlipActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * 初始化界面
     */
    public void initViews() {
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);

        tv_formName = (TextView) findViewById(R.id.tv_formName);
        tv_terminalNo = (TextView) findViewById(R.id.tv_terminalNo);
        tv_merchantId = (TextView) findViewById(R.id.tv_merchantId);
        tv_merchantName = (TextView) findViewById(R.id.tv_merchantName);
        tv_issuing_bank = (TextView) findViewById(R.id.tv_issuing_bank);
        tv_aquiring_bank = (TextView) findViewById(R.id.tv_aquiring_bank);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        tv_batchNo = (TextView) findViewById(R.id.tv_batchNo);
        tv_voucherNo = (TextView) findViewById(R.id.tv_voucherNo);
        tv_trade_ref = (TextView) findViewById(R.id.tv_trade_ref);
        tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        tv_authNo = (TextView) findViewById(R.id.tv_authNo);
        tv_money = (TextView) findViewById(R.id.tv_money);


//		电子签名
        imgView = (ImageView) findViewById(R.id.img_signature);
        // The signature is set before the print info is parsed; null bytes give a null bitmap,
        // leaving the image view empty.
        imgView.setImageBitmap(getBitmapFromByte(data));
        PrintInfoBean_Unionpay printInfoBean = null;

        Gson gson = new Gson();
        // Gson returns null for a null or empty string, and then every text view keeps its layout
        // default.
        printInfoBean = gson.fromJson(printInfo2, PrintInfoBean_Unionpay.class);

        if (printInfoBean != null) {
            tv_formName.setText(printInfoBean.getTitle());//凭证(Voucher)
            tv_terminalNo.setText(printInfoBean.getPsamNo());
            tv_merchantId.setText(printInfoBean.getMerchantId());
            tv_merchantName.setText(printInfoBean.getMerchantName());

            tv_issuing_bank.setText(printInfoBean.getCardIssuer());
            tv_aquiring_bank.setText(printInfoBean.getAcquiringBank());
            tv_cardNo.setText(printInfoBean.getCardNo());
            tv_trade_type.setText(printInfoBean.getType());
            tv_batchNo.setText(printInfoBean.getBatchNo());
            tv_voucherNo.setText(printInfoBean.getVoucherNo());//凭证流水号
            tv_trade_ref.setText(printInfoBean.getHostRefNo());//凭证参考号 参考编号
            tv_date_time.setText(printInfoBean.getDate());
            tv_authNo.setText(printInfoBean.getHostAuthCode());
            // The amount gets the "RMB: " prefix as is, so "100.00" shows as "RMB: 100.00"; its
            // format is whatever the bean holds.
            tv_money.setText("RMB: " + printInfoBean.getAmount());

        }

    }

    // 签名图片还原
    public Bitmap getBitmapFromByte(byte[] temp) {
        // Returns the same object stored in the field, so the caller must not recycle it; it is
        // null when the bytes are null or cannot be decoded.
        Bitmap bitmap = null;
        if (temp != null) {
            // 判断之前的图片是否需要回收
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                // 回收并且置为null
                this.bitmap.recycle();
            }
            this.bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 keeps one pixel in eight per side, so an 800x480 signature decodes to
            // 100x60, or 1/64 of the pixels.
            options.inSampleSize = 8;
            this.bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length,
                    options);
            bitmap = this.bitmap;
        }
        return bitmap;
    }


}
