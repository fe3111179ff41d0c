/*
 * Lets the user pick a car-rental departure date, hour and minute, then returns them to the
 * caller. The date defaults to tomorrow and is changed through a DatePickerDialog. Hour and minute
 * come from list dialogs built on fixed arrays. On confirm, the chosen date is checked against
 * today by string comparison. If it is valid, the date is written into the launching Intent as
 * "yyyy-MM-dd HH:mm" under "date" and the screen finishes with RESULT_OK. The activity registers
 * itself in BaseActivity.acticityContext on both create and resume.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class CarRentalDepartureActivity extends Activity {

	private TextView mTvDate				= null;
	private TextView mTvHour				= null;
	private TextView mTvMinute				= null;
	private Button mBtnDate					= null;
	private Button mBtnHour					= null;
	private Button mBtnMinute				= null;
	private Button mBtnOK					= null;
	private Calendar calendar				= null;
	/**
	 * The selected date; mMonth is zero-based, as in Calendar and DatePickerDialog, so
	 * updateDisplay adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * The hours run from "01" to "23" with no "00"; the first entry is the default.
	 */
	String[] hoursArr						= {"01","02","03","04","05","06","07","08","09","10",
											   "11","12","13","14","15","16","17","18","19","20",
											   "21","22","23"};
	/**
	 * Minutes can only be picked in quarter-hour steps.
	 */
	String[] minsArr						= {"00","15","30","45"};

	private ButtonOnClickListener listener_btn						= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.car_rental_departure);
		BaseActivity.acticityContext=this;
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		// A vertical gradient from white to light gray over the first 20 pixels of the title text,
		// clamped beyond that.
		Shader     shader=new LinearGradient(0, 0, 0, 20, Color.WHITE,
			     Color.LTGRAY,
			                                     Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(R.string.title_car_hire_depature);		
		
		listener_btn = new ButtonOnClickListener();
		
		// 默认选中明天
		calendar = Calendar.getInstance();
		// Adding one day rolls the month and year over when needed, so the default is always the
		// next calendar day.
		calendar.add(Calendar.DATE,1);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
				
		mTvDate=(TextView) findViewById(R.id.tv_car_rental_date);		
		updateDisplay(mTvDate);		
		
		mTvHour=(TextView) findViewById(R.id.tvcs_hour);
		mTvHour.setText(hoursArr[0]);
		mTvMinute=(TextView) findViewById(R.id.tvcs_minute);
		mTvMinute.setText(minsArr[0]);
		
		mBtnDate=(Button)findViewById(R.id.btn_drop_date);
		mTvDate.setOnClickListener(listener_btn);
		mBtnDate.setOnClickListener(listener_btn);
		mBtnHour=(Button)findViewById(R.id.btn_drop_hour);
		mBtnHour.setOnClickListener(listener_btn);
		mTvHour.setOnClickListener(listener_btn);
		mBtnMinute=(Button)findViewById(R.id.btn_drop_mins);
		mBtnMinute.setOnClickListener(listener_btn);
		mTvMinute.setOnClickListener(listener_btn);
		mBtnOK=(Button)findViewById(R.id.btn_add);
		mBtnOK.setText(R.string.button_finish);
		mBtnOK.setOnClickListener(listener_btn);
	}

	@Override
	protected void onDestroy() {
		// 释放对象
		if (calendar != null) {
			// Resets the calendar's fields before the activity goes away.
			calendar.clear();
		}
		super.onDestroy();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	//	update views
	private void updateDisplay(TextView tv) {
		// Pads the month and day to two digits, e.g. mMonth 2 becomes "03" and day 5 becomes "05",
		// so the text is yyyy-MM-dd and sorts in date order as a string.
		String strMonth 					= Integer.toString(mMonth+1);
		if (strMonth.length()==1){
			strMonth 				= "0";
			strMonth 					= strMonth + Integer.toString(mMonth+1);
		}
		String strDay 						= Integer.toString(mDay);
		if (strDay.length()==1){
			strDay 				= "0";
			strDay 					= strDay + Integer.toString(mDay);
		}
		String strDate 						= mYear+"-"+strMonth+"-"+strDay;
		tv.setText(strDate);		
	}

	@Override
	protected void onResume() {
		// Points the shared static context back at this screen whenever it returns to the
		// foreground.
		BaseActivity.acticityContext=this;
		super.onResume();
		
	}

	

	//	listener
	/**
	 * 按钮事件监听
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The text view and its drop button open the same picker, so either can be tapped.
			if (v.getId() == R.id.btn_drop_hour || v.getId() == R.id.tvcs_hour){
				new AlertDialog.Builder(CarRentalDepartureActivity.this)
				.setTitle(R.string.msg_please_choose)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(hoursArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same array the dialog listed, so it is always in
						// range.
						mTvHour.setText(hoursArr[which]);
						dialog.dismiss();						
					}
				}).show();
			}
			else if (v.getId() == R.id.btn_drop_mins || v.getId() == R.id.tvcs_minute){
				new AlertDialog.Builder(CarRentalDepartureActivity.this)
				.setTitle(R.string.msg_please_choose)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(minsArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTvMinute.setText(minsArr[which]);
						dialog.dismiss();						
					}
				}).show();
			}
			else if (v.getId() == R.id.btn_drop_date || v.getId() == R.id.tv_car_rental_date){
				// 显示日期			
				new DatePickerDialog(CarRentalDepartureActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay(mTvDate);
					}
				}, mYear, mMonth, mDay).show();
			}
			else if(v.getId() == R.id.btn_add) {
				String todayString = DateUtils.getStringByDate(new Date(), "yyyy-MM-dd");
				// Both strings are zero-padded yyyy-MM-dd, so comparing them as strings follows
				// date order. Today itself passes, since equality is not less than zero, and the
				// time is not checked.
				if (mTvDate.getText().toString().compareTo(todayString)<0) {
					Toast.makeText(CarRentalDepartureActivity.this, getResources().getString(R.string.msg_error_departure_date_early_than_tody), Toast.LENGTH_SHORT).show();
				}
				else {
					// Reuses the launching Intent as the result; picking 08 and 30 appends "
					// 08:30" after the date.
					Intent intent = getIntent();
					intent.putExtra("date",mTvDate.getText().toString() +" "+ mTvHour.getText().toString() + ":" + mTvMinute.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};
}
