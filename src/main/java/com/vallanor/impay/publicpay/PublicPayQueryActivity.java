/*
 * Lists the user's bill-payment orders for a chosen date range. Each date button opens a dialog
 * whose confirm button writes the picked day onto that button as yyyy-MM-dd. The query button
 * reads both button texts, clears the shown list, sets the PUBQueryOrderInfo action and its
 * parameters, and starts the request through BaseActivity. The reply comes back in handleResult,
 * which parses its JSON into order beans and gives them to OrderAdapter. OrderAdapter draws one
 * row per order.
 */
package com.vallanor.impay.publicpay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

public class PublicPayQueryActivity extends BaseActivity implements
		View.OnClickListener {

	EditText etPhone;
	Button btnStart;
	Button btnEnd;
	Button btnQuery;
	ListView lvOrder;

	/**
	 * One Calendar is reused and reset to the current time on each dialog open, so the picker
	 * always starts on today rather than on the last picked date.
	 */
	private Calendar calendar = Calendar.getInstance();

	private ArrayList<PublicPayOrderBean> orderList;

	OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_pay_order_query);

		initTitle("查询缴费订单");
		initNetwork();

		etPhone = (EditText) findViewById(R.id.etPhone);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnEnd = (Button) findViewById(R.id.btnEnd);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		lvOrder = (ListView) findViewById(R.id.lvOrder);

		// The list is created before the adapter and shared by reference, so the clear() in
		// onClick also empties what the adapter shows.
		orderList = new ArrayList<PublicPayOrderBean>();
		adapter = new OrderAdapter(this, orderList);
		lvOrder.setAdapter(adapter);

		btnStart.setOnClickListener(this);
		btnEnd.setOnClickListener(this);
		btnQuery.setOnClickListener(this);

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only the order-query reply is handled here; results for any other action are ignored.
		if (payInfo.getDoAction().equals("PUBQueryOrderInfo")) {
			String jsonStr = mEXMLData.getJSONData();
			System.out.println("--->PUBQueryOrderInfo: " + jsonStr);
			Gson gson = new Gson();
			// Gson returns null for empty JSON input, so null is replaced by an empty list to keep
			// the later clear() from failing.
			orderList = gson.fromJson(jsonStr,
					new TypeToken<ArrayList<PublicPayOrderBean>>() {
					}.getType());
			if (orderList == null) {
				orderList = new ArrayList<PublicPayOrderBean>();
			}
			// After this, the field and the adapter once more hold the same list object, which the
			// next query's clear() relies on.
			adapter.setList(orderList);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			showDateDialog(0);
			break;

		case R.id.btnEnd:
			showDateDialog(1);
			break;

		case R.id.btnQuery:
			String start = btnStart.getText().toString();
			String end = btnEnd.getText().toString();

			// A date counts as picked only once the button text holds a dash, which the dialog's
			// yyyy-MM-dd format always writes.
			if (start.contains("-") && end.contains("-")) {

				orderList.clear();
				adapter.notifyDataSetChanged();

				payInfo.setDoAction("PUBQueryOrderInfo");

				// The phone number comes from stored settings under BINDPHONENUM and is empty if
				// none was saved.
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				// Stripping dashes turns yyyy-MM-dd into eight-digit yyyyMMdd.
				AddHashMap("starttime", start.replaceAll("-", ""));
				AddHashMap("endtime", end.replaceAll("-", ""));

				startAction(getResources()
						.getString(R.string.msg_wait_to_load), false);

			} else {
				showToast("请先选择开始和结束日期!");
			}
			break;
		}
	}

	/**
	 * dateType 0 writes the result to the start button and 1 to the end button; any other value
	 * leaves both unchanged.
	 */
	private void showDateDialog(final int dateType) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = getLayoutInflater().inflate(R.layout.public_pay_date_dialog,
				null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.datePicker);

		// Hides the calendar grid so the picker shows only its year, month and day fields.
		datePicker.setCalendarViewShown(false);

		calendar.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);

		builder.setView(view);
		builder.setTitle("选择日期");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				StringBuffer sb = new StringBuffer();
				// DatePicker months start at 0, hence the +1; for example, month index 0 and day 7
				// give "-01-07".
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

				switch (dateType) {
				case 0:
					btnStart.setText(sb);
					break;
				case 1:
					btnEnd.setText(sb);
					break;
				}
				dialog.cancel();

			}
		});
		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	class OrderAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<PublicPayOrderBean> list;
		LayoutInflater inflater;

		public OrderAdapter(Context context, ArrayList<PublicPayOrderBean> list) {

			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
		}

		public void setList(ArrayList<PublicPayOrderBean> newList) {
			list = newList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// A null or empty list counts as zero rows, so the ListView never calls getView on it.
			return (list != null && list.size() > 0) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: the four TextViews are looked up once at inflation and cached in
			// the tag, and reused rows read them back from it.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.public_pay_query_order_list_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);

				viewHolder.tvAccount = (TextView) convertView
						.findViewById(R.id.tvAccount);

				viewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatus);

				viewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.tvAmount);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PublicPayOrderBean order = list.get(position);
			viewHolder.tvName.setText(order.getCardname());
			viewHolder.tvAccount.setText(order.getPaccount());
			// A price that already holds a decimal point is shown as it is. Any other price goes
			// through MoneyEncoder.transferToYuan, and if anything throws, the raw value is shown
			// instead.
			String actPrice = order.getActPrice();
			try {
				if (actPrice.contains(".")) {
					viewHolder.tvAmount.setText("￥" + order.getActPrice());
				} else {
					viewHolder.tvAmount
							.setText("￥"
									+ MoneyEncoder.transferToYuan(order
											.getActPrice()));
				}
			} catch (Exception e) {
				viewHolder.tvAmount.setText("￥" + order.getActPrice());
			}

			// Status "1" is success, "9" failure and "0" in progress. Any other code shows no
			// status text.
			String tag = order.getStatus();
			if (tag.equals("1")) {
				viewHolder.tvStatus.setText("充值成功");
				viewHolder.tvStatus.setTextColor(getResources().getColor(
						R.color.income_green));
			} else if (tag.equals("9")) {
				viewHolder.tvStatus.setText("充值失败");
				viewHolder.tvStatus.setTextColor(getResources().getColor(
						R.color.expense_red));
			} else if (tag.equals("0")) {
				viewHolder.tvStatus.setText("充值中");
				viewHolder.tvStatus.setTextColor(getResources().getColor(
						R.color.BLACK));
			} else {
				// Every branch sets both text and colour because a recycled row may still carry
				// the previous order's status.
				viewHolder.tvStatus.setText("");
				viewHolder.tvStatus.setTextColor(getResources().getColor(
						R.color.BLACK));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvAccount;
			TextView tvStatus;
			TextView tvAmount;
		}

	}

}
