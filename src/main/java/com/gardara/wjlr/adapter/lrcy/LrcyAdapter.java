/*
 * Binds LrcyBean entries to the shared img_text_item layout but fills only the picture and the
 * title. The item_text view of that layout is never touched here, so it keeps whatever the layout
 * defines. The two views are cached in a ViewHolder on each row's tag.
 */
package com.gardara.wjlr.adapter.lrcy;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.lrcy.LrcyBean;

import java.util.List;

/**
 * A venture article per row: picture and title.
 */
public class LrcyAdapter extends BaseAdapter {
    private Context mContext;
    private List<LrcyBean> mList;

    public LrcyAdapter(Context context, List<LrcyBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position, so callers must
     * index their own list by position to find the article.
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
            // Only the image and title views are cached; item_text is deliberately not looked up.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.draweeView.setImageURI(Uri.parse(mList.get(position).getImg()));
        holder.tv_title.setText(mList.get(position).getTitle());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_title;
    }
}
