/*
 * Shows a QR code fetched from the server for the user's phone number and lets the user share it
 * as an image. The create path loads the layout, sets the title, binds the views and then starts
 * the QR download into iv_qr. A tap on the share icon goes through getImageFile, which draws the
 * whole rl_all container into a bitmap. saveBitmapFile writes that bitmap as a JPEG to the static
 * imageUri path. The media scanner is told about the same path, and the file is handed to the
 * system share chooser.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.ImageManager;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @category 二维码分享
 *
 */
public class ShareAndEarnActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_qr, iv_share;
    private RelativeLayout rl_all;

    /**
     * Single target path for the shared snapshot, fixed once at class load, so every share
     * overwrites the same JPEG.
     */
    private static String imageUri = "";

    static {
        // The path goes under the external storage directory's jypay folder when storage is
        // mounted, and under a root-level /jypay folder otherwise.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            imageUri = "/" + Environment.getExternalStorageDirectory().getPath() + "/jypay/jfpal_share_earn.jpg";
        } else {
            imageUri = "/jypay/jfpal_share_earn.jpg";
        }
    }

    /**
     * Server replies routed here by the base class are ignored.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the init calls, since they look up views; initViews must
        // also run before initData, which writes into iv_qr.
        setContentView(R.layout.activity_share_and_earn);

        initNetwork();
        initNotice("ShareRegister");
        initTitle();
        initViews();
        initData();
    }

    public void initTitle() {

        initTitle("边分享边赚钱");
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViews() {

        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);

        // Only the share icon is wired to onClick, whose switch acts on that id alone.
        iv_share.setOnClickListener(this);
    }

    public void initData() {

        // The id parameter is the Base64 encoding of the phone number's bytes from the base
        // class's payInfo, so payInfo and its phone number must be set before this runs.
        String url = Constants.SERVER_URL + "infopages/generateQRCode.action?appuser=" + Constants.APPUSER + "&id=" + Base64Utils.encode(payInfo.getPhoneNum().getBytes());
        ImageManager.from(this).displayImage(iv_qr, url, -1);
    }

    public File getImageFile() {
        File imageFile = null;
        // No drawable means the QR image is not shown yet, so there is nothing to capture; null is
        // returned and onClick skips sharing.
        if (iv_qr.getDrawable() == null) {
            showToast("获取二维码失败！");
        } else {
            // The bitmap takes rl_all's current size, so the whole container is captured, not just
            // the QR code; rl_all must already be laid out, because createBitmap rejects a zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(rl_all.getWidth(), rl_all.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            rl_all.draw(canvas);

            // saveBitmapFile returns null when writing fails, and the media scan is then skipped.
            imageFile = saveBitmapFile(bitmap);

            //通知媒体库扫描，刷新图库的显示
            if (imageFile != null)
            MediaScannerConnection.scanFile(this, new String[]{imageUri}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // The scan result is ignored, so sharing goes ahead without waiting for
                        // the gallery to index the file.
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });


        }
        return imageFile;
    }

    public File saveBitmapFile(Bitmap bitmap) {

        // If mkdirs fails, FileOutputStream throws and the catch below returns null.
        File file = new File(imageUri);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The JPEG is written at full quality 100; the boolean result of compress is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException ioe) {
            System.out.println(ioe);
            // A write error deletes any partial file, so no truncated image is left at the shared
            // path.
            file.delete();
            return null;
        } finally {
            // The stream is closed in finally on both paths; a close error is only printed, and
            // the file is still returned.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    System.out.println(e);
                }
            }
        }
        return file;
    }

    @Override
    public void onClick(View v) {

        // The scale animation plays on every click, before the view id is checked.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
        v.startAnimation(shake);

        switch (v.getId()) {
            case R.id.iv_share:

                File imageFile = getImageFile();
                if (imageFile != null) {

                    // The intent sends the saved JPEG as a file URI under a wildcard image type,
                    // and the chooser title is the activity title.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getTitle()));
                }

                break;
        }
    }
}
