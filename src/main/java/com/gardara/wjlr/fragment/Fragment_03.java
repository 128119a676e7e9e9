/*
 * Shows a pull-to-refresh news list, fetched with Volley as JSON pages of 20 and parsed by Gson
 * into NewsBean objects. The lazy first load, refresh and load-more all go through httpRequest.
 * Its reply fills cookie_list and posts a message to handler, which creates or notifies the
 * NewsAdapter. Every tapped item opens WebActivity with its URL and tag "1", with no login check.
 */
package com.gardara.wjlr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.adapter.news.NewsAdapter;
import com.gardara.wjlr.bean.news.NewsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻
 */

public class Fragment_03 extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private ListView listView;
    private NewsAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Holds all loaded pages. It is refilled in place from page 1 on refresh and appended to for
     * later pages.
     */
    private List<NewsBean> cookie_list;
    private List<NewsBean> data_list;
    private boolean isFirst = true;
    /**
     * Turns false when a successful reply has no "list" key. onLoadMore then stops sending
     * requests until a later reply brings a list again.
     */
    private boolean loadingMore = true;
    private boolean isPrepared;
    /**
     * Current page number. It is raised by onLoadMore and lowered again when that load-more fails.
     */
    private int p = 1;
    /**
     * Message 0 stops the spinner and builds a fresh adapter over cookie_list. Message 1 only
     * tells the existing adapter that the list changed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    swipeToLoadLayout.setRefreshing(false);
                    adapter = new NewsAdapter(getActivity(),cookie_list);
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
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_03,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        cookie_list = new ArrayList<>();
        // Posted so the spinner is switched on after onViewCreated returns.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        // Set before lazyLoad, whose guard needs it to be true before a request is sent.
        isPrepared = true;
        lazyLoad();
    }
    private void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url",cookie_list.get(position).getUrl());
                intent.putExtra("tag","1");
                intent.putExtra("title","");
                startActivity(intent);
            }
        });
    }
    @Override
    protected void lazyLoad() {
        // Lets one request through only, and only once the fragment is visible and its views
        // exist. Later calls return at once because isFirst is false.
        if (!isVisible||!isPrepared||!isFirst) {//当前是否可见  || 当前View是否已经初始化完成  || 是否已被加载过一次，第二次就不再去请求数据了
            return;
        }
        httpRequest("http://shop.example/api/news_list.php?p="+p+"&&count=20",""+p,0);
        isFirst = false;
    }

    private void httpRequest(String url, final String p, final int handlerMsg) {
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if(response.has("recode")){
                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        if(recode.equals("0")){
                            if(response.has("list")) {
                                loadingMore = true;
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<NewsBean>>() {}.getType());
                                // Page "1" clears the old items, so a refresh replaces the list
                                // and later pages add to it.
                                if(p.equals("1")){
                                    cookie_list.clear();
                                }
                                cookie_list.addAll(data_list);
                            }else{
                                loadingMore = false;
                            }
                            // With no adapter yet this always sends 0, so the first data builds
                            // the adapter even when it came from a load-more.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg); //通知用户,数据加载完成
                        }else{
                            showToast(msg);
                            swipeToLoadLayout.setRefreshing(false);
                            // Undoes the raise made by onLoadMore. For example, a rejected page 3
                            // sets p back to 2, so the next load-more asks for page 3 again.
                            if (handlerMsg == 1) Fragment_03.this.p--;
                        }
                    }else{
                        showToast("请求失败");
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }catch (Exception e){
                    showToast("请求失败");
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("请求失败");
                swipeToLoadLayout.setRefreshing(false);
                if (handlerMsg == 1) Fragment_03.this.p--;
            }
        });
        ((MainActivity)getActivity()).requestQueue.add(request);
    }
    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with message 0, which rebuilds the adapter over the
        // refilled list.
        p = 1;
        httpRequest("http://shop.example/api/news_list.php?p="+p+"&&count=20",""+p,0);
    }

    @Override
    public void onLoadMore() {
        p++;
        if(loadingMore){
            httpRequest("http://shop.example/api/news_list.php?p="+p+"&&count=20",""+p,1);
            // Stops the indicator right after sending the request. The rows appear when handler
            // receives message 1.
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
