/*
 * Shows one page of a list of drawable names as image tiles. The constructor copies only the slice
 * for the requested page, and getView turns each name into a drawable by a resource lookup in the
 * app's own package.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallanor.impay.ui.fqzf.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 按页显示图片菜单的适配器，每页 SIZE 项
 */
public class DateAdapter extends BaseAdapter {

    /**
     * Items per page; it sets both where a page starts and where it ends.
     */
    public static final int SIZE = 9;
    private Context context;
    private List<String> lstDate;

    public DateAdapter(Context mContext, List<String> list, int page) {
        this.context = mContext;
        this.lstDate = new ArrayList<String>();
        // Page p covers indexes p*SIZE to (p+1)*SIZE-1. For example, with 20 names, page 2 starts
        // at 18 and stops at 19 when the list runs out, giving 2 items. A page past the end gives
        // an empty adapter.
        int cur = page * SIZE;
        while (cur < list.size() && cur < (page + 1) * SIZE) {
            this.lstDate.add(list.get(cur));
            cur++;
        }
    }

    @Override
    public int getCount() {
        return lstDate.size();
    }

    @Override
    public Object getItem(int position) {
        return lstDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String image = lstDate.get(position);
        // A new view is inflated on every call; convertView is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
        // getIdentifier returns 0 for an unknown name, and a resource id of 0 removes the
        // background instead of failing.
        int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        ImageView imageView = (ImageView) view.findViewById(R.id.imageBtn);
        imageView.setBackgroundResource(id);
        return view;
    }
}
