/*
 * Shows the signed-in user's avatar, nickname and phone, or a login prompt, and routes taps to
 * login, settings, order lists, favourites, feedback or the about page. State is shared through
 * the "spn_wjlr" preferences: a login flag plus user fields stored as AESEncryptor-encrypted
 * strings. When the flag is set, httpLogin posts the decrypted user id to the profile endpoint. On
 * success it re-encrypts and saves the avatar, nickname and note, then posts message 0. The
 * handler reads the cached name and phone and passes them to setLoginOrName, which toggles the
 * views. When the flag is not set, message 0 is sent directly so the logged-out layout is shown.
 */
package com.gardara.wjlr.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gardara.wjlr.Constants;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.me.CFSCActivity;
import com.gardara.wjlr.activity.me.JzddListActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.activity.me.MeSetActivity;
import com.gardara.wjlr.bean.UserBean;
import com.gardara.wjlr.tools.AESEncryptor;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的
 */
public class Fragment_04 extends BaseFragment implements View.OnClickListener, Constants {
    private boolean isFirst = true;
    /**
     * Becomes true only after initView has bound the views and opened the preferences, so lazyLoad
     * does nothing before that point.
     */
    private boolean isPrepared;
    private TextView login_registerTV, name_Tv, phone_Tv;
    private SimpleDraweeView draweeView;
    private RelativeLayout jzddLayout, cfddLayout, wdscLayout, yjfkLayout, aboutLayout;

    /**
     * Assigned in initView, so any code reading it must run after onViewCreated; every user field
     * in it is written through AESEncryptor.encrypt and read back through decrypt.
     */
    public SharedPreferences spn;
    public SharedPreferences.Editor editor;
    /**
     * Filled only by httpLogin with the decrypted stored id and then handed to the order lists as
     * the "uid" extra; it stays null until a profile request has been made.
     */
    private String userID;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_04, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Set after initView because lazyLoad reads spn, which initView assigns; setting it
        // earlier would let lazyLoad dereference a null preferences field.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Both the prepared flag and the inherited visibility flag must hold, so a visibility
        // change that arrives before the view exists is ignored.
        if (!isVisible || !isPrepared) {
            return;
        }
        // Logged-in users get a server refresh whose success path sends message 0; otherwise
        // message 0 is sent at once so the logged-out layout is applied.
        if (spn.getBoolean("spn_is_login", false)) {
            httpLogin("http://app-server.example/api/user_info.php");
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//      进入设置页面
            case R.id.user_header_img:
                // Opening settings requires the login flag and passes the cached photo, name and
                // phone decrypted. Otherwise login is started with request code 1, the same code
                // every login launch in this switch uses.
                if (spn.getBoolean("spn_is_login", false)) {
                    Intent intent = new Intent(getActivity(), MeSetActivity.class);
                    intent.putExtra("uphoto", AESEncryptor.decrypt(spn.getString("user_img", "")));
                    intent.putExtra("uname", AESEncryptor.decrypt(spn.getString("user_name", "")));
                    intent.putExtra("uphone", AESEncryptor.decrypt(spn.getString("user_phone", "")));
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.login_register_tv:
                // Switch cases share one block, so this intent variable stays in scope for the
                // cases below; each of them assigns it before use.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
                break;
//              我的基金订单
            case R.id.jzorder_layout:
                // These entries test whether the decrypted user_id is an empty string rather than
                // checking the login flag, so a cleared id sends the user to login even if the
                // flag is still set.
                if (AESEncryptor.decrypt(spn.getString("user_id", "")).equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(getActivity(), JzddListActivity.class);
                    intent.putExtra("uid", userID);
                    // The tag value is the only difference between this entry and the next one,
                    // which sends "1" to the same activity.
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                }
                break;
//              我的创富订单
            case R.id.cforder_layout:
                if (AESEncryptor.decrypt(spn.getString("user_id", "")).equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(getActivity(), JzddListActivity.class);
                    intent.putExtra("uid", userID);
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                }
                break;
//              我的收藏
            case R.id.wdsc_layout:
                if (AESEncryptor.decrypt(spn.getString("user_id", "")).equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(getActivity(), CFSCActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.yjfk_layout:
                if (AESEncryptor.decrypt(spn.getString("user_id", "")).equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("tag", "6");
                    // The user id is appended to the query in decrypted form.
                    intent.putExtra("url", "http://app-server.example/feedback.php?uid=" + AESEncryptor.decrypt(spn.getString("user_id", "")));
                    startActivity(intent);
                }
                break;
            case R.id.about_layout:
                // The about page is opened without any login check.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("tag", "4");
                intent.putExtra("url", "http://app-server.example//about.php");
                Log.d("url==============", "http://app-server.example//about.php");
                startActivity(intent);
                break;
        }
    }

    private void initView(View view) {
        spn = getActivity().getSharedPreferences("spn_wjlr", Context.MODE_PRIVATE);
        editor = spn.edit();
        draweeView = (SimpleDraweeView) view.findViewById(R.id.user_header_img);
        login_registerTV = (TextView) view.findViewById(R.id.login_register_tv);

        jzddLayout = (RelativeLayout) view.findViewById(R.id.jzorder_layout);
        cfddLayout = (RelativeLayout) view.findViewById(R.id.cforder_layout);
        wdscLayout = (RelativeLayout) view.findViewById(R.id.wdsc_layout);
        yjfkLayout = (RelativeLayout) view.findViewById(R.id.yjfk_layout);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.about_layout);

        name_Tv = (TextView) view.findViewById(R.id.nicknameTextView);
        phone_Tv = (TextView) view.findViewById(R.id.phoneTextView);

        draweeView.setOnClickListener(this);
        login_registerTV.setOnClickListener(this);

        jzddLayout.setOnClickListener(this);
        cfddLayout.setOnClickListener(this);
        wdscLayout.setOnClickListener(this);
        yjfkLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // This is the same branch lazyLoad runs. When the fragment is already visible at creation,
        // onViewCreated then calls lazyLoad and issues a second profile request.
        if (spn.getBoolean("spn_is_login", false)) {
            httpLogin("http://app-server.example/api/user_info.php");
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    //     ----------------------------------用户登录---------------------------------------------
    private void httpLogin(String url) {

        // The id is decrypted fresh on every call and kept in userID for the order-list extras.
        userID = AESEncryptor.decrypt(spn.getString("user_id", ""));
        Map<String, String> params = new HashMap<>();
        params.put("uid", userID);
        Log.d("uid=======", userID);
        Request<JSONObject> jsonRequest = new NormalPostRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        // A response without "recode" is dropped without a toast or a view update.
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                // Only "0" counts as success; any other code shows the server's
                                // msg and leaves the cache untouched.
                                if (recode.equals("0")) {

                                    Gson gson = new Gson();
                                    // The whole response is mapped onto UserBean. Only head,
                                    // nickname and note are cached, so user_phone keeps whatever
                                    // value was stored earlier.
                                    UserBean userBean = gson.fromJson(String.valueOf(jsonObject), UserBean.class);

                                    editor.putString("user_img", AESEncryptor.encrypt(userBean.getHead()));
                                    editor.putString("user_name", AESEncryptor.encrypt(userBean.getNickname()));
                                    editor.putString("user_note", AESEncryptor.encrypt(userBean.getNote()));
                                    // Written before message 0 is posted so the handler reads the
                                    // new nickname and avatar from the preferences.
                                    editor.commit();
                                    handler.sendEmptyMessage(0);

                                } else {
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CustomToast.showToast(getActivity(), R.string.http_fail, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToast.showToast(getActivity(), R.string.http_fail, 1000);
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CustomToast.showToast(getActivity(), R.string.http_fail, 1000);
                    }
                }, params
        );
        ((MainActivity) getActivity()).requestQueue.add(jsonRequest);
    }

    private void setLoginOrName(String name, String phone) {
        if (spn.getBoolean("spn_is_login", false)) {
            // An empty name makes it reread the same preference keys the handler already
            // decrypted, so the stored values are shown again. This branch is wrapped in a try so
            // a decrypt failure only logs.
            if (name.equals("")) {
                try {
                    Log.d("name==============", AESEncryptor.decrypt(spn.getString("user_name", "")));
                    name_Tv.setText(AESEncryptor.decrypt(spn.getString("user_name", "")));
                    name_Tv.setVisibility(View.VISIBLE);
                    phone_Tv.setText(AESEncryptor.decrypt(spn.getString("user_phone", "")));
                    phone_Tv.setVisibility(View.VISIBLE);
                    login_registerTV.setVisibility(View.INVISIBLE);
                    Uri uri = Uri.parse(AESEncryptor.decrypt(spn.getString("user_img", "")));
                    if (draweeView != null) {
                        draweeView.setImageURI(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                name_Tv.setText(name);
                phone_Tv.setText(phone);
                name_Tv.setVisibility(View.VISIBLE);
                phone_Tv.setVisibility(View.VISIBLE);
                login_registerTV.setVisibility(View.INVISIBLE);
                // The avatar is always taken from the cached user_img, not from the arguments.
                Uri uri = Uri.parse(AESEncryptor.decrypt(spn.getString("user_img", "")));
                if (draweeView != null) {
                    draweeView.setImageURI(uri);
                }
            }
        } else {
            // Logged out: hide name and phone, show the login prompt and clear the avatar.
            name_Tv.setVisibility(View.INVISIBLE);
            phone_Tv.setVisibility(View.INVISIBLE);
            login_registerTV.setVisibility(View.VISIBLE);
            draweeView.setImageURI(null);
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this fragment. Only
     * message 0 is acted on, and returning false lets Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d("来更新用户名和电话号了吗？", "来了来了2");
                    try {
                        // Any exception from decrypting or updating views is caught here, leaving
                        // the views as they were.
                        setLoginOrName(AESEncryptor.decrypt(spn.getString("user_name", "")), AESEncryptor.decrypt(spn.getString("user_phone", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });


}
