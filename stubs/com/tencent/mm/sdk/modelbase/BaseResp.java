// Stand-in for the WeChat SDK, whose package under these names is not served: a response that WeChat
// hands back to the app, with its error code (0 for success).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
