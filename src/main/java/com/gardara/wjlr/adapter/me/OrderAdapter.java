/*
 * Binds each order in a list to a row showing its title, time, total, courier line, a nested list
 * of its goods and a status badge with an optional action button. getView inflates or reuses a row
 * through ViewHolder, gives the order's goods to a fresh OrderGoodsAdapter, then sets the badge
 * and button text, colors and visibility from the order's flag string. The click listeners decide
 * what to do from the text now shown on the badge or button. So the labels set in the flag
 * branches are what route taps to dialogs, to CommentActivity, or to request methods on the
 * hosting JzddListActivity, which the context must be. The tag chosen at construction picks the
 * header icon and is passed on when the comment screen opens.
 */
package com.gardara.wjlr.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardara.wjlr.Constants;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.me.CommentActivity;
import com.gardara.wjlr.activity.me.JzddListActivity;
import com.gardara.wjlr.bean.me.OrderBean;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Rows are read straight from mList by position, so the list given to the constructor is the one
 * the caller must change and then notify for rows to update.
 */
public class OrderAdapter extends BaseAdapter implements Constants {
    /**
     * 上下文环境
     * */
    private Context mContext;
    /**
     * 适配器的数据源
     * */
    private List<OrderBean> mList;
    /**
     * Rebuilt for every row in getView, so it ends up holding only the goods adapter of the last
     * row bound; each row's nested ListView keeps its own instance.
     */
    private OrderGoodsAdapter adapter;
    //0为服务,区分展示不同的样式 其他为厨房
    private String tag;

    /**
     * The list is kept by reference, not copied, so later edits by the caller show on the next
     * redraw; tag must be non-null since getView calls equals on it, and context must be a
     * JzddListActivity for the click handlers' casts to succeed.
     */
    public OrderAdapter(Context context,List<OrderBean> datas,String tag) {
        mList = datas;
        mContext = context;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // Row count follows the list's current size; an empty list shows no rows.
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
    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; it lives as
     * the row view's tag.
     */
    private class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_totalprice;
        TextView tv_flag;
        TextView tv_price_flag;
        TextView tv_ordergz;
        ImageView title_img;
        ListView listView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder built; otherwise the holder saved on that row is fetched back.
        if (convertView == null) {

                // Inflated with no parent, so the layout parameters declared on the XML root are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.jzdd_list_item, null);

                holder = new ViewHolder();

                holder.tv_title = (TextView) convertView
                                .findViewById(R.id.jzdd_list_item_fuclass);
                holder.tv_time = (TextView) convertView
                                .findViewById(R.id.jzdd_list_item_data);
                holder.tv_totalprice = (TextView) convertView
                                .findViewById(R.id.jzdd_list_item_totalprice);
                holder.tv_flag = (TextView) convertView
                                .findViewById(R.id.jzdd_list_item_flag);
                holder.listView =(ListView) convertView.findViewById(R.id.jzdd_list_item_list);
                holder.tv_price_flag = (TextView)convertView.findViewById(R.id.jzdd_list_item_price_flag);
                holder.title_img = (ImageView) convertView.findViewById(R.id.jzdd_list_item_fuwuicon);
                holder.tv_ordergz = (TextView) convertView.findViewById(R.id.ordergz);
                // Saving the holder here is what lets the else branch below recover it when the
                // row is reused.
                convertView.setTag(holder);
        } else {
                holder = (ViewHolder) convertView.getTag();
        }
        // A new goods adapter per bind, so a recycled row never keeps the goods of the order it
        // showed before.
        adapter = new OrderGoodsAdapter(mContext,mList.get(position).getGoods());
        // Tag "0" shows the service icon; any other value shows the kitchen icon.
        if(tag.equals("0")){
                holder.title_img.setImageResource(R.mipmap.fuwu);
        }else{
                holder.title_img.setImageResource(R.mipmap.kitchen);
        }

        holder.listView.setAdapter(adapter);
        holder.tv_title.setText(mList.get(position).getTitle());
        holder.tv_time.setText(mList.get(position).getTime());
        // The total follows the 总计 prefix with no separator, e.g. a total of "25" reads 总计25.
        holder.tv_totalprice.setText("总计"+mList.get(position).getTotal_price());
        holder.tv_ordergz.setText(" "+mList.get(position).getCourierpeople());
        Log.d("paymode===========",mList.get(position).getPaymode());
        Log.d("flag====",mList.get(position).getFlag());
        /**
        *按订单状态展示
        * */
        //支付
        if(mList.get(position).getFlag().equals("6")){
                // Flag "6" (awaiting payment): the badge reads 付款 and becomes the pay trigger in
                // the badge's click listener, while the button offers 取消. Flags are matched by
                // exact string equality, so "1" never matches "12" or "10" and branch order does
                // not matter.
                holder.tv_flag.setText("付款");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_green);
                holder.tv_price_flag.setText("取消");
                holder.tv_price_flag.setVisibility(View.VISIBLE);
                holder.tv_price_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_price_flag.setBackgroundResource(R.drawable.rect_orange);
        //已支付
        }else if(mList.get(position).getFlag().equals("8")){
                holder.tv_flag.setText("已支付");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_green);
                holder.tv_price_flag.setText("退款");
                holder.tv_price_flag.setVisibility(View.VISIBLE);
                holder.tv_price_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_price_flag.setBackgroundResource(R.drawable.rect_orange);
                //已送达待收货
        }else if(mList.get(position).getFlag().equals("2")){
                holder.tv_flag.setText("已配送");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_green);
                holder.tv_price_flag.setText("确认收货");
                holder.tv_price_flag.setVisibility(View.VISIBLE);
                holder.tv_price_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_price_flag.setBackgroundResource(R.drawable.rect_orange);
                //申请退款
        }else if(mList.get(position).getFlag().equals("12")){
                holder.tv_flag.setText("已申请");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_orange);
                // Hidden rather than gone, so the row keeps the button's space; any old text from
                // a recycled row stays, but an invisible view takes no taps.
                holder.tv_price_flag.setVisibility(View.INVISIBLE);
                //退款中
        }else if(mList.get(position).getFlag().equals("9")){
                holder.tv_flag.setText("退款中");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_orange);
                holder.tv_price_flag.setVisibility(View.INVISIBLE);
                //已退款
        }else if(mList.get(position).getFlag().equals("10")){
                holder.tv_flag.setText("已退款");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_green);
                holder.tv_price_flag.setVisibility(View.INVISIBLE);
                //已完成待评论
        }else if(mList.get(position).getFlag().equals("3")){
                holder.tv_flag.setText("已完成");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_blue);
                holder.tv_price_flag.setText("去评价");
                holder.tv_price_flag.setVisibility(View.VISIBLE);
                holder.tv_price_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_price_flag.setBackgroundResource(R.drawable.rect_orange);
                //已评论
        }else if(mList.get(position).getFlag().equals("5")){
                holder.tv_flag.setText("已评论");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_blue);
                holder.tv_price_flag.setVisibility(View.INVISIBLE);
                //已取消
        }else if(mList.get(position).getFlag().equals("11")){
                holder.tv_flag.setText("已取消");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_gray);
                holder.tv_price_flag.setVisibility(View.INVISIBLE);
                //接收
        }else if(mList.get(position).getFlag().equals("1")){
                holder.tv_flag.setText("已接收");
                holder.tv_flag.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.tv_flag.setBackgroundResource(R.drawable.rect_green);
                holder.tv_price_flag.setText("取消");
                holder.tv_price_flag.setVisibility(View.VISIBLE);
                holder.tv_price_flag.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_price_flag.setBackgroundResource(R.drawable.rect_orange);
        }else{
                // A status without a label of its own shows none and offers no action.
                holder.tv_flag.setText("");
                // Clearing the button text as well keeps a recycled row's old label from matching
                // any case in the button's click listener.
                holder.tv_price_flag.setText("");
                holder.tv_price_flag.setVisibility(View.INVISIBLE);
        }

        /**
         * 所展示的状态点击后的事件处理
         * */
        final ViewHolder itemHolder = holder;
        // Replaces any listener from an earlier bind, so a recycled row acts on its current
        // position; itemHolder is a final copy of holder because the anonymous listeners can only
        // capture final locals.
        holder.tv_price_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Log.d("listview_item", "" + position + "是多少啊");
                        // The action is picked by the button's current text, so these strings must
                        // match those set in the flag branches exactly; text matching no case
                        // makes the tap do nothing.
                        if (itemHolder.tv_price_flag.getText().toString().equals("取消")) {
                                final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
                                mMaterialDialog.setTitle("亲，您确定要取消订单吗？");
                                mMaterialDialog.setMessage("");
                                // The positive button, itself labeled 取消, confirms the
                                // cancellation; the negative 不取消 only closes the dialog.
                                mMaterialDialog.setPositiveButton(
                                                "取消",
                                                new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                // The dialog closes first, then the order id and row
                                                                // position go to the host activity's cancel request.
                                                                mMaterialDialog.dismiss();
                                                                ((JzddListActivity) mContext)
                                                                                .httpRequestCancel(
                                                                                                "http://shop.example/api/order_cancel.php",
                                                                                                mList.get(position).getOrderid(),
                                                                                                position);
                                                        }
                                                });
                                mMaterialDialog
                                                .setNegativeButton(
                                                                "不取消",
                                                                new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                        View view) {
                                                                                mMaterialDialog
                                                                                                .dismiss();
                                                                        }
                                                                });
                                mMaterialDialog.show();
                        } else if (itemHolder.tv_price_flag.getText().toString().equals("退款")) {
                                // Refund confirmation follows the same pattern: the 退款 button
                                // dismisses and asks the host activity to refund this order, while
                                // the 取消 button only dismisses.
                                final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
                                mMaterialDialog.setTitle("亲，您确定要退款吗？");
                                mMaterialDialog.setMessage("");
                                mMaterialDialog.setPositiveButton(
                                                "退款",
                                                new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                mMaterialDialog.dismiss();
                                                                // The logged line adds the order id and a tag of 1
                                                                // as query parameters, but the request call itself
                                                                // receives only the base path, the order id and the
                                                                // position.
                                                                Log.d("url==================","http://shop.example/api/pay_back.php?orderid="+mList.get(position).getOrderid()+"&&tag=1");
                                                                ((JzddListActivity) mContext)
                                                                                .httpRequestCancelPay(
                                                                                                "http://shop.example/api/pay_back.php",
                                                                                                mList.get(position).getOrderid(),
                                                                                                position);
                                                        }
                                                });
                                mMaterialDialog
                                                .setNegativeButton(
                                                                "取消",
                                                                new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                        View view) {
                                                                                mMaterialDialog
                                                                                                .dismiss();
                                                                        }
                                                                });
                                mMaterialDialog.show();
                        } else if (itemHolder.tv_price_flag.getText().toString().equals("确认收货")) {
                                // Receipt confirmation: 确定 dismisses and passes the order id and
                                // position to the host's confirm request; 取消 only dismisses.
                                final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
                                mMaterialDialog.setTitle("亲，确认收货？");
                                mMaterialDialog.setMessage("");
                                mMaterialDialog.setPositiveButton(
                                                "确定",
                                                new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                mMaterialDialog.dismiss();
                                                                Log.d("url==================","http://shop.example/api/order_confirm.php?orderid="+mList.get(position).getOrderid()+"&&tag=1");
                                                                ((JzddListActivity) mContext)
                                                                                .httpRequestOrderConfirm(
                                                                                                "http://shop.example/api/order_confirm.php",
                                                                                                mList.get(position).getOrderid(),
                                                                                                position);
                                                        }
                                                });
                                mMaterialDialog
                                                .setNegativeButton(
                                                                "取消",
                                                                new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                        View view) {
                                                                                mMaterialDialog
                                                                                                .dismiss();
                                                                        }
                                                                });
                                mMaterialDialog.show();
                        }else if (itemHolder.tv_price_flag.getText().toString().equals("去评价")) {
                                // Opens the comment screen with the order id, item id, list tag,
                                // title, image and position, started for a result with request
                                // code 1 so the host activity can react when that screen returns.
                                Intent intent = new Intent(mContext,CommentActivity.class);
                                intent.putExtra("orderid",mList.get(position).getOrderid());
                                intent.putExtra("id",mList.get(position).getId());
                                intent.putExtra("tag",tag);
                                intent.putExtra("cfname",mList.get(position).getTitle());
                                // Position travels as a string, e.g. row 3 is sent as "3", so the
                                // receiver must read it as a String extra.
                                intent.putExtra("position",position+"");
                                intent.putExtra("url",mList.get(position).getImg());
                                ((JzddListActivity) mContext).startActivityForResult(intent,1);
                        }
                }
        });
        // Only the 付款 label, set for flag "6", does anything here: it asks the host activity to
        // query the order with its id, title, total and position, and taps on any other badge text
        // are ignored.
        holder.tv_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(itemHolder.tv_flag.getText().toString().equals("付款")){

                                ((JzddListActivity) mContext).httpOrderquery("http://shop.example/api/orderquery.php", mList.get(position).getOrderid(),mList.get(position).getTitle(),mList.get(position).getTotal_price(),position);
                        }
                }
        });
        // A recycled view comes back as the same object, now rebound to this position.
        return convertView;
    }


}
