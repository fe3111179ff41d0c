/*
 * Lists bound cards from the "bankInfo" JSON given by the caller. When a card is tapped, the
 * screen either returns it or opens the next screen for it, chosen by bindType. Every screen
 * started from here is started for a result. A result of 128 is passed up and closes this list.
 * Any other result, even a plain back from the next screen, sends GetBankCardList2 and refills the
 * same banks list that BankAdapter reads for its rows. showBanks sets the empty-text view each
 * time the list is refilled.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 已绑定银行卡列表："bankInfo" 为卡列表 JSON，"bindType" 决定选卡之后：01 提现
 * （BusinessToCashActivity），02 转账（TransferAmountActivity），04 信用卡还款（LoanRepaymentActivity）；
 * 无 bindType 时（提现页换卡）把选中的卡以 "bank" 返回。添加银行卡进入 BankDetailActivity，回来后重新查询。
 */
public class RecvBankListActivity extends BaseActivity {

	private String bindType;
	private ArrayList<BankInfo> banks = new ArrayList<BankInfo>();
	private BankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recv_bank_list);
		initTitle("选择银行卡");
		clickPreButton();
		initNetwork();
		bindType = getIntent().getStringExtra("bindType");
		// The list is filled before the adapter exists, but the adapter reads banks whenever the
		// list asks, so the first rows show without a refresh.
		showBanks(getIntent().getStringExtra("bankInfo"));

		ListView lv_bank = (ListView) findViewById(R.id.lv_bank);
		adapter = new BankAdapter(this);
		lv_bank.setAdapter(adapter);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseBank(banks.get(position));
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 信用卡还款的新卡在 BankDetailActivity 中以 "03" 进入还款
				Intent it = new Intent(RecvBankListActivity.this, BankDetailActivity.class);
				// Example: bindType "04" becomes "03", null becomes "01", and "02" is passed on as
				// it is.
				it.putExtra("bindType", "04".equals(bindType) ? "03" : bindType == null ? "01" : bindType);
				startActivityForResult(it, 0);
			}
		});
	}

	/**
	 * The card goes in the "bank" extra in every case. With no bindType it is the result for the
	 * caller; otherwise it travels with the intent to the next screen. Only "01" also passes on
	 * realName, cashAmt and fastAmt from this screen's own intent.
	 */
	private void chooseBank(BankInfo bank) {
		Intent it = new Intent();
		it.putExtra("bank", bank);
		if (bindType == null) {
			setResult(RESULT_OK, it);
			finish();
			return;
		}
		if ("01".equals(bindType)) {
			it.setClass(this, BusinessToCashActivity.class);
			it.putExtra("realName", getIntent().getStringExtra("realName"));
			it.putExtra("cashAmt", getIntent().getStringExtra("cashAmt"));
			it.putExtra("fastAmt", getIntent().getStringExtra("fastAmt"));
		} else if ("04".equals(bindType)) {
			it.setClass(this, LoanRepaymentActivity.class);
		} else {
			it.setClass(this, TransferAmountActivity.class);
			it.putExtra("bindType", bindType);
		}
		startActivityForResult(it, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else {
			// 卡可能已增加：重新查询
			payInfo.setDoAction("GetBankCardList2");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			// With no bindType the query uses "01", the same default as the add button.
			AddHashMap("bindType", bindType == null ? "01" : bindType);
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("GetBankCardList2".equals(payInfo.getDoAction())) {
			showBanks(xmlData.getJSONData());
			adapter.notifyDataSetChanged();
		}
	}

	private void showBanks(String bankInfo) {
		banks.clear();
		// A null or empty string, or a parse failure, leaves the list empty, and tv_empty is then
		// shown.
		if (bankInfo != null && bankInfo.length() > 0) {
			BankQueryResponseMessage response = new BankQueryResponseMessage();
			try {
				response.parseResponse(bankInfo);
				banks.addAll(response.getBankInfoList());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		findViewById(R.id.tv_empty).setVisibility(banks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class BankAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		BankAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return banks.size();
		}

		@Override
		public Object getItem(int position) {
			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView : inflater.inflate(R.layout.list_item_recv_bank, parent, false);
			BankInfo bank = banks.get(position);
			// The icon is looked up by name, so bank id X gives drawable bank_X. getIdentifier
			// returns 0 when no such drawable exists, and bank_000 is used instead.
			int icon = getResources().getIdentifier("bank_" + bank.getBankId(), "drawable", getPackageName());
			if (icon == 0) {
				icon = getResources().getIdentifier("bank_000", "drawable", getPackageName());
			}
			((ImageView) v.findViewById(R.id.iv_bank)).setImageResource(icon);
			((TextView) v.findViewById(R.id.tv_bank_name)).setText(bank.getBankName());
			((TextView) v.findViewById(R.id.tv_account)).setText("尾号 " + bank.getLastNo());
			return v;
		}
	}
}
