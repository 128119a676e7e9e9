/*
 * Shows a day's dishes with plus and minus buttons. It keeps a running total of item count and
 * price and pushes it into the hosting CFNewsActivity. The constructor seeds the totals from the
 * activity's already-selected dishes for the given time flag. After that, each button press
 * changes the row's displayed count, adjusts the totals, and calls the activity to add, update or
 * reduce a DishOrderBean. The displayed count text in each row is the per-dish quantity that the
 * plus and minus logic reads back, and the Context must be a CFNewsActivity.
 */
package com.gardara.wjlr.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.cf.CFNewsActivity;
import com.gardara.wjlr.bean.CFGoodsBean;
import com.gardara.wjlr.bean.cf.DishOrderBean;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.ListViewForScrollView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CFNewsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared across calls and replaced on every getView. Each click listener captures its own
     * row's holder, so button handling does not depend on this field.
     */
    private ViewHolder holder;
    private List<CFGoodsBean> mList;
    private ListViewForScrollView listViewForScrollView;
    private String dishSurplusCount;
    private LayoutInflater mInflater = null;
    private String mTimeflag;
    private DishOrderBean dishOrderBean;
    /**
     * Running totals that live in the adapter. They are copied to the activity after every change,
     * so the activity's figures follow this adapter's arithmetic.
     */
    private double totalPrice = 0;
    private int totalCount = 0;

    public CFNewsAdapter(Context context, List<CFGoodsBean> list, String time) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        this.mTimeflag = time;
        // The pattern "#.00" with US symbols always formats with a dot and two decimals, so the
        // round trip through format and parse rounds each price to cents. For example, "12.5"
        // becomes "12.50", which parses to 12.5.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        for (int i = 0; i < ((CFNewsActivity) mContext).getTodayData(mTimeflag).size(); i++) {
            totalCount = totalCount + Integer.parseInt(((CFNewsActivity) mContext).getTodayData(mTimeflag).get(i).getDish_count());
            // Each selected dish adds count × rounded price: 2 portions at "12.5" add 25.0 to
            // totalPrice and 2 to totalCount. Counts and prices must be numeric strings, or
            // parsing throws.
            totalPrice = totalPrice + Double.parseDouble(df.format(Double.parseDouble(((CFNewsActivity) mContext).getTodayData(mTimeflag).get(i).getDish_price())))
                    * Integer.parseInt(((CFNewsActivity) mContext).getTodayData(mTimeflag).get(i).getDish_count());
        }
        ((CFNewsActivity) mContext).setTotalCount(totalCount);
        ((CFNewsActivity) mContext).setTotalPrice(totalPrice);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cfnews_item, null);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.cfnews_list_itemimg);
            holder.tv_title = (TextView) convertView.findViewById(R.id.cfnews_list_itemtitle);
            holder.tv_price = (TextView) convertView.findViewById(R.id.cfnews_list_itemprice);
            holder.tv_remain = (TextView) convertView.findViewById(R.id.cfnews_list_itemremain);
            holder.tv_sale = (TextView) convertView.findViewById(R.id.cfnews_list_itemsale);
            holder.tv_cf_plus_minus = (TextView) convertView.findViewById(R.id.cf_plus_minus);
            holder.tv_cfplus = (Button) convertView.findViewById(R.id.cfnews_list_itemplus);
            holder.tv_cfminus = (Button) convertView.findViewById(R.id.cfnews_list_itemminus);
            holder.tv_meals = (TextView) convertView.findViewById(R.id.cfnews_list_itemmeals);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Uri uri = Uri.parse(mList.get(position).getImg());
        // Each bind builds a new controller with the shared listener for this row's image.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setControllerListener(listener)
                .build();
        holder.draweeView.setController(controller);
        holder.tv_title.setText(mList.get(position).getTitle());
        holder.tv_remain.setText("剩余：" + mList.get(position).getRemain() + "份");
        dishSurplusCount = mList.get(position).getRemain();
        holder.tv_price.setText("￥"+mList.get(position).getPrice());
        holder.tv_sale.setText(mList.get(position).getSale() + "人品尝");
        // Meal codes "1", "2" and "3" map to breakfast, lunch and dinner labels. Any other code
        // sets no text.
        if (mList.get(position).getMeals().equals("1")) {
            holder.tv_meals.setText("早餐");
        } else if (mList.get(position).getMeals().equals("2")) {
            holder.tv_meals.setText("午餐");
        } else if (mList.get(position).getMeals().equals("3")) {
            holder.tv_meals.setText("晚餐");
        }

        //根据已选菜品显示数量
        if (((CFNewsActivity) mContext).isHaveData(Integer.parseInt(mList.get(position).getId()))) {
            holder.tv_cf_plus_minus.setVisibility(View.VISIBLE);
            holder.tv_cfminus.setVisibility(View.VISIBLE);
            holder.tv_cf_plus_minus.setText(((CFNewsActivity) mContext).getdbcount(Integer.parseInt(mList.get(position).getId())));
        } else {
            holder.tv_cf_plus_minus.setVisibility(View.GONE);
            holder.tv_cfminus.setVisibility(View.GONE);
            holder.tv_cf_plus_minus.setText("0");
        }
        // New listeners are attached on every bind, so the captured position always matches the
        // dish now shown in the holder's row.
        holder.tv_cfplus.setOnClickListener(new lvButtonListener(position, holder));
        holder.tv_cfminus.setOnClickListener(new lvButtonListener(position, holder));
        return convertView;
    }

    //监听里面的点击事件
    class lvButtonListener implements View.OnClickListener {
        private int position;
        ViewHolder holder;

        lvButtonListener(int pos, ViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Tells plus from minus by comparing the clicked view's id with the ids of this row's
            // two buttons.
            if (vid == holder.tv_cfplus.getId()) {    //+按钮
                addNum(position, holder);
            } else if (vid == holder.tv_cfminus.getId()) {//-按钮
                cutNum(position, holder);
            }
        }
    }

    //实现 listView button添加响应事件
    public void addNum(int position, ViewHolder holder) {
        // A press is refused when stock is zero or when the displayed count already equals the
        // remaining stock. Only otherwise does the count rise by one.
        if (Integer.parseInt(mList.get(position).getRemain()) == 0) {
            CustomToast.showToast(mContext, "该商品已经售卖空请选择其它商品", 1000);
        } else if (Integer.parseInt(mList.get(position).getRemain()) == Integer.parseInt(holder.tv_cf_plus_minus.getText().toString())) {
            CustomToast.showToast(mContext, "已达上限", 1000);
        } else {
            int num = Integer.parseInt(holder.tv_cf_plus_minus.getText().toString());
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            // The unit price is rounded to cents the same way as in the constructor, so
            // incremental totals match the seeded ones.
            Double mTotalPrice = Double.parseDouble(df.format(Double.parseDouble(mList.get(position).getPrice())));
            num++;
            holder.tv_cf_plus_minus.setVisibility(View.VISIBLE);
            holder.tv_cfminus.setVisibility(View.VISIBLE);
            holder.tv_cf_plus_minus.setText(num + "");
            totalCount++;
            totalPrice = mTotalPrice + totalPrice;
            ((CFNewsActivity) mContext).setTotalCount(totalCount);
            ((CFNewsActivity) mContext).setTotalPrice(totalPrice);
            dishOrderBean = new DishOrderBean(Integer.parseInt(mList.get(position).getId()), mList.get(position).getTitle(), mList.get(position).getPrice(), num + "", mTimeflag);
            // The existence check runs before the activity changes anything. A dish not yet stored
            // is added, and one already stored is updated with the new count.
            if (((CFNewsActivity) mContext).isHaveData(Integer.parseInt(mList.get(position).getId()))) {
                ((CFNewsActivity) mContext).updateAddDish(dishOrderBean);
            } else {
                ((CFNewsActivity) mContext).addDish(dishOrderBean);
            }
        }
    }

    //实现 listView button减少响应事件
    public void cutNum(int position, ViewHolder holder) {

        int num = Integer.parseInt(holder.tv_cf_plus_minus.getText().toString());
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        Double mTotalPrice = Double.parseDouble(df.format(Double.parseDouble(mList.get(position).getPrice())));
        // The count never drops below zero. At zero the count text and minus button are hidden,
        // and minusDish still receives the new count.
        if (num > 0)
            num--;
        dishOrderBean = new DishOrderBean(Integer.parseInt(mList.get(position).getId()), mList.get(position).getTitle(), mList.get(position).getPrice(), num + "", mTimeflag);
        if (num == 0) {
            holder.tv_cf_plus_minus.setVisibility(View.GONE);
            holder.tv_cfminus.setVisibility(View.GONE);
        }
        totalCount--;
        Log.d("totalPrice===",totalPrice+"");
        Log.d("m==",mTotalPrice+"");
        // Above 0.01 the unit price is subtracted. At or below it the total is set to exactly 0,
        // so leftover floating-point residue is cleared. For example, a total of 12.5 minus a 12.5
        // dish gives 0.0, and another press keeps it at 0.
        if(totalPrice>0.01) {
            totalPrice = totalPrice - mTotalPrice;
        }else{
            totalPrice = 0;
        }
        ((CFNewsActivity) mContext).minusDish(num, Integer.parseInt(mList.get(position).getId()), dishOrderBean);
        ((CFNewsActivity) mContext).setTotalCount(totalCount);
        ((CFNewsActivity) mContext).setTotalPrice(totalPrice);
        // The count text is updated last, and the next plus or minus press parses this text as the
        // current count.
        holder.tv_cf_plus_minus.setText(num + "");
    }

    public class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tv_title;
        TextView tv_price;
        TextView tv_remain;
        TextView tv_sale;
        public TextView tv_cf_plus_minus;
        public Button tv_cfplus;
        public Button tv_cfminus;
        TextView tv_meals;
    }

    /**
     * Each override only calls the base implementation, so loading images through this listener
     * behaves as it would without one.
     */
    ControllerListener listener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(
                String id,
                Object imageInfo,
                Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }
    };
}
