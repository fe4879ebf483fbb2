/*
 * Receives the result of a WeChat payment. onCreate builds an API handle with WXServer.APP_ID,
 * lets handleIntent decode the launching intent into onResp, and then finishes immediately. onResp
 * ignores responses that are not pay responses.
 */
package com.ralvelio.color.pet.wx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import third.LanguageBridge;
import third.UmengHelper;
import third.WeiXinPayHelper;

//微信支付结果回调:微信以<包名>.wxapi.WXPayEntryActivity返回支付结果
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    //友盟统计的支付渠道编号
    private static final int PAY_SOURCE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXServer.APP_ID, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                //支付金额,单位元
                UmengHelper.payStatistic(Double.parseDouble(WeiXinPayHelper.getInstance().getPayReqRMB()), PAY_SOURCE);
                // This runs only after payStatistic returns. If getPayReqRMB gives a value that
                // parseDouble rejects, the exception is thrown first, and the game hears neither
                // success nor failure.
                LanguageBridge.purchaseSuccess();
            } else {
                LanguageBridge.purchaseFailed();
            }
        }
    }
}
