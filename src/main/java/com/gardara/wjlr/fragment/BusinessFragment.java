/*
 * Shows one category of business listings in a pull-to-refresh list and pages through them from a
 * JSON API. onViewCreated reads the category id from the arguments and starts the refresh
 * indicator; onRefresh requests page 1 and onLoadMore the next page, both through httpRequest.
 * Successful pages are decoded with Gson into cookie_list, which both the adapter and item clicks
 * use. The handler then either builds the adapter or tells it the data changed. Tapping an item
 * opens WebActivity with that entry's url and title.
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
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.business.BusinessActivity;
import com.gardara.wjlr.adapter.business.BusinessAdapter;
import com.gardara.wjlr.bean.business.BusinessBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private ListView listView;
    private BusinessAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private List<BusinessBean> data_list;
    private List<BusinessBean> cookie_list;
    private String classId;
    /**
     * Set false when a successful response carries no list, which makes onLoadMore skip the
     * request; set true again by any later page that has one.
     */
    private boolean loadingMore = true;
    /**
     * Current page; onLoadMore raises it before requesting and a failed load-more lowers it back.
     * For example, with pages 1 and 2 loaded and page 3 failing, p returns to 2, so the next pull
     * asks for page 3 again.
     */
    private int p = 1;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 builds a new adapter over cookie_list and shows the list; message 1
                // only redraws the existing adapter, so message 0 must have run first.
                case 0:
                    swipeToLoadLayout.setRefreshing(false);
                    adapter = new BusinessAdapter(getActivity(), cookie_list);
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
        View contextView = inflater.inflate(R.layout.business_fragment_item, container, false);
        return contextView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires an arguments bundle; the arg string becomes the pid parameter of every request.
        classId = getArguments().getString("arg");
        initView(view);

        cookie_list = new ArrayList<>();
        // Posted to the view's message queue so the indicator starts once the view is attached
        // rather than inside onViewCreated.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });

    }

    @Override
    protected void lazyLoad() {

    }


    private void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        //下拉刷新
        swipeToLoadLayout.setOnRefreshListener(this);
        //上拉加载更多
        swipeToLoadLayout.setOnLoadMoreListener(this);

        listView = (ListView) view.findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // position indexes cookie_list, the same list the adapter was built over.
                intent.putExtra("url", cookie_list.get(position).getUrl());
                intent.putExtra("tag", "3");
                intent.putExtra("title", cookie_list.get(position).getTitle());
                startActivity(intent);
            }
        });

    }


    /**
     * The p parameter shadows the page field, hence the qualified BusinessFragment.this.p below;
     * handlerMsg is 0 for a refresh and 1 for a load-more.
     */
    private void httpRequest(String url, final String p, final int handlerMsg) {
        Log.d("p====", "" + p);
        // The request goes to the queue of the hosting BusinessActivity, so the fragment must live
        // in a BusinessActivity or the cast after this builder fails.
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("recode")) {
                                String recode = response.getString("recode");
                                String msg = response.getString("msg");
                                if (recode.equals("0")) {//成功
                                    if (response.has("list")) {
                                        loadingMore = true;
                                        JSONArray list = response.getJSONArray("list");
                                        Gson gson = new Gson();
                                        data_list = gson.fromJson(list.toString(), new TypeToken<List<BusinessBean>>() {
                                        }.getType());
                                        // Page 1 replaces the accumulated entries and other pages
                                        // append, so a refresh after three pages of 20 leaves 20
                                        // entries, not 80.
                                        if (p.equals("1")) {
                                            cookie_list.clear();
                                        }
                                        cookie_list.addAll(data_list);
                                    } else {
                                        loadingMore = false;
                                    }
                                    // The first success sends 0 because no adapter exists yet,
                                    // even when it came from a load-more; later refreshes send 0
                                    // again and rebuild the adapter.
                                    handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                                } else {
                                    showToast(msg);
                                    swipeToLoadLayout.setRefreshing(false);
                                    if (handlerMsg == 1) BusinessFragment.this.p--;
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
                if (handlerMsg == 1) BusinessFragment.this.p--;
            }
        });
        ((BusinessActivity) getActivity()).requestQueue.add(request);
    }

    @Override
    public void onRefresh() {
        p = 1;
        // Resets to page 1; on success the handler's message 0 rebuilds the adapter over the new
        // list.
        httpRequest("http://app.example/api/business_list.php?pid=" + classId + "&&p=" + p + "&&count=20", "" + p, 0);
    }

    @Override
    public void onLoadMore() {
        p = p + 1;
        if (loadingMore) {
            httpRequest("http://app.example/api/business_list.php?pid=" + classId + "&&p=" + p + "&&count=20", "" + p, 1);
            // The loading indicator stops as soon as the request is queued, before any response
            // arrives.
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
