/*
 * Shows one bookable service, collects the order details and submits the order. The optional list
 * beanList holds selectable variants; picking one changes sid, the description text and allprice.
 * The address, time slot and staff member come back through onActivityResult from child screens
 * started with request codes 10, 11 and 12. Those results feed both the validation in the confirm
 * button and the params of httpRequest. A successful POST either finishes the screen when sltype
 * is 1 or opens WjlrJzPayActivity with request 19, whose OK result closes this screen with OK as
 * well.
 */
package com.gardara.wjlr.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.adapter.home.JzDetailListAdapter;
import com.gardara.wjlr.bean.EmployeeBean;
import com.gardara.wjlr.tools.AESEncryptor;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;
import com.gardara.wjlr.views.HorizontalListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WjlrJzDetailActivity extends BaseActivity {

    private ImageView returnIcon, iv_sure;
    private TextView title_tv, tv_yingyue, tv_fwry, tv_time, tv_addr, comment_fwtv;
    HorizontalListView lv_list;
    JzDetailListAdapter jzDetailListAdapter;
    RelativeLayout rl_time, layout_addr, layout_renyuan;
    /**
     * Required in the launching intent under slist: onCreate and initView call size() on it, so a
     * missing extra throws a NullPointerException.
     */
    List<EmployeeBean> beanList;
    private EditText et_name, et_phone, et_note;
    private String sltype, ordernum, backurl;
    /**
     * intentpid starts as -1 and is sent as p_id unchanged when no staff result has arrived; the
     * address and coordinates stay null until request 10 returns.
     */
    private String sid, intentaddr, intentlong, intentlat, intentpid = "-1";
    private String timetamp, intentstime, intentetime, people, slname, detail, p_name;
    /**
     * intentday and intentdur come from the time picker and stay 0 until it returns; listSelect
     * indexes beanList and starts at the first variant.
     */
    private int intentday, intentdur, listSelect = 0;
    /**
     * Variant unit price times intentdur, e.g. price 50 and duration 2 give 100.0; it stays 0 when
     * beanList is empty.
     */
    private double allprice = 0;
    private JSONArray orderJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjlr_jz_detail);
        beanList = (List<EmployeeBean>) getIntent().getSerializableExtra("slist");
        people = getIntent().getStringExtra("people");
        sltype = getIntent().getStringExtra("sltype");
        slname = getIntent().getStringExtra("slname");
        detail = getIntent().getStringExtra("detail");
        // With variants, the first one's id becomes the initial sid; without any, the slid extra
        // is used instead.
        if (beanList.size() > 0) {
            sid = beanList.get(listSelect).getId();
        } else {
            sid = getIntent().getStringExtra("slid");
        }
        initView();
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText(slname);
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment_fwtv = (TextView) findViewById(R.id.comment_fw);
        if (beanList.size() > 0) {
            comment_fwtv.setText(beanList.get(0).getDetail());
        } else {
            comment_fwtv.setText(detail);
        }
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_list = (HorizontalListView) findViewById(R.id.lv_list);
        tv_yingyue = (TextView) findViewById(R.id.tv_yingyue);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_fwry = (TextView) findViewById(R.id.tv_fwry);
        tv_time = (TextView) findViewById(R.id.tv_time);
        layout_addr = (RelativeLayout) findViewById(R.id.layout_addr);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_note = (EditText) findViewById(R.id.et_note);
        iv_sure = (ImageView) findViewById(R.id.iv_sure);
        layout_renyuan = (RelativeLayout) findViewById(R.id.layout_renyuan);
        // Type 1 shows tv_yingyue in place of the variant strip; every other type shows the strip.
        if (sltype.equals("1")) {
            tv_yingyue.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else {
            tv_yingyue.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches need an address and a time; the non-1 branch also needs a chosen
                // staff name, but only when people is 0, the same case in which the staff row is
                // made visible.
                if (sltype.equals("1")) {
                    if (intentaddr == null) {
                        CustomToast.showToast(WjlrJzDetailActivity.this,"请选择地址",2000);
                    } else if (timetamp == null){
                        CustomToast.showToast(WjlrJzDetailActivity.this,"请选择时间",2000);
                    } else {
                        // orderJson is rebuilt with a single entry just before the request that
                        // reads it; timestamp is the day index as text and time is the duration as
                        // a number.
                        orderJson = new JSONArray();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("slid", sid);
                            object.put("type", sltype);
                            object.put("timestamp", "" + intentday);
                            object.put("time", intentdur);
                            object.put("starttime", intentstime);
                            orderJson.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        httpRequest("http://shop.example/api/reserve_buy.php");
                    }
                } else {
                    if (intentaddr == null) {
                        CustomToast.showToast(WjlrJzDetailActivity.this,"请选择地址",2000);
                    } else if (timetamp == null){
                        CustomToast.showToast(WjlrJzDetailActivity.this,"请选择时间",2000);
                    } else if (p_name == null && people.equals("0")){
                        CustomToast.showToast(WjlrJzDetailActivity.this,"请选择服务人员",2000);
                    } else {
                        orderJson = new JSONArray();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("slid", sid);
                            object.put("type", sltype);
                            object.put("timestamp", "" + intentday);
                            object.put("time", intentdur);
                            object.put("starttime", intentstime);
                            orderJson.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        httpRequest("http://shop.example/api/reserve_buy.php");
                    }
                }
            }
        });
        jzDetailListAdapter = new JzDetailListAdapter(this, beanList);
        lv_list.setAdapter(jzDetailListAdapter);
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WjlrJzDetailActivity.this, WjlrJzXzsjActivity.class);
                intent.putExtra("sid",sid);
                startActivityForResult(intent,11);
            }
        });
        layout_renyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WjlrJzDetailActivity.this,WjlrFwryActivity.class);
                intent.putExtra("sid",sid);
                // The picker's day value is shifted down by one, so day 3 is sent as dayid 2;
                // before any time is chosen it is 0 and goes out as -1.
                intent.putExtra("dayid",""+(intentday-1));
                intent.putExtra("starttime",intentstime);
                intent.putExtra("endtime",intentetime);
                intent.putExtra("duration",""+intentdur);
                // Passes the current p_id, which is -1 until a staff result arrives.
                intent.putExtra("ry_id",intentpid);
                startActivityForResult(intent,12);
            }
        });
        layout_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // spn comes from BaseActivity; without the login flag the login screen opens with
                // no result, so the user must tap the address row again after signing in.
                if (!spn.getBoolean("spn_is_login", false)) {
                    Intent intent = new Intent(WjlrJzDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WjlrJzDetailActivity.this, WjlrFwddActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps sid, the highlight, the description and the price in step with the tapped
                // variant; with no time chosen yet intentdur is 0, so allprice is 0 until request
                // 11 returns and recomputes it.
                listSelect = position;
                sid = beanList.get(position).getId();
                jzDetailListAdapter.setPoi(position);
                comment_fwtv.setText(beanList.get(position).getDetail());
                // parseDouble throws NumberFormatException if a variant's price is not numeric,
                // and this listener does not catch it.
                allprice = Double.parseDouble(beanList.get(position).getPrice()) * intentdur;
            }
        });
    }

    /**
     * Builds the form parameters from the fields set by onActivityResult and the text boxes and
     * posts them with NormalPostRequest; uid is the stored user_id after AES decryption.
     */
    private void httpRequest(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("sid",sid);
        params.put("uid",AESEncryptor.decrypt(spn.getString("user_id", "")));
        params.put("phone",et_phone.getText().toString());
        params.put("address",intentaddr);
        params.put("lng",intentlong);
        params.put("lat",intentlat);
        params.put("p_id",intentpid);
        params.put("name",et_name.getText().toString());
        params.put("note",et_note.getText().toString());
        // Sent as a double string in cents, so an allprice of 100.0 becomes 10000.0.
        params.put("total_price",""+allprice*100);
        params.put("orders",orderJson+"");
        Log.d("params====", ""+params);
        Request<JSONObject> jsonRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("resp====", ""+jsonObject);
                boolean has = jsonObject.has("recode");
                try {
                    if (has) {
                        String recode = jsonObject.getString("recode");
                        String msg = jsonObject.getString("msg");
                        // On recode 0 the order number and backurl are kept for the pay screen;
                        // type 1 orders finish here without payment, others open
                        // WjlrJzPayActivity, and in both cases msg is shown.
                        if (recode.equals("0")) {
                            if (jsonObject.has("ordernum")){
                                ordernum = jsonObject.getString("ordernum");
                            }
                            if (jsonObject.has("backurl")){
                                backurl = jsonObject.getString("backurl");
                            }
                            if (sltype.equals("1")) {
                                finish();
                            } else {
                                Intent intent = new Intent(WjlrJzDetailActivity.this, WjlrJzPayActivity.class);
                                intent.putExtra("price",""+allprice);
                                intent.putExtra("addr",intentaddr);
                                intent.putExtra("ordernum",ordernum);
                                intent.putExtra("backurl",backurl);
                                intent.putExtra("ordername",getIntent().getStringExtra("slname"));
                                intent.putExtra("tel",et_phone.getText().toString());
                                intent.putExtra("note",et_note.getText().toString());
                                startActivityForResult(intent,19);
                            }
                            CustomToast.showToast(WjlrJzDetailActivity.this,msg,2000);
                        } else {
                            CustomToast.showToast(WjlrJzDetailActivity.this, msg, 2000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error====", ""+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("error====", ""+volleyError);
                CustomToast.showToast(WjlrJzDetailActivity.this, R.string.http_fail, 2000);
            }
        },params);
        requestQueue.add(jsonRequest);
    }

    // Parses a formatted date string and returns its Unix time in seconds.
    public static String getTime(String user_time) {
        String re_time = null;
        // Letters such as yyyy and HH are pattern fields and the other characters, including the
        // fixed :00 after the hour, are literals, so input must match them exactly; parsing uses
        // the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:00时");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeps the first ten digits of the millisecond value, which equals seconds while that
            // value has 13 digits, e.g. 1234567890123 gives 1234567890; a parse failure leaves
            // null as the result.
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 10 address, 11 time slot, 12 staff, 19 payment; any result other than
        // RESULT_OK leaves the fields unchanged.
        if ((requestCode == 10) && (resultCode == RESULT_OK)) {
            intentaddr = data.getStringExtra("address");
            intentlat = data.getStringExtra("lat");
            intentlong = data.getStringExtra("long");
            tv_addr.setText(intentaddr);
        } else if ((requestCode == 11) && (resultCode == RESULT_OK)) {
            intentday = data.getIntExtra("dayid",0);
            intentdur = data.getIntExtra("time",0);
            intentstime = data.getStringExtra("start");
            intentetime = data.getStringExtra("end");
            timetamp = data.getStringExtra("tamp");
            tv_time.setText(timetamp);
            // The staff row appears only when people is 0, matching the confirm check that demands
            // a staff choice in that case.
            if (people.equals("0")){
                layout_renyuan.setVisibility(View.VISIBLE);
            } else {
                layout_renyuan.setVisibility(View.GONE);
            }
            // Recomputes allprice for the current variant now that the duration is known; without
            // variants it stays 0.
            if (beanList.size()>0) {
                allprice = Double.parseDouble(beanList.get(listSelect).getPrice()) * intentdur;
            }
        } else if ((requestCode == 12) && (resultCode == RESULT_OK)) {
            intentpid = data.getStringExtra("p_id");
            p_name = data.getStringExtra("p_name");
            tv_fwry.setText(p_name);
        } else if ((requestCode == 19) && (resultCode == RESULT_OK)) {
            // A completed payment passes RESULT_OK up and closes this screen too.
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
