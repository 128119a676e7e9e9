/*
 * Lets a signed-in user view and edit their profile (nickname, head image, address, password) and
 * sign out. onCreate reads uname and uphone from the launching intent, and initView fills the
 * labels and loads the head image from the decrypted "user_img" preference. The nickname editor
 * returns through onActivityResult with request code 1. The image flow started by ChooseDialog
 * returns with 2106, 2107 or 2108, and a finished crop saves myHead.png and sets isHead. Saving
 * calls httpPost, which picks an OkHttp multipart upload with the image or a Volley form post
 * without it; either success ends with result 1. Signing out clears the login preferences and ends
 * with result 2.
 */
package com.gardara.wjlr.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.cropimage.ChooseDialog;
import com.gardara.wjlr.cropimage.CropHelper;
import com.gardara.wjlr.tools.AESEncryptor;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;
import com.gardara.wjlr.tools.OSUtils;
import com.gardara.wjlr.tools.OkHttpPicManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MeSetActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView iv_head;
    private Button exitBtn;
    private TextView usernameTv, userphoneTv,title_Tv;
    private ImageView returnLayout, save_userinfo;
    private RelativeLayout nickname_layout, address_layout, update_password_layout;
    private ProgressDialog progressDialog;
    private ChooseDialog mDialog;
    /**
     * Built in initView with head.png on the SD card as its target path. The same instance is
     * handed to ChooseDialog and used in onActivityResult.
     */
    private CropHelper mCropHelper = null;
    /**
     * Set to true only after a crop result carries a bitmap, and never reset afterwards. httpPost
     * reads it to decide whether myHead.png is uploaded.
     */
    private boolean isHead = false;

    /**
     * uname and uphone come from the launching intent. uid is filled only when the address screen
     * is opened.
     */
    private String uname, uphone, uphoto, uid;


    /**
     * Used only by the multipart upload branch of httpPost.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set);
        uname = getIntent().getStringExtra("uname");
        uphone = getIntent().getStringExtra("uphone");
        uphoto = getIntent().getStringExtra("uphoto");
        initView();
    }

    /**
     * 初始化控件
     */

    private void initView() {
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        // Crop input goes to head.png, while the cropped result is saved separately as myHead.png
        // in onActivityResult.
        mCropHelper = new CropHelper(this, OSUtils.getSdCardDirectory() + "/head.png");
        returnLayout = (ImageView) findViewById(R.id.return_icon_meset);
        save_userinfo = (ImageView) findViewById(R.id.save_userinfo);
        usernameTv = (TextView) findViewById(R.id.meset_username_news);
        exitBtn = (Button) findViewById(R.id.exitLogin);
        nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
        address_layout = (RelativeLayout) findViewById(R.id.address_manager_layout);
        update_password_layout = (RelativeLayout) findViewById(R.id.update_password_layout);
        userphoneTv = (TextView) findViewById(R.id.meset_phone_news);
        title_Tv=(TextView)findViewById(R.id.toolbar_title_text);

        usernameTv.setText(uname);
        userphoneTv.setText(uphone);
        // The dialog shares mCropHelper, so the picker it starts and the results handled in
        // onActivityResult go through the same helper.
        mDialog = new ChooseDialog(MeSetActivity.this, mCropHelper);
        //设置头像
        Uri uri = Uri.parse(AESEncryptor.decrypt(spn.getString("user_img", "")));
        if (iv_head != null) {
            iv_head.setImageURI(uri);
        }
        iv_head.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        nickname_layout.setOnClickListener(this);
        address_layout.setOnClickListener(this);
        update_password_layout.setOnClickListener(this);
        save_userinfo.setOnClickListener(this);
        title_Tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the toolbar title closes the screen, just like the return icon below.
            case R.id.toolbar_title_text:
                finish();
                break;

            case R.id.return_icon_meset:
                finish();
                break;
            case R.id.save_userinfo://保存修改信息
                // Only the nickname label and, if cropped, the head image reach the server; the
                // note field is always sent empty.
                httpPost("https://api.shopapp.example/api/modify_info.php");
                break;
            case R.id.iv_head://截取头像
                mDialog.popSelectDialog(MeSetActivity.this);
                break;
            case R.id.nickname_layout: {//跳转昵称修改页面
                Intent intent = new Intent(MeSetActivity.this, ModifyNameActivity.class);
                intent.putExtra("nickname", usernameTv.getText().toString());
                // Request code 1 is matched in onActivityResult to copy back the edited nickname.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.address_manager_layout: {//跳转到地址管理页面
                Intent intent = new Intent(MeSetActivity.this, ModifyAddressActivity.class);
                // The id is decrypted from preferences on each click, not taken from the intent.
                uid = AESEncryptor.decrypt(spn.getString("user_id", ""));
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            }
            case R.id.update_password_layout: {//进入修改密码页
                Intent intent = new Intent(MeSetActivity.this, UpdatePasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.exitLogin://退出登录
                exitLogin();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // The nickname is applied only on RESULT_OK, and the result intent is expected to carry a
        // "nickname" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            usernameTv.setText(data.getStringExtra("nickname"));
        }
        // Request code 0 returns early, so super.onActivityResult is skipped for it alone.
        if (requestCode == 0) {
            return;
        }
        switch (requestCode) {
            // Camera (2107) and album (2106) results are only forwarded to mCropHelper; the head
            // view and isHead change only on the crop code 2108.
            case 2107://拍照
                Log.e("onActivityResult", "是什么");
                mCropHelper.getDataFromCamera(data);
                Log.e("onActivityResult", "接收到拍照图片");
                break;
            case 2106://图库
                mCropHelper.getDataFromAlbum(data);
                Log.e("onActivityResult", "接收到图库图片");
                break;
            case 2108://裁剪
                // A crop result with no "data" bitmap is ignored, which leaves the old image and
                // isHead unchanged.
                if (data == null || data.getParcelableExtra("data") == null) {
                    break;
                }
                // insertImage adds the bitmap to the MediaStore and returns its content URI
                // string, or null. A null result leads to setImageURI(null).
                String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) data.getParcelableExtra("data"), null, null);
                Uri uri = imageUri == null ? null : Uri.parse(imageUri);
                iv_head.setImageURI(uri);
                // myHead.png is the exact path httpPost uploads under the "head" part.
                mCropHelper.savePhoto(data, OSUtils.getSdCardDirectory() + "/myHead.png");
                //改变标识符的值
                isHead = true;
                break;
            default:
                break;
        }
        // Every request code except 0 also reaches the superclass handler.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出登录
     */
    public void exitLogin() {
        Log.d("来没来这里=========", "1");
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否注销?");
        // Only the positive button clears the saved session; cancel just closes the dialog.
        mMaterialDialog.setPositiveButton("ok", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //重置本地登录信息
                editor.putString("user_phone", "");
                editor.putString("user_id", "");
                editor.putString("user_img", "");
                editor.putString("user_name", "");
                editor.putBoolean("spn_is_login", false);
                editor.commit();
                // Result 2 lets the caller tell a sign-out apart from a successful save, which
                // returns 1.
                setResult(2);
                finish();
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * A progress dialog is shown before either branch and is dismissed on every path except a
     * reply to the Volley request that has no "recode".
     */
    private void httpPost(String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        // UID and UPHONE are inherited from BaseActivity, not taken from this class's uid or
        // uphone fields.
        map.put("uid", UID);
        map.put("phone", UPHONE);
        map.put("nickname", usernameTv.getText().toString().trim());
        map.put("note", "");
        if (isHead) {
            Map<String, String> file = new HashMap<String, String>();
            file.put("head", OSUtils.getSdCardDirectory() + "/myHead.png");
            // OkHttpPicManager builds the multipart body from the text map plus the file map of
            // part name to path.
            Request request = new Request.Builder()
                    .url(url)
                    .post(new OkHttpPicManager().getBody(map, file))
                    .build();
            // enqueue runs the callbacks on an OkHttp worker thread, which is why the failure path
            // switches to the UI thread with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            CustomToast.showToast(MeSetActivity.this, R.string.http_fail, 1000);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    // Defaulting to "" makes a reply without "recode" count as a failure.
                    String recode = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.has("recode")) {
                            recode = jsonObject.getString("recode");
                        }
                        if (recode.equals("0")) {
                            progressDialog.dismiss();
                            setResult(1);
                            finish();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A non-zero recode, a JSON error or a body read error all end here. Each
                    // calls onFailure with a null exception, which only dismisses the dialog and
                    // shows the failure toast.
                    onFailure(response.request(), null);

                }
            });
        } else {
            com.android.volley.Request<JSONObject> jsonRequest = new NormalPostRequest(url, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The dialog is closed before the reply is inspected, so it closes even when
                    // "recode" is missing.
                    progressDialog.dismiss();
                    if (jsonObject.has("recode")) {
                        try {
                            String recode = jsonObject.getString("recode");
                            String msg = jsonObject.getString("msg");
                            if (recode.equals("0")) {
                                progressDialog.dismiss();
                                setResult(1);
                                finish();
                            } else {
                                // A non-zero recode shows the server's own "msg" text and keeps
                                // the screen open.
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CustomToast.showToast(MeSetActivity.this, R.string.http_fail, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(MeSetActivity.this, R.string.http_fail, 1000);
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and HTTP errors close the dialog and show the generic failure text.
                    progressDialog.dismiss();
                    CustomToast.showToast(MeSetActivity.this, R.string.http_fail, 1000);
                }
            }, map);
            requestQueue.add(jsonRequest);
        }
    }
}
