/*
 * Displays a QR code image with buttons to copy a public account ID, save the image, or share it
 * through a system chooser. Copy reads the ID from a string resource named wx_public_code when the
 * app defines one, and otherwise keeps the default held in weixinNum. Save and share both go
 * through getImageFile. It takes the bitmap out of qrImageView, writes it as a JPEG to the fixed
 * path in imageUri via saveBitmapFile, and asks the media scanner to index it. Success is judged
 * only by whether the file exists afterwards.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AttentionActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView qrImageView;
    private Button copyBtn;// 复制
    private Button savePhotoBtn;// 保存到本地
    private Button shareBtn;// 分享
    /**
     * This default is what gets copied when no wx_public_code string resource exists; the copy
     * branch overwrites it when one does.
     */
    private String weixinNum = "wxdemo0000";

    /**
     * This is the single target path for every save and share, set once when the class loads, so
     * each save overwrites the previous image.
     */
    private static String imageUri = "";
    static {
        // When external storage is not mounted, the path falls back to a /jypay directory at the
        // filesystem root.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            imageUri = "/"
                    + Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/jypay/jfpal_share_attention.jpg";
        } else {
            imageUri = "/jypay/jfpal_share_attention.jpg";
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_attention);
        initTitle();
        initViews();
    }

    public void initTitle() {
        super.initTitle("关注微信公众号");
        findViewById(R.id.btn_pre).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        Button btn_info = (Button) findViewById(R.id.btn_info);
        // The title bar's info button is restyled as a share icon and routed to the same onClick
        // branch as shareBtn.
        btn_info.setBackgroundResource(R.drawable.attention_wx_share);
        btn_info.setOnClickListener(this);

    }

    public void initViews() {
        qrImageView = (ImageView)findViewById(R.id.qrImageView);
        copyBtn = (Button)findViewById(R.id.copyBtn);
        savePhotoBtn = (Button)findViewById(R.id.savePhotoBtn);
        shareBtn = (Button)findViewById(R.id.shareBtn);
        copyBtn.setOnClickListener(this);
        savePhotoBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    public File getImageFile() {
        // This assumes the ImageView holds a BitmapDrawable; any other drawable type makes the
        // cast throw ClassCastException.
        Bitmap pictureShare = ((BitmapDrawable) qrImageView.getDrawable())
                .getBitmap();
        File result = saveBitmapFile(pictureShare);
        // The scan request does not wait: its callback is empty and the file is returned before
        // indexing finishes, so callers only know the file was written.
        MediaScannerConnection.scanFile(AttentionActivity.this,
                new String[]{imageUri}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return result;
    }

    /***
     * 保存Bitmap文件
     */
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(imageUri);
        // Creates the parent directory on first save. The mkdirs result is not checked, so a
        // failure only appears when opening the stream throws and is caught below.
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting the compressor accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            System.out.println(e);
            // On a write failure the partial file is deleted, so callers that check exists() see
            // the failure. The File object is still returned.
            file.delete();
        } finally {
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

    /**
     * 根据地址拿文件路径
     */
    public String getRealFilePath(final Context context, final Uri fileUrl) {
        // Resolution goes as follows. A null Uri gives null. A missing or file scheme gives the
        // Uri's own path. A content scheme queries the DATA column of the first row. Any other
        // scheme, an empty cursor or an absent column leaves the result null.
        if (null == fileUrl)
            return null;
        final String scheme = fileUrl.getScheme();
        String data = null;
        if (scheme == null)
            data = fileUrl.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = fileUrl.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(fileUrl,
                    new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found, but only when the query
                // returned one.
                cursor.close();
            }
        }
        return data;
    }

    @Override
    protected void handleResult(EpaymentXMLData mEXMLData) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copyBtn:
                //关注id
                int weixinIdIndex = getResources().getIdentifier(
                        "wx_public_code", "string", getPackageName());
                if (weixinIdIndex > 0) {
                    weixinNum = getResources().getString(weixinIdIndex);
                }
                // Platform levels below 11 only have the older android.text.ClipboardManager,
                // while later ones use android.content.ClipboardManager; both take plain text
                // through setText.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(weixinNum);
                } else {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(weixinNum);
                }
                showToastInfo(this, "复制成功", 0);
                break;
            case R.id.savePhotoBtn:
                if (getImageFile().exists()) {
                    showToastInfo(this, "保存成功", 0);
                } else {
                    showToastInfo(this, "保存失败", 0);
                }
                break;
            case R.id.shareBtn:
            case R.id.btn_info:
                // A fresh copy of the image is written before every share. If the file is missing
                // afterwards, the branch stops with the failure toast instead of sending an empty
                // stream.
                File shareFile = getImageFile();
                if (!shareFile.exists()) {
                    showToastInfo(this, "保存失败", 0);
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The receiving app gets a file-scheme Uri pointing at the saved JPEG.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
                break;
            default:
                break;
        }
    }
}
