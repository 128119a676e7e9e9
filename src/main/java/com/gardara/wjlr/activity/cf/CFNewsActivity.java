/*
 * Lists one kitchen's dishes and keeps a local basket of chosen dishes in a DishOrderDao table,
 * keyed by today's date string. The dish list is loaded from the server by kitchen id and shown
 * through CFNewsAdapter; the public basket methods at the end of this class read and change basket
 * rows and set the totals shown at the bottom. A tap on a dish opens its details. The checkout
 * button opens the order screen with the total price, and the favourite button toggles the
 * kitchen's favourite state on the server.
 */
package com.gardara.wjlr.activity.cf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.adapter.CFNewsAdapter;
import com.gardara.wjlr.bean.CFGoodsBean;
import com.gardara.wjlr.bean.cf.DishOrderBean;
import com.gardara.wjlr.dao.DishOrderDao;
import com.gardara.wjlr.tools.AESEncryptor;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//家庭厨房菜品列表
public class CFNewsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_totalCount, tv_totalPrice;
    private Button btn_sc;
    private ListView listView;
    private List<CFGoodsBean> goods_list;
    private DishOrderDao dishOrderDao;
    /**
     * id is the kitchen id from the intent. issc is the favourite state, as the string "true" or
     * anything else. timeflag is today's date as yyyy-MM-dd, the key under which basket rows are
     * stored and read.
     */
    private String id, issc, timeflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfnews);
        id = getIntent().getStringExtra("id");
        issc = getIntent().getStringExtra("issc");
        // The date is fixed at creation, so a screen left open past midnight still reads and
        // writes the previous day's rows.
        timeflag = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        dishOrderDao = new DishOrderDao(this);
        // A kitchen opened anew starts an empty basket; a recreate keeps it.
        if (savedInstanceState == null)
            dishOrderDao.clearTable();
        initView();
        httpRequest();
    }

    private void initView() {
        TextView title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText(getIntent().getStringExtra("title"));
        title_tv.setOnClickListener(this);
        ((ImageView) findViewById(R.id.return_icon)).setOnClickListener(this);
        btn_sc = (Button) findViewById(R.id.cfnews_sc);
        btn_sc.setText("true".equals(issc) ? "已收藏" : "收藏");
        btn_sc.setOnClickListener(this);
        findViewById(R.id.cfnews_comment).setOnClickListener(this);
        findViewById(R.id.cfnews_jiesuan).setOnClickListener(this);
        tv_totalCount = (TextView) findViewById(R.id.cfnews_totalCount);
        tv_totalPrice = (TextView) findViewById(R.id.cfnews_totalPrice);
        listView = (ListView) findViewById(R.id.cfnews_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                CFGoodsBean bean = goods_list.get(position);
                // The details screen gets the dish fields and the date key. It is started with
                // request code 1, so onActivityResult can redraw the list from the basket.
                Intent intent = new Intent(CFNewsActivity.this, CFDetailsActivity.class);
                intent.putExtra("timeflag", timeflag);
                intent.putExtra("goodsnumber", bean.getRemain());
                intent.putExtra("price", bean.getPrice());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("content", bean.getContent());
                intent.putExtra("id", bean.getId());
                intent.putExtra("img", bean.getImg());
                startActivityForResult(intent, 1);
            }
        });
    }

    private void httpRequest() {
        JsonObjectRequest request = new JsonObjectRequest("http://service.example/api/kitchen_goods_list.php?id=" + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A recode of "0" means success. A success with no "list" leaves the current
                    // list and adapter as they are. Any JSON failure, including a missing
                    // "recode", shows the generic failure toast.
                    if (response.getString("recode").equals("0")) {
                        if (response.has("list")) {
                            goods_list = new Gson().fromJson(response.getJSONArray("list").toString(), new TypeToken<List<CFGoodsBean>>() {
                            }.getType());
                            setAdapter();
                        }
                    } else {
                        showToast(response.getString("msg"));
                    }
                } catch (Exception e) {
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

    // The adapter seeds the totals and the row counters from the basket.
    private void setAdapter() {
        listView.setAdapter(new CFNewsAdapter(this, goods_list, timeflag));
    }

    private void httpCollect() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the user id, the kitchen id and the current state. On success the server's
        // returned issc replaces the local one and the button text follows it, so "true" shows
        // 已收藏.
        params.put("uid", AESEncryptor.decrypt(spn.getString("user_id", "")));
        params.put("id", id);
        // The state the button shows: "false" adds the kitchen, "true" removes it.
        params.put("issc", "true".equals(issc) ? "true" : "false");
        requestQueue.add(new NormalPostRequest("http://service.example/api/kitchen_collect.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("recode").equals("0")) {
                        issc = response.getString("issc");
                        btn_sc.setText("true".equals(issc) ? "已收藏" : "收藏");
                    } else {
                        showToast(response.getString("msg"));
                    }
                } catch (Exception e) {
                    showToast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("请求失败");
            }
        }, params));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cfnews_sc:
                // Favouriting and checkout need a logged-in user, known from the spn_is_login
                // flag; otherwise the login screen opens instead.
                if (spn.getBoolean("spn_is_login", false))
                    httpCollect();
                else
                    startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.cfnews_comment:
                intent = new Intent(this, CFCommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.cfnews_jiesuan:
                // The count text is whatever setTotalCount last wrote, so "0" means an empty
                // basket. The price text is passed on as the order total, and the order screen is
                // started with request code 2.
                if (tv_totalCount.getText().toString().trim().equals("0"))
                    showToast("请先选择商品");
                else if (spn.getBoolean("spn_is_login", false)) {
                    intent = new Intent(this, CFOrderActivity.class);
                    intent.putExtra("cfid", id);
                    intent.putExtra("time_flag", timeflag);
                    intent.putExtra("price", tv_totalPrice.getText().toString());
                    startActivityForResult(intent, 2);
                } else
                    startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.return_icon:
            case R.id.toolbar_title_text:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child, or a result that comes before the list has loaded, changes nothing.
        if (resultCode != RESULT_OK || goods_list == null)
            return;
        // Back from the details the basket may have changed; after an order the stock has.
        if (requestCode == 1)
            setAdapter();
        else
            httpRequest();
    }

//------------------------------   对数据库的操作 ----------------------------------

    public List<DishOrderBean> getTodayData(String timeflag) {
        // Returns the basket rows saved under the given date key.
        return dishOrderDao.getTodayData(timeflag);
    }

    /**
     * Both totals are written as plain text with no formatting, for example 2 and 25.5. The
     * checkout click compares the count text with "0" and passes the price text on as it is.
     */
    public void setTotalCount(int totalCount) {
        tv_totalCount.setText("" + totalCount);
    }

    public void setTotalPrice(double totalPrice) {
        tv_totalPrice.setText("" + totalPrice);
    }

    /**
     * Lets a caller choose between updateAddDish, for a dish already in the basket, and addDish,
     * for a new one.
     */
    public boolean isHaveData(int id) {
        return dishOrderDao.hasData(id);
    }

    public void updateAddDish(DishOrderBean dishOrderBean) {
        dishOrderDao.update(dishOrderBean);
    }

    public void addDish(DishOrderBean dishOrderBean) {
        dishOrderDao.add(dishOrderBean);
    }

    //数目为0删除该菜品，否则更新数目
    public void minusDish(int count, int id, DishOrderBean dishOrderBean) {
        if (count == 0)
            dishOrderDao.deleteData(id);
        else
            dishOrderDao.update(dishOrderBean);
    }

    public String getdbcount(int id) {
        return dishOrderDao.getDbCount(id);
    }
}
