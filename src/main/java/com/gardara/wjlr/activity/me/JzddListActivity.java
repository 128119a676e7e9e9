/*
 * Shows a paged list of the user's orders, where the intent extra "tag" picks which of two order
 * kinds is listed, and sends the cancel, cancel-payment, confirm-receipt and pay requests for
 * single orders. Pull-to-refresh and load-more both go through httpRequest, which merges each page
 * of 20 rows into cookie_list and then posts a message to the handler. The handler either builds
 * the adapter or tells the existing one that the data changed. After an action succeeds, or a
 * payment broadcast reports success, the list is reloaded from page 1 when the row is on the first
 * page; otherwise only the page holding that row is fetched and spliced in. Fields p, loadingMore,
 * positionFlag and the shared progress dialog carry state between these callbacks.
 */
package com.gardara.wjlr.activity.me;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.adapter.me.OrderAdapter;
import com.gardara.wjlr.bean.me.OrderBean;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;
import com.gardara.wjlr.wechart.WeChatPayClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政订单页
 */
public class JzddListActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {


    private ListView listview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ImageView returnIcon;
    private TextView title_tv;
    /**
     * Intent extra "tag". A value of "0" picks the first title and sends list tag "0"; any other
     * value picks the second title and sends list tag "1". The action requests send the value
     * unchanged.
     */
    public String tag;
    private OrderAdapter adapter;
    /**
     * Cleared when a list response has no "list" key or an empty one, and set again by any
     * response that has a list; onLoadMore checks it before asking for another page.
     */
    private boolean loadingMore = true;
    /**
     * Number of the last page requested; every full reload resets it to 1 and onLoadMore steps it.
     */
    private int p = 1;
    /**
     * Holds only the most recently parsed page and is replaced on each list response.
     */
    private List<OrderBean> data_list;
    /**
     * Holds all rows shown so far, in page order. It is cleared, appended to and spliced in place
     * but never replaced, so the adapter built from it in the handler can be refreshed with
     * notifyDataSetChanged.
     */
    private List<OrderBean> cookie_list;
    /**
     * List position of the order being paid, saved by httpOrderquery so the payment receiver knows
     * whether to reload everything or one page.
     */
    private int positionFlag = 0;
    /**
     * One dialog shared by all action requests; each request shows it and its callbacks dismiss
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only while a payment result is awaited; the receiver nulls it after unregistering,
     * so onDestroy does not unregister it a second time.
     */
    public ReceiveBroadCast receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzdd_list);
        // Read before initView, which uses tag to choose the title.
        tag = getIntent().getStringExtra("tag");
        initView();
        // Created before the posted refresh runs, because the first list response appends to it.
        cookie_list = new ArrayList<>();

        // Posted so that setRefreshing runs after the layout is attached. Turning refreshing on
        // makes SwipeToLoadLayout call onRefresh, which loads page 1.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });

    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        // The list view is the layout's swipe target, so it is the view that pulling and loading
        // more act on.
        listview = (ListView) findViewById(R.id.swipe_target);

        if (tag.equals("0")) {
            title_tv.setText("家政订单");
        } else {
            title_tv.setText("厨房订单");
        }

        // Both the title text and the back icon close the activity.
        title_tv.setOnClickListener(this);
        returnIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title_text://返回
                finish();
                break;
            case R.id.return_icon:
                finish();
                break;
        }
    }


    /**
     * 请求订单列表
     */
    private void httpRequest(String path, final String p, final int handlerMsg) {
        // Fetches page p (a decimal string) of 20 orders. When p is "1" the response replaces
        // cookie_list; otherwise it is appended. handlerMsg picks what the handler does, but 0 is
        // forced while no adapter exists, so the first successful load always builds the adapter.
        Log.d("p=========", p);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UID);
        params.put("flag", "0");
        // List requests map tag to "0" or "1" and never send any other value.
        if (tag.equals("0")) {
            params.put("tag", "0");
        } else {
            params.put("tag", "1");
        }
        params.put("p", p);
        // The page size of 20 is the same number that the single-page refresh and the position
        // checks against 19 depend on.
        params.put("count", "20");
        Request<JSONObject> jsonRequest = new NormalPostRequest(path,
                new Response.Listener<JSONObject>() {
                    // Volley delivers this callback on the main thread, so cookie_list and the
                    // views are only changed there.
                    public void onResponse(JSONObject jsonObject) {
                        // A response without a recode key is ignored.
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (recode.equals("0")) {
                                    if (jsonObject.has("list")) {
                                        // Any response with a list turns load-more back on; an
                                        // empty list turns it off again just below.
                                        loadingMore = true;
                                        JSONArray list = jsonObject.getJSONArray("list");
                                        Gson gson = new Gson();
                                        data_list = gson.fromJson(list.toString(), new TypeToken<List<OrderBean>>() {
                                        }.getType());
                                        if (data_list.size() <= 0) {
                                            loadingMore = false;
                                        }
                                        // Clearing only on page 1 means pull-to-refresh and the
                                        // reloads after actions replace the rows, while load-more
                                        // appends to them.
                                        if (p.equals("1")) { //刷新重新赋值
                                            cookie_list.clear();
                                        }
                                        cookie_list.addAll(data_list);
                                    } else {
                                        loadingMore = false;
                                    }
                                    handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                                } else {
                                    // A non-zero recode shows the server's msg and stops the
                                    // refresh indicator; cookie_list is left as it was.
                                    showToast(msg);
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            } catch (JSONException e) {
                                // Parse failures stop the indicator and show the generic
                                // network-failure toast. Gson's runtime parse errors are caught by
                                // the general clause below.
                                e.printStackTrace();
                                swipeToLoadLayout.setRefreshing(false);
                                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                swipeToLoadLayout.setRefreshing(false);
                                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only stop the indicator, with no toast.
                swipeToLoadLayout.setRefreshing(false);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }

    /**
     * 刷新项
     */
    private void httpRequestItemOnRefresh(String path, final int position, final int handlerMsg) {
        Log.d("p=========", p + "");
        // Re-fetches only the 20-row page that contains position and overwrites that slice of
        // cookie_list in place. Other pages, p and the row count are left untouched.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UID);
        params.put("flag", "0");
        if (tag.equals("0")) {
            params.put("tag", "0");
        } else {
            params.put("tag", "1");
        }
        // The page number comes from the zero-based position: position 45 gives 45 / 20 + 1 = 3.
        params.put("p", (position / 20 + 1) + "");
        params.put("count", "20");
        Request<JSONObject> jsonRequest = new NormalPostRequest(path,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (recode.equals("0")) {
                                    if (jsonObject.has("list")) {
                                        loadingMore = true;
                                        JSONArray list = jsonObject.getJSONArray("list");
                                        Gson gson = new Gson();
                                        data_list = gson.fromJson(list.toString(), new TypeToken<List<OrderBean>>() {
                                        }.getType());
                                        // The target index simplifies to (position / 20) * 20 + i,
                                        // which is the first row of that page plus i. For position
                                        // 45 and i = 0 it is 3 * 2 * 10 - 20 = 40. Each row is
                                        // removed and then inserted at the same index, so the list
                                        // size stays the same.
                                        for (int i = 0; i < data_list.size(); i++) {//这里执行刷新，将新的条目取代数据列表中的条目
                                            Log.d("cookie_list==", "来了吗");
                                            cookie_list.remove((position / 20 + 1) * 2 * 10 - 20 + i);
                                            cookie_list.add((position / 20 + 1) * 2 * 10 - 20 + i, data_list.get(i));
                                        }
                                    } else {
                                        // A response without a list turns load-more off but
                                        // changes no rows.
                                        loadingMore = false;
                                    }
                                    // Once an adapter exists this sends handlerMsg, which every
                                    // caller passes as 1, so the adapter is only notified.
                                    handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                                } else {
                                    showToast(msg);
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                swipeToLoadLayout.setRefreshing(false);
                                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                swipeToLoadLayout.setRefreshing(false);
                                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }

    /**
     * 取消订单网络请求
     */
    public void httpRequestCancel(String path, String orderid, final int itemPosition) {
        // Shows the shared dialog before queuing the request; the response and error callbacks
        // dismiss it.
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UID);
        params.put("orderid", orderid);
        // Sends tag exactly as it came from the intent, not mapped to "0" or "1".
        params.put("tag", tag);

        Request<JSONObject> jsonRequest = new NormalPostRequest(path,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (recode.equals("0")) {//刷新列表或者条目

                                    // Rows 0 to 19 belong to page 1, so a full reload with p reset
                                    // to 1 is used; later rows get a single-page refresh instead.
                                    // The expression (p = 1) + "" assigns p and passes "1".
                                    if (itemPosition <= 19) {//因为每次刷新20项，这里item的项小于20刷新所有列表
                                        httpRequest("http://orders.example/api/order_list.php", (p = 1) + "", 1);
                                        progressDialog.dismiss();
                                    } else {  //刷新条目
                                        httpRequestItemOnRefresh("http://orders.example/api/order_list.php", itemPosition, 1);
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                // Parse errors here show the exception text rather than the
                                // generic failure toast.
                                showToast(e.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                showToast(e.toString());
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }



    /**
     * 请求orderquery，成功后发起微信支付
     *
     * @param path
     * @param orderid
     * @param title
     * @param price
     */
    public void httpOrderquery(String path, String orderid, final String title, final String price, final int itemPosition) {
        // Asks the server to prepare a payment for orderid. On success it records the row
        // position, registers the payment receiver if none is pending, and constructs
        // WeChatPayClass with the returned ordernum and backurl. On that path the dialog stays up
        // until the receiver dismisses it.
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UID);
        params.put("orderid", orderid);
        params.put("tag", tag);

        Request<JSONObject> jsonRequest = new NormalPostRequest(path,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (recode.equals("0")) {
                                    // Saved in a field because the broadcast arrives after this
                                    // callback has returned.
                                    positionFlag = itemPosition;
                                    // 注册广播
                                    if (receiveBroadCast == null) {
                                        // Registered once per pending payment, for the action
                                        // "com.wjlr.wxpay"; the receiver unregisters it and clears
                                        // the field when the result arrives.
                                        receiveBroadCast = new ReceiveBroadCast();
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction("com.wjlr.wxpay");
                                        JzddListActivity.this.registerReceiver(receiveBroadCast, filter);
                                    }

                                    // The amount sent is price times 100, rounded to a whole
                                    // number: "12.34" becomes Math.round(1234.0) = 1234, passed as
                                    // "1234". A price that is not a number throws
                                    // NumberFormatException, which is caught below and shown as
                                    // "请求失败".
                                    new WeChatPayClass(JzddListActivity.this, title, jsonObject.getString("ordernum"),
                                            String.valueOf(Math.round(Double.parseDouble(price) * 100)), jsonObject.getString("backurl"));
                                } else {
                                    progressDialog.dismiss();
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("请求失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("请求失败");
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }

    /**
     * 接收微信支付结果广播
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a paystate of "支付成功" reloads the list, using positionFlag the same way the
            // action callbacks use itemPosition; any other value just ends the wait.
            String paystate = intent.getExtras().getString("paystate");
            if (paystate.equals("支付成功")) { //判断返回界面的传回值，只有成功才会刷新界面，要是
                // 支付失败，不会刷新select界面

                if (positionFlag <= 19) {//因为每次刷新20项，这里item的项小于20刷新所有列表
                    httpRequest("http://orders.example/api/order_list.php", (p = 1) + "", 1);
                    progressDialog.dismiss();

                } else {  //刷新条目
                    httpRequestItemOnRefresh("http://orders.example/api/order_list.php", positionFlag, 1);
                    progressDialog.dismiss();
                }

            }
            /*设置返回结果并注销广播*/
            JzddListActivity.this.setResult(RESULT_OK);
            // These steps run for every result, success or not. The dialog closes, the receiver is
            // unregistered, and the field is cleared so the next payment registers a new receiver.
            progressDialog.dismiss();
            unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;

        }
    }

    /**
     * 取消付款
     */
    public void httpRequestCancelPay(String path, String orderid, final int itemPosition) {
        // Follows the same flow as httpRequestCancel, but sends only orderid and tag, without uid,
        // and shows "请求失败" on parse errors.
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", orderid);
        params.put("tag", tag);

        Request<JSONObject> jsonRequest = new NormalPostRequest(path,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (recode.equals("0")) {//刷新列表或者条目

                                    // Uses the same first-page rule as httpRequestCancel: rows 0
                                    // to 19 trigger a full reload from page 1, and later rows
                                    // refresh only their page.
                                    if (itemPosition <= 19) {//因为每次刷新20项，这里item的项小于20刷新所有列表
                                        httpRequest("http://orders.example/api/order_list.php", (p = 1) + "", 1);
                                        progressDialog.dismiss();
                                    } else {  //刷新条目
                                        httpRequestItemOnRefresh("http://orders.example/api/order_list.php", itemPosition, 1);
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("请求失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("请求失败");
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }



    /**
     * 确认收货
     */
    public void httpRequestOrderConfirm(String path, String orderid, final int itemPosition) {
        // Follows the same flow as httpRequestCancel, except that on success the dialog is
        // dismissed before the reload is queued, and parse errors show "请求失败".
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UID);
        params.put("orderid", orderid);
        params.put("tag", tag);
        Request<JSONObject> jsonRequest = new NormalPostRequest(path,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject jsonObject) {
                if (jsonObject.has("recode")) {
                    try {
                        String recode = jsonObject.getString("recode");
                        String msg = jsonObject.getString("msg");
                        if (recode.equals("0")) {//刷新列表或者条目


                            if (itemPosition <= 19) {//因为每次刷新20项，这里item的项小于20刷新所有列表
                                progressDialog.dismiss();
                                httpRequest("http://orders.example/api/order_list.php", (p = 1) + "", 1);

                            } else {  //刷新条目
                                progressDialog.dismiss();
                                httpRequestItemOnRefresh("http://orders.example/api/order_list.php", itemPosition, 1);
                            }
                        } else {
                            progressDialog.dismiss();
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CustomToast.showToast(JzddListActivity.this, R.string.http_fail, 1000);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }

    /**
     * 下拉刷新回调函数
     */
    @Override
    public void onRefresh() {
        // Resets paging. handlerMsg 0 rebuilds the adapter and stops the refresh indicator when
        // page 1 arrives.
        p = 1;
        httpRequest("http://orders.example/api/order_list.php", p + "", 0);
    }

    /**
     * 上拉加载更多回调函数
     */
    @Override
    public void onLoadMore() {
        // p is advanced first and stepped back if no more pages are expected, so it stays at the
        // last page actually requested. With p = 3 and loadingMore false it goes to 4 and back to
        // 3.
        p++;
        if (loadingMore) {
            httpRequest("http://orders.example/api/order_list.php", p + "", 1);
            // The load-more indicator is stopped as soon as the request is queued, without waiting
            // for its response.
            swipeToLoadLayout.setLoadingMore(false);

        } else {
            p--;
            swipeToLoadLayout.setLoadingMore(false);
            showToast("已经是最后一页");
        }

    }

    /**
     * 接受到activityresult后刷新列表
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // requestCode 1 with resultCode 2 reloads from page 1. With resultCode 3, only the page of
        // the row whose position comes back as the string extra "p" is refreshed.
        if (requestCode == 1 && resultCode == 2) {
            httpRequest("http://orders.example/api/order_list.php", (p = 1) + "", 1);

        }
        if (requestCode == 1 && resultCode == 3) {
            Log.d("data.getstring=======", data.getStringExtra("p") + "000");
            // Integer.parseInt throws NumberFormatException if the extra is not a decimal number.
            httpRequestItemOnRefresh("http://orders.example/api/order_list.php", Integer.parseInt(data.getStringExtra("p")), 1);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Bound to the thread that creates the activity. Message 0 stops the refresh indicator, builds
     * a new adapter over cookie_list and shows the list; message 1 only notifies the existing
     * adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipeToLoadLayout.setRefreshing(false);
                    adapter = new OrderAdapter(JzddListActivity.this, cookie_list, tag);
                    listview.setAdapter(adapter);
                    listview.setFocusable(false);
                    listview.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Needs adapter to exist; httpRequest and httpRequestItemOnRefresh send 0
                    // instead while it is null.
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Unregisters a receiver that is still waiting for a payment result when the activity
        // ends.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }
}
