/*
 * Lets the user pick a booking slot on one of three consecutive days for a service length of one
 * to seven hours, then returns the choice to the calling activity. Tapping a day tab, or
 * confirming a length in the bottom wheel popup, sets timestamp or time and calls httpRequest,
 * which asks Volley for the slot list for sid, timestamp and time. A successful reply fills
 * yuTimesBeanList and the three day labels, then posts message 0, and the handler rebuilds the
 * grid. Tapping a free cell builds sendtimestamp, and the confirm icon hands it back with the day,
 * the length and the slot bounds through setResult. onCreate sends no request, so the grid has no
 * adapter until a day or a length is chosen and a reply arrives.
 */
package com.gardara.wjlr.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.adapter.home.JzXzsjGridAdapter;
import com.gardara.wjlr.bean.home.JzTimeBean;
import com.gardara.wjlr.views.wheel.ArrayWheelAdapter;
import com.gardara.wjlr.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick switch serves the day tabs, the length row,
 * both popup buttons, the confirm icon and the two close controls.
 */
public class WjlrJzXzsjActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_tv;
    private ImageView returnIcon,iv_qrxz;
    private RelativeLayout rl_fwsc, rl_day;
    private TextView tv_fwsc;
    /**
     * Read from the launching intent's "sid" extra and put unchanged into every slot request; if
     * the extra is missing it stays null and the query carries the text "null".
     */
    private String sid;
    private GridView gridView;
    /**
     * Null until the first request. Each request first replaces it with an empty list, and a
     * successful reply replaces that with the parsed timelist.
     */
    private List<JzTimeBean> yuTimesBeanList;
    private JzXzsjGridAdapter xzsjGridAdapter;
    private PopupWindow popupWindow;
    /**
     * Wheel labels, padded with spaces for display. The label at index i means i+1 hours, and the
     * same padded text is shown in tv_fwsc.
     */
    public String[] durations = {"  1小时  ", "  2小时  ", "  3小时  ", "  4小时  ", "  5小时  ", "  6小时  ", "  7小时  "};
    private WheelView wheelView;
    private TextView tv_ok, tv_no,tv_jtdate,tv_mtdate,tv_htdate;
    private LinearLayout ll_jt,ll_mt,ll_ht;
    /**
     * Selected day, 1 to 3, sent as the timestamp parameter. 1 is today, since onItemClick adds
     * timestamp-1 days to the current date. It starts at 1 to match the first tab, which is
     * highlighted at start.
     */
    private int timestamp=1;
    /**
     * jtdate, mtdate and htdate hold the reply's datename, datename1 and datename2, and keep their
     * old values when a reply omits them. starttime and endtime are the bounds of the picked slot.
     */
    private String year,jtdate,mtdate,htdate,sendtimestamp,starttime,endtime;
    /**
     * Service length in hours, 1 to 7, sent as the time parameter. It starts at 1, which matches
     * the wheel's first item.
     */
    private int time=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz_xzsj);
        Calendar c = Calendar.getInstance();
        // The year comes from the device clock; a tap on a slot sets it for the day shown.
        year=c.get(Calendar.YEAR)+"";
        sid=getIntent().getStringExtra("sid");
        initView();
        // initPopwindow must run before any tap on rl_fwsc, because that case calls showAtLocation
        // on popupWindow.
        initPopwindow();
    }

    private void initView(){
        title_tv= (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("选择时间");
        title_tv.setOnClickListener(this);
        returnIcon= (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(this);
        iv_qrxz= (ImageView) findViewById(R.id.iv_qrxz);
        tv_jtdate= (TextView) findViewById(R.id.tv_jtdate);
        tv_mtdate= (TextView) findViewById(R.id.tv_mtdate);
        tv_htdate= (TextView) findViewById(R.id.tv_htdate);
        rl_day= (RelativeLayout) findViewById(R.id.rl_day);
        rl_fwsc= (RelativeLayout) findViewById(R.id.rl_fwsc);
        tv_fwsc= (TextView) findViewById(R.id.tv_fwsc);
        rl_fwsc.setOnClickListener(this);
        iv_qrxz.setOnClickListener(this);
        gridView= (GridView) findViewById(R.id.grid_sj);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
               // Only slots whose isfull is exactly "0" can be picked. A null isfull would throw
               // here. Cells left from the last day or length, while its reply is awaited or after
               // it failed, are not in yuTimesBeanList and are ignored.
               if (position < yuTimesBeanList.size() && yuTimesBeanList.get(position).getIsfull().equals("0")){
                   // For example, on the last day of a year with timestamp 2, adding one day moves
                   // the Calendar into the next year, so year follows the shown day and not today.
                   Calendar day = Calendar.getInstance();
                   day.add(Calendar.DATE, timestamp - 1);
                   year = day.get(Calendar.YEAR) + "";
                   // select only marks the cell in the adapter. The fields set below are what the
                   // confirm icon returns.
                   xzsjGridAdapter.select(position);
                   starttime=yuTimesBeanList.get(position).getStarttime();
                   endtime=yuTimesBeanList.get(position).getEndtime();
                   // The label is read from the TextView, so it is whatever the last reply set for
                   // that day. With starttime "9" the string becomes year + "年" + label + "9时".
                   if (timestamp==1){
                       sendtimestamp=year+"年"+tv_jtdate.getText().toString()+yuTimesBeanList.get(position).getStarttime()+"时";
                   }else if (timestamp==2){
                       sendtimestamp=year+"年"+tv_mtdate.getText().toString()+yuTimesBeanList.get(position).getStarttime()+"时";
                   }else if (timestamp==3){
                       sendtimestamp=year+"年"+tv_htdate.getText().toString()+yuTimesBeanList.get(position).getStarttime()+"时";
                   }
               }
            }
        });
        ll_jt= (LinearLayout) findViewById(R.id.ll_jt);
        ll_mt= (LinearLayout) findViewById(R.id.ll_mt);
        ll_ht= (LinearLayout) findViewById(R.id.ll_ht);
        // Highlights the first tab to match the initial timestamp of 1.
        ll_jt.setBackgroundResource(R.mipmap.bg_xzsj_dayy);
        ll_jt.setOnClickListener(this);
        ll_mt.setOnClickListener(this);
        ll_ht.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_fwsc:
                // The popup is full-screen with its content at the bottom. Its background is reset
                // to a transparent ColorDrawable on each show, and update applies the change.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                ColorDrawable dw = new ColorDrawable(0x0000);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.update();
                break;
            // Each day tab sets timestamp, highlights itself, clears the other two and reloads the
            // slots with the current time.
            case R.id.ll_jt:
                timestamp=1;
                ll_jt.setBackgroundResource(R.mipmap.bg_xzsj_dayy);
                ll_mt.setBackgroundResource(R.color.transparent);
                ll_ht.setBackgroundResource(R.color.transparent);
                httpRequest("http://booking.example/api/reserve_time.php?sid="+sid+"&timestamp="+timestamp+"&time="+time);
                break;
            case R.id.ll_mt:
                timestamp=2;
                ll_mt.setBackgroundResource(R.mipmap.bg_xzsj_dayy);
                ll_jt.setBackgroundResource(R.color.transparent);
                ll_ht.setBackgroundResource(R.color.transparent);
                httpRequest("http://booking.example/api/reserve_time.php?sid="+sid+"&timestamp="+timestamp+"&time="+time);
                break;
            case R.id.ll_ht:
                timestamp=3;
                ll_ht.setBackgroundResource(R.mipmap.bg_xzsj_dayy);
                ll_jt.setBackgroundResource(R.color.transparent);
                ll_mt.setBackgroundResource(R.color.transparent);
                httpRequest("http://booking.example/api/reserve_time.php?sid="+sid+"&timestamp="+timestamp+"&time="+time);
                break;
            case R.id.iv_qrxz:
                // sendtimestamp stays null until a free slot is tapped, and is cleared when the day
                // or the duration changes.
                if (sendtimestamp==null){
                    Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent();
                    // tamp is the display string, dayid the day index 1 to 3, time the hours 1 to
                    // 7, and start and end the slot bounds from the reply.
                    intent.putExtra("tamp",sendtimestamp);
                    intent.putExtra("dayid",timestamp);
                    intent.putExtra("time",time);
                    intent.putExtra("start",starttime);
                    intent.putExtra("end",endtime);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                break;
            // The title text and the return icon both close the screen without calling setResult,
            // so the caller gets the default canceled result.
            case R.id.toolbar_title_text:
                finish();
                break;
            case R.id.return_icon:
                finish();
                break;
            case R.id.tv_no:
                popupWindow.dismiss();
                break;
            case R.id.tv_ok:
                // The wheel index is 0-based over durations, so index 0 ("1小时") sends time=1 and index
                // 6 sends time=7.
                int i = wheelView.getCurrentItem();
                tv_fwsc.setText("服务时长："+durations[i]);
                // time must stay in step with durations: time-1 is always a valid index into it.
                time=i+1;
                // The new length applies to the day already selected, and the reply rebuilds the
                // grid for it.
                httpRequest("http://booking.example/api/reserve_time.php?sid="+sid+"&timestamp="+timestamp+"&time="+time);
                popupWindow.dismiss();
                break;
        }
    }
    /**
     * Replaces yuTimesBeanList with an empty list and drops the picked slot before the request
     * goes out. The new list only reaches the grid when the handler builds a fresh adapter.
     */
    private void httpRequest(String url) {
        yuTimesBeanList = new ArrayList<>();
        sendtimestamp = null;
        // A JsonObjectRequest with a null body is sent as a GET. Volley calls both listeners on
        // the main thread.
        JsonObjectRequest request=new JsonObjectRequest(url,null,new
                Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without recode, or with a recode other than "0", changes
                            // nothing on screen.
                            if (response.has("recode")){
                                String recode=response.getString("recode");
                                final String msg=response.getString("msg");
                                if (recode.equals("0")){
                                    if (response.has("list")){
                                        // getString returns the text of the list value, which is
                                        // then parsed again as an object.
                                        JSONObject list=new JSONObject(response.getString("list"));
                                        if (list.has("datename")){
                                            jtdate=list.getString("datename");
                                        }
                                        if (list.has("datename1")){
                                            mtdate=list.getString("datename1");
                                        }
                                        if (list.has("datename2")){
                                            htdate=list.getString("datename2");
                                        }
                                        if (list.has("timelist")){
                                            JSONArray timelist=list.getJSONArray("timelist");
                                            Gson gson=new Gson();
                                            // Gson maps each timelist element to a JzTimeBean by
                                            // field name. If timelist is missing, the empty list
                                            // set before the request remains, and the grid is
                                            // rebuilt with no cells.
                                            yuTimesBeanList= gson.fromJson(timelist.toString(),new TypeToken<List<JzTimeBean>>(){}.getType());
                                        }
                                    }
                                    // Sent even when list is absent, so the grid is still rebuilt.
                                    // The labels then keep their earlier values, or are null if no
                                    // reply has set them yet.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }catch (Exception e){
                            Log.d("error ==",e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures only show a toast. The grid and the labels
                        // stay as they were.
                        showToast("请求失败");
                    }
                });
        requestQueue.add(request);
    }
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. What 0 is the only message handled.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    gridView.setVisibility(View.VISIBLE);
                    rl_day.setVisibility(View.VISIBLE);
                    // A new adapter is built on each reply instead of updating the old one, so any
                    // selection made with select is dropped after every reload.
                    xzsjGridAdapter=new JzXzsjGridAdapter(WjlrJzXzsjActivity.this,yuTimesBeanList);
                    gridView.setAdapter(xzsjGridAdapter);
                    tv_jtdate.setText(jtdate);
                    tv_mtdate.setText(mtdate);
                    tv_htdate.setText(htdate);
                    break;
            }
            return false;
        }
    });
    /**
     * Builds the length picker once: a full-screen gray container, with gravity bottom, holds the
     * pop_barview bar with tv_ok and tv_no, then a white padded panel with the wheel. The same
     * wheelView is reused, so the picker reopens at the item last chosen.
     */
    private void initPopwindow() {
        LinearLayout layoutOut = new LinearLayout(this);
        layoutOut.setGravity(Gravity.BOTTOM);
        layoutOut.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(this).inflate(R.layout.pop_barview, null);
        layout.addView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_ok.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        LinearLayout layout2 = new LinearLayout(this);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout2.setPadding(0, 50, 0, 50);
        layout2.setBackgroundColor(Color.WHITE);
        wheelView = new WheelView(this);
        // Five rows are visible and the wheel does not wrap around, so scrolling stops at 1小时 and
        // at 7小时.
        wheelView.setVisibleItems(5);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(durations));
        layout2.addView(wheelView);
        layout.addView(layout2);
        layoutOut.addView(layout);
        popupWindow = new PopupWindow(layoutOut, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, outside-touchable and a non-null background together let the popup take focus
        // and be dismissed with the back key.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
