// Stand-in for WeChat SDK's ConstantsAPI: request/response types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
