/*
 * Covers three travel features under Robolectric: the exchange-rate screen with its bank switch,
 * the hotel order history with its paging, and the travel menu, whose items each open a booking
 * screen. The car rental's fee breakdown is checked for both hourly and daily terms. Hotel orders
 * are placed beforehand through server.LifeRequests, and screens are reached through the shared
 * Steps helpers.
 */
package com.vallanor.impay.life;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.rate.QueryExchangeRateActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.SecondMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LifeRequests;

/** Exchange rates, hotel orders and the travel menu with its car rental. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

	@Test
	public void exchangeRatesComeFromTheChosenBank() throws Exception {
		Steps.user("13900009401");
		AppDriver.signIn("13900009401", Steps.PASSWORD);
		Activity rates = AppDriver.start(new Intent(AppDriver.app(), QueryExchangeRateActivity.class));
		Steps.shows(rates, "美元USD\n687.43\n691.57");
		// The rates shown first must change once the other bank's button is pressed.
		Steps.click(rates, R.id.btn_boc);
		Steps.shows(rates, "美元USD\n686.05\n692.95");
	}

	@Test
	public void hotelOrdersArePagedAndEachOpensItsDetails() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// The check-in day i % 9 + 1 stays a single digit, and checkout falls nine days later.
			// For example, i = 12 gives day 4 and day 13.
			LifeRequests.bookHotel("13900009402", "酒店" + i, "标准间", 1, "2019-01-0" + (i % 9 + 1), "2019-01-1" + (i % 9), "388");
		}
		Activity search = Steps.open(Steps.home("13900009402"), "酒店预订");
		Steps.click(search, R.id.btn_history);
		Activity history = AppDriver.next();
		ListView list = (ListView) history.findViewById(R.id.lv_history_hotel);
		AppDriver.waitFor(() -> list.getCount() == 11);
		Steps.click(history, R.id.next_page);
		// ListView counts include footer views. A count of 12 with no footer left means all twelve
		// orders are listed, so row 11 is the last one booked.
		AppDriver.waitFor(() -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
		Steps.tap(list, 11);
		Steps.shows(AppDriver.next(), "酒店12");
	}

	/** Taps an item of a new travel menu and returns the screen it opens. */
	private static Activity travel(int item) throws Exception {
		Activity menu = AppDriver.start(new Intent(AppDriver.app(), SecondMenuActivity.class));
		Steps.tap((GridView) menu.findViewById(R.id.gridView1), item);
		// Each pick closes the menu, which is why every item is tried from a freshly started menu.
		assertTrue(menu.isFinishing());
		return AppDriver.next();
	}

	@Test
	public void theTravelMenuOpensEachBookingAndTheCarRentalFee() throws Exception {
		Steps.user("13900009403");
		AppDriver.signIn("13900009403", Steps.PASSWORD);
		String[] titles = { "飞机票", "酒店预订", "高尔夫球场预订", "租车", "游艇预订", "商务专机预订", "直升机预订", "高端旅游" };
		for (int i = 0; i < titles.length; i++) {
			Steps.shows(travel(i), titles[i]);
		}
		Activity rental = travel(3);
		Steps.shows(rental, "商务型(别克GL8)");
		Steps.click(rental, R.id.tv_departure);
		Activity departure = AppDriver.next();
		Steps.click(departure, R.id.btn_add);
		Steps.back(rental, departure);
		// The date the departure screen shows, with 01:00 appended, is what the rental screen
		// should show once the result comes back.
		String date = ((TextView) departure.findViewById(R.id.tv_car_rental_date)).getText() + " 01:00";
		Steps.shows(rental, date);
		ListView cars = (ListView) rental.findViewById(R.id.lv_cars);
		Steps.tap(cars, 0);
		// Picking a car before entering a rental length only raises a warning.
		Steps.toast("请输入租用时长");
		Steps.type(rental, R.id.et_count, "3");
		Steps.tap(cars, 0);
		// The prepayment is one and a half times the total: 330 × 1.5 = 495.0 here, and 1950 × 1.5
		// = 2925.0 on daily terms, whose breakdown has no night fee.
		Steps.shows(AppDriver.next(), "车费\n￥180\n司机服务费\n￥100\n夜间服务费\n￥50\n合计\n￥330\n预付金额\n￥495.0");
		Steps.click(rental, R.id.rb_days);
		Steps.tap(cars, 1);
		Steps.shows(AppDriver.next(), "车费\n￥1800\n司机服务费\n￥150\n合计\n￥1950\n预付金额\n￥2925.0");
	}
}
