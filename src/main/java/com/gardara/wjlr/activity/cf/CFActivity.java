/*
 * Lists kitchen recipes page by page, with pull-to-refresh, load-more and a keyword search, and
 * opens a recipe screen on tap. Every load goes through httpRequest, which parses the "list" array
 * with Gson and appends it to cookie_list, clearing it first when the page is "1". The answer is
 * handed to the handler: message 0 builds a fresh adapter over cookie_list, message 1 only
 * notifies the existing one. The page counter p, the encoded search word and the loadingMore flag
 * are shared by refresh, load more and search, so a refresh or later page keeps filtering by the
 * last searched word. The first load starts when onCreate puts the layout into refreshing.
 */
package com.gardara.wjlr.activity.cf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.gardara.wjlr.adapter.CFListAdapter;
import com.gardara.wjlr.bean.CFListBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//原生菜谱列表
public class CFActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private TextView tv_title;
    private ImageView returnLayout;

    private ImageView iv_search;
    private EditText et_search;
    /**
     * True while the search box replaces the title; each tap on the search icon flips it.
     */
    private boolean isSearchOpen = false;

    private CFListAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private List<CFListBean> data_list;


    //缓存数据
    private List<CFListBean> cookie_list;
    /**
     * Cleared when a successful answer has no "list" key, which makes onLoadMore stop sending
     * requests; any successful answer with a list sets it again, even an empty array.
     */
    private boolean loadingMore = true;
    /**
     * Page number last requested. Load more raises it before sending; a load-more failure with a
     * non-zero recode or a network error lowers it again. Example: at page 3, load more asks for
     * 4; on a network error p returns to 3, so the next pull asks for 4 again.
     */
    private int p = 1;
    // The search word, URL-encoded, kept for refreshes and later pages.
    private String word = "";
    /**
     * Created in a field initializer on the main thread, so messages are handled there; the Volley
     * callbacks post to it rather than touching the list view directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipeToLoadLayout.setRefreshing(false);
                    // The adapter shows cookie_list, all pages so far, so load more only notifies.
                    adapter = new CFListAdapter(CFActivity.this, cookie_list);
                    listView.setAdapter(adapter);
                    listView.setFocusable(false);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Only refreshes the adapter already set; until one is set, answers send 0.
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cf);
        initView();
        cookie_list = new ArrayList<CFListBean>();

        // Posted so it runs after the layout is attached; entering refreshing makes the layout
        // call onRefresh, which sends the first page.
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

        tv_title = (TextView) findViewById(R.id.toolbar_cf_title_text);
        tv_title.setText("家庭厨房");
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnLayout = (ImageView) findViewById(R.id.cflist_returanBtn);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_search = (ImageView) findViewById(R.id.cflist_searchBtn);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // Search restarts at page 1 with handler message 0, so results replace
                        // the list; the word is URL-encoded as UTF-8 so non-ASCII input
                        // survives the query string, and kept for refreshes and later pages.
                        p = 1;
                        word = URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8");
                        httpRequest("http://service.example/api/kitchen_list.php?P=" + p + "+&count=20&word=" + word, p + "", 0);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's own handling
                // still runs.
                return false;
            }
        });


        listView = (ListView) findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CFActivity.this, CFNewsActivity.class);
                // Reads from cookie_list, the list the adapter shows.
                intent.putExtra("id", cookie_list.get(position).getId());
                // "tag" and "issc" are String extras holding "0" and "false", not an int and a
                // boolean.
                intent.putExtra("tag","0");
                intent.putExtra("title",cookie_list.get(position).getTitle());
                intent.putExtra("issc","false");
                startActivity(intent);
            }
        });
    }


    /**
     * p is the page sent as text: "1" clears the cached cookie_list before appending. handlerMsg
     * picks the handler case: 0 sets a new adapter, 1 only notifies.
     */
    private void httpRequest(String url, final String p, final int handlerMsg) {
        // Holds only the latest page; the rows on screen live in cookie_list.
        data_list = new ArrayList<CFListBean>();
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        if (recode.equals("0")) {
                            // Clearing happens only after recode "0", so a failed refresh leaves
                            // the old rows in place; on success it happens even when "list" is
                            // absent, so an empty page 1 empties the list.
                            if (p.equals("1")) {
                                cookie_list.clear();
                            }
                            if (response.has("list")) {
                                loadingMore = true;
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<CFListBean>>() {
                                }.getType());
                                cookie_list.addAll(data_list);
                            } else {
                                loadingMore = false;
                            }
                            // Falling back to 0 while adapter is null means the first successful
                            // answer always builds the adapter, even if it came from load more.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                        } else {
                            showToast(msg);
                            swipeToLoadLayout.setRefreshing(false);
                            // The p parameter shadows the page field, so the field is reached
                            // through CFActivity.this.
                            if (handlerMsg == 1) CFActivity.this.p--;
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
                if (handlerMsg == 1) CFActivity.this.p--;
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cflist_returanBtn:
                finish();
                break;
            case R.id.cflist_searchBtn:
                // Opening shows the search box in place of the title and swaps the icon; closing
                // hides the box but leaves word unchanged, so later refreshes and pages still use
                // it.
                if (isSearchOpen == false) {
                    isSearchOpen = true;
                    et_search.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    iv_search.setImageResource(R.mipmap.chopsticks);
                } else {
                    isSearchOpen = false;
                    et_search.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    iv_search.setImageResource(R.mipmap.search);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //切换软键盘显示状态
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Resetting p to 1 makes httpRequest clear cookie_list, and message 0 sets a new adapter
        // over it.
        p = 1;
        httpRequest("http://service.example/api/kitchen_list.php?P=" + p + "&&count=20&word=" + word, p + "", 0);
        // The logged URL omits the word parameter that the request carries.
        Log.d("http======","http://service.example/api/kitchen_list.php?P=" + p + "&&count=20");
    }

    @Override
    public void onLoadMore() {
        // p rises before the flag is checked, so it also advances when no request is sent; refresh
        // and search set it back to 1.
        p++;
        if (loadingMore) {
            httpRequest("http://service.example/api/kitchen_list.php?P=" + p + "&&count=20&word=" + word, p + "", 1);
            // Called right after queuing, so the footer closes before the answer arrives rather
            // than when it does.
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
