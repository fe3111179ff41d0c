/*
 * Fetches and lists the card number, password and expiry time for a single shopping-card order.
 * The order is identified by biztrackno, ysdate and ystime, taken from an OufeiOrderListInfo extra
 * or from a '#'-joined printInfo string. init sets the action OFKMOrderDetailInfo and starts the
 * request through the base activity's startAction. handleResult parses the returned JSON into
 * detailInfos, and OrderDetailAdapter reads that field to fill the list. When there is no data or
 * parsing fails, a dialog is shown that closes the screen.
 */
package com.vallanor.impay.oufeipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class OufeiOrderDetailActivity extends BaseActivity {

    OufeiOrderListInfo info;
    private ListView lv_order_detail;
    private TextView tv_title;
    private ArrayList<OufeiOrderDetailInfo> detailInfos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oufei_order_detail);
        // Comes before init, which sets payInfo's action and starts the request.
        initNetwork();
        init();
    }

    public void init() {
        lv_order_detail = (ListView) findViewById(R.id.order_detail_lv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("卡密信息");
        Intent intent = getIntent();
        info = (OufeiOrderListInfo) intent.getSerializableExtra("listInfo");
        String printInfo = intent.getStringExtra("printInfo");
        payInfo.setDoAction("OFKMOrderDetailInfo");
        // The serialized order takes priority; printInfo is read only when it is absent. If both
        // are missing, the request is sent without any order keys.
        if (info != null) {
            AddHashMap("biztrackno", info.getBizTrackNo());
            AddHashMap("ysdate", info.getYsdate());
            AddHashMap("ystime", info.getYstime());
        } else if (printInfo != null && !printInfo.equals("")) {
            // printInfo must hold at least three '#'-separated fields; for example "abc#d1#t1"
            // gives biztrackno abc, ysdate d1 and ystime t1.
            String[] mStr = printInfo.split("#");
            AddHashMap("biztrackno", mStr[0]);
            AddHashMap("ysdate", mStr[1]);
            AddHashMap("ystime", mStr[2]);
        }
        startAction(getResources().getString(R.string.msg_wait_to_load), false);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Any result from an action other than OFKMOrderDetailInfo is ignored.
        if (payInfo.getDoAction().equals("OFKMOrderDetailInfo")) {
            if (xmlData.getJSONData() != null) {
                OufeiOrderDetailResponse detailResponse = new OufeiOrderDetailResponse();
                try {
                    detailResponse.parseResponse(xmlData.getJSONData());
                    detailInfos = detailResponse.getOrderDetailInfos();
                    // An empty or null list leaves the ListView with no adapter, and no dialog is
                    // shown.
                    if (detailInfos != null && detailInfos.size() > 0) {
                        lv_order_detail.setAdapter(new OrderDetailAdapter());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    showIsNullDialog("数据解析失败，请稍后重试");
                }
            } else {
                showIsNullDialog("没有您要查询的数据");
            }
        }
    }

    /**
     * Tapping OK finishes the activity; setCancelable(false) on the shown dialog blocks dismissing
     * it with back, so OK is the only way out.
     */
    private void showIsNullDialog(String msg) {
        new AlertDialog.Builder(
                this).setTitle(R.string.hint_info)
                .setIcon(R.drawable.icon_failed)
                .setMessage(msg).setPositiveButton(
                R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        finish();
                    }
                }).show().setCancelable(false);
    }

    /**
     * Reads the outer detailInfos field directly; it is set only after a list with at least one
     * entry has been parsed.
     */
    class OrderDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detailInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return detailInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only when none is given is a new row inflated,
            // with no parent.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.oufei_order_detail_list, null);
            }
            TextView cardno = (TextView) convertView.findViewById(R.id.cardno);
            TextView cardpws = (TextView) convertView.findViewById(R.id.cardpws);
            TextView expiretime = (TextView) convertView.findViewById(R.id.expiretime);
            // The three texts are overwritten on every call, so a reused row never shows stale
            // values.
            cardno.setText(detailInfos.get(position).getCardno());
            cardpws.setText(detailInfos.get(position).getCardpws());
            expiretime.setText(detailInfos.get(position).getExpiretime());

            return convertView;
        }
    }
}
