/*
 * Edits two card-reader settings in mSettings: whether the reader type is auto-detected
 * ("auto_detect", default true) and which type is used ("device_type"). The type row is visible
 * only while auto-detect is off. Picking a type in the dialog writes its code at once, while the
 * checkbox state is saved in onDestroy.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class SwiperSettingActivity extends BaseActivity {

	/**
	 * Order matters: dialog indexes 0, 1 and 2 map to codes 8193, 8194 and 8196 below.
	 */
	private static final String[] deviceArr = { "迷你刷卡器", "键盘刷卡器", "键盘打印刷卡器" };
	
	private CheckBox check_auto;
	private TextView tv_device_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiper_setting);
		initTitle(R.string.text_more_swiper);
		check_auto = (CheckBox) findViewById(R.id.checkBox1);
		boolean isAuto = mSettings.getBoolean("auto_detect", true);
		check_auto.setChecked(isAuto);
		tv_device_type = (TextView) findViewById(R.id.tv_device_type);
		if (isAuto) {
			tv_device_type.setVisibility(View.GONE);
		} else {
			tv_device_type.setVisibility(View.VISIBLE);
		}
		// 设备类型编码：8193 迷你刷卡器，8194 键盘刷卡器，8196 键盘打印刷卡器
		int type = mSettings.getInt("device_type", 0);
		if (type == 8193) {
			tv_device_type.setText(deviceArr[0]);
		}else if (type == 8194) {	
			tv_device_type.setText(deviceArr[1]);
		}else if (type == 8196) {
			tv_device_type.setText(deviceArr[2]);
		}else {		
			tv_device_type.setText(deviceArr[0]);
			mSettings.edit().putInt("device_type", 8193).commit();
		}
		
		tv_device_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SwiperSettingActivity.this)
						.setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(deviceArr,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										tv_device_type.setText(deviceArr[which]);
										dialog.dismiss();
										if (which == 0) {// 迷你刷卡器
											mSettings.edit().putInt("device_type",8193).commit();
										}else if(which == 1){//键盘刷卡器
											mSettings.edit().putInt("device_type",8194).commit();
										}else {
											mSettings.edit().putInt("device_type",8196).commit();
										}
									}
						}).show();
			}
		});
		// Only toggles visibility; the checked value is written to settings in onDestroy.
		check_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					tv_device_type.setVisibility(View.GONE);
				} else {
					tv_device_type.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		mSettings.edit().putBoolean("auto_detect", check_auto.isChecked())
				.commit();
		super.onDestroy();
	}

	/**
	 * Left empty, since this screen sends no requests.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}

}
