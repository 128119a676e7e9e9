/*
 * Receives WeChat's answer to a payment and turns it into a "com.wjlr.wxpay" broadcast. WeChat
 * starts this activity with its callback Intent, and handleIntent passes the result to onResp.
 * onResp maps the error code to a paystate text, broadcasts it and finishes, so the screen is gone
 * right after handling. Requests coming from WeChat are ignored.
 */
package com.gardara.wjlr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardara.wjlr.wechart.WeChatPayClass;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's payment result and broadcasts "com.wjlr.wxpay" with its paystate.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatPayClass.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity is reused, the newest Intent replaces the old one and is
        // handed to the SDK the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("com.wjlr.wxpay");
        // errCode 0 gives the success text, -2 the cancel text, and any other code, such as -1,
        // the failure text.
        intent.putExtra("paystate", resp.errCode == 0 ? "支付成功" : resp.errCode == -2 ? "取消支付" : "支付失败");
        sendBroadcast(intent);
        // Finishing right away means no screen of this activity stays on top of the app.
        finish();
    }
}
