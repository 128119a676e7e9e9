/*
 * Shows WjlrFwryBean names as a pick list and colours the entry whose id equals ryid with
 * title_bg, all others black. Tapping a row returns its id and name as "p_id" and "p_name" with
 * RESULT_OK and finishes the hosting screen. The Context passed in must therefore be an Activity
 * that was started for a result.
 */
package com.gardara.wjlr.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.bean.home.WjlrFwryBean;

import java.util.List;

public class JzFwryListAdapter extends BaseAdapter {
    private Context mContext;
    private List<WjlrFwryBean> mList;
    /**
     * Id of the entry shown as currently chosen. It is fixed at construction and never changes
     * afterwards.
     */
    private String ryid;

    public JzFwryListAdapter(Context context, List<WjlrFwryBean> list, String ryid) {
        mContext = context;
        mList = list;
        this.ryid = ryid;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_fwry_item, null);
        }
        final WjlrFwryBean bean = mList.get(position);
        // The root of jz_fwry_item is cast directly to TextView, so that layout's root element
        // must be a TextView.
        TextView tv_name = (TextView) convertView;
        tv_name.setText(bean.getName());
        // A null ryid matches no entry, since equals(null) is false, and every row is then black.
        tv_name.setTextColor(mContext.getResources().getColor(
                bean.getId().equals(ryid) ? R.color.title_bg : R.color.black));
        // A new listener is set on each bind and captures this position's bean, so a recycled view
        // answers for the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("p_id", bean.getId());
                intent.putExtra("p_name", bean.getName());
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        });
        return convertView;
    }
}
