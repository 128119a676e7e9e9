/*
 * Lists EmployeeBean entries as rows of name and hourly price, and highlights exactly one row, the
 * one at index poi, with an orange rectangle while all others get grey. setPoi moves the highlight
 * and redraws every visible row. Because poi starts at 0, the first row is highlighted before any
 * selection is made.
 */
package com.gardara.wjlr.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.EmployeeBean;

import java.util.List;

public class JzDetailListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmployeeBean> mList;
    /**
     * Index of the highlighted row. A value outside 0 to count minus 1 simply leaves every row
     * grey.
     */
    private int poi = 0;

    public JzDetailListAdapter(Context context, List<EmployeeBean> list) {
        mContext = context;
        mList = list;
    }

    public void setPoi(int poi) {
        this.poi = poi;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_detail_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.detail_item_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.detail_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mList.get(position).getName());
        // A price of "50" shows as "￥50/小时". The price string is used as received.
        holder.tv_price.setText("￥" + mList.get(position).getPrice() + "/小时");
        // The background is set on every bind in both branches, so a recycled view never keeps the
        // highlight of the row it showed before.
        convertView.setBackgroundResource(position == poi ? R.drawable.rect_orange : R.drawable.rect_gray);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_price;
    }
}
