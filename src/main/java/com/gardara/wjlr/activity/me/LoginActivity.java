/*
 * Shows a phone-and-password login screen and signs the user in against a remote endpoint. A click
 * on the login button runs login(), which checks that both fields are non-blank, hides the
 * keyboard and calls httpLogin(). httpLogin() sends the phone and a twice-MD5 password through the
 * inherited Volley requestQueue. When "recode" is "0", the reply is parsed into a UserBean, the
 * profile and credentials are written AES-encrypted through the inherited preferences editor, and
 * message 0 to the handler ends the activity with result 1. Other clicks close the screen or open
 * RegisterActivity with flag "1" for sign-up or "2" for a forgotten password.
 */
package com.gardara.wjlr.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.bean.UserBean;
import com.gardara.wjlr.tools.AESEncryptor;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.EncryptionByMD5;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reused by both RegisterActivity branches of onClick; each click builds a fresh Intent into
     * it.
     */
    private Intent intent;
    private LinearLayout returnLayout;
    private EditText phoneEditText, passwordEditText;
    private ImageView loginBtn;
    private TextView registerPageBtn, forgetPassword;
    //登陆方法所需参数
    private String userPhone, userPassword;

    /**
     * Built during construction with no Looper argument, so it runs on the thread that created the
     * activity. Only what == 0, posted by the login success path, is acted on; any other value
     * falls through and is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //登陆成功
                    setResult(1);
                    finish();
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
        setContentView(R.layout.activity_login);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        returnLayout = (LinearLayout) findViewById(R.id.login_return_layout);
        phoneEditText = (EditText) findViewById(R.id.user_phone);
        passwordEditText = (EditText) findViewById(R.id.user_password);
        loginBtn = (ImageView) findViewById(R.id.loginBtn);
        registerPageBtn = (TextView) findViewById(R.id.registerPageBtn);
        forgetPassword=(TextView)findViewById(R.id.tv_forgt_pw);

        returnLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerPageBtn.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    /**
     * 登陆请求
     */
    private void httpLogin(String url) {

        // The phone is sent exactly as typed, minus surrounding whitespace.
        userPhone = phoneEditText.getText().toString().trim();
        // The trimmed password is MD5-digested, then the bytes of that digest string are digested
        // again, and only this second result is sent as "passwd".
        userPassword = EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(passwordEditText.getText().toString().trim().getBytes()).getBytes());

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userPhone);
        params.put("passwd", userPassword);

        // NormalPostRequest takes the success listener, the error listener and the params map. The
        // success listener receives the reply already parsed as a JSONObject.
        Request<JSONObject> jsonRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply without "recode" is dropped silently: no toast, no stored data, and the
                // screen stays open.
                if (jsonObject.has("recode")) {
                    try {
                        String recode = jsonObject.getString("recode");
                        // "msg" is read before recode is tested, so a reply that lacks "msg" lands
                        // in the JSONException branch even when recode is "0".
                        String msg = jsonObject.getString("msg");
                        if (recode.equals("0")) {
                            //将json字符串转化成对象
                            Gson gson = new Gson();
                            //解析后转换成对象
                            UserBean userBean = gson.fromJson(String.valueOf(jsonObject), UserBean.class);
                            editor.putString("user_phone", AESEncryptor.encrypt(phoneEditText.getText().toString().trim()));
                            // What is stored here is the trimmed typed password, encrypted with
                            // AESEncryptor, not the MD5 value that was sent to the server.
                            editor.putString("user_passwd", AESEncryptor.encrypt(passwordEditText.getText().toString().trim()));
                            editor.putBoolean("spn_is_login", true);
                            editor.putString("user_id", AESEncryptor.encrypt(userBean.getUid()));
                            editor.putString("user_img", AESEncryptor.encrypt(userBean.getHead()));
                            editor.putString("user_name", AESEncryptor.encrypt(userBean.getNickname()));
                            editor.putString("user_note", AESEncryptor.encrypt(userBean.getNote()));
                            // commit() writes synchronously, so every value is saved before the
                            // handler message finishes the activity.
                            editor.commit();
                            showToast("登录成功");
                            // Posting instead of finishing inline defers setResult(1) and finish()
                            // to a later pass of the handler's message loop.
                            handler.sendEmptyMessage(0);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(LoginActivity.this, R.string.http_fail, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.showToast(LoginActivity.this, R.string.http_fail, 1000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and HTTP error statuses reported by Volley end up here.
                CustomToast.showToast(LoginActivity.this, R.string.http_fail, 1000);
            }
        }, params);
        requestQueue.add(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.login_return_layout:
                finish();
                break;
            // Flag "1" asks RegisterActivity for sign-up, while the forgot-password branch below
            // passes "2" to the same screen.
            case R.id.registerPageBtn: {//注册
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            }
            case R.id.tv_forgt_pw: //忘记密码
                intent=new Intent(this,RegisterActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);

                break;

            case R.id.loginBtn:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * 登陆
     */
    public void login() {
        // Trimming makes a whitespace-only entry count as empty. The phone is checked first, so at
        // most one prompt shows per click.
        if (phoneEditText.getText().toString().trim().equals("")) {
            CustomToast.showToast(getBaseContext(), "请输入手机号", 1000);
        } else if (passwordEditText.getText().toString().trim().equals("")) {
            CustomToast.showToast(getBaseContext(), "请输入密码", 1000);
        } else {
            // The keyboard is hidden through both fields' window tokens, whichever field had
            // focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //关闭键盘
            imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
            httpLogin("https://api.shopapp.example/api/login.php");
        }

    }
}
