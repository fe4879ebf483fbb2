/*
 * Drives WeChat purchases under Robolectric. setUp starts a local UnifiedOrderServer holding a
 * known merchant key, points WXServer's order URL and secret at it, and zeroes
 * ShadowLanguageBridge's counters, which replace the game's purchase callbacks. It then starts
 * AppActivity. Each test calls LanguageBridge.paymentRequest and then inspects one or more of: the
 * intent sent to com.tencent.mm, the orders the server accepted, the toasts, or what
 * WXPayEntryActivity reports for a simulated result.
 */
package com.ralvelio.color.pet.wx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ralvelio.color.pet.AppActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import third.LanguageBridge;
import third.WeiXinPayHelper;
import wxpay.UnifiedOrderServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "third", shadows = ShadowLanguageBridge.class)
public class PurchaseTest {

    private static final String KEY = "merchant-key-for-tests";

    private UnifiedOrderServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new UnifiedOrderServer(KEY);
        // Both fields are static and are set again in every setUp. This keeps the wrong secret
        // from refusedOrderShowsPayFailed out of later tests.
        WXServer.UNIFIED_ORDER_URL = server.url();
        WXServer.APP_SECRET = KEY;
        // The counters are static and would carry over between tests without this reset.
        ShadowLanguageBridge.successes = 0;
        ShadowLanguageBridge.failures = 0;
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // After this, Robolectric's package manager reports WeChat as installed.
        // withoutWeChatNothingIsSent shows that without it, neither an order nor an intent is
        // made.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void buyingSendsTheServersOrderToWeChat() {
        installWeChat();
        LanguageBridge.paymentRequest(3);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The intent's prepayId must be one the server issued. That links the request sent to
        // WeChat with the order the server checked and stored.
        Map<String, String> order = server.orders.get(sent.getStringExtra("prepayId"));
        assertNotNull(order);
        // total_fee counts hundredths, so 1000 matches the 10 that remPrice and getPayReqRMB hold
        // for item 3.
        assertEquals("1000", order.get("total_fee"));
        assertEquals("魔法棒X50礼包", order.get("body"));
        // Rebuilds the client sign. The six PayReq fields are written as key=value joined by &, in
        // ascending key order from appid to timestamp, followed by &key= and the merchant key,
        // then hashed with MD5 in upper case.
        String source = "appid=" + sent.getStringExtra("appId")
                + "&noncestr=" + sent.getStringExtra("nonceStr")
                + "&package=" + sent.getStringExtra("packageValue")
                + "&partnerid=" + sent.getStringExtra("partnerId")
                + "&prepayid=" + sent.getStringExtra("prepayId")
                + "&timestamp=" + sent.getStringExtra("timeStamp") + "&key=" + KEY;
        // The result of getMD5Str is upper-cased here, so its own letter case does not affect the
        // check.
        assertEquals(WXServer.getMD5Str(source).toUpperCase(), sent.getStringExtra("sign"));
        assertEquals(10, LanguageBridge.remPrice);
        assertEquals("10", WeiXinPayHelper.getInstance().getPayReqRMB());
    }

    @Test
    public void withoutWeChatNothingIsSent() {
        LanguageBridge.paymentRequest(1);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.orders.isEmpty());
        // A missing WeChat app also shows no toast, which differs from a refused order.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedOrderShowsPayFailed() {
        installWeChat();
        // A key that differs from the server's makes the order's sign fail. The server answers
        // FAIL, so no intent is sent and the failure toast appears.
        WXServer.APP_SECRET = "wrong-key";
        LanguageBridge.paymentRequest(5);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
    }

    private WXPayEntryActivity payResult(int errCode) {
        // A purchase runs first so that onResp has an amount to report. Item 4 leads to money=10.0
        // in the log.
        LanguageBridge.paymentRequest(4);
        Intent result = new Intent(activity, WXPayEntryActivity.class)
                .putExtra("commandType", 5).putExtra("errCode", errCode);
        return Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
    }

    @Test
    public void paidResultReportsSuccessAndAmount() {
        WXPayEntryActivity entry = payResult(0);

        assertEquals(1, ShadowLanguageBridge.successes);
        assertEquals(0, ShadowLanguageBridge.failures);
        assertTrue(entry.isFinishing());
        String pay = ShadowLog.getLogsForTag("UMGameAgent").get(0).msg;
        // startsWith leaves the source out of the check; WXPayEntryActivity passes 1 as the
        // source.
        assertTrue(pay, pay.startsWith("pay money=10.0 item=商店购买 number=1 price=10.0"));
    }

    @Test
    public void cancelledResultReportsFailure() {
        // onResp counts only 0 as paid, so -2 reports failure and logs no pay event.
        WXPayEntryActivity entry = payResult(-2);

        assertEquals(0, ShadowLanguageBridge.successes);
        assertEquals(1, ShadowLanguageBridge.failures);
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("UMGameAgent").isEmpty());
    }
}
