/*
 * Shows how the three identity photos should be taken and can lead on to the upload screen. The
 * extra "from_upload" decides which of two roles it plays: opened from the upload screen, it only
 * shows the examples; otherwise its button starts that screen for a result. A result of 128 from
 * there closes this screen with 128 too, so the caller also learns the upload finished.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 实名认证照片示例：说明三张照片的拍法；从上传页打开（from_upload）时只看示例，否则可由此进入上传页，
 * 上传完成的 128 向上传递
 */
public class UploadSimpleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_simple);
		initTitle("照片示例");
		clickPreButton();
		View btn_upload = findViewById(R.id.btn_upload);
		// Hides the button when the upload screen opened this one, so the two screens cannot keep
		// opening each other.
		if (getIntent().getBooleanExtra("from_upload", false)) {
			btn_upload.setVisibility(View.GONE);
		} else {
			btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(UploadSimpleActivity.this, UploadprofileActivity.class), 0);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 128 is passed on; any other result, such as backing out of the upload, leaves this
		// screen open.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
