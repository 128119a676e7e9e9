/*
 * Collects a phone number and a password typed twice, checks them locally, and posts them to one
 * of two endpoints chosen by the "flag" extra: registration when the flag is "1", password reset
 * otherwise. The request goes through the requestQueue inherited from BaseActivity. The server's
 * "msg" is always shown, and a "recode" of "0" closes the screen. A network failure shows the
 * http_fail string instead.
 */
package com.gardara.wjlr.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.EncryptionByMD5;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册 (flag "1") / 忘记密码 (flag "2")
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEt, pwdEt, pwd2Et;
    /**
     * True only when the launching intent's "flag" extra is exactly "1"; any other value, or no
     * extra at all, selects the reset mode.
     */
    private boolean register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        register = "1".equals(getIntent().getStringExtra("flag"));
        ((TextView) findViewById(R.id.title_tv)).setText(register ? "注册" : "忘记密码");
        phoneEt = (EditText) findViewById(R.id.reg_phone);
        pwdEt = (EditText) findViewById(R.id.reg_pwd);
        pwd2Et = (EditText) findViewById(R.id.reg_pwd2);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back leaves at once, before any input is read or validated.
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        String phone = phoneEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        // The checks run in order and stop at the first failure, so each tap shows at most one
        // toast. The confirmation is also trimmed before comparing, so " abc" and "abc" count as
        // equal.
        if (phone.equals("")) {
            CustomToast.showToast(this, "请输入手机号", 1000);
        } else if (pwd.equals("")) {
            CustomToast.showToast(this, "请输入密码", 1000);
        } else if (!pwd.equals(pwd2Et.getText().toString().trim())) {
            CustomToast.showToast(this, "两次密码不一致", 1000);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // The password is hashed twice: the MD5 string of the raw bytes is hashed again, and
            // only that second result goes into the "passwd" parameter.
            params.put("passwd", EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(pwd.getBytes()).getBytes()));
            requestQueue.add(new NormalPostRequest(register ? "http://shop.example/api/register.php" : "http://shop.example/api/find_pwd.php",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            showToast(jsonObject.optString("msg"));
                            // Only recode "0" counts as success. For any other code the screen
                            // stays open so the user can read msg and correct the input.
                            if ("0".equals(jsonObject.optString("recode"))) {
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            CustomToast.showToast(RegisterActivity.this, R.string.http_fail, 1000);
                        }
                    }, params));
        }
    }
}
