/*
 * Shows one category of entries as a paged list with pull-to-refresh and load-more. The category
 * id comes from the "arg" argument. onRefresh and onLoadMore build the venture_list URL with page
 * p and a count of 20, and httpRequest fetches it through the host activity's request queue. A
 * successful page is parsed with Gson into LrcyBean objects and added to cookie_list, which is
 * cleared first when the page is "1". The handler then either builds the adapter or notifies it.
 * Tapping a row opens the entry's URL in WebActivity, and rows flagged "1" require a stored user
 * id, with that id appended to the URL.
 */
package com.gardara.wjlr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.LrcyActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.adapter.lrcy.LrcyAdapter;
import com.gardara.wjlr.bean.lrcy.LrcyBean;
import com.gardara.wjlr.tools.AESEncryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理财常用知识
 */

public class LrcyFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;

    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it, and a failed
     * load-more request decrements it again.
     */
    private int p = 1;

    /**
     * Read from getArguments(), which must not be null when onViewCreated runs.
     */
    private String class_id;
    private List<LrcyBean> data_list;
    /**
     * All pages loaded so far. The adapter is built from this list, and row clicks index it by
     * position.
     */
    private List<LrcyBean> cookie_list;
    private LrcyAdapter adapter;
    /**
     * Set true by any successful response that carries "list" and false by one that lacks it;
     * onLoadMore skips the request while it is false.
     */
    private boolean loadingMore = true;  //false加载完毕


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.lrcy_fragment_item, container, false);
        return contextView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        class_id = getArguments().getString("arg");
        initView(view);
        // Created after initView, before any response or row click can read it.
        cookie_list = new ArrayList<>();
        // Posted so the refreshing state is applied once the layout is attached; lazyLoad is
        // empty, so no request is issued here directly.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        Log.d("url===============", "http://app-server.example/api/venture_list.php?class_id=" + class_id + "&&p=1" + "&&count=20");
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        //listView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose islogin is "1" check for a stored user id; all other rows open
                // without login.
                if (cookie_list.get(position).getIslogin().equals("1")) {
                    if (AESEncryptor.decrypt(spn.getString("user_id", "")).equals("")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        // The id is joined with "&&uid=", so the row's URL is expected to already
                        // contain a query string.
                        intent.putExtra("url", cookie_list.get(position).getUrl() + "&&uid=" + AESEncryptor.decrypt(spn.getString("user_id", "")));
                        intent.putExtra("tag", "3");
                        intent.putExtra("title", cookie_list.get(position).getTitle());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", cookie_list.get(position).getUrl());
                    intent.putExtra("tag", "3");
                    intent.putExtra("title", cookie_list.get(position).getTitle());
                    startActivity(intent);
                }
            }
        });


    }

    // ----------------------------------获得最新数据，一页20条--------------------------------------------------
    private void httpRequest(String url, final String p, final int handlerMsg) {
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
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<LrcyBean>>() {
                                }.getType());
                                //如果是第一页重新以缓存就行覆盖
                                if (p.equals("1")) {
                                    cookie_list.clear();
                                }
                                cookie_list.addAll(data_list);
                            } else {
                                loadingMore = false;
                            }
                            // Until the first adapter exists, message 0 is sent even for
                            // load-more. Example: a load-more reply that arrives before any
                            // refresh reply still builds the adapter.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                        } else {
                            swipeToLoadLayout.setRefreshing(false);
                            showToast(msg);
                            // Only load-more requests (message 1) roll the page back. Example: p
                            // goes from 3 to 4 for the request, and a failure resets it to 3 so
                            // the next load-more asks for page 4 again.
                            if (handlerMsg == 1) LrcyFragment.this.p--;
                        }
                    } else {
                        swipeToLoadLayout.setRefreshing(false);
                        showToast("请求失败");
                    }
                } catch (Exception e) {
                    swipeToLoadLayout.setRefreshing(false);
                    showToast("请求失败");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeToLoadLayout.setRefreshing(false);
                showToast("请求失败");
                if (handlerMsg == 1) LrcyFragment.this.p--;
            }
        });
        ((LrcyActivity) getActivity()).requestQueue.add(request);
    }

    // Handler处理网络请求数据
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Refresh always sends 0, so every refresh builds a new adapter over
                    // cookie_list and stops the refresh indicator.
                    swipeToLoadLayout.setRefreshing(false);
                    adapter = new LrcyAdapter(getActivity(), cookie_list);
                    listView.setAdapter(adapter);
                    listView.setFocusable(false);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1:

                    // Relies on the adapter reading cookie_list, the list it was constructed with,
                    // so rows appended there appear after this call.
                    adapter.notifyDataSetChanged();
                    break;
            }

            return false;
        }
    });

    //刷新数据
    @Override
    public void onRefresh() {
        // Resets to the first page; the reply clears cookie_list before adding the new rows.
        p = 1;
        httpRequest("http://app-server.example/api/venture_list.php?class_id=" + class_id + "&&p=" + p + "&&count=20", p + "", 0);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loadingMore is checked.
        p++;
        if (loadingMore) {
            httpRequest("http://app-server.example/api/venture_list.php?class_id=" + class_id + "&&p=" + p + "&&count=20", p + "", 1);
            // The loading indicator is cleared right after the request is queued, not when its
            // response arrives.
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


}
