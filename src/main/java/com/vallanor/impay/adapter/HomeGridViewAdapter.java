/*
 * Fills the home menu grid from entries written as "name:drawableName". The name becomes the label
 * and the drawable becomes the tile background. The tile layout is chosen by the "template"
 * resource string, and every tile is a square sized from the screen width. Each tile's tag holds
 * its displayed name.
 */
package com.vallanor.impay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Utils;

import java.util.List;

/***
 *首页菜单功能Adapter
 */
public class HomeGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public HomeGridViewAdapter(Context context, List<String> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid. getItem still indexes the list directly, so it relies
        // on positions staying below getCount.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // The "t10" template gets its own item layout; any other or missing value uses the default
        // one.
        if ("t10".equals(Utils.getResourcesString(context, "template"))) {
            view = LayoutInflater.from(context).inflate(R.layout.menu_item_t10, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
        }

        ImageView img = (ImageView) view.findViewById(R.id.imageView1);
        TextView tv = (TextView) view.findViewById(R.id.textView1);
        // 条目格式为 "名称:图标资源名"
        tv.setText(getItem(position).toString().split(":")[0]);
        // An entry without a colon makes split return one element, so index [1] throws
        // ArrayIndexOutOfBoundsException.
        img.setBackgroundResource(context.getResources().getIdentifier(getItem(position).toString().split(":")[1], "drawable", context.getPackageName()));

        // Four columns share the screen width minus three 1dp gaps. For example, 1080px at 3px per
        // dp gives (1080 - 9) / 4 = 267px, with integer division. The cast requires the context to
        // be an Activity.
        int w = (MyUtils.getScreenWidth((Activity) context) - MyUtils.Dp2Px(context, 1) * 3) / 4;

        // The params must be AbsListView.LayoutParams because the grid is an AbsListView; width
        // and height are equal, so tiles are square.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, w);

        view.setLayoutParams(param);
        view.setTag(tv.getText());
        return view;
    }
}
