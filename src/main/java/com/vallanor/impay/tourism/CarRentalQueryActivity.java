/*
 * Sends QueryCarRental as soon as the screen opens and, in handleResult, lists the returned car
 * models. The departure time comes back from CarRentalDepartureActivity through onActivityResult.
 * Tapping a model checks the typed duration and stores it, with the chosen mode, on the shared
 * payInfo. It then opens CarRentalFeeActivity with payInfo and that model.
 */
package com.vallanor.impay.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 租车：选出发时间、按小时或按天及时长，再选车型查看费用明细
 */
public class CarRentalQueryActivity extends BaseActivity {

	/**
	 * Marks the departure picker's result so onActivityResult can tell it apart from other
	 * results.
	 */
	private static final int REQUEST_DEPARTURE = 1;
	private TextView tvDeparture;
	private RadioGroup rgMode;
	private EditText etCount;
	private ListView lvCars;
	private ArrayList<CarRental> cars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_rental_query);
		initTitle("租车");
		clickPreButton();
		initNetwork();
		tvDeparture = (TextView) findViewById(R.id.tv_departure);
		rgMode = (RadioGroup) findViewById(R.id.rg_mode);
		((RadioButton) findViewById(R.id.rb_hours)).setText(R.string.button_hours_rental);
		etCount = (EditText) findViewById(R.id.et_count);
		lvCars = (ListView) findViewById(R.id.lv_cars);
		tvDeparture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CarRentalQueryActivity.this, CarRentalDepartureActivity.class),
						REQUEST_DEPARTURE);
			}
		});
		lvCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list rows are built in the order of cars, so the row position indexes that
				// list directly.
				showFee(cars.get(position));
			}
		});
		payInfo.setDoAction("QueryCarRental");
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	private void showFee(CarRental car) {
		String count = etCount.getText().toString().trim();
		// Accepts 1 to 999 with no leading zero: "12" passes, while "0", "012" and "1000" are
		// rejected and nothing is opened.
		if (!count.matches("[1-9]\\d{0,2}")) {
			showToast("请输入租用时长");
			return;
		}
		payInfo.getCarRentalEx().setHours(count);
		// The mode stored is the label text of the checked radio button, not its id.
		payInfo.getCarRentalEx().setUseCarMode(
				((RadioButton) findViewById(rgMode.getCheckedRadioButtonId())).getText().toString());
		Intent intent = new Intent(this, CarRentalFeeActivity.class);
		intent.putExtra("payInfo", payInfo);
		intent.putExtra("carRental", car);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DEPARTURE && resultCode == RESULT_OK) {
			// The picker returns its choice in the "date" extra, which is shown as given.
			tvDeparture.setText(data.getStringExtra("date"));
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The data is a JSON array of the car models.
		cars = new Gson().fromJson(xmlData.getJSONData(), new TypeToken<ArrayList<CarRental>>() {
		}.getType());
		ArrayList<String> names = new ArrayList<String>();
		for (CarRental car : cars) {
			// Example row: the name, two spaces, "￥" plus the hourly price and "/小时", then "￥"
			// plus the daily price and "/天".
			names.add(car.getCarName() + "  ￥" + car.getHoursPrice() + "/小时  ￥" + car.getDayPrice() + "/天");
		}
		lvCars.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
