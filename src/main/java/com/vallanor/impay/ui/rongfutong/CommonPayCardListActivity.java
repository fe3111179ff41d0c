/*
 * Builds the list with the union account entry (text_union_account) first and the bank cards from
 * GetBankCardList2 after it, in reply order. addCard keeps cards and the adapter's rows in step,
 * so a tapped position picks the matching CardInfo, which is returned whole. If the reply cannot
 * be parsed, a toast shows and only the first entry stays.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * 无卡支付选卡：第一项为银联账户，其后为已绑定的银行卡。选中后以 RESULT_OK 和 "cardInfo"（CardInfo）返回。
 */
public class CommonPayCardListActivity extends BaseActivity {

	/**
	 * Parallel to the adapter's rows: index i here is row i there, so add to both only through
	 * addCard.
	 */
	private final List<CardInfo> cards = new ArrayList<CardInfo>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_card_list);
		initTitle("选择支付卡");
		clickPreButton();
		initNetwork();

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lvCards = (ListView) findViewById(R.id.lv_cards);
		lvCards.setAdapter(adapter);
		lvCards.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("cardInfo", cards.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// The first entry has card index "00" and an empty account number.
		addCard(new CardInfo(getString(R.string.text_union_account), "00", ""));

		payInfo.setDoAction("GetBankCardList2");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("bindType", "01");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");
		startAction(getResources().getString(R.string.msg_wait_to_query), true);
	}

	private void addCard(CardInfo card) {
		cards.add(card);
		adapter.add(card.getCardAliasName());
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		BankQueryResponseMessage response = new BankQueryResponseMessage();
		try {
			response.parseResponse(xmlData.getJSONData());
		} catch (Exception e) {
			showToast(getResources().getString(R.string.msg_error_net_no_response));
			return;
		}
		// Each card shows its bank and the last four digits of its number.
		for (BankInfo bank : response.getBankInfoList()) {
			String no = bank.getAccountNo();
			// Keeps at most the last four digits: "6222021234567890" gives "尾号7890", and a number
			// shorter than four digits is shown whole.
			addCard(new CardInfo(bank.getBankName() + " 尾号" + no.substring(Math.max(0, no.length() - 4)), bank.getCardIdx(), no));
		}
	}
}
