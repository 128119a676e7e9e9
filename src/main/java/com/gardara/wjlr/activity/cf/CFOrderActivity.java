/*
 * Confirms a kitchen order. It reads the day's basket rows from DishOrderDao for the date passed
 * in, lists each dish with its count and price, and shows the total handed over from the dish
 * list. On submit, once phone and address are non-blank, the rows are posted as a JSON array
 * together with the user, kitchen, date, total and contact fields. On success the basket is
 * cleared, the payment screen opens with the server's order number and back url, and RESULT_OK
 * tells the dish list to reload.
 */
package com.gardara.wjlr.activity.cf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.activity.home.WjlrJzPayActivity;
import com.gardara.wjlr.bean.cf.DishOrderBean;
import com.gardara.wjlr.dao.DishOrderDao;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.ListViewForScrollView;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//家庭厨房结算：篮子里当天的菜品、总价、电话、地址、备注
public class CFOrderActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_address, et_note;
    /**
     * price is the total as shown on the dish list. It is sent unchanged as total_price and to the
     * payment screen, and is not recomputed from the rows.
     */
    private String cfid, time_flag, price;
    private List<DishOrderBean> orderList;
    private DishOrderDao dishOrderDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cforder);
        cfid = getIntent().getStringExtra("cfid");
        time_flag = getIntent().getStringExtra("time_flag");
        price = getIntent().getStringExtra("price");
        dishOrderDao = new DishOrderDao(this);
        // The rows are read once here, so both the shown list and the posted orders match what the
        // basket held when this screen opened.
        orderList = dishOrderDao.getTodayData(time_flag);
        initView();
    }

    private void initView() {
        TextView title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("确认订单");
        title_tv.setOnClickListener(this);
        ((ImageView) findViewById(R.id.return_icon)).setOnClickListener(this);
        findViewById(R.id.cforder_submit).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.cforder_phone);
        et_address = (EditText) findViewById(R.id.cforder_address);
        et_note = (EditText) findViewById(R.id.cforder_note);
        ((TextView) findViewById(R.id.cforder_price)).setText("合计：￥" + price);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (DishOrderBean bean : orderList) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", bean.getDish_name());
            row.put("count", "×" + bean.getDish_count());
            row.put("price", "￥" + bean.getDish_price());
            rows.add(row);
        }
        ((ListViewForScrollView) findViewById(R.id.cforder_list)).setAdapter(new SimpleAdapter(this, rows, R.layout.cforder_item,
                new String[]{"name", "count", "price"},
                new int[]{R.id.cforder_item_name, R.id.cforder_item_count, R.id.cforder_item_price}));
    }

    @Override
    public void onClick(View v) {
        // Any click other than submit, that is the title or the back icon, closes the screen.
        if (v.getId() != R.id.cforder_submit)
            finish();
        else if (et_phone.getText().toString().trim().equals(""))
            CustomToast.showToast(this, "请输入联系电话", 2000);
        else if (et_address.getText().toString().trim().equals(""))
            CustomToast.showToast(this, "请输入送餐地址", 2000);
        else
            httpRequest();
    }

    private void httpRequest() {
        // Each row becomes an object with id, name, price and count. If building one fails, the
        // exception is printed and the array, holding the rows added before it, is still sent.
        JSONArray orders = new JSONArray();
        try {
            for (DishOrderBean bean : orderList) {
                JSONObject object = new JSONObject();
                object.put("id", bean.getOrderid());
                object.put("name", bean.getDish_name());
                object.put("price", bean.getDish_price());
                object.put("count", bean.getDish_count());
                orders.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fields are trimmed once and kept final, so the response listener passes the payment
        // screen the same values that were posted.
        final String phone = et_phone.getText().toString().trim();
        final String address = et_address.getText().toString().trim();
        final String note = et_note.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UID);
        params.put("cfid", cfid);
        params.put("time_flag", time_flag);
        params.put("orders", orders.toString());
        params.put("total_price", price);
        params.put("phone", phone);
        params.put("address", address);
        params.put("note", note);
        requestQueue.add(new NormalPostRequest("http://service.example/api/kitchen_buy.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("recode").equals("0")) {
                        // Clearing happens only on success, so a failed or refused submit keeps
                        // the basket for another try.
                        dishOrderDao.clearTable();
                        Intent intent = new Intent(CFOrderActivity.this, WjlrJzPayActivity.class);
                        intent.putExtra("price", price);
                        intent.putExtra("addr", address);
                        intent.putExtra("note", note);
                        intent.putExtra("tel", phone);
                        intent.putExtra("ordernum", response.getString("ordernum"));
                        intent.putExtra("backurl", response.getString("backurl"));
                        intent.putExtra("ordername", "家庭厨房");
                        startActivity(intent);
                        // setResult comes before finish, so CFNewsActivity receives RESULT_OK for
                        // request 2 and reloads the dish list.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CustomToast.showToast(CFOrderActivity.this, response.getString("msg"), 2000);
                    }
                } catch (Exception e) {
                    // A success body without ordernum or backurl throws above and lands here,
                    // after the basket has already been cleared.
                    CustomToast.showToast(CFOrderActivity.this, R.string.http_fail, 2000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CustomToast.showToast(CFOrderActivity.this, R.string.http_fail, 2000);
            }
        }, params));
    }
}
