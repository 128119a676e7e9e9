/*
 * Builds the home tab: a banner pager sized from the screen width and a grid of six fixed service
 * tiles, each opening its own screen. onViewCreated creates the progress dialog, lays out the
 * views, fills the grid, marks the fragment prepared and calls lazyLoad, which fetches the banner
 * list once isVisible is also set. httpRequest shows the dialog and decodes the JSON list into
 * rollPageViewBeans with Gson. The handler then sets the RollAdapter and hides the dialog, while
 * failures hide the dialog and show a toast.
 */
package com.gardara.wjlr.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gardara.wjlr.Constants;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.LrcyActivity;
import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.business.BusinessActivity;
import com.gardara.wjlr.activity.cf.CFActivity;
import com.gardara.wjlr.activity.home.JZFWActivity;
import com.gardara.wjlr.activity.hospital.HospitalListActivity;
import com.gardara.wjlr.adapter.RollAdapter;
import com.gardara.wjlr.bean.RollPageViewBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_01 extends BaseFragment implements Constants, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Cleared once the banner request is sent; only the network-error listener sets it back. A
     * non-zero recode or a parse failure leaves it false, so lazyLoad will not request again.
     */
    private boolean isFirst = true;
    private GridView gview;

    private List<Map<String, Object>> data_list;
    private List<RollPageViewBean> rollPageViewBeans;
    private RollPagerView rollPagerView;
    /**
     * Set once the views exist, so lazyLoad does nothing before onViewCreated has built them.
     */
    private boolean isPrepared;
    private RollAdapter rollAdapter;
    private SimpleAdapter simpleAdapter;
    private ProgressDialog progressDialog;

    /**
     * Parallel to iconName: getData reads both at the same index and onItemClick maps a grid
     * position back through icon. A new tile therefore needs an entry in both arrays at the same
     * place and a case in onItemClick.
     */
    private int[] icon = {R.mipmap.jiazhengfuwu, R.mipmap.chufang, R.mipmap.yiliao, R.mipmap.zhaijisong, R.mipmap.shangjia, R.mipmap.laorenchuangye};
    private String[] iconName = {"居家服务", "家庭厨房", "医疗服务", "宅急送", "商家服务", "老人创业"};

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //设置适配器
                    rollAdapter = new RollAdapter(getActivity(), rollPageViewBeans);
                    // The adapter is built over whatever httpRequest left in rollPageViewBeans,
                    // which is an empty list when the response had no list.
                    rollPagerView.setAdapter(rollAdapter);
                    progressDialog.dismiss();
                    break;
            }
            return false;
        }
    });


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_01, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        //设置控件
        initView(view);
        isPrepared = true;
        lazyLoad();
    }


    private void initView(View view) {


        //找到控件
        rollPagerView = (RollPagerView) view.findViewById(R.id.rollPager);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rollPagerView.getLayoutParams();
        // Banner height is half the screen width: 1080 pixels wide gives 540. The cast requires
        // the pager's parent to be a FrameLayout.
        layoutParams.height = screenWidth * 300 / 600;
        rollPagerView.setLayoutParams(layoutParams);

        //圆点指示器（红色）
        rollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.argb(255, 217, 22, 22), Color.WHITE));

        gview = (GridView) view.findViewById(R.id.serviceGV);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gview.getLayoutParams();
        // The top margin puts the grid 60 pixels below the banner: for the same 1080 width, 540 +
        // 60 = 600.
        lp.setMargins(0, screenWidth * 300 / 600 + 60, 0, 0);
        gview.setLayoutParams(lp);
        // A fresh list before getData appends the six tiles, so rebuilding the view does not
        // double them.
        data_list = new ArrayList<>();
        //获取数据
        getData();
        //新建适配器
        String[] from = {"fwimage", "fwtext"};
        int[] to = {R.id.fwimage, R.id.fwtext};
        // from and to pair up by index: the fwimage value fills R.id.fwimage and fwtext fills
        // R.id.fwtext.
        simpleAdapter = new SimpleAdapter(getActivity(), data_list, R.layout.service_gridview_item, from, to);
        //配置适配器
        gview.setAdapter(simpleAdapter);

        gview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public List<Map<String, Object>> getData() {
        //cion和iconName的长度是相同的，这里任选其一都可以
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fwimage", icon[i]);
            map.put("fwtext", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }


    @Override
    protected void lazyLoad() {
        // The request runs only when the tab is visible and its views exist; isFirst blocks
        // repeats unless the last one failed.
        if (isVisible && isPrepared && isFirst) {
            //发送服务器请求
            Log.d("url=======", "http://app.example/api//home_pic.php");
            httpRequest("http://app.example/api//home_pic.php");
            isFirst = false;
        }
    }


    private void httpRequest(String url) {
        // Skips calling show again when the dialog is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.setTitle("正在努力加载");
            progressDialog.show();
        }
        // Reset before each request, so a successful response without a list yields an empty
        // banner list rather than the previous one.
        rollPageViewBeans = new ArrayList<RollPageViewBean>();

        // The request goes to the queue of the hosting MainActivity, so the fragment must live in
        // a MainActivity or the cast after this builder fails.
        JsonObjectRequest request =
                new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("recode")) {
                                String recode = response.getString("recode");
                                if (recode.equals("0")) {//成功

                                    if (response.has("list")) {
                                        JSONArray list = response.getJSONArray("list");
                                        Gson gson = new Gson();
                                        rollPageViewBeans = gson.fromJson(list.toString(), new TypeToken<List<RollPageViewBean>>() {
                                        }.getType());
                                    }
                                    // Sent on any recode of 0, whether or not the response had a
                                    // list.
                                    handler.sendEmptyMessage(0);
                                } else {
                                    progressDialog.dismiss();
                                    showToast("请求失败");
                                }

                            }else{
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
                        isFirst = true;

                    }
                });

        ((MainActivity) getActivity()).requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = null;
        // Switches on the icon at the tapped position, since the grid entries follow icon's order.
        switch (icon[position]) {
            case R.mipmap.zhaijisong:
                //宅急送
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("tag", "2");
                intent.putExtra("url", "http://app.example/zhaijisong.php");
                break;
            case R.mipmap.chufang:
                //家庭厨房
                intent = new Intent(getActivity(), CFActivity.class);
                break;
            case R.mipmap.yiliao:
                //医疗服务
                intent = new Intent(getActivity(), HospitalListActivity.class);
                break;
            case R.mipmap.shangjia:
                intent = new Intent(getActivity(), BusinessActivity.class);
                break;
            case R.mipmap.jiazhengfuwu:
                //居家服务列表页面
                intent = new Intent(getActivity(), JZFWActivity.class);
                // Only this screen and the web screen receive extras; the other activities are
                // started with a bare intent.
                intent.putExtra("tag", "0");
                break;
            case R.mipmap.laorenchuangye:
                //老人创业
                intent = new Intent(getActivity(), LrcyActivity.class);
                break;
        }
        // Every icon needs a case above, because startActivity runs with whatever intent holds
        // after the switch.
        startActivity(intent);
    }


}
