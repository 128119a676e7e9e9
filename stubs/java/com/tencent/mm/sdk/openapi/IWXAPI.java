// Stand-in for WeChat SDK's IWXAPI: no WeChat; a request is answered with WXAPIFactory.answer via <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class IWXAPI {
    private static final String CODE = "wxstub.errCode", STR = "wxstub.errStr", TYPE = "wxstub.type";
    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String id) {
        appId = id;
        return id != null;
    }

    /** Starts the app's WXPayEntryActivity with the answer; false when no app id is registered. */
    public boolean sendReq(BaseReq req) {
        if (appId == null) return false;
        int code = WXAPIFactory.answer;
        String pkg = context.getPackageName();
        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CODE, code).putExtra(TYPE, req.getType())
                .putExtra(STR, code == 0 ? null : code == -2 ? "cancelled" : "unpaid"));
        return true;
    }

    /** Hands an answer carried by the intent to the handler; false when it carries none. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(CODE)) return false;
        BaseResp r = new BaseResp(intent.getIntExtra(TYPE, 0));
        r.errCode = intent.getIntExtra(CODE, -1);
        r.errStr = intent.getStringExtra(STR);
        handler.onResp(r);
        return true;
    }
}
