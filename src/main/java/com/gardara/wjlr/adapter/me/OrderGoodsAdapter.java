/*
 * Lists the OrderGoodsBean entries of one order in order_goods_item rows showing name, price and
 * count. Unlike the other adapters here, getCount tolerates a null list, and getItem returns the
 * real bean while getItemId returns the position. The text views are cached in a ViewHolder on
 * each row's tag.
 */
package com.gardara.wjlr.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.me.OrderGoodsBean;

import java.util.List;

/**
 * The goods of one order: name, price and count.
 */
public class OrderGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderGoodsBean> mList;

    public OrderGoodsAdapter(Context context, List<OrderGoodsBean> datas) {
        mContext = context;
        mList = datas;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the adapter view has no position to bind and getView is
        // not reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_goods_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.order_goods_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.order_goods_price);
            holder.tv_count = (TextView) convertView.findViewById(R.id.order_goods_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mList.get(position).getName());
        // Price and count are shown as received: price "12.5" and count "2" render as "¥12.5" and
        // "x2". No line total is computed.
        holder.tv_price.setText("¥" + mList.get(position).getPrice());
        holder.tv_count.setText("x" + mList.get(position).getCount());
        return convertView;
    }
}
