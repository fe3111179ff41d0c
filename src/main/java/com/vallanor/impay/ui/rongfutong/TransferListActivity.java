/*
 * Shows the transfer menu in one of three layouts, chosen from the "template" resource string and
 * Constants.APPUSER. In the list layout and the "t10" layout, each entry opens
 * FastTransferActivity or ATMTransferActivity with a "title" extra taken from strs, then finishes
 * this screen. The third entry also adds an ATM_TYPE extra of ATM2. The "t10" layout with the
 * "flinmen" user shows a toast for two entries and opens ImToPayMobileActivity for the phone
 * entry.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

public class TransferListActivity extends BaseActivity {
	/**
	 * Entry labels, whose index matches both the list position used in the click switch and the
	 * title extra, so a new entry needs a matching case in every click handler.
	 */
	private static final String[] strs = { "极速转账", "ATM转账", "ATM转账2" };
	AbsListView lvTransfer;
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only "t10" selects the fixed-row layouts; any other value, including a missing one,
		// falls through to the list layout.
		if ("t10".equals(Utils.getResourcesString(
				TransferListActivity.this, "template"))) {
			if("flinmen".equals(com.vallanor.impay.base.Constants.APPUSER)){
				setContentView(R.layout.transfer_list_t10_2);
				initViews_t10_2();
			}else{
				setContentView(R.layout.transfer_list_t10);
				initViews_t10();
			}
		} else {
			setContentView(R.layout.transfer_list);
			initViews();
		}
	}

	public void initViews() {
		initNetwork();
		initTitle("转账");
		// The view is cast to ListView but stored as AbsListView, so the layout's lvTransfer must
		// be a ListView or this cast throws.
		lvTransfer = (ListView) this.findViewById(R.id.lvTransfer);
		adapter = new MyAdapter(this, strs);
		lvTransfer.setAdapter(adapter);
		lvTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				// Positions map to strs in order; cases 1 and 2 open the same activity and differ
				// only in the ATM_TYPE extra, and a position outside 0 to 2 does nothing.
				switch (position) {
				case 0:
					it.setClass(TransferListActivity.this,
							FastTransferActivity.class);
					it.putExtra("title", strs[position]);
					startActivity(it);
					// Finishing removes the menu from the back stack, so leaving the transfer
					// screen does not return here.
					finish();
					break;
				case 1:
					it.setClass(TransferListActivity.this,
							ATMTransferActivity.class);
					it.putExtra("title", strs[position]);
					startActivity(it);
					finish();
					break;
				case 2:
					it.setClass(TransferListActivity.this,
							ATMTransferActivity.class);
					it.putExtra("title", strs[position]);
					it.putExtra("ATM_TYPE", ATMTransferActivity.ATM_TYPE.ATM2.toString());
					startActivity(it);
					finish();
					break;
				}
			}
		});
	}
	/**
	 * Same three destinations and extras as the list layout, but bound to fixed row views instead
	 * of an adapter; each row uses the strs entry at the same index the list would.
	 */
	public void initViews_t10() {
		initNetwork();
		initTitle("转账");
		LinearLayout jszqLLayout = (LinearLayout) this
				.findViewById(R.id.jszqLLayout);
		LinearLayout atmLLayout = (LinearLayout) this
				.findViewById(R.id.atmLLayout);
		LinearLayout atm2Layout = (LinearLayout) this
				.findViewById(R.id.atm2LLayout);
		jszqLLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TransferListActivity.this,
						FastTransferActivity.class);
				it.putExtra("title", strs[0]);
				startActivity(it);
				finish();
			}
		});
		atmLLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TransferListActivity.this,
						ATMTransferActivity.class);
				it.putExtra("title", strs[1]);
				startActivity(it);
				finish();
			}
		});
		atm2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TransferListActivity.this,
						ATMTransferActivity.class);
				it.putExtra("title", strs[2]);
				it.putExtra("ATM_TYPE", ATMTransferActivity.ATM_TYPE.ATM2.toString());
				startActivity(it);
				finish();
			}
		});
	}
	/**
	 * Two rows only show a maintenance toast; the phone row opens ImToPayMobileActivity without
	 * finishing, so back returns to this menu.
	 */
	public void initViews_t10_2() {
		initNetwork();
		initTitle("转账");
		LinearLayout jszqLLayout = (LinearLayout) this
				.findViewById(R.id.jszqLLayout);
		LinearLayout atmLLayout = (LinearLayout) this
				.findViewById(R.id.atmLLayout);
		LinearLayout ll_phoneTransfer = (LinearLayout) this
				.findViewById(R.id.ll_phoneTransfer);
		jszqLLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("系统维护中,交易暂不可用");
			}
		});
		atmLLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("系统维护中,交易暂不可用");
			}
		});
		ll_phoneTransfer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent it = new Intent(TransferListActivity.this, ImToPayMobileActivity.class);
	            startActivity(it);
			}
		});
	}

	/**
	 * Left empty, so any result delivered by the base class is ignored here.
	 */
	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {

	}

	/**
	 * Adapter that renders each string of the given array as one transfer_list_item row.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private String[] list;
		LayoutInflater inflater;

		public MyAdapter(Context con, String[] list) {
			this.context = con;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null or empty array yields zero rows, so getItem and getView are never asked for a
			// position.
			if (list != null && list.length > 0) {
				return list.length;
			} else
				return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return list[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click handler relies on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated once and its TextView is kept in a
			// ViewHolder tag, so reused rows skip the findViewById lookup.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.transfer_list_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(list[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}
	}

}
