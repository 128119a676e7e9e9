/*
 * Changes the signed-in user's password. The three fields are checked locally, and the old
 * password is compared with the inherited UPASSWORD. uid and double-MD5 digests of the old and new
 * passwords are then posted through NormalPostRequest on the inherited requestQueue. The
 * ProgressDialog is shown in the click handler before httpSetpwd runs and is dismissed by either
 * listener. A reply with recode "0" shows a success toast and finishes.
 */
package com.gardara.wjlr.activity.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.EncryptionByMD5;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {

    private EditText et_pwdold;
    private EditText et_pwd1;
    private EditText et_pwd2;
    private Button btn_sure;
    private ImageView returnIcon;
    private TextView title_tv;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        et_pwdold = (EditText) findViewById(R.id.et_pwdold);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("修改密码");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order old empty, new empty, confirmation mismatch, old
                // password wrong. These comparisons use the untrimmed text, so an empty
                // confirmation with a non-empty new password fails as a mismatch.
                if (et_pwdold.getText().toString().equals("")) {
                    CustomToast.showToast(UpdatePasswordActivity.this,"请输入原始密码",1000);
                } else if (et_pwd1.getText().toString().equals("")) {
                    CustomToast.showToast(UpdatePasswordActivity.this,"请输入新密码",1000);
                } else if (!et_pwd1.getText().toString().equals(et_pwd2.getText().toString())) {
                    CustomToast.showToast(UpdatePasswordActivity.this,"两次密码不一致",1000);
                } else if (!et_pwdold.getText().toString().equals(UPASSWORD)) {
                    CustomToast.showToast(UpdatePasswordActivity.this,"旧密码输入错误",1000);
                } else {
                    // The dialog is shown here and not in httpSetpwd, whose listeners only dismiss
                    // it.
                    progressDialog.setTitle("正在努力加载");
                    progressDialog.show();
                    httpSetpwd("https://shop.example/api/modify_pwd.php");
                }
            }
        });

    }

    private void httpSetpwd(String urlString) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("uid",UID);
        // The trimmed text is encoded with the platform default charset and hashed by getMD5. The
        // bytes of that result are then hashed again. Because of the trim, " abc " and "abc" give
        // the same digest.
        params.put("pwd", EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(et_pwdold.getText().toString().trim().getBytes()).getBytes()));
        // The new password gets the same trim and double hashing, so the server receives only
        // digests.
        params.put("newpwd", EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(et_pwd1.getText().toString().trim().getBytes()).getBytes()));
        Log.d("phone=======",UPHONE);
        Request<JSONObject> jsonRequest = new NormalPostRequest(urlString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                // A reply without "recode" just closes the dialog and keeps the screen open with
                // nothing shown.
                if (jsonObject.has("recode")) {
                    try {
                        String code = jsonObject.getString("recode");
                        String msg = jsonObject.getString("msg");
                        // recode "0" means success. Any other value shows the server's msg and
                        // leaves the fields as entered so the user can retry.
                        if (code.equals("0")) {
                            progressDialog.dismiss();
                            showToast("修改成功");
                            finish();
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(UpdatePasswordActivity.this, R.string.http_fail, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.showToast(UpdatePasswordActivity.this, R.string.http_fail, 1000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or parse failures close the dialog and show the generic failure text.
                progressDialog.dismiss();
                CustomToast.showToast(UpdatePasswordActivity.this, R.string.http_fail, 1000);
            }
        }, params
        );
        requestQueue.add(jsonRequest);
    }
}
