/*
 * Lets the user edit one saved address that the caller passes in through intent extras, or mark it
 * as the default, and sends each change as a Volley POST. initView fills the three EditTexts from
 * the extras and wires the toolbar: the right icon validates and calls httpUpdate, and the
 * setmoren image calls httpRequestDefaultAddress. Both requests share one ProgressDialog and the
 * inherited requestQueue and UID. On a reply whose recode is "0", both finish with RESULT_OK, and
 * httpUpdate also returns the edited fields. The isSetmoren flag lets the back icon and the back
 * key report RESULT_OK once a default change has succeeded.
 */
package com.gardara.wjlr.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAddressActivity extends BaseActivity {

    private ImageView returnLayout;
    private EditText et_shr;
    private EditText et_shdh;
    private EditText et_shdz;
    private ImageView setmoren;
    /**
     * Set to true only in the success branch of the set-default reply, and read when leaving
     * through the back icon or the back key.
     */
    private boolean isSetmoren;
    private String sh_isdefault;
    private TextView updateAddress;
    /**
     * Id of the address being edited, sent as "addid" with both requests.
     */
    private String addid;
    private TextView title_tv;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        // Read before initView so the field is set before any listener can fire a request.
        addid = getIntent().getStringExtra("addid");
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        title_tv = (TextView) findViewById(R.id.toolbar_default_title_text);
        title_tv.setText("修改地址");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnLayout = (ImageView) findViewById(R.id.return_icon_default);
        et_shr = (EditText) findViewById(R.id.update_et_shr);
        et_shdh = (EditText) findViewById(R.id.update_et_shdh);
        et_shdz = (EditText) findViewById(R.id.update_et_shdz);
        setmoren = (ImageView) findViewById(R.id.bt_swmrdz);
        updateAddress = (TextView) findViewById(R.id.toolbar_right_icon);
        // The extra must be present, because equals is called on it below and a null value would
        // throw NullPointerException.
        sh_isdefault = getIntent().getStringExtra("c_sh_default");

        // "0" selects the set_up_on background; any other value selects set_up_off.
        if (sh_isdefault.equals("0")) {
            setmoren.setBackgroundResource(R.mipmap.set_up_on);
        } else {
            setmoren.setBackgroundResource(R.mipmap.set_up_off);
        }
        et_shr.setText(getIntent().getStringExtra("c_sh_name"));
        et_shdh.setText(getIntent().getStringExtra("c_sh_tel"));
        et_shdz.setText(getIntent().getStringExtra("c_sh_addr"));

        setmoren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequestDefaultAddress("http://shop.example/api/address_default.php", addid);
            }
        });
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a successful default change, the activity finishes with whatever result
                // was set before, which is RESULT_CANCELED by default.
                if (isSetmoren) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        updateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order phone, recipient, address, and only the first failing
                // field is reported. The text is trimmed, so a field holding only spaces counts as
                // empty, and no request is sent until all three have content.
                if (et_shdh.getText().toString().trim().equals("")) {
                    CustomToast.showToast(UpdateAddressActivity.this,"电话不能为空！",1000);
                } else if (et_shr.getText().toString().trim().equals("")) {
                    CustomToast.showToast(UpdateAddressActivity.this,"收货人不能为空！",1000);
                } else if (et_shdz.getText().toString().trim().equals("")) {
                    CustomToast.showToast(UpdateAddressActivity.this,"收货地址不能为空！",1000);
                } else {
                    httpUpdate("https://shop.example/api/address_modify.php");
                }
            }
        });
    }

    /**
     * Posts uid and addid. The dialog is shown before the request is queued and is dismissed in
     * both the success listener and the error listener.
     */
    private void httpRequestDefaultAddress(String urlString, String addid) {
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String,String> params = new HashMap<String, String>();
        params.put("uid",UID);
        params.put("addid",addid);
        Request<JSONObject> jsonRequest = new NormalPostRequest(urlString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                // A reply without "recode" only closes the dialog, with no toast and no state
                // change.
                if (jsonObject.has("recode")) {
                    Log.d("request==============","来没来");
                    try {
                        String code = jsonObject.getString("recode");
                        String msg = jsonObject.getString("msg");
                        // recode is compared as a string. Any value other than "0" shows the
                        // server's msg through the inherited showToast.
                        if (code.equals("0")) {
                            progressDialog.dismiss();
                            CustomToast.showToast(UpdateAddressActivity.this, "设置成功", 1000);
                            setmoren.setImageResource(R.mipmap.set_up_off);
                            // The flag and RESULT_OK are both set before finish, so the caller
                            // sees the default change.
                            isSetmoren = true;
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            progressDialog.dismiss();
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(UpdateAddressActivity.this, R.string.http_fail, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.showToast(UpdateAddressActivity.this, R.string.http_fail, 1000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                CustomToast.showToast(UpdateAddressActivity.this, R.string.http_fail, 1000);
            }
        }, params
        );
        requestQueue.add(jsonRequest);
    }
    /**
     * Sends uid, addid and the three trimmed fields. Replies are handled the same way as in
     * httpRequestDefaultAddress.
     */
    private void httpUpdate(String urlString) {
        Log.d("URL============",urlString);
        // The logged values are the same trimmed texts that are put into params below.
        Log.d("参数============","?uid="+UID+"&&name="+et_shr.getText().toString().trim()+"&&tel="+et_shdh.getText().toString().trim()+"&&address="+et_shdz.getText().toString().trim());

        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String,String> params = new HashMap<String, String>();
        params.put("uid",UID);
        params.put("addid",addid);
        params.put("name",et_shr.getText().toString().trim());
        params.put("tel",et_shdh.getText().toString().trim());
        params.put("address",et_shdz.getText().toString().trim());
        Request<JSONObject> jsonRequest = new NormalPostRequest(urlString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                if (jsonObject.has("recode")) {
                    try {
                        String code = jsonObject.getString("recode");
                        String msg = jsonObject.getString("msg");
                        if (code.equals("0")) {
                            // The result carries the trimmed values under the same keys the
                            // activity was started with, so the caller can refresh its copy
                            // without another request.
                            Intent intent = new Intent();
                            intent.putExtra("c_sh_name", et_shr.getText().toString().trim());
                            intent.putExtra("c_sh_tel", et_shdh.getText().toString().trim());
                            intent.putExtra("c_sh_addr", et_shdz.getText().toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(UpdateAddressActivity.this, R.string.http_fail, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.showToast(UpdateAddressActivity.this, R.string.http_fail , 1000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                CustomToast.showToast(UpdateAddressActivity.this, R.string.http_fail, 1000);
            }
        }, params
        );
        requestQueue.add(jsonRequest);
    }

    /**
     * Intercepts the back key on every key event, so finish runs on the first event, normally the
     * key-down. Returning true consumes it, and all other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isSetmoren) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
