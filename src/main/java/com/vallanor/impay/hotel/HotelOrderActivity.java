/*
 * Shows the details of one past hotel order passed in by the caller, filling each text view from
 * the HotelHistory fields.
 */
package com.vallanor.impay.hotel;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 酒店订单详情，订单取 "hotel"
 */
public class HotelOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_order);
		initTitle("订单详情");
		clickPreButton();
		// The caller must put a HotelHistory under "hotel"; without it the getters below fail. The
		// room line joins type, count and 间, so 大床房 with "2" gives "大床房 2间".
		HotelHistory hotel = (HotelHistory) getIntent().getSerializableExtra("hotel");
		((TextView) findViewById(R.id.tv_hotel_name)).setText(hotel.getHotelname());
		((TextView) findViewById(R.id.tv_order_id)).setText("订单号:" + hotel.getOrderid());
		((TextView) findViewById(R.id.tv_order_time)).setText("下单时间:" + hotel.getOrderdate() + " " + hotel.getOrdertime());
		((TextView) findViewById(R.id.tv_room)).setText(hotel.getRoomtypename() + " " + hotel.getRoomcount() + "间");
		((TextView) findViewById(R.id.tv_date)).setText(hotel.getArrivedate() + "至" + hotel.getLeavedate());
		((TextView) findViewById(R.id.tv_price)).setText("￥" + hotel.getTotalprice());
	}

	/**
	 * This screen sends no request, so the reply hook is left empty.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
