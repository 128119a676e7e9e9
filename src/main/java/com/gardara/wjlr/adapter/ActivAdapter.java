/*
 * Binds a list of ActivBean entries to rows that show a banner image sized from the width given to
 * the constructor, a title and a status label. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag, then fills them from the bean at the requested position. The label's
 * text and color depend on the bean's expired flag.
 */
package com.gardara.wjlr.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.ActivBean;

import java.util.List;

public class ActivAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivBean> mList;
    // 控件图片框的高度和宽度
    private int mWidth;
    private int mHeight;

    /**
     * The list is stored by reference, not copied, so getCount and getView always read its current
     * contents.
     */
    public ActivAdapter(Context context, List<ActivBean> list, int width, int height) {
        mContext = context;
        mList = list;
        mWidth = width;
        mHeight = height;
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
        // Only a fresh row is inflated and has its child views looked up. A recycled row gets its
        // cached holder back from the tag, so the lookup runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activ_listview_item, null);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.activ_list_img);
            holder.draweeViewBg = (SimpleDraweeView) convertView.findViewById(R.id.activ_list_imgbg);
            holder.activ_titleTv = (TextView) convertView.findViewById(R.id.activ_titleTv);
            holder.activ_Btn = (TextView) convertView.findViewById(R.id.activ_timeBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //按宽度设置图片高度（宽高比 2:1）
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (holder.draweeView.getLayoutParams());
        // The multiply comes before the divide, so integer truncation happens only once: a width
        // of 720 gives 720 * 300 / 600 = 360.
        layoutParams.height = mWidth * 300 / 600;
        holder.draweeView.setLayoutParams(layoutParams);
        // The background image gets the same params object, so it always has exactly the same
        // height as the foreground image.
        holder.draweeViewBg.setLayoutParams(layoutParams);
        Uri uri = Uri.parse(mList.get(position).getImg());
        holder.draweeView.setImageURI(uri);
        holder.activ_titleTv.setText(mList.get(position).getTitle());
        // An expired value of "0" shows the start text on a red background. Any other value shows
        // the ended text on gray. A null value throws here, so the bean must always carry this
        // field.
        if (mList.get(position).getExpired().equals("0")) {
            holder.activ_Btn.setText(mList.get(position).getStart() + "开始");
            holder.activ_Btn.setBackgroundResource(R.color.red_btn_bg_color);
        } else {
            holder.activ_Btn.setText("活动已结束");
            holder.activ_Btn.setBackgroundResource(R.color.gray);
        }
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView draweeView;
        SimpleDraweeView draweeViewBg;
        TextView activ_titleTv;
        TextView activ_Btn;
    }
}
