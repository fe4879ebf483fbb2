// Stand-in for the WeChat SDK, whose package under these names is not served. sendReq hands the
// request to the WeChat app (package com.tencent.mm) as an Intent carrying its fields; handleIntent
// reads WeChat's answer from an Intent's extras ("commandType", "errCode") and passes it on.
// WeChat is not there, so nothing ever answers that a payment was made.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE)
                        .putExtra("commandType", ConstantsAPI.COMMAND_PAY_BY_WX)
                        .putExtra("callerPackage", context.getPackageName())
                        .putExtra("appId", req.appId)
                        .putExtra("partnerId", req.partnerId)
                        .putExtra("prepayId", req.prepayId)
                        .putExtra("nonceStr", req.nonceStr)
                        .putExtra("timeStamp", req.timeStamp)
                        .putExtra("packageValue", req.packageValue)
                        .putExtra("sign", req.sign)
                        .putExtra("extData", req.extData);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || extras.getInt("commandType") != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = extras.getInt("errCode", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
