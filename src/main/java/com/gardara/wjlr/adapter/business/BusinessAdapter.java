/*
 * Binds BusinessBean entries to the img_text_item layout, which DoctorAdapter and LrcyAdapter also
 * use. The picture goes to item_img, the title to item_title and a prefixed address to item_text.
 * Rows are recycled through a ViewHolder kept in each view's tag, so the child views are looked up
 * once per inflated row.
 */
package com.gardara.wjlr.adapter.business;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.business.BusinessBean;

import java.util.List;

/**
 * A business per row: picture, name and address.
 */
public class BusinessAdapter extends BaseAdapter {
    private Context mContext;
    private List<BusinessBean> mList;

    public BusinessAdapter(Context context, List<BusinessBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for every position, and getItemId below returns 0 for every position. Click
     * handlers therefore have to index their own list by position instead of calling these.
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
        holder.tv_title.setText(mList.get(position).getTitle());
        // The address is prefixed with "地址：". A null address renders as "地址：null", because string
        // concatenation turns null into "null".
        holder.tv_text.setText("地址：" + mList.get(position).getAddress());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_title;
        TextView tv_text;
    }
}
