/*
 * Binds a list of CFListBean entries to rows that show an image, a title, a content line, an
 * address and a distance. Recycled rows are reused through a ViewHolder kept in the row's tag.
 * Each call to getView refills every field from the bean at that position, so nothing from a
 * previous row stays on screen.
 */
package com.gardara.wjlr.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.CFListBean;

import java.util.List;

public class CFListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CFListBean> mList;
    public CFListAdapter(Context context, List<CFListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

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
        // A view is inflated and its children are looked up only when no recycled row is supplied.
        // After that the holder in the tag is used.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cflist_item, null);
            holder = new ViewHolder();

            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.cflist_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.cflist_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.cflist_content);
            holder.tv_address = (TextView) convertView.findViewById(R.id.cflist_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.cflist_distance);
            holder.imageView =(ImageView)convertView.findViewById(R.id.cflist_imgalpha);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image string is parsed as a Uri as is, and the drawee view loads it.
        Uri uri = Uri.parse(mList.get(position).getImg());
        holder.draweeView.setImageURI(uri);
        // ImageView.setAlpha(int) takes 0–255, so 80 is roughly a third opaque. It is applied to
        // the overlay image on every bind.
        holder.imageView.setAlpha(80);
        holder.tv_title.setText(mList.get(position).getTitle());
        // The address and content get fixed label prefixes, while the distance text is shown
        // unchanged.
        holder.tv_address.setText("地址："+mList.get(position).getAddress());
        holder.tv_distance.setText(mList.get(position).getDistance());
        holder.tv_content.setText("拿手菜："+mList.get(position).getContent());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_title;
        TextView tv_address;
        TextView tv_distance;
        TextView tv_content;
        ImageView  imageView;

    }
}
