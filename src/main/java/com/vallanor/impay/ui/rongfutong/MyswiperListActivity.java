/*
 * Shows the user's bound card readers and bank cards. onCreate attaches an adapter over an empty
 * list, then sets the action QueryBindTerminalAndCard and the mobileNo parameter before
 * startAction sends the request with a waiting message. handleResult, when the pending action
 * matches, parses the JSON reply with MySwiperResponse and hands its list to the adapter, which
 * redraws. Each row takes one of two layouts chosen by the entry's type.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.MySwiperList;
import com.vallanor.impay.protocol.MySwiperResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class MyswiperListActivity extends BaseActivity {
    private SwiperListAdapter swiperAdapter;
    /**
     * Starts empty and is shared with the adapter until a reply replaces both references.
     */
    private ArrayList<MySwiperList.SwiperInfo> trainOrderbean = new ArrayList<MySwiperList.SwiperInfo>();
    private ListView mswiperInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myswiper);
        initTitle(getResources().getString(R.string.title_my_swiper));
        mswiperInfo = (ListView) findViewById(R.id.lvfi);
        swiperAdapter = new SwiperListAdapter(getApplicationContext(), trainOrderbean);
        mswiperInfo.setAdapter(swiperAdapter);
        initNetwork();
        payInfo.setDoAction("QueryBindTerminalAndCard");
        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
        startAction(getResources().getString(R.string.msg_wait_to_query_balance), true);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Ties the reply to the query sent in onCreate; replies for other actions are ignored.
        if (payInfo.getDoAction().equals("QueryBindTerminalAndCard")) {
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            MySwiperResponse swiperResponse = new MySwiperResponse();
            try {
                swiperResponse.parseResponse(jsonStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            trainOrderbean = swiperResponse.getMySwiperList().getSwiperinfo();
            // setTrainInfos swaps the adapter's list and calls notifyDataSetChanged, so the
            // ListView redraws with the new rows.
            swiperAdapter.setTrainInfos(trainOrderbean);
        }
    }

    /**
     * Keeps its own reference to the list, so replacing the activity field alone would not change
     * what is shown; setTrainInfos must be called.
     */
    private class SwiperListAdapter extends BaseAdapter {
        ArrayList<MySwiperList.SwiperInfo> listInfos = new ArrayList<MySwiperList.SwiperInfo>();
        private LayoutInflater inflater;
        private Context context;

        // 从其他Activity中得到一个List参数。
        public SwiperListAdapter(Context context, ArrayList<MySwiperList.SwiperInfo> orderlistInfo) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.listInfos = orderlistInfo;
        }

        // 将传递进来的列表赋值给listInfos并刷新列表。
        public void setTrainInfos(ArrayList<MySwiperList.SwiperInfo> orderlistInfo) {
            listInfos = orderlistInfo;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is shown as empty instead of throwing.
            return (null != listInfos) ? listInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the entry's hashCode, so they are only as distinct as SwiperInfo's
            // hashCode makes them.
            return listInfos.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a fresh row is inflated on every call, so a recycled row
            // of the other layout is never reused.
            View inflate;
            // Type "0" is a terminal row; any other type, including null, gives a card row.
            if ("0".equals(listInfos.get(position).getType())) {
                inflate = inflater.inflate(R.layout.list_items_myswiper, parent, false);
                TextView tv_swiper = (TextView) inflate.findViewById(R.id.tv_swiper);
                tv_swiper.setText("刷卡器  " + listInfos.get(position).getTerminalId());
            } else {
                inflate = inflater.inflate(R.layout.list_items_myswiper1, parent, false);
                TextView tv_card = (TextView) inflate.findViewById(R.id.tv_card);
                ImageView iv_bank = (ImageView) inflate.findViewById(R.id.iv_bank);
                tv_card.setText(listInfos.get(position).getCardNo());
                // The bank logo is looked up by name, so bankId 7 gives drawable bank_7; an id of
                // 0 means no such drawable exists and bank_000 is used instead.
                int id = getResources().getIdentifier("bank_" + listInfos.get(position).getBankId(), "drawable", getPackageName());
                if (id == 0) {
                    id = getResources().getIdentifier("bank_000", "drawable", getPackageName());
                }
                iv_bank.setImageResource(id);
            }

            return inflate;
        }
    }
}
