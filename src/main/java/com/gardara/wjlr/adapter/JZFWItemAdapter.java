/*
 * Feeds an adapter view with WJLRListItemBean entries, each shown as an image from getSlimg() and
 * a name from getSlname() in a jzfw_item row. Inflated rows keep their child views in a ViewHolder
 * stored as the view's tag, so findViewById runs once per inflated row rather than once per bind.
 * The adapter reads the caller's list directly, so after changing that list the caller must call
 * notifyDataSetChanged.
 */
package com.gardara.wjlr.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.WJLRListItemBean;

import java.util.List;

public class JZFWItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<WJLRListItemBean> mList;

    public JZFWItemAdapter(Context context, List<WJLRListItemBean> list) {
        mContext = context;
        mList = list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jzfw_item, null);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.jzfw_item_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.jzfw_item_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the image and the name are set on every call, including for recycled rows, so
        // nothing from a previously shown item stays visible.
        holder.draweeView.setImageURI(Uri.parse(mList.get(position).getSlimg()));
        holder.tv_name.setText(mList.get(position).getSlname());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_name;
    }
}
