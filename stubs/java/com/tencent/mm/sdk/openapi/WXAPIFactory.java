// Stand-in for WeChat SDK's WXAPIFactory; answer is the errCode every request gets.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** -1 (failed, unpaid) unless a test sets 0 (paid) or -2 (cancelled). */
    public static int answer = -1;

    public static IWXAPI createWXAPI(Context context, String appId) { return new IWXAPI(context, appId); }
}
