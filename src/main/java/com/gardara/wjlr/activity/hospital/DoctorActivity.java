/*
 * Lists doctors for the hospital and department ids in the launching intent, fetched as JSON pages
 * of 20, with search, pull to refresh and pull to load more. onRefresh and onLoadMore build the
 * request URL from the page counter p and the search word. httpRequest parses the reply with Gson
 * into cookie_list, and the handler then either rebuilds or notifies the list adapter on the main
 * thread. The page counter and the loadingMore flag are shared across these steps, and p is
 * stepped back when a load-more request fails. Tapping a doctor opens that doctor's web page when
 * a user id is known, and otherwise sends the user to log in first.
 */
package com.gardara.wjlr.activity.hospital;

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
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.adapter.hospital.DoctorAdapter;
import com.gardara.wjlr.bean.hospital.DoctorBean;
import com.gardara.wjlr.tools.AESEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家列表
 */
public class DoctorActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private DoctorAdapter adapter;
    /**
     * Holds only the page parsed from the latest reply; cookie_list is what the adapter shows.
     */
    private List<DoctorBean> data_list;
    /**
     * Rows backing the adapter: a refresh clears them before adding page 1, a load-more appends,
     * and item clicks index into them by list position.
     */
    private List<DoctorBean> cookie_list;
    /**
     * Cleared by a successful reply without "list"; while false, onLoadMore sends no request.
     */
    private boolean loadingMore = true;
    private String h_id;
    private String ks_id;
    private String title;
    /**
     * One-based page number sent as p; onLoadMore raises it, onRefresh resets it to 1, and a
     * failed load-more lowers it again.
     */
    private int p = 1;
    private EditText et_search;
    private TextView title_tv;
    private ImageView returnIcon;
    private ImageView iv_search;
    private boolean isSearchOpen = false;
    /**
     * URL-encoded search term appended to every list request; it stays empty until a search is
     * submitted, so the first load asks for the unfiltered list.
     */
    private String word = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        // h_id and ks_id go into the request URL as they are; title must be non-null because
        // initView calls equals on it.
        h_id = getIntent().getStringExtra("h_id");
        ks_id = getIntent().getStringExtra("ks_id");
        title = getIntent().getStringExtra("title");
        initView();
        cookie_list = new ArrayList<>();// 数据源初始化
        // Posting waits until the layout is attached; setRefreshing(true) shows the header and
        // makes the layout call onRefresh, which loads the first page.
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

        title_tv = (TextView) findViewById(R.id.doctor_title_text);
        // The pharmacy title from the previous screen is kept and any other title becomes the
        // generic heading; the shown text is what item clicks forward as the web page title.
        if (title.equals("吉林大药房")) {
            title_tv.setText("吉林大药房");
        } else {
            title_tv.setText("专家列表");
        }
        title_tv.setOnClickListener(this);
        returnIcon = (ImageView) findViewById(R.id.doctor_returanBtn);
        returnIcon.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.doctor_searchBtn);
        iv_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.doctor_et_search);
        // Only the IME search action is handled; returning false leaves the editor's default
        // handling of the action in place.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        try {
                            // The search keeps the typed word (trimmed, URL-encoded as UTF-8) for
                            // later pages and reloads from page 1, replacing the list.
                            word = URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8");
                            onRefresh();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });

        listView = (ListView) findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("login========", UID + "454545454");
                // An empty UID means no logged-in user, so login is started with request code 1,
                // which onActivityResult checks before reloading the UID.
                if (UID.equals("")) {
                    Intent intent = new Intent(DoctorActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(DoctorActivity.this, WebActivity.class);
                    // The web URL carries the tapped row's uid, count and id: url U with UID 7,
                    // count 3 and id 12 gives U?uid=7&&count=3&&id=12.
                    intent.putExtra("url", cookie_list.get(position).getUrl() + "?uid=" + UID + "&&count=" + cookie_list.get(position).getCount() + "&&id=" + cookie_list.get(position).getD_id());
                    Log.d("url==========", cookie_list.get(position).getUrl() + "&&uid=" + UID + "&&count=" + cookie_list.get(position).getCount() + "&&id=" + cookie_list.get(position).getD_id());
                    intent.putExtra("tag", "5");
                    intent.putExtra("title", title_tv.getText().toString().trim());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 网络请求
     *
     * @param url        请求地址
     * @param handlerMsg 0 刷新，1 加载更多
     */
    private void httpRequest(String url, final int handlerMsg) {
        // Queues a GET on the shared Volley requestQueue; Volley delivers replies on the main
        // thread, so fields and views are touched directly.
        Log.d("url===", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without recode, or one that fails to parse, only stops the refresh
                    // indicator and shows a generic failure toast; p is not rolled back on this
                    // path.
                    if (response.has("recode")) {


                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        // Only the string "0" counts as success; any other code shows the server's
                        // msg.
                        if (recode.equals("0")) {
                            if (response.has("list")) {
                                // A page that carries "list" means more may follow; a successful
                                // reply without "list" is treated as the end and later load-more
                                // calls only end the pull and show a toast.
                                loadingMore = true;
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                // Gson maps each array element onto DoctorBean fields by name; an
                                // empty array gives an empty page and still leaves loadingMore
                                // true.
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<DoctorBean>>() {
                                }.getType());
                                // A refresh (code 0) drops earlier pages so page 1 replaces them;
                                // a load-more keeps them and appends.
                                if (handlerMsg == 0) {
                                    cookie_list.clear();
                                }
                                cookie_list.addAll(data_list);

                            } else {
                                loadingMore = false;

                            }
                            // UI work is posted to the main-thread handler with the same code, 0
                            // or 1, that decides whether the adapter is rebuilt or just notified;
                            // 0 until an adapter is set.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                        } else {//数据返回失败
                            showToast(msg);
                            swipeToLoadLayout.setRefreshing(false);
                            // Undoes onLoadMore's p++ so the next pull asks for the same page
                            // again: p 3 fails and drops to 2, and the next pull requests 3.
                            if (handlerMsg == 1) DoctorActivity.this.p--;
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
                // Volley network errors take the same path as a server failure code, including the
                // rollback of p.
                showToast("请求失败");
                swipeToLoadLayout.setRefreshing(false);
                if (handlerMsg == 1) DoctorActivity.this.p--;
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Built without an explicit looper, so it runs on the thread that creates the activity;
     * msg.what selects rebuild (0) or notify (1).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://刷新
                    //收起刷新
                    swipeToLoadLayout.setRefreshing(false);
                    // Every refresh sets a fresh adapter over the same cookie_list, and later
                    // pages mutate that list in place.
                    adapter = new DoctorAdapter(DoctorActivity.this, cookie_list);
                    listView.setAdapter(adapter);
                    listView.setFocusable(false);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1://加载更多
                    // Reached only once an adapter is set, because httpRequest sends 0 while
                    // adapter is null.
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from login means a user id was stored; it is read back from preferences
        // and decrypted into UID.
        if (requestCode == 1 && resultCode == 1) {
            UID = AESEncryptor.decrypt(spn.getString("user_id", ""));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Resetting p and sending code 0 makes the reply replace the list; the search word is
        // kept, so a refresh reloads the filtered results.
        p = 1;
        httpRequest("http://hospital-api.example/api/doctor_list.php?h_id=" + h_id + "&&ks_id=" + ks_id + "&&p=" + p + "&&count=20&word=" + word, 0);
    }

    @Override
    public void onLoadMore() {
        // p is raised before loadingMore is checked, and the footer closes right after queuing
        // rather than when the reply arrives.
        p++;
        if (loadingMore) {
            httpRequest("http://hospital-api.example/api/doctor_list.php?h_id=" + h_id + "&&ks_id=" + ks_id + "&&p=" + p + "&&count=20&word=" + word, 1);
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            showToast("已经是最后一页");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_returanBtn:
                finish();
                break;
            // Tapping the title acts like the back button.
            case R.id.doctor_title_text:
                finish();
                break;
            case R.id.doctor_searchBtn:
                // The button toggles between the search field and the title and swaps its icon;
                // word is left as is, so closing the field keeps the filter.
                if (!isSearchOpen) {
                    isSearchOpen = true;
                    et_search.setVisibility(View.VISIBLE);
                    title_tv.setVisibility(View.GONE);
                    iv_search.setImageResource(R.mipmap.chopsticks);
                } else {
                    isSearchOpen = false;
                    et_search.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    iv_search.setImageResource(R.mipmap.search);
                }
                // Flips the keyboard's visibility on each press, so it shows as the field opens
                // and hides as it closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;
        }
    }
}
