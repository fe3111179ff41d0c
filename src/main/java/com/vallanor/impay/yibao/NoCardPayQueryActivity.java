/*
 * Lists cards returned by the YeePay005 request. onCreate sets up the screen and sends the request
 * with the stored bound phone number. handleResult parses the reply's JSON into CreditCardInfo
 * items and shows one text row for each. The list's empty view shows whenever no rows come back,
 * including when parsing fails.
 */
package com.vallanor.impay.yibao;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 银行卡查询：列出无卡支付已绑定（已认证）的信用卡 (YeePay005)。
 */
public class NoCardPayQueryActivity extends BaseActivity {

	private ListView lv_cards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_card_pay_query);
		initTitle("银行卡查询");
		clickPreButton();
		initNetwork();
		lv_cards = (ListView) findViewById(R.id.lv_cards);
		lv_cards.setEmptyView(findViewById(R.id.tv_empty));
		payInfo.setDoAction("YeePay005");
		// Sends an empty phone number when BINDPHONENUM was never stored.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.yb_query_bounded_card_list), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		CreditCardListInfoResponse response = new CreditCardListInfoResponse();
		try {
			// A parse error is only printed. The list is then built from whatever the response
			// holds, and a null card list gives no rows.
			response.parseResponse(xmlData.getJSONData());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ArrayList<String> rows = new ArrayList<String>();
		if (response.getCreditCardInfos() != null) {
			for (CreditCardInfo card : response.getCreditCardInfos()) {
				String num = card.getCard();
				// For bankname B, card 1234567890123456 and name N, substring(length - 4) gives
				// 3456, and the row reads B( 3456 ) N.
				rows.add(card.getBankname() + "( " + num.substring(num.length() - 4) + " ) " + card.getName());
			}
		}
		// A new adapter each time, so a later reply replaces the rows instead of adding to them.
		lv_cards.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
