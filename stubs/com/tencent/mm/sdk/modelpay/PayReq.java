// Stand-in for the WeChat SDK, whose package under these names is not served: the parameters of a
// pay request that the app hands to WeChat.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
