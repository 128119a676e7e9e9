/*
 * Lists the user's saved addresses and opens an edit screen for the one tapped. The user id comes
 * from the intent extra "uid", not from BaseActivity, and is posted to the address list service.
 * Each returned row is copied into a string map that feeds the list adapter. When the edit screen
 * returns RESULT_OK for request 1, the same list is fetched again.
 */
package com.gardara.wjlr.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class ModifyAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The fields copied from each server row. optString turns a missing field into an empty
     * string. The extra key "def" is derived, not read.
     */
    private static final String[] KEYS = {"addid", "name", "tel", "address", "isdefault"};
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * then notifyDataSetChanged is called. Assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<Map<String, String>> data_list = new ArrayList<>();
    private SimpleAdapter adapter;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        uid = getIntent().getStringExtra("uid");
        ((TextView) findViewById(R.id.title_tv)).setText("地址管理");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listview = (ListView) findViewById(R.id.address_list);
        adapter = new SimpleAdapter(this, data_list, R.layout.item_address,
                new String[]{"name", "tel", "address", "def"},
                new int[]{R.id.item_address_name, R.id.item_address_tel, R.id.item_address_addr, R.id.item_address_default});
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        httpRequest("http://shop.example/api/address_list.php");
    }

    private void httpRequest(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        Request<JSONObject> jsonRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!jsonObject.getString("recode").equals("0")) {
                        showToast(jsonObject.getString("msg"));
                        return;
                    }
                    // Cleared only after a success code, so a refusal keeps the old rows on
                    // screen.
                    data_list.clear();
                    JSONArray list = jsonObject.optJSONArray("list");
                    // optJSONArray gives null when "list" is absent or not an array, and the null
                    // check then ends the loop at once, leaving the list empty.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        Map<String, String> m = new HashMap<>();
                        for (String k : KEYS) {
                            m.put(k, o.optString(k));
                        }
                        // An isdefault of "0" shows the 默认 label and any other value shows
                        // nothing; for example, isdefault "1" gives an empty "def".
                        m.put("def", "0".equals(m.get("isdefault")) ? "默认" : "");
                        data_list.add(m);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    CustomToast.showToast(ModifyAddressActivity.this, R.string.http_fail, 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(ModifyAddressActivity.this, R.string.http_fail, 1000);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The edit screen gets the row's addid and its fields under the c_sh_ keys. It is started
        // for a result so that a save can refresh this list.
        Map<String, String> m = data_list.get(position);
        Intent intent = new Intent(this, UpdateAddressActivity.class);
        intent.putExtra("addid", m.get("addid"));
        intent.putExtra("c_sh_default", m.get("isdefault"));
        intent.putExtra("c_sh_name", m.get("name"));
        intent.putExtra("c_sh_tel", m.get("tel"));
        intent.putExtra("c_sh_addr", m.get("address"));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            httpRequest("http://shop.example/api/address_list.php");
        }
    }
}
