/*
 * Shows a pull-to-refresh list of activity items, fetched with Volley as JSON pages of 20 and
 * parsed by Gson into ActivBean objects. lazyLoad sends the first request once, onRefresh reloads
 * page 1 and onLoadMore asks for the next page. Each reply fills cookie_list and then posts a
 * message to handler, which builds the adapter the first time and only notifies it after that.
 * Tapping an item opens WebActivity with the item's URL, or opens LoginActivity when the item
 * needs login and no user id is stored.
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
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.adapter.ActivAdapter;
import com.gardara.wjlr.bean.ActivBean;
import com.gardara.wjlr.tools.AESEncryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动
 */

public class Fragment_02 extends BaseFragment implements OnRefreshListener, OnLoadMoreListener{
    private ListView listView;
    private ActivAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Holds every loaded page. It is handed to the adapter when the adapter is built and is then
     * changed in place, with message 1 telling the adapter about the change.
     */
    private List<ActivBean> cookie_list;
    private List<ActivBean> data_list;
    private boolean isFirst = true;
    /**
     * Set to false when a successful reply has no "list" key. While it is false, onLoadMore sends
     * no request.
     */
    private boolean loadingMore = true;
    private boolean isPrepared;
    /**
     * Current page number, starting at 1. Load-more raises it before sending the request, and a
     * failed load-more lowers it again.
     */
    private int p = 1;
    /**
     * Message 0 stops the refresh spinner and builds a new adapter over cookie_list. Message 1
     * only tells the existing adapter that the list changed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    swipeToLoadLayout.setRefreshing(false);
                    adapter = new ActivAdapter(getActivity(),cookie_list,screenWidth,screenHeight);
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
        View view = inflater.inflate(R.layout.fragment_02,container,false);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        cookie_list = new ArrayList<>();
        // Posted to the view's queue, so the spinner is switched on after onViewCreated returns
        // and not in the middle of it.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        // This must be set before lazyLoad is called, because lazyLoad's guard returns early while
        // it is false.
        isPrepared = true;
        lazyLoad();
    }

    private void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout_fragment02);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Items whose islogin is "1" need a user. A stored user_id that decrypts to an
                // empty string counts as logged out and leads to LoginActivity.
                if(cookie_list.get(position).getIslogin().equals("1")){  //是否需要登录
                    if(AESEncryptor.decrypt(spn.getString("user_id","")).equals("")){
                        intent = new Intent(getActivity(), LoginActivity.class);
                    }else{
                        intent = new Intent(getActivity(), WebActivity.class);
                        // Appends the decrypted id with "&&uid=", so a URL ending "?id=5" becomes
                        // "?id=5&&uid=42".
                        intent.putExtra("url",cookie_list.get(position).getUrl()+"&&uid="+AESEncryptor.decrypt(spn.getString("user_id","")));
                        intent.putExtra("tag","0");
                        intent.putExtra("title","");
                    }
                }else{
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url",cookie_list.get(position).getUrl());
                    intent.putExtra("tag","0");
                    intent.putExtra("title","");
                }
                startActivity(intent);
            }
        });
    }
    @Override
    protected void lazyLoad() {
        if (!isVisible||!isPrepared||!isFirst) {//当前是否可见  || 当前View是否已经初始化完成  || 是否已被加载过一次，第二次就不再去请求数据了
            return;
        }
        // Asks for page 1 with message 0, so the first result creates the adapter. Clearing
        // isFirst afterwards makes every later call return early.
        httpRequest("http://shop.example/api/activity_list.php?p="+p+"&&count=20",""+p,0);
        isFirst = false;
    }
    private void httpRequest(String url, final String p, final int handlerMsg) {
        data_list = new ArrayList<>();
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
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<ActivBean>>() {}.getType());
                                // The page string passed in decides this, not the field: page "1"
                                // replaces the old items, and any other page is appended.
                                if(p.equals("1")){
                                    cookie_list.clear();
                                }
                                cookie_list.addAll(data_list);
                            }else{
                                loadingMore = false;
                            }
                            // Sends 0 whenever no adapter exists yet, even for a load-more, so the
                            // first data to arrive always creates the adapter. For example,
                            // handlerMsg 1 with a null adapter sends 0.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg); //通知用户,数据加载完成
                        }else{
                            swipeToLoadLayout.setRefreshing(false);
                            showToast(msg);
                            // Gives the page number back. If onLoadMore moved p from 1 to 2 and
                            // page 2 is rejected, p returns to 1, so the next load-more asks for
                            // page 2 again.
                            if (handlerMsg == 1) Fragment_02.this.p--;
                        }
                    }else{
                        swipeToLoadLayout.setRefreshing(false);
                        showToast("请求失败");
                    }
                }catch (Exception e){
                    swipeToLoadLayout.setRefreshing(false);
                    showToast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeToLoadLayout.setRefreshing(false);
                showToast("请求失败");
                if (handlerMsg == 1) Fragment_02.this.p--;
            }
        });
        ((MainActivity)getActivity()).requestQueue.add(request);
    }
    @Override
    public void onRefresh() {
        p = 1;
        httpRequest("http://shop.example/api/activity_list.php?p="+p+"&&count=20",""+p,0);
    }

    @Override
    public void onLoadMore() {
        p++;
        if(loadingMore){
            httpRequest("http://shop.example/api/activity_list.php?p="+p+"&&count=20",""+p,1);
            // Stops the load-more indicator at once, before the reply arrives. New rows appear
            // later, when handler receives message 1.
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
