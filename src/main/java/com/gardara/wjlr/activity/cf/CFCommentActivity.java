/*
 * Shows the comments for the recipe whose id arrives in the Intent, with pull-to-refresh and
 * load-more paging. Refresh and load more call httpRequest, which parses the "list" array with
 * Gson and appends it to cookie_list, clearing it first on page "1". The handler then builds a new
 * adapter over cookie_list (message 0) or notifies the existing one (message 1). The page counter
 * p and the loadingMore flag are shared between the two gestures, and the first load starts when
 * onCreate puts the layout into refreshing.
 */
package com.gardara.wjlr.activity.cf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.adapter.cf.CFCommentAdapter;
import com.gardara.wjlr.bean.cf.CFCommentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜谱评论列表
 */
public class CFCommentActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private TextView title_tv;
    private ImageView returnImg;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private List<CFCommentBean> data_list;
    private CFCommentAdapter adapter;

    /**
     * Cleared when a successful answer has no "list", which stops further load-more requests; set
     * again by any successful answer that has one.
     */
    private boolean loadingMore = true;
    private int p = 1;

    //缓存数据
    private List<CFCommentBean> cookie_list;
    /**
     * Recipe id from the "id" extra, added to every request URL.
     */
    private String id;

    /**
     * Built on the main thread; message 0 creates an adapter, message 1 only notifies, so 1 needs
     * an adapter already set.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipeToLoadLayout.setRefreshing(false);
                    // The adapter shows cookie_list, the running total of pages, so load more
                    // only needs notifyDataSetChanged.
                    adapter = new CFCommentAdapter(CFCommentActivity.this, cookie_list);
                    listView.setAdapter(adapter);
                    listView.setFocusable(false);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfcomment);
        id = getIntent().getStringExtra("id");
        initView();
        cookie_list = new ArrayList<CFCommentBean>();
        // Runs after the layout is attached; entering refreshing fires onRefresh, which requests
        // the first page.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("评论");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        returnImg = (ImageView) findViewById(R.id.return_icon);
        returnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // No item click listener is set, so tapping a comment does nothing.
        listView = (ListView) findViewById(R.id.swipe_target);
    }


    /**
     * The p parameter shadows the page field, so the callbacks reach the field through
     * CFCommentActivity.this.p; data_list is assigned only in the success branch and stays null
     * until the first answer with a list.
     */
    private void httpRequest(String url, final String p, final int handlerMsg) {
        Log.d("url", url);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        if (recode.equals("0")) {
                            if (response.has("list")) {
                                loadingMore = true;
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<CFCommentBean>>() {
                                }.getType());
                                // Clearing sits inside the "list" branch: a refresh whose answer
                                // has recode "0" but no list keeps the old comments, and message 0
                                // rebuilds the adapter over them.
                                if (p.equals("1")) {
                                    cookie_list.clear();
                                }
                                cookie_list.addAll(data_list);
                            } else {
                                loadingMore = false;
                            }
                            // Falls back to 0 while adapter is null, so the first successful
                            // answer always creates the adapter.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                        } else {
                            showToast(msg);
                            swipeToLoadLayout.setRefreshing(false);
                            // Only a load more (message 1) steps p back. Example: load more asks
                            // for page 2, the server answers a non-zero recode, p returns to 1 and
                            // the next pull asks for page 2 again.
                            if (handlerMsg == 1) CFCommentActivity.this.p--;
                        }
                    } else {
                        showToast("请求失败");
                        swipeToLoadLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    showToast("请求失败");
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("请求失败");
                swipeToLoadLayout.setRefreshing(false);
                if (handlerMsg == 1) CFCommentActivity.this.p--;
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onRefresh() {
        p = 1;
        // The refresh URL carries only the id, with no page or count; p resets to 1 so httpRequest
        // clears the cached comments.
        httpRequest("http://service.example/api//kitchen_comments_list.php?id=" + id, p + "", 0);
    }

    @Override
    public void onLoadMore() {
        // p rises before the check, so it also advances when no request goes out; onRefresh sets
        // it back to 1.
        p++;
        if (loadingMore) {
            // Closing the footer right after queuing means it hides before the answer arrives.
            httpRequest("http://service.example/api//kitchen_comments_list.php?id=" + id + "&&p=" + p + "&&count=20", p + "", 1);
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
