/*
 * Binds DoctorBean entries to the img_text_item layout shared with BusinessAdapter and
 * LrcyAdapter. The photo comes from getImg(), the name goes into item_title and the detail into
 * item_text. The three views are cached in a ViewHolder on the row's tag, and the caller's list is
 * read directly.
 */
package com.gardara.wjlr.adapter.hospital;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.hospital.DoctorBean;

import java.util.List;

/**
 * A doctor per row: photo, name and introduction.
 */
public class DoctorAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorBean> mList;

    public DoctorAdapter(Context context, List<DoctorBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position. Click handling
     * must therefore take the DoctorBean from the caller's list by position.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.img_text_item, null);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.item_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.tv_text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.draweeView.setImageURI(Uri.parse(mList.get(position).getImg()));
        holder.tv_title.setText(mList.get(position).getName());
        // The detail is shown exactly as received, with no prefix, unlike the "地址：" line that
        // BusinessAdapter writes into the same view.
        holder.tv_text.setText(mList.get(position).getDetail());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_title;
        TextView tv_text;
    }
}
