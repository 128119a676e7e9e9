/*
 * Shows an order-review screen: it reads the order and item details from the launching Intent,
 * shows the item's name and image, lets the user pick a one-to-five star rating and type a review,
 * then posts both to the order_star endpoint. Tap handlers on the five star views and a
 * TextWatcher on the edit box fill the shared fields star and ed, which commitComment reads and
 * passes on to httpPost. On a success reply the activity sets a result code and an item position
 * for its caller, then finishes; other replies show the server message or a failure toast.
 */
package com.gardara.wjlr.activity.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.tools.CustomToast;
import com.gardara.wjlr.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    private ImageView returnIcon;
    private TextView title_tv;
    private TextView name_tv;
    SimpleDraweeView draweeView;
    private ImageView star1, star2, star3, star4, star5;
    private EditText editText;
    private String ed;
    /**
     * orderid, id and tag come from the Intent and are sent back unchanged as POST fields; star
     * holds "1" to "5" from the last star tapped.
     */
    private String orderid, id = "0", tag, star;
    private String url;
    private String title;
    private ProgressDialog progressDialog;
    /**
     * Index of the reviewed item in the caller's list, parsed from the string extra "position"; it
     * decides which result code is returned after a successful post.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        orderid = getIntent().getStringExtra("orderid");
        id = getIntent().getStringExtra("id");
        tag = getIntent().getStringExtra("tag");
        // The extra arrives as a string, so it is parsed here; Integer.parseInt throws
        // NumberFormatException if the extra is absent or is not a whole number.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        title = getIntent().getStringExtra("cfname");
        url = getIntent().getStringExtra("url");
        // initView must run after title and url are read, since it puts them into the name label
        // and the image view.
        initView();
    }

    private void initView() {
        returnIcon = (ImageView) findViewById(R.id.return_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.toolbar_title_text);
        title_tv.setText("订单评价");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        name_tv = (TextView) findViewById(R.id.dd_pj_tv);
        name_tv.setText(title);
        draweeView = (SimpleDraweeView) findViewById(R.id.dd_pj_iv);
        // The item image is loaded from the url extra through the Fresco drawee view.
        Uri uri = Uri.parse(url);
        draweeView.setImageURI(uri);
        star1 = (ImageView) findViewById(R.id.dd_pj_star1);
        star2 = (ImageView) findViewById(R.id.dd_pj_star2);
        star3 = (ImageView) findViewById(R.id.dd_pj_star3);
        star4 = (ImageView) findViewById(R.id.dd_pj_star4);
        star5 = (ImageView) findViewById(R.id.dd_pj_star5);

        // Each star listener lights every star up to the tapped one and greys the rest, so tapping
        // star 3 shows three yellow stars and sets star to "3"; the order of the setImageResource
        // calls inside a listener does not change the result.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setImageResource(R.mipmap.yellow_star);
                star2.setImageResource(R.mipmap.grey_star);
                star3.setImageResource(R.mipmap.grey_star);
                star4.setImageResource(R.mipmap.grey_star);
                star5.setImageResource(R.mipmap.grey_star);
                star = "1";
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setImageResource(R.mipmap.yellow_star);
                star2.setImageResource(R.mipmap.yellow_star);
                star3.setImageResource(R.mipmap.grey_star);
                star4.setImageResource(R.mipmap.grey_star);
                star5.setImageResource(R.mipmap.grey_star);
                star = "2";
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setImageResource(R.mipmap.yellow_star);
                star3.setImageResource(R.mipmap.yellow_star);
                star2.setImageResource(R.mipmap.yellow_star);
                star4.setImageResource(R.mipmap.grey_star);
                star5.setImageResource(R.mipmap.grey_star);
                star = "3";

            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setImageResource(R.mipmap.yellow_star);
                star4.setImageResource(R.mipmap.yellow_star);
                star3.setImageResource(R.mipmap.yellow_star);
                star2.setImageResource(R.mipmap.yellow_star);
                star5.setImageResource(R.mipmap.grey_star);
                star = "4";
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setImageResource(R.mipmap.yellow_star);
                star4.setImageResource(R.mipmap.yellow_star);
                star3.setImageResource(R.mipmap.yellow_star);
                star2.setImageResource(R.mipmap.yellow_star);
                star5.setImageResource(R.mipmap.yellow_star);
                star = "5";
            }
        });

        editText = (EditText) findViewById(R.id.dd_pj_et);
        // Only afterTextChanged does work: it keeps ed equal to the trimmed text after every edit,
        // so ed matches the text that commitComment checks.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ed = editText.getText().toString().trim();
            }
        });

        ImageView button = (ImageView) findViewById(R.id.dd_pj_bt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitComment();
            }
        });
    }

    private void commitComment() {
        // A review that is empty or only whitespace is refused with a toast, and no request is
        // sent.
        if (editText.getText().toString().trim().equals("")) {
            CustomToast.showToast(getBaseContext(), "请添加评论", 1000);
        } else {
            // Hides the soft keyboard from the edit box's window before the request and its
            // progress dialog start.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            httpPost("http://shop.example/api/order_star.php", orderid, id, tag, star, ed, position);
        }
    }

    /**
     * Sends the review as form fields through NormalPostRequest on the shared requestQueue and
     * handles the JSON reply; UID and requestQueue are not declared here and come from
     * BaseActivity. itemPosition is final so the anonymous listener can read it.
     */
    private void httpPost(String url, String orderid, String id, String tag, String sta, String content, final int itemPosition) {
        // A new dialog is created on each call; it is dismissed by the success, server-error,
        // parse-error and network-error paths below.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在努力加载");
        progressDialog.show();
        Log.d("url============", "http://shop.example/api/order_star.php?uid=" + UID + "&&orderid=" + orderid + "&&id=" + id + "&&tag=" + tag + "&&star=" + sta + "&&content=" + content);
        Map<String, String> params = new HashMap<String, String>();
        // The same six values written to the log line above are sent here as POST parameters
        // rather than in the query string.
        params.put("uid", UID);
        params.put("orderid", orderid);
        params.put("id", id);
        params.put("tag", tag);
        params.put("star", sta);
        params.put("content", content);
        Request<JSONObject> jsonRequest = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // A reply without a recode key is ignored; recode "0" means the review was
                        // stored, and any other value shows the server's msg text.
                        if (jsonObject.has("recode")) {
                            try {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (recode.equals("0")) {
                                    CustomToast.showToast(CommentActivity.this, "评论成功", 1000);
                                    progressDialog.dismiss();
                                    // Positions 0 to 19 return result code 2 with p set to "1";
                                    // later positions return code 3 with the position itself, so
                                    // itemPosition 25 gives code 3 and p "25", while itemPosition
                                    // 7 gives code 2 and p "1".
                                    if (itemPosition <= 19) {
                                        Intent intent = new Intent();
                                        intent.putExtra("p", "1");
                                        setResult(2, intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("p", itemPosition + "");
                                        Log.d("itemposition==========", itemPosition + "shiduosho");
                                        setResult(3, intent);
                                        finish();
                                    }

                                } else {
                                    showToast(msg);
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("请求失败");
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("请求失败");
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A network or HTTP error only closes the dialog; no message is shown.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }, params);
        // Volley runs the request off the main thread and delivers the reply to the listeners
        // above on the main thread, so they can update views and finish the activity directly.
        requestQueue.add(jsonRequest);
    }
}
