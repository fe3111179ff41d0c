/*
 * Lists the rows that DataManageList.queryNoData returns as a grid of square icon tiles and lets
 * the user pick one. A tap marks the chosen row as selected, writes it back with
 * updateOneDataCancel, and returns it to the caller as the "datalist" extra under result code 129
 * before closing. MyAdapter reads the same datalist field, so that list drives both drawing and
 * click handling.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.database.DataListView;
import com.vallanor.impay.database.DataManageList;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 更多功能展示界面
 */
public class MoreGridviewActivity extends BaseActivity {
    /**
     * Loaded once in onCreate and never null afterwards, since a null query result is replaced
     * with an empty list.
     */
    private ArrayList<DataListView> datalist;
    private GridView gridView1 = null;

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_gridview);
        initTitle(R.string.button_more);
        gridView1 = (GridView) findViewById(R.id.gridView1);
        datalist = DataManageList.queryNoData(this);
        // Without this fallback getCount would throw on a null list.
        if (datalist == null)
            datalist = new ArrayList<DataListView>();
        MyAdapter adapter1 = new MyAdapter();
        gridView1.setAdapter(adapter1);

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read straight from datalist by position; the adapter's getItem is not
                // involved.
                DataListView dir = datalist.get(position);
                if (dir != null) {
                    // 将选择标志改为1(选中)
                    dir.setIsselect("1");
                    DataManageList.updateOneDataCancel(MoreGridviewActivity.this, dir);
                }
                Intent it = new Intent(MoreGridviewActivity.this, HomeIPosActivity.class);
                if (dir != null)
                    it.putExtra("datalist", dir);
                // Result code 129 is sent even when the row is null, in which case the intent
                // carries no datalist extra.
                setResult(129, it);
                finish();
            }
        });

    }

    /**
     * Opens the waiting-release screen, passing the given text as its "title" extra.
     */
    public void showWaitingRelease(String titleStr) {
        /******************* 定义要跳转的activity ***********************/
        Intent it = new Intent(this, WaitToReleaseActivity.class);
        it.putExtra("title", titleStr);
        startActivity(it);
    }

    class MyAdapter extends BaseAdapter {

        public int getCount() {
            return datalist.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.menu_item, null);
                // Tile side is (screen width minus three 1 dp gaps) / 4, so on a 1080 px screen
                // where 1 dp converts to 3 px it is (1080 - 9) / 4 = 267 px after integer
                // division; width and height are equal, giving square tiles.
                int screenw = (MyUtils.getScreenWidth(MoreGridviewActivity.this) - MyUtils.Dp2Px(MoreGridviewActivity.this, 1) * 3) / 4;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        screenw, screenw);
                convertView.setLayoutParams(param);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
                viewHolder.title = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(viewHolder);
            } else {
                // Recycled tiles keep their holder in the tag, so findViewById runs only when a
                // tile is first inflated.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(datalist.get(position).getName());
            // The icon is resolved by drawable name from the row's image name; a name with no
            // matching drawable gives id 0, which clears the background instead of showing an
            // icon.
            int id = MoreGridviewActivity.this.getResources().getIdentifier(datalist.get(position).getImage_name(), "drawable", getPackageName());
            viewHolder.icon.setBackgroundResource(id);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
        }

    }
}
