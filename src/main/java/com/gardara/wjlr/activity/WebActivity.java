/*
 * Opens a page in a WebView, with JavaScript on and links kept inside the view, under a title
 * taken from the intent extras.
 */
package com.gardara.wjlr.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardara.wjlr.R;

/**
 * Shows the page at the extra "url"; the title is the extra "title", or when empty one chosen by
 * "tag".
 */
public class WebActivity extends BaseActivity {
    private String[] titles = {"活动详情", "新闻详情", "宅急送", "服务详情", "关于我们", "医生详情", "意见反馈"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        String tag = getIntent().getStringExtra("tag");
        // With no title, tag is parsed as an index into titles, so "4" gives 关于我们. A missing,
        // non-numeric or out-of-range tag lands in the catch and leaves the title empty.
        if (title == null || title.equals("")) {
            try {
                title = titles[Integer.parseInt(tag)];
            } catch (Exception e) {
                title = "";
            }
        }
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links clicked in the page would be handed to another app
        // instead of loading here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
