/*
 * Lists the top-up products returned by the server and, when one is tapped, opens
 * LiuLiangConfirmActivity with that product's id, money and name. onCreate builds the empty list
 * and adapter first, then getData sends an "FPSearch" request through BaseActivity's startAction.
 * handleResult parses the JSON reply into maps and replaces the adapter's whole list on each
 * reply.
 */
package com.vallanor.impay.liuliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangCategoryActivity extends BaseActivity {

    private ListView listView;

    private LiuLiangCategoryAdapter adapter;

    /**
     * Each map holds string values under "id", "name" and "money"; handleResult replaces the whole
     * list.
     */
    private List<Map<String, Object>> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuliang_category);
        initTitle("充值类型");
        //初始化网络层
        initNetwork();
        initNotice(Constants.INTRO_CODE_LIULIANG);
        initViews();
        // initViews must run before getData so that the adapter exists when the reply reaches
        // handleResult.
        getData();
    }

    /**
     * 初始化View
     */
    public void initViews() {

        categoryList = new ArrayList<Map<String, Object>>();

        listView = (ListView) findViewById(R.id.listView);
        adapter = new LiuLiangCategoryAdapter(LiuLiangCategoryActivity.this, categoryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LiuLiangCategoryActivity.this, LiuLiangConfirmActivity.class);
                // The tapped row must have all three keys; a missing key makes toString throw on
                // null.
                intent.putExtra("id", categoryList.get(position).get("id").toString());
                intent.putExtra("money", categoryList.get(position).get("money").toString());
                intent.putExtra("name", categoryList.get(position).get("name").toString());
                startActivity(intent);
            }
        });
    }

    public void getData() {

        // The action is set on the shared payInfo, and handleResult later compares against it to
        // recognise the reply.
        payInfo.setDoAction("FPSearch");
        startAction(getResources().getString(R.string.msg_wait_to_query), false);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Replies for any other action are ignored.
        if (payInfo.getDoAction().equals("FPSearch")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            try {
                String jsonStr = mEXMLData.getJSONData();
                // The reply is expected to hold a resultBean object containing a "list" array of
                // products.
                JSONArray temList = new JSONObject(jsonStr).getJSONObject("resultBean").getJSONArray("list");

                for (int i = 0; i < temList.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", temList.getJSONObject(i).getString("id"));
                    map.put("name", temList.getJSONObject(i).getString("name"));
                    map.put("money", temList.getJSONObject(i).getString("money"));
                    list.add(map);
                }

            } catch (JSONException e) {
                // After a parse error, rows parsed before the failure are still shown, so an error
                // before the loop shows an empty list.
                System.err.print(e);
            }

            // The field is reassigned so that the click handler reads the same list the adapter
            // displays.
            categoryList = list;
            adapter.setCategoryList(categoryList);
            adapter.notifyDataSetChanged();

        }

    }

}
