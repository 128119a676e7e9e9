/*
 * Shows six image tiles for fixed service categories and opens a list screen for the tapped one.
 * onCreate builds the views, then sends a Volley JSON request; on success the listener parses the
 * "list" array with Gson into beans and posts message 0 to the handler. The handler matches each
 * bean's sname against the slot names in nameImage, loads that bean's image into the matching
 * tile, and stores its name and id in parallel arrays that onClick later reads. initView must run
 * before the response arrives, since the handler indexes draweeViews.
 */
package com.gardara.wjlr.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.activity.WJLRListItemActivity;
import com.gardara.wjlr.bean.JZFWLBBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JZFWActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private SimpleDraweeView fwDrawwee1;
    private SimpleDraweeView fwDrawwee2;
    private SimpleDraweeView fwDrawwee3;

    /**
     * Built in initView in the same order as nameImage, so one index j links a tile, its expected
     * category name, and the name and id stored for it.
     */
    private SimpleDraweeView[] draweeViews;
    private SimpleDraweeView fwDrawwee4;
    private SimpleDraweeView fwDrawwee5;
    private SimpleDraweeView fwDrawwee6;
    private ProgressDialog progressDialog;
    private List<JZFWLBBean> wjlrItemBeanList;
    private ImageView returnIcon;
    /**
     * Slot order matters: index j here is matched to draweeViews[j], so reordering names or views
     * moves categories between tiles.
     */
    private String[] nameImage = {"家政服务", "维修服务", "助餐服务", "公益服务", "医疗保健", "老年培训"};
    /**
     * Both arrays start as empty strings and are filled only for slots whose name matched a bean,
     * so tapping an unmatched tile sends empty sname and sid extras.
     */
    private String[] nameIntentImage = {"", "", "", "", "", ""};
    private String[] idArray = {"", "", "", "", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzfw);
        initView();
        // Must exist before httpRequest runs, because httpRequest calls isShowing on it straight
        // away.
        progressDialog = new ProgressDialog(this);
        httpRequest("http://service.example/api/reserve_class_list.php?tag=0");
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("居家服务");
        title_tv.setOnClickListener(this);
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(this);
        fwDrawwee1 = (SimpleDraweeView) findViewById(R.id.fw_drawee1);
        fwDrawwee1.setOnClickListener(this);
        fwDrawwee2 = (SimpleDraweeView) findViewById(R.id.fw_drawee2);
        fwDrawwee2.setOnClickListener(this);
        fwDrawwee3 = (SimpleDraweeView) findViewById(R.id.fw_drawee3);
        fwDrawwee3.setOnClickListener(this);
        fwDrawwee4 = (SimpleDraweeView) findViewById(R.id.fw_drawee4);
        fwDrawwee4.setOnClickListener(this);
        fwDrawwee5 = (SimpleDraweeView) findViewById(R.id.fw_drawee5);
        fwDrawwee5.setOnClickListener(this);
        fwDrawwee6 = (SimpleDraweeView) findViewById(R.id.fw_drawee6);
        fwDrawwee6.setOnClickListener(this);
        draweeViews = new SimpleDraweeView[]{fwDrawwee1, fwDrawwee2, fwDrawwee3, fwDrawwee4, fwDrawwee5, fwDrawwee6};
    }


    @Override
    public void onClick(View v) {
        // Created on every click, though the title and return-icon cases only finish the activity
        // and never use it.
        Intent intent = new Intent(this, WJLRListItemActivity.class);
        switch (v.getId()) {
            case R.id.fw_drawee1:
                intent.putExtra("sname",nameIntentImage[0]);
                intent.putExtra("sid",idArray[0]);
                Log.d("sid=====",idArray[0]);
                startActivity(intent);
                break;
            case R.id.fw_drawee2:
                intent.putExtra("sname",nameIntentImage[1]);
                intent.putExtra("sid",idArray[1]);
                Log.d("sid=====",idArray[1]);
                startActivity(intent);
                break;
            case R.id.fw_drawee3:
                intent.putExtra("sname",nameIntentImage[2]);
                intent.putExtra("sid",idArray[2]);
                Log.d("sid=====",idArray[2]);
                startActivity(intent);
                break;
            case R.id.fw_drawee4:
                intent.putExtra("sname",nameIntentImage[3]);
                intent.putExtra("sid",idArray[3]);
                Log.d("sid=====",idArray[3]);
                startActivity(intent);
                break;
            case R.id.fw_drawee5:
                intent.putExtra("sname",nameIntentImage[4]);
                intent.putExtra("sid",idArray[4]);
                Log.d("sid=====",idArray[4]);
                startActivity(intent);
                break;
            case R.id.fw_drawee6:
                intent.putExtra("sname",nameIntentImage[5]);
                intent.putExtra("sid",idArray[5]);
                Log.d("sid=====",idArray[5]);
                startActivity(intent);
                break;
            case R.id.toolbar_title_text:
                finish();
                break;
            case R.id.return_icon:
                finish();
                break;
        }
    }
    /**
     * Created during activity construction, so it is bound to the main thread's looper and its
     * callback may touch the tile views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each bean is compared with all six slot names; a bean whose sname equals
                    // nameImage[2] fills draweeViews[2], nameIntentImage[2] and idArray[2]. Beans
                    // with other names are ignored, and if two beans share a slot name the later
                    // one wins.
                    for (int i = 0; i < wjlrItemBeanList.size(); i++) {
                        for (int j = 0; j < draweeViews.length; j++) {
                            if (wjlrItemBeanList.get(i).getSname().equals(nameImage[j])) {
                                Log.d("nameImage==", wjlrItemBeanList.get(i).getSname());
                                Uri uri = Uri.parse(wjlrItemBeanList.get(i).getSimg());
                                // 2.7 is width over height; it is applied only to tiles that
                                // received an image.
                                draweeViews[j].setAspectRatio(2.7f);
                                draweeViews[j].setImageURI(uri);
                                nameIntentImage[j] = wjlrItemBeanList.get(i).getSname();
                                idArray[j] = wjlrItemBeanList.get(i).getSid();
                            }
                        }

                    }
                    break;
            }
            return false;
        }
    });
    private void httpRequest(String url) {
        if(!progressDialog.isShowing()){
            progressDialog.setTitle("正在努力加载");
            progressDialog.show();
        }
        // Reset to an empty list before the request, so a success response without "list" makes
        // the handler loop zero times and the tiles keep their defaults.
        wjlrItemBeanList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without "recode" counts as a failure. Any value other than "0"
                    // shows the server's msg. Because msg is read before recode is checked, a
                    // missing msg throws and falls to the generic failure toast in the catch.
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = response.getString("msg");
                        if (recode.equals("0")) {
                            if (response.has("list")) {
                                JSONArray list = response.getJSONArray("list");
                                Gson gson = new Gson();
                                wjlrItemBeanList = gson.fromJson(list.toString(), new
                                        TypeToken<List<JZFWLBBean>>() {
                                        }.getType());
                            }
                            // The message is queued, not handled at once, so the tiles update
                            // after this listener returns and the dialog is dismissed.
                            handler.sendEmptyMessage(0);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            showToast(msg);
                        }
                    } else {
                        progressDialog.dismiss();
                        showToast("请求失败");
                    }
                } catch (Exception ex) {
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
        // Only queued here; both listeners run later, on completion or error.
        requestQueue.add(request);
    }
}
