/*
 * Lists the departments of the hospital whose h_id came in the launching intent, fetched as JSON
 * pages of 20, with pull to refresh and pull to load more. onRefresh and onLoadMore build the URL
 * from the page counter p. httpRequest parses the reply with Gson into cookie_list, and the
 * handler then rebuilds or notifies the list adapter on the main thread. The page text passed to
 * httpRequest decides whether the list is cleared, while the handler code decides how the adapter
 * is refreshed. Tapping a department opens DoctorActivity with that department's ks_id, the same
 * h_id and the current heading as title.
 */
package com.gardara.wjlr.activity.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.gardara.wjlr.adapter.hospital.DoctorClassAdapter;
import com.gardara.wjlr.bean.hospital.DoctorClassBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科室列表
 */
public class DoctorClassActvity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private DoctorClassAdapter adapter;
    private List<DoctorClassBean> data_list;
    /**
     * Rows backing the adapter: cleared when page "1" arrives, appended to otherwise, and indexed
     * by list position on click.
     */
    private List<DoctorClassBean> cookie_list;
    /**
     * Set false by a successful reply without "list"; onLoadMore then skips the request.
     */
    private boolean loadingMore = true;
    private String h_id;
    /**
     * One-based page number; onLoadMore raises it, onRefresh resets it to 1, and a failed
     * load-more lowers it again.
     */
    private int p = 1;
    private ImageView returnIcon;
    private TextView title_tv;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_class_actvity);
        // title must be non-null, since initView calls equals on it.
        h_id = getIntent().getStringExtra("h_id");
        title = getIntent().getStringExtra("title");
        initView();
        cookie_list = new ArrayList<>();// 数据源初始化
        // Once the layout is attached, setRefreshing(true) makes it call onRefresh, which loads
        // page 1.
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
        // The shown text is what gets passed on to DoctorActivity, so the pharmacy title carries
        // over to the next screen and anything else becomes the department heading.
        if (title.equals("吉林大药房")) {
            title_tv.setText("吉林大药房");
        } else {
            title_tv.setText("科室");
        }
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // DoctorActivity calls equals on its title extra; the trimmed heading text passed
                // here is never null.
                Intent intent = new Intent(DoctorClassActvity.this, DoctorActivity.class);
                intent.putExtra("ks_id", cookie_list.get(position).getKs_id());
                intent.putExtra("h_id", h_id);
                intent.putExtra("title", title_tv.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * 网络请求
     */
    private void httpRequest(String url, final String p, final int handlerMsg) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing recode or a parse failure only hides the refresh indicator and
                    // shows a generic failure toast, without rolling back p.
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        // Any recode other than "0" shows the server's msg.
                        if (recode.equals("0")) {
                            if (response.has("list")) {
                                // A successful reply with "list" keeps paging on; one without it
                                // marks the end so further load-more calls only end the pull and
                                // show a toast.
                                loadingMore = true;
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<DoctorClassBean>>() {
                                }.getType());
                                // p starts at 1 and drops only to undo a load-more's p++, so
                                // onLoadMore always sends at least "2" and this clear happens only
                                // on refreshes.
                                if (p.equals("1")) {
                                    cookie_list.clear();
                                }
                                cookie_list.addAll(data_list);

                            } else {
                                loadingMore = false;

                            }
                            // Code 0 rebuilds the adapter on the main thread and code 1 only
                            // notifies it, so 0 is sent until an adapter is set.
                            handler.sendEmptyMessage(adapter == null ? 0 : handlerMsg);
                        } else {//数据返回失败
                            showToast(msg);
                            swipeToLoadLayout.setRefreshing(false);
                            // Undoes onLoadMore's p++: page 4 fails and p drops back to 3, so the
                            // next pull retries page 4.
                            if (handlerMsg == 1) DoctorClassActvity.this.p--;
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
                // Volley network errors take the same path as a server failure code.
                swipeToLoadLayout.setRefreshing(false);
                showToast("请求失败");
                if (handlerMsg == 1) DoctorClassActvity.this.p--;
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Bound to the thread that creates the activity, so adapter work runs on the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://刷新
                    //收起刷新
                    swipeToLoadLayout.setRefreshing(false);
                    // Each rebuild wraps the same cookie_list, which later pages change in place
                    // before notifyDataSetChanged.
                    adapter = new DoctorClassAdapter(DoctorClassActvity.this, cookie_list);
                    listView.setAdapter(adapter);
                    listView.setFocusable(false);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1://加载更多
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onLoadMore() {
        // p is raised before the loadingMore check, and the footer closes right after queuing
        // rather than on the reply.
        p++;
        if (loadingMore) {
            httpRequest("http://hospital-api.example/api/doctor_class_list.php?P=" + p + "&&h_id=" + h_id + "&&count=20", p + "", 1);
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            showToast("已经是最后一页");
        }
    }

    @Override
    public void onRefresh() {
        // Page text "1" together with code 0 makes the reply replace the list and rebuild the
        // adapter.
        p = 1;
        httpRequest("http://hospital-api.example/api/doctor_class_list.php?P=" + p + "&&h_id=" + h_id + "&&count=20", p + "", 0);
    }
}
