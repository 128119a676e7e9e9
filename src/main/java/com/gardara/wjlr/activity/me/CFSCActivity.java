/*
 * Shows the logged-in user's favourite kitchens. The list is fetched by user id in onResume and
 * shown through CFListAdapter. A tap opens that kitchen's dish list, marked as already a
 * favourite.
 */
package com.gardara.wjlr.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.activity.cf.CFNewsActivity;
import com.gardara.wjlr.adapter.CFListAdapter;
import com.gardara.wjlr.bean.CFListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//我的收藏：收藏的厨房
public class CFSCActivity extends BaseActivity {
    private ListView listView;
    /**
     * Each successful response replaces this list rather than changing it in place, and the
     * adapter is rebuilt with it. The click listener reads it by position, so it matches what is
     * on screen.
     */
    private List<CFListBean> data_list = new ArrayList<CFListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfsc);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        TextView title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("我的收藏");
        title_tv.setOnClickListener(back);
        ((ImageView) findViewById(R.id.return_icon)).setOnClickListener(back);
        listView = (ListView) findViewById(R.id.cfsc_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CFSCActivity.this, CFNewsActivity.class);
                intent.putExtra("id", data_list.get(position).getId());
                intent.putExtra("tag", "0");
                intent.putExtra("title", data_list.get(position).getTitle());
                // issc "true" makes CFNewsActivity show 已收藏, and its button then sends true to
                // remove the kitchen.
                intent.putExtra("issc", "true");
                startActivity(intent);
            }
        });
    }

    // Reloaded on every return, since a kitchen may have been removed from the favourites.
    @Override
    protected void onResume() {
        super.onResume();
        // UID comes from BaseActivity and is read at creation, so the same user is queried on
        // every resume.
        JsonObjectRequest request = new JsonObjectRequest("http://service.example/api/kitchen_collect_list.php?uid=" + UID, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("recode").equals("0")) {
                        // Reset first, so a success with no "list" shows an empty list rather than
                        // the previous favourites.
                        data_list = new ArrayList<CFListBean>();
                        if (response.has("list"))
                            data_list = new Gson().fromJson(response.getJSONArray("list").toString(), new TypeToken<List<CFListBean>>() {
                            }.getType());
                        listView.setAdapter(new CFListAdapter(CFSCActivity.this, data_list));
                    } else {
                        showToast(response.getString("msg"));
                    }
                } catch (Exception e) {
                    // A parse failure only shows a toast and leaves the previous adapter on
                    // screen.
                    showToast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("请求失败");
            }
        });
        requestQueue.add(request);
    }
}
