/*
 * Shows a placeholder "coming soon" screen whose title and optional full-size image come from the
 * launching Intent. The extras "title" and "imageName" are read in onCreate, and the image name is
 * looked up as a drawable resource by name.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * <pre>
 * 1. 整体说明:敬请期待界面
 * </pre>
 */
public class WaitToReleaseActivity extends BaseActivity{
    private ImageView imageView1;
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_for_release);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        String titleStr = getIntent().getStringExtra("title");
        String imageName = getIntent().getStringExtra("imageName");
        // The title extra is passed on as is, so a missing extra hands initTitle a null.
        initTitle(titleStr);
        if(!TextUtils.isEmpty(imageName)) {
            // getIdentifier returns 0 when no drawable has that name, so an unknown name leaves
            // the layout's default image.
            int imgId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            if(imgId>0) {
                imageView1.setImageResource(imgId);
                // The view is stretched to fill its parent only when a custom image was found;
                // otherwise the layout's own size stays.
                ViewGroup.LayoutParams layoutParams= imageView1.getLayoutParams();
                layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;
                imageView1.setLayoutParams(layoutParams);
            }
        }
    }
}
