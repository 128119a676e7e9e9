/*
 * Shows a grid of items for the sid passed in the Intent and opens a detail screen for the tapped
 * item. onCreate reads the sid and sname extras, builds the progress dialog, wires the views, then
 * sends one Volley GET whose answer Gson parses into data_list. The response callback never
 * touches the grid itself; it posts message 0 to the handler, which builds the adapter over
 * data_list and dismisses the dialog. Every failure path dismisses the dialog and shows a toast
 * instead, leaving the grid as it was.
 */
package com.gardara.wjlr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.home.WjlrJzDetailActivity;
import com.gardara.wjlr.adapter.JZFWItemAdapter;
import com.gardara.wjlr.bean.WJLRListItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WJLRListItemActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView;
    private GridView gridView;
    private ImageView returnIcon;
    private JZFWItemAdapter jzfwItemAdapter;
    /**
     * Replaced, not appended to, by each response; the adapter and the item click both index this
     * same list, so a grid position maps to the same bean here.
     */
    private List<WJLRListItemBean> data_list;
    private ProgressDialog progressDialog;
    private String sid;
    private String sname;

    /**
     * Message 0 is the only case; it wraps whatever data_list holds at that moment, so a
     * successful reply without a "list" array shows an empty grid.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    jzfwItemAdapter = new JZFWItemAdapter(WJLRListItemActivity.this, data_list);
                    gridView.setAdapter(jzfwItemAdapter);
                    gridView.setFocusable(false);
                    gridView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjlrlist_item);
        sid = getIntent().getStringExtra("sid");
        sname = getIntent().getStringExtra("sname");
        // Created before initView and httpRequest because httpRequest calls isShowing and show on
        // it at once.
        progressDialog = new ProgressDialog(this);
        initView();
        Log.d("sid===", sid);
        httpRequest("http://service.example/api/reserve_list.php?sid=" + sid);
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.toolbar_title_text);
        textView.setText(sname);
        textView.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.service_class_gv);
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WJLRListItemActivity.this, WjlrJzDetailActivity.class);
                // The cast selects the Serializable overload of putExtra, under the key "slist".
                intent.putExtra("slist", (Serializable) (data_list.get(position).getSlist()));
                intent.putExtra("sid", sid);
                intent.putExtra("people", data_list.get(position).getPeople());
                intent.putExtra("sltype", data_list.get(position).getSltype());
                intent.putExtra("slid", data_list.get(position).getSlid());
                intent.putExtra("slname", data_list.get(position).getSlname());
                // The bean's sldetail value travels under the key "detail", not "sldetail".
                intent.putExtra("detail", data_list.get(position).getSldetail());
                startActivity(intent);
            }
        });
    }

    private void httpRequest(String url) {
        // Showing only when not already visible avoids calling show twice on the same dialog.
        if (progressDialog.isShowing()==false){
            progressDialog.setTitle("正在努力加载");
            progressDialog.show();
        }
        // Reset before the request is queued, so a reply with recode "0" but no "list" leaves this
        // empty list for message 0.
        data_list = new ArrayList<WJLRListItemBean>();
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        // recode is compared as text; getString also turns a numeric 0 in the JSON
                        // into "0", so {"recode":0,"msg":"ok","list":[...]} takes this branch too.
                        if (recode.equals("0")) {
                            if (response.has("list")) {
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                data_list = gson.fromJson(list.toString(), new TypeToken<List<WJLRListItemBean>>() {
                                }.getType());
                            }
                            handler.sendEmptyMessage(0);
                        } else {
                            progressDialog.dismiss();
                            showToast(msg);
                        }
                    } else {
                        progressDialog.dismiss();
                        showToast("请求失败");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    showToast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showToast("请求失败");
            }
        });
        // requestQueue comes from BaseActivity; the callbacks above run later, when Volley
        // delivers the answer.
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Tapping the title and tapping the return icon both close the screen.
        switch (v.getId()) {
            case R.id.toolbar_title_text:
                finish();
                break;
            case R.id.return_icon:
                finish();
                break;
        }
    }
}
