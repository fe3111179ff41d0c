/*
 * Shows a transaction receipt built from a PayInfo in the launching intent, plus a signature image
 * decoded from a byte-array extra, and lets the user save the rendered receipt as an image.
 * onCreate decodes the signature into the bitmap field and fills the header texts with the app
 * name. It then wires both buttons and, when PayInfo is present, copies its fields into the text
 * views through initData. The save button renders linearLayout2 into its drawing cache and passes
 * that bitmap to ImageUtils.saveImage25. onDestroy recycles the signature bitmap that
 * getBitmapFromByte keeps in the field.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ProgressDialog;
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
import com.vallanor.impay.base.BaseMapActivity;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.ImageUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

/**
 * 打印签购单界面
 */
public class ShowSalesSlipActivity extends BaseMapActivity {

    private Button mBtnAdd;
    private Button mBtnSave;
    private ProgressDialog mProDialog;
    private TextView branchId;
    private TextView tv_date;
    private TextView tv_name;
    private TextView tv_tran_type;
    private TextView systemId;
    private TextView tv_pay_account;
    private TextView tv_amount,tv_account;
    private ImageView imgView;
    private LinearLayout linearLayout2;
    private TextView tv_trans_method,tv_sale_slip;
    /**
     * Owned by this activity: getBitmapFromByte replaces it and onDestroy recycles it.
     */
    Bitmap bitmap = null;
    private LocationInfo cityLocationInfo = null;

    /**
     * Decodes at an inSampleSize of 8, so an 800x640 image becomes 100x80, one sixty-fourth of the
     * pixels. The previous bitmap is recycled first. Null input returns null, and BitmapFactory
     * also returns null for bytes it cannot decode.
     */
    public Bitmap getBitmapFromByte(byte[] temp) {
        if (temp != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length,
                    options);
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_slip);
        // Publishes this activity through a static field of BaseActivity.
        BaseActivity.acticityContext = this;
        initTitle(R.string.title_sales_slip);

        // Without the bitmap extra, data is null and the image view is cleared.
        byte[] data = getIntent().getByteArrayExtra("bitmap");
        imgView = (ImageView) findViewById(R.id.img_signature);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        imgView.setImageBitmap(getBitmapFromByte(data));
        
        tv_sale_slip = (TextView)findViewById(R.id.tv_sale_slip);   
        tv_sale_slip.setText(MessageFormat.format(
                    getResources().getString(R.string.text_tran_sales_slip_head),
                    getResources().getString(R.string.app_name)));
        
        tv_trans_method = (TextView)findViewById(R.id.tv_trans_method);
        tv_trans_method.setText(MessageFormat.format(
                getResources().getString(R.string.text_tran_sales_slip_method),
                getResources().getString(R.string.app_name)));
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UNSPECIFIED measure specs let the receipt take its full natural size, and laying
                // it out at the origin applies that size, so the cache holds the whole layout
                // rather than only the visible part.
                linearLayout2.setDrawingCacheEnabled(true);
                linearLayout2.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                linearLayout2.layout(0, 0, linearLayout2.getMeasuredWidth(),
                        linearLayout2.getMeasuredHeight());

                linearLayout2.buildDrawingCache();
                // This local shadows the field, so onDestroy never recycles it; if the cache comes
                // back null, the tap does nothing and shows no toast.
                Bitmap bitmap = linearLayout2.getDrawingCache();
                if (bitmap != null) {
                    String path = ImageUtils
                            .saveImage25(ShowSalesSlipActivity.this, bitmap);
                    // A null path is reported as a missing SD card and the screen stays open. Only
                    // a saved image closes it.
                    if (path != null) {
                        Toast.makeText(ShowSalesSlipActivity.this, "保存成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    } else {
                        Toast.makeText(ShowSalesSlipActivity.this, "请插入SD卡", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        branchId = (TextView) findViewById(R.id.branchId);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_tran_type = (TextView) findViewById(R.id.tv_name);
        systemId = (TextView) findViewById(R.id.systemId);
        tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        // payInfo is inherited from the base class; without this extra the receipt fields keep
        // their layout text.
        payInfo =(PayInfo) getIntent().getSerializableExtra("payInfo");
        if(payInfo != null){
            initData();
        }
        
    }
    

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
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        super.onDestroy();
    }

    /**
     * Dereferences every TextView, so it must run after the lookups in onCreate; the date line
     * joins transaction date and time with one space.
     */
    private void initData(){
        if(StringUtils.isBlank(payInfo.getMerchantName()) || "null".equals(payInfo.getMerchantName())){
            
        }else{
        }
        tv_account.setText(payInfo.getOrderDesc());
        tv_pay_account.setText(payInfo.getCardNumId());
        
        branchId.setText(payInfo.getTermId());
        
        // The real amount goes through MoneyEncoder.decodeFormat rather than being shown raw.
        tv_amount.setText(MoneyEncoder.decodeFormat(payInfo.getRealAmt()));
        systemId.setText(payInfo.getSystemId());
        tv_tran_type.setText(payInfo.getTranType());
        tv_date.setText(payInfo.getTranDate()+" "+payInfo.getTranTime());
        
    }

    /**
     * Responses are ignored on this screen.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }
}
