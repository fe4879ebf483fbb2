/*
 * Starts AppActivity under Robolectric and checks the Java calls the game uses. These are
 * LanguageBridge's pay flags, which come from the "port" shared preferences, its toasts and exit,
 * and UmengHelper's analytics as seen in the log lines ShadowLog captures. Every test starts an
 * activity before it calls either helper.
 */
package com.ralvelio.color.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import third.LanguageBridge;
import third.UmengHelper;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static AppActivity start() {
        return Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void startsFromTheLauncherIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher lookup below depends on this package name, which differs from AppActivity's
        // Java package.
        assertEquals("com.ralvelio.color.pet.wx", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        assertSame(activity, AppActivity.pInstance);
        // init read the preferences: a missing "payMode" gives "1", not the field's initial "0"
        assertEquals("0", LanguageBridge.getPayClearness());
        assertEquals("1", LanguageBridge.getPayModeTag());
        // The boolean agrees with the tag: "1" gives true here, and "0" gives false in the next
        // test.
        assertTrue(LanguageBridge.getInstance().getPayMode());
    }

    @Test
    public void payFlagsComeFromThePortPreferences() {
        // commit writes synchronously, so both values are stored before start() creates the
        // activity that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("port", Context.MODE_PRIVATE).edit()
                .putString("hdtip", "1").putString("payMode", "0").commit();
        start();

        assertEquals("1", LanguageBridge.getPayClearness());
        assertEquals("0", LanguageBridge.getPayModeTag());
        assertFalse(LanguageBridge.getInstance().getPayMode());
    }

    @Test
    public void toastsShowTheGamesText() {
        start();

        LanguageBridge.showToast("体力不足");
        assertEquals("体力不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // This shows a toast as well, but the gravity check tells it apart from showToast because
        // it is centred.
        LanguageBridge.showAndroidTips("再玩一局");
        assertEquals("再玩一局", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void exitGameFinishesTheActivity() {
        AppActivity activity = start();
        // exitGame is static and is not handed the activity. It still reaches the one just
        // started, as isFinishing confirms.
        LanguageBridge.exitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsReachUmeng() throws Exception {
        start();
        UmengHelper.onCustomEvent("share");
        UmengHelper.payStatisticItemName("复活礼包");
        UmengHelper.payStatistic(6.0, 2);
        UmengHelper.levelLogin("12");
        UmengHelper.levelFishied("12");

        // The MobclickAgent line is read at once, without waiting. Only the UMGameAgent lines are
        // awaited.
        assertEquals("onEvent share", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        // Three lines are expected: one pay event and two level events.
        String logs = waitForLogs("UMGameAgent", 3);
        // The earlier payStatisticItemName call supplies the item for payStatistic(6.0, 2). That
        // call logs one unit priced at the whole 6.0, with source 2.
        assertTrue(logs, logs.contains("pay money=6.0 item=复活礼包 number=1 price=6.0 source=2"));
        assertTrue(logs, logs.contains("startLevel 12"));
        assertTrue(logs, logs.contains("finishLevel 12"));
    }

    /** levelLogin and levelFishied report from threads of their own. */
    private static String waitForLogs(String tag, int count) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, for about five seconds in total, and stops early
        // once count lines exist. A timeout is not raised here. Instead, the caller's contains
        // checks fail and show the collected text.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(tag).size() < count; i++) {
            Thread.sleep(50);
        }
        // Lines are joined by newline, so the contains checks match whole messages in any order.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : items) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }
}
