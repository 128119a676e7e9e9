/*
 * Shows JzTimeBean slots as grid cells with an hour range and a state label. It tracks at most one
 * selected position, set through select(), which redraws all cells. select() does not check
 * whether a slot is full; in rendering the full state takes precedence over the selection.
 */
package com.gardara.wjlr.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.home.JzTimeBean;

import java.util.List;

/**
 * Time slot cells: a full slot is grey and marked 已约满, the chosen one orange.
 */
public class JzXzsjGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<JzTimeBean> mList;
    /**
     * -1 means no cell is chosen, since no position ever equals it.
     */
    private int selected = -1;

    public JzXzsjGridAdapter(Context context, List<JzTimeBean> list) {
        mContext = context;
        mList = list;
    }

    public void select(int position) {
        selected = position;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_xzsj_grid_item, null);
            holder = new ViewHolder();
            holder.tv_sj = (TextView) convertView.findViewById(R.id.tv_sj);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JzTimeBean bean = mList.get(position);
        // The values are treated as whole hours: starttime "8" and endtime "10" render as
        // "8:00-10:00".
        holder.tv_sj.setText(bean.getStarttime() + ":00-" + bean.getEndtime() + ":00");
        // Only the exact string "1" counts as full. A null or any other value leaves the slot
        // bookable.
        boolean full = "1".equals(bean.getIsfull());
        // Full is checked first, so a full slot that is also selected still shows 已约满 in grey.
        // Otherwise the selected cell shows 已选 and the rest show 可预约.
        holder.tv_state.setText(full ? "已约满" : position == selected ? "已选" : "可预约");
        int color = mContext.getResources().getColor(full ? R.color.gray : position == selected ? R.color.orange : R.color.black);
        holder.tv_sj.setTextColor(color);
        holder.tv_state.setTextColor(color);
        // The colours and background are recomputed on every bind, so recycled cells never keep
        // another slot's state.
        convertView.setBackgroundResource(full ? R.drawable.rect_gray : position == selected ? R.drawable.rect_orange : R.drawable.rect_blue);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_sj;
        TextView tv_state;
    }
}
