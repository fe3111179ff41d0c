/*
 * Shows an itemized car-rental fee built from the PayInfo and CarRental objects passed as
 * serialized extras. In hourly mode the total is hours times the hourly price plus the night fee
 * and the driver fee. In daily mode the night rows are hidden and the total is days times the day
 * price plus the driver fee. The payable amount is shown as one and a half times that total. Each
 * section header toggles its detail rows like an accordion, and OK simply closes the screen.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;

public class CarRentalFeeActivity extends Activity {
	
	private TextView mTvAmount							= null;
	private TextView mTvPrice							= null;
	private TextView mTvHours							= null;
	private TextView mTvDriverFee01						= null;
	private TextView mTvDriverFee02						= null;
	private TextView mTvOtherFee						= null;
	private TextView mTvNightFee						= null;	
	
	private TextView mTvTotalAmount						= null;
	private TextView mTvPayAmount						= null;

	/**
	 * Currency prefix put in front of every amount shown.
	 */
	private String money ="￥";
	/**
	 * The number of hours or days, depending on the rental mode, parsed from getHours.
	 */
	private int	count = 0;
	/**
	 * The integer total, before the payable multiplier is applied.
	 */
	private int	amount = 0;
	
	private PayInfo							payInfo					= null;
	private CarRental						cr						= null;
	private Button mBtnOK					= null;
	private RelativeLayout mRlAmount					= null;
	private RelativeLayout mRlAmountSub01				= null;
	private RelativeLayout mRlAmountSub02				= null;
	private RelativeLayout mRlDriver					= null;
	private RelativeLayout mRlDriverSub					= null;
	private RelativeLayout mRlNight						= null;
	private RelativeLayout mRlNightSub					= null;
	private RelativeLayout mRlPay						= null;
	private RelativeLayout mRlPaySub					= null;

	private ViewOnClickListener listener_v					= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.car_rental_fee);
		BaseActivity.acticityContext=this;		

		listener_v = new ViewOnClickListener();

		mTvAmount=(TextView)findViewById(R.id.tv_param01_content);
		mTvPrice=(TextView)findViewById(R.id.tv_param02_content);
		mTvHours=(TextView)findViewById(R.id.tv_param03_content);
		mTvDriverFee01=(TextView)findViewById(R.id.tv_param04_content);
		mTvDriverFee02=(TextView)findViewById(R.id.tv_param05_content);
		mTvOtherFee=(TextView)findViewById(R.id.tv_param06_content);
		mTvNightFee=(TextView)findViewById(R.id.tv_param07_content);
		mTvTotalAmount=(TextView)findViewById(R.id.tv_param08_content);
		mTvPayAmount=(TextView)findViewById(R.id.tv_param09_content);	
		
		mRlAmount=(RelativeLayout)findViewById(R.id.rlsub01);
		mRlAmount.setOnClickListener(listener_v);
		mRlAmountSub01=(RelativeLayout)findViewById(R.id.rlsub02);
		mRlAmountSub02=(RelativeLayout)findViewById(R.id.rlsub03);
		mRlDriver=(RelativeLayout)findViewById(R.id.rlsub04);
		mRlDriver.setOnClickListener(listener_v);
		mRlDriverSub=(RelativeLayout)findViewById(R.id.rlsub05);
		mRlNight=(RelativeLayout)findViewById(R.id.rlsub06);
		mRlNight.setOnClickListener(listener_v);
		mRlNightSub=(RelativeLayout)findViewById(R.id.rlsub07);
		mRlPay=(RelativeLayout)findViewById(R.id.rlsub09);
		mRlPay.setOnClickListener(listener_v);
		mRlPaySub=(RelativeLayout)findViewById(R.id.rlsub10);
		mBtnOK=(Button) findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(listener_v);
		
		// If either extra is missing, none of the amounts are filled and the views keep their
		// layout text.
		payInfo = (PayInfo)getIntent().getSerializableExtra("payInfo");
		cr = (CarRental)getIntent().getSerializableExtra("carRental");
		
		//	display
		if (payInfo != null && cr != null){
			// The prices and the count must be numeric strings, since Integer.parseInt throws
			// NumberFormatException otherwise.
			count = Integer.parseInt(payInfo.getCarRentalEx().getHours());			
			
			// The mode is matched against the hourly button's label text; any other value is
			// treated as daily.
			if (getResources().getString(R.string.button_hours_rental).equals(payInfo.getCarRentalEx().getUseCarMode())) {
				
				// For example, 3 hours at an hourly price of 50 shows "￥150".
				mTvAmount.setText(money + Integer.toString(count * Integer.parseInt(cr.getHoursPrice())));							
				mTvHours.setText("("+ Integer.toString(count)+getResources().getString(R.string.text_hour) +")");
				mTvPrice.setText("("+money + cr.getHoursPrice() + "元/小时)");
				// In hourly mode the "other fee" row shows the night price.
				mTvOtherFee.setText(money+cr.getNightPrice());
				mTvNightFee.setText("("+money + cr.getNightPrice() + "元/次)");
				// For example, 3 × 50 + a night price of 30 + a driver fee of 20 gives 200.
				amount = count * Integer.parseInt(cr.getHoursPrice()) + Integer.parseInt(cr.getNightPrice()) + Integer.parseInt(cr.getDriverServiceFee());
				mTvTotalAmount.setText(money+Integer.toString(amount));
			}
			else {
				mTvHours.setText("("+ Integer.toString(count) + getResources().getString(R.string.text_day) +")");
				mTvAmount.setText(money + Integer.toString(count * Integer.parseInt(cr.getDayPrice())));
				// Daily rentals have no night fee, so both the night header and its detail row are
				// hidden.
				mRlNight.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mTvPrice.setText("("+money + cr.getDayPrice() + "元/天)");
				// For example, 2 days × 300 + a driver fee of 20 gives 620.
				amount = count * Integer.parseInt(cr.getDayPrice()) + Integer.parseInt(cr.getDriverServiceFee());
				mTvTotalAmount.setText(money+Integer.toString(amount));				
			}	
			mTvDriverFee01.setText(money+cr.getDriverServiceFee());
			mTvDriverFee02.setText("("+money+cr.getDriverServiceFee()+"元/次)");
			// Double.toString always adds a fraction, so a total of 200 shows "￥300.0" and 620
			// shows "￥930.0".
			mTvPayAmount.setText(money + Double.toString(amount*1.5));
		}

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each header first hides the detail rows of the other sections and then toggles its
			// own, so at most one section is open.
			if (v.getId() == R.id.rlsub01){
				mRlDriverSub.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);
				// isShown is also false when an ancestor is hidden; the amount header opens and
				// closes its two detail rows together.
				if (mRlAmountSub01.isShown()){
					mRlAmountSub01.setVisibility(View.GONE);
					mRlAmountSub02.setVisibility(View.GONE);
				}
				else {
					mRlAmountSub01.setVisibility(View.VISIBLE);
					mRlAmountSub02.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId() == R.id.rlsub04){
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);
				if (mRlDriverSub.isShown()){
					mRlDriverSub.setVisibility(View.GONE);
				}
				else {
					mRlDriverSub.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId() == R.id.rlsub06){
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlDriverSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);
				if (mRlNightSub.isShown()){
					mRlNightSub.setVisibility(View.GONE);
				}
				else {
					mRlNightSub.setVisibility(View.VISIBLE);
				}
			}

			else if (v.getId() == R.id.rlsub09){
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlDriverSub.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				if (mRlPaySub.isShown()){
					mRlPaySub.setVisibility(View.GONE);
				}
				else {
					mRlPaySub.setVisibility(View.VISIBLE);
				}
			}
			else if(v.getId() == R.id.btn_ok) {
				// OK closes the screen without setting a result.
				finish();
			}
		}
	};
}
