/*
 * Turns CFCommentBean entries into cfcomment_item rows showing nickname, time, a rating line and
 * the comment text. Each row's four text views are cached in a ViewHolder on the view's tag, and
 * recycled rows reuse it. The list is read directly from the caller, so changes to it need
 * notifyDataSetChanged.
 */
package com.gardara.wjlr.adapter.cf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.cf.CFCommentBean;

import java.util.List;

/**
 * Binds kitchen comments to rows.
 */
public class CFCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CFCommentBean> mList;

    public CFCommentAdapter(Context context, List<CFCommentBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position, so callers must
     * read the comment from their own list by position.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cfcomment_item, null);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.cfcomment_nickname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.cfcomment_time);
            holder.tv_star = (TextView) convertView.findViewById(R.id.cfcomment_star);
            holder.tv_content = (TextView) convertView.findViewById(R.id.cfcomment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched once per bind and all four fields are overwritten, so recycled rows
        // never show the previous comment.
        CFCommentBean bean = mList.get(position);
        holder.tv_nickname.setText(bean.getNickname());
        holder.tv_time.setText(bean.getTime());
        // The star value is inserted as received, without parsing: star "4" renders "评分：4星", and
        // non-numeric text would appear verbatim.
        holder.tv_star.setText("评分：" + bean.getStar() + "星");
        holder.tv_content.setText(bean.getContent());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_nickname;
        TextView tv_time;
        TextView tv_star;
        TextView tv_content;
    }
}
