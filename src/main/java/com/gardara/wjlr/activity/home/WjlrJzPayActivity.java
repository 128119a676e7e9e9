/*
 * Shows the order summary handed over by WjlrJzDetailActivity and starts a WeChat payment when the
 * confirm button is tapped. Before paying, it registers ReceiveBroadCast for the com.wjlr.wxpay
 * action. A matching broadcast sets RESULT_OK, unregisters the receiver and closes the screen, and
 * onDestroy unregisters the receiver if it is still registered.
 */
package com.gardara.wjlr.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.wechart.WeChatPayClass;

public class WjlrJzPayActivity extends BaseActivity {

    private ImageView returnIcon, iv_sure;
    private TextView title_tv, tv_addr_con, tv_note, tv_price, tv_phone;
    /**
     * allprice is the decimal amount string built by the detail screen, e.g. 100.0; it is only
     * parsed when the confirm button is tapped.
     */
    private String allprice, addr, note, phone, ordernum, backurl, ordername ;
    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjlr_jz_pay);
        allprice = getIntent().getStringExtra("price");
        addr = getIntent().getStringExtra("addr");
        note = getIntent().getStringExtra("note");
        phone = getIntent().getStringExtra("tel");
        ordernum = getIntent().getStringExtra("ordernum");
        backurl = getIntent().getStringExtra("backurl");
        ordername = getIntent().getStringExtra("ordername");
        initView();
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("支付订单");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_addr_con = (TextView) findViewById(R.id.tv_addr_con);
        tv_note = (TextView) findViewById(R.id.tv_note);
        iv_sure = (ImageView) findViewById(R.id.iv_sure);
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_price.setText("支付金额："+allprice+"元");
        tv_phone.setText(phone);
        tv_note.setText(note);
        tv_addr_con.setText(addr);
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering only while the field is null keeps repeated taps from adding a
                // second receiver; the amount sent is rounded to whole cents, e.g. 99.9 becomes
                // 9990, and a non-numeric price throws at parse.
                if (receiveBroadCast == null) {
                    receiveBroadCast = new ReceiveBroadCast();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.wjlr.wxpay");
                    registerReceiver(receiveBroadCast, filter);
                }
                // Price is passed to the payment in cents.
                new WeChatPayClass(WjlrJzPayActivity.this,
                        ordername, ordernum, "" + Math.round(Double.parseDouble(allprice) * 100),backurl);
            }
        });
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("paystate");
            // Any broadcast with this action counts as completion; WjlrJzDetailActivity reacts to
            // this OK result under request 19 by closing as well.
            WjlrJzPayActivity.this.setResult(RESULT_OK);
            unregisterReceiver(receiveBroadCast);
            // Clearing the field stops onDestroy from unregistering the same receiver a second
            // time, which Android rejects with an IllegalArgumentException.
            receiveBroadCast = null;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }
}
