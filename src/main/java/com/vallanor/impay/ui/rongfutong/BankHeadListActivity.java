/*
 * Shows the bank head offices returned by the server and hands the one the user taps back to the
 * calling screen. onCreate sets the action "GetBankHeadQuarter" on payInfo and starts the request.
 * When the reply arrives, handleResult parses it into bankList, and initData builds one list row
 * per entry. The click listener reads bankList by row position, so the rows and the list entries
 * must stay in the same order.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.parser.ParseException;

public class BankHeadListActivity extends BaseActivity {
    private ArrayList<BankInfo> bankList = null;
    private SimpleAdapter listItemAdapter;// listItem数据源
    private ListView mLvBanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flightaircompanychoose);

        initTitle(R.string.title_choose_bank_head);
        initNetwork();

        // The action must be set on payInfo before startAction sends the request, because
        // startAction sends whatever action payInfo currently holds.
        payInfo.setDoAction("GetBankHeadQuarter");
        startAction(getResources().getString(R.string.msg_wait_to_load), true);

        mLvBanks = (ListView) findViewById(R.id.lvfac);

        mLvBanks.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //1、取得Intent对象
                Intent it = getIntent();
                // Row position indexes bankList directly because initData adds exactly one row per
                // entry, in list order. The chosen BankInfo goes back under "result" in the intent
                // that launched this screen.
                it.putExtra("result", (Serializable) bankList.get(position));
                //2、设置返回码
                setResult(RESULT_OK, it);
                //3、结束本Activity
                finish();
            }

        });
    }

    void initData() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        // Each map holds the two keys that the SimpleAdapter below binds to the image and text
        // views of a row.
        for (int i = 0; i < bankList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The drawable is looked up by name. For example, bank id "102" looks for bank_102.
            // getIdentifier returns 0 when no such resource exists.
            int idx = getResources().getIdentifier("bank_" + bankList.get(i).getBankId(), "drawable", getPackageName());
            if (idx == 0) {
                // A bank without its own icon falls back to the generic bank_000 drawable.
                idx = getResources().getIdentifier("bank_000", "drawable", getPackageName());
            }
            map.put("bank_items_image", idx);
            map.put("bank_items_text", bankList.get(i).getBankName());
            listItem.add(map);
        }

        //生成适配器的Item和动态数组对应的元素
        listItemAdapter = new SimpleAdapter(this,
                listItem,
                R.layout.list_items_banks,
                new String[]{"bank_items_image", "bank_items_text"},
                new int[]{R.id.bank_items_image, R.id.bank_items_text});
        mLvBanks.setAdapter(listItemAdapter);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        try {
            // The old list is emptied before the reference is replaced with the newly parsed one.
            if (bankList != null) {
                bankList.clear();
            }
            BankQueryResponseMessage queryBankList = new BankQueryResponseMessage();
            // A malformed reply throws ParseException, which lands in the catch below. That catch
            // shows the same error toast as a reply with no bank list.
            queryBankList.parseResponse(mEXMLData.getJSONData());
            bankList = queryBankList.getBankInfoList();

            // A null list means the reply parsed but carried no bank data, so no rows are built.
            if (bankList != null) {
                initData();
            } else {
                showToastInfo(BankHeadListActivity.this, "服务器响应异常", Toast.LENGTH_SHORT);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            showToastInfo(BankHeadListActivity.this, "服务器响应异常", Toast.LENGTH_SHORT);
        }
    }
}
