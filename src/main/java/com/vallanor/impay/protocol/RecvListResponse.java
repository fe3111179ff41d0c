package com.vallanor.impay.protocol;

import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.utils.LogUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Payment records of GetJFPalPrePayDetail: the reply's paymentDetail is a JSON array of entries
 * with the payee's mobileNo and the orderAmt in wire form.
 */
public class RecvListResponse {

	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();

	/** Text that does not parse leaves the list empty. Amounts are kept in display form. */
	public void parserRecvInfoList(String detail) {
		recvInfoList.clear();
		try {
			for (Object o : (JSONArray) new JSONParser().parse(detail)) {
				JSONObject entry = (JSONObject) o;
				RecvInfo info = new RecvInfo();
				info.setPhoneNumber((String) entry.get("mobileNo"));
				info.setAmount(MoneyEncoder.decodeFormat((String) entry.get("orderAmt")));
				recvInfoList.add(info);
			}
		} catch (ParseException e) {
			LogUtil.printError(e.toString());
		}
	}

	public ArrayList<RecvInfo> getRecvInfoList() {
		return recvInfoList;
	}

	public int getRecvCount() {
		return recvInfoList.size();
	}
}
