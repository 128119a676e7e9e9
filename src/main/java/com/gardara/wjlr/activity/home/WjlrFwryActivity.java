/*
 * Loads the people available for one booking slot and shows them in a list. onCreate reads the
 * slot parameters from the launching intent, then httpRequest issues a Volley GET whose query
 * carries them. On a success response the JSON list is turned into WjlrFwryBean objects with Gson.
 * The callback then posts message 0 to the handler, which builds JzFwryListAdapter from
 * fwryBeanList and the ry_id extra and binds it to lv_fwry. The progress dialog is shown before
 * the request and dismissed on every response, parse-failure and network-error path.
 */
package com.gardara.wjlr.activity.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.gardara.wjlr.adapter.home.JzFwryListAdapter;
import com.gardara.wjlr.bean.home.WjlrFwryBean;
import com.gardara.wjlr.tools.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WjlrFwryActivity extends BaseActivity {

    private ImageView returnIcon;
    private ProgressDialog progressDialog;
    private TextView title_tv;
    /**
     * Filled from intent extras in onCreate; a missing extra leaves null, which string
     * concatenation writes into the query as the text null. ryid is not sent to the server and is
     * only handed to the adapter.
     */
    String sid,dayid,starttime,endtime,duration,ryid;
    ListView lv_fwry;
    List<WjlrFwryBean> fwryBeanList;
    JzFwryListAdapter fwryListAdapter;

    /**
     * Message 0 is posted from the response callback once fwryBeanList holds its final contents;
     * other codes are ignored, and returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fwryListAdapter = new JzFwryListAdapter(WjlrFwryActivity.this,fwryBeanList,ryid);
                    lv_fwry.setAdapter(fwryListAdapter);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjlr_fwry);
        sid = getIntent().getStringExtra("sid");
        dayid = getIntent().getStringExtra("dayid");
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");
        duration = getIntent().getStringExtra("duration");
        ryid = getIntent().getStringExtra("ry_id");
        initView();
        httpRequest("http://shop.example/api/reserve_people.php?sid="+sid+"&dayid="+dayid+"&starttime="+starttime+"&endtime="+endtime+"&duration="+duration);
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("选择服务人员");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_fwry = (ListView) findViewById(R.id.lv_fwry);
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void httpRequest(String url) {
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        // Resetting to an empty list first means a success reply without a list key still binds an
        // adapter, just an empty one.
        fwryBeanList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("resp=====", "" + response);
                        try {
                            if (response.has("recode")) {
                                String recode = response.getString("recode");
                                String msg = response.getString("msg");
                                if (recode.equals("0")) {
                                    if (response.has("list")) {
                                        JSONArray list = response.getJSONArray("list");
                                        Gson gson = new Gson();
                                        // The TypeToken preserves the generic element type, so
                                        // each array entry is mapped to a WjlrFwryBean.
                                        fwryBeanList = gson.fromJson(list.toString(), new TypeToken<List<WjlrFwryBean>>() {}.getType());
                                        progressDialog.dismiss();
                                    }
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // Any recode other than 0 shows the server's msg to the user.
                                    CustomToast.showToast(WjlrFwryActivity.this,msg,2000);
                                    progressDialog.dismiss();
                                    showToast(msg);
                                }
                            }else {
                                progressDialog.dismiss();
                                showToast("请求失败");
                            }
                        } catch (Exception e){
                            Log.d("err=====", "" + e);
                            progressDialog.dismiss();
                            showToast("请求失败");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err=====", "" + error);
                progressDialog.dismiss();
                showToast("请求失败");
            }
        });
        // requestQueue comes from BaseActivity; the callbacks run later, so this method returns
        // before any data arrives.
        requestQueue.add(request);
    }
}
