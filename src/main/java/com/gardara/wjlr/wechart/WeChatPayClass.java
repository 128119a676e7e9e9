/*
 * The constructor does all the work: it creates and registers a WeChat API for APP_ID, fills a
 * PayReq and sends it. The order number becomes the prepay id, and name, price and notify URL are
 * joined into extData. The answer comes back later through WXPayEntryActivity, not through this
 * object.
 */
package com.gardara.wjlr.wechart;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends one order to WeChat for payment; the result reaches wxapi.WXPayEntryActivity.
 */
public class WeChatPayClass {
    /**
     * WXPayEntryActivity uses this same id, so both sides talk to WeChat as one app.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public WeChatPayClass(Activity activity, String name, String ordernum, String price, String backurl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.prepayId = ordernum;
        // The parts are joined as key=value pairs: name "A", price "66.0" and URL u give
        // "body=A&total_fee=66.0&notify_url=u".
        req.extData = "body=" + name + "&total_fee=" + price + "&notify_url=" + backurl;
        api.sendReq(req);
    }
}
