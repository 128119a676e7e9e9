/*
 * Binds NewsBean entries to news_listview_item rows with an image, a title and a time. The three
 * views are cached in a ViewHolder on each row's tag and refilled on every bind. The list is read
 * directly from the caller, so any change to it needs notifyDataSetChanged.
 */
package com.gardara.wjlr.adapter.news;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.news.NewsBean;

import java.util.List;

/**
 * Binds NewsBean rows to list cells.
 */
public class NewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsBean> mList;

    public NewsAdapter(Context context, List<NewsBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0 for every position, so item
        // clicks must look up the NewsBean in the caller's list by position.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_listview_item, null);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.news_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.news_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.news_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.draweeView.setImageURI(Uri.parse(mList.get(position).getImg()));
        holder.tv_title.setText(mList.get(position).getTitle());
        // The time string is shown exactly as received, with no parsing or formatting.
        holder.tv_time.setText(mList.get(position).getTime());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_title;
        TextView tv_time;
    }
}
