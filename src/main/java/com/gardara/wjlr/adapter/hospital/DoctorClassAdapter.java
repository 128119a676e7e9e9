/*
 * Shows each DoctorClassBean's ks_name as one row of the platform's simple_list_item_1 layout. The
 * ks_id is not displayed. The row's single text view is cached in a ViewHolder on the view's tag.
 */
package com.gardara.wjlr.adapter.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardara.wjlr.bean.hospital.DoctorClassBean;

import java.util.List;

/**
 * A department name per row.
 */
public class DoctorClassAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorClassBean> mList;

    public DoctorClassAdapter(Context context, List<DoctorClassBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position, so selection
     * code must read the department from the caller's list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This uses the platform's own layout and its text1 id rather than an app resource,
            // which is why the android.R package is referenced here.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mList.get(position).getKs_name());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }
}
