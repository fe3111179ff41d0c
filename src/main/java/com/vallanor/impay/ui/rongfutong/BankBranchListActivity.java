/*
 * Lets the user pick a bank branch for the BankInfo passed in the "bank" extra, loading branches
 * from the server page by page and returning the chosen one. Each request sets the GetBankBranch
 * action plus bank, province, city, offset and URL-encoded keyword parameters before startAction,
 * and the base class then calls handleResult. handleResult appends the parsed branches to
 * totalList, rebuilds detailMapList for the adapter and advances offset. A search resets both
 * lists and sets offset to 0, while the footer's next-page view sends the current offset. Tapping
 * a row returns that BankInfo under "result" with RESULT_OK.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class BankBranchListActivity extends BaseActivity {
    private ListView listView;
    private View footView;
    private SimpleAdapter listItemAdapter;
    /**
     * Holds the number of branches already received. It is sent as the offset of the next request
     * and grown by each page's size in handleResult, so it must only be reset together with
     * totalList.
     */
    private int offset = 0;

    private EditText et_keyword;
    private Button btn_clean;
    private Button btn_search;
    private BankInfo bankInfo = null;
    /**
     * Holds the loaded BankInfo objects in display order; list row positions index directly into
     * it.
     */
    private ArrayList<BankInfo> totalList = null;
    /**
     * Backing list for listItemAdapter. It is cleared and refilled in place rather than replaced,
     * because the adapter keeps a reference to this same list.
     */
    private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>();

    /**
     * 点击事件在这儿处理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_branch_list);
        initTitle(R.string.title_choose_bank_branch);
        initNetwork();
        initFootView();
        totalList = new ArrayList<BankInfo>();
        et_keyword = (EditText) findViewById(R.id.etKeyword);
        btn_clean = (Button) findViewById(R.id.btnClear);
        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_keyword.setText("");
            }
        });
        btn_search = (Button) findViewById(R.id.btnSearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (totalList != null) {
                    totalList.clear();
                }
                if (detailMapList != null) {
                    detailMapList.clear();
                }
                // Reattaching and notifying the adapter shows an empty list while the new query is
                // pending.
                listView.setAdapter(listItemAdapter);
                listItemAdapter.notifyDataSetChanged();
                offset = 0;
                payInfo.setDoAction("GetBankBranch");
                // The search sends the same parameter set as the initial load and the footer,
                // except that here offset has just been reset to 0.
                AddHashMap("bankId", bankInfo.getBankId());
                AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
                AddHashMap("bankCityId", bankInfo.getBankCityId());
                AddHashMap("offset", Integer.toString(offset));
                try {
                    // The keyword is percent-encoded as UTF-8, which every Java platform must
                    // support, so the empty-condition fallback is not expected to run.
                    AddHashMap("condition", URLEncoder.encode(
                            et_keyword.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    AddHashMap("condition", "");
                }
                startAction(getResources().getString(
                        R.string.msg_wait_to_query), true);
            }
        });
        listView = (ListView) findViewById(R.id.lv_passenger);
        listView.setFastScrollEnabled(true);

        listItemAdapter = new SimpleAdapter(this, detailMapList,
                // listItem 的 XML 布局实现
                R.layout.list_items_cities,
                // 与下面数字一一对应，map 中的 key
                new String[]{"key"},
                // listItem.xml 中定义的Id
                new int[]{R.id.tv_city, R.id.hotel_detail_content});

        // 初始情况是否使用 footView
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footView);
        }
        listView.setAdapter(listItemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With the footer attached, its position equals totalList.size(), so a tap on the
                // footer row is ignored here and handled by its own click listener instead.
                if (position >= totalList.size()) {
                    return;
                }
                // The launching intent is reused as the result, so its original extras, including
                // "bank", go back together with "result".
                Intent intent = getIntent();
                intent.putExtra("result", (Serializable) totalList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 从源Intent中获取bankInfo的内容
        bankInfo = (BankInfo) getIntent().getSerializableExtra("bank");
        // Without the bank extra no initial query is sent and the list stays empty until a search
        // is made.
        if (bankInfo != null) {
            payInfo.setDoAction("GetBankBranch");
            AddHashMap("bankId", bankInfo.getBankId());
            AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
            AddHashMap("bankCityId", bankInfo.getBankCityId());
            AddHashMap("offset", Integer.toString(offset));
            try {
                AddHashMap("condition", URLEncoder.encode(
                        et_keyword.getText().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AddHashMap("condition", "");
            }
            startAction(getResources().getString(R.string.msg_wait_to_query),
                    true);
        }
    }

    /**
     * 结果处理
     */
    protected void handleResult(EpaymentXMLData xmlData) {
        // The response is read from the inherited mEXMLData field rather than from the xmlData
        // parameter.
        LogUtil.printInfo(mEXMLData.getJSONData());
        try {
            BankQueryResponseMessage response = new BankQueryResponseMessage();
            response.parseResponse(mEXMLData.getJSONData());
            // On the last page the footer is removed so no further page can be requested.
            // Otherwise it is added back if an earlier last-page response removed it, as can
            // happen after a new search.
            if (response.isLast()) {
                listView.removeFooterView(footView);// 除去 FootView
            } else if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footView);
            }
            if (response.getBankInfoList() != null) {
                totalList.addAll(response.getBankInfoList());
                updateList();
                // For example, starting from offset 0 with a 20-row page that is not the last,
                // totalList holds 20 entries and offset becomes 20, so the next-page tap asks for
                // offset 20.
                offset += response.getBankInfoList().size();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initFootView() {
        footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
        View next_page = footView.findViewById(R.id.next_page);
        next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page is requested with whatever keyword is currently in the box, which
                // may differ from the one used for the pages already shown.
                payInfo.setDoAction("GetBankBranch");
                AddHashMap("bankId", bankInfo.getBankId());
                AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
                AddHashMap("bankCityId", bankInfo.getBankCityId());
                AddHashMap("offset", Integer.toString(offset));
                try {
                    AddHashMap("condition", URLEncoder.encode(
                            et_keyword.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    AddHashMap("condition", "");
                }
                startAction(getResources().getString(
                        R.string.msg_wait_to_query), true);
            }
        });
    }

    /**
     * Every row is rebuilt from totalList instead of only the new page being appended, so the rows
     * always mirror totalList in order. An empty result hides the list entirely.
     */
    private void updateList() {
        if (detailMapList != null) {
            detailMapList.clear();
        }
        for (int i = 0; i < totalList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("key", totalList.get(i).getBankName());
            detailMapList.add(map);
        }
        if (detailMapList == null || detailMapList.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listItemAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        }
    }
}
