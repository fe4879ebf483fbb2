/*
 * Forwards game analytics to the Umeng SDK. payStatisticItemName stores a label that the next
 * payStatistic call reports as the item, so the name must be set before the payment is recorded.
 * Each level start and finish event is sent from its own new thread.
 */
package third;

import com.ralvelio.color.pet.AppActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class UmengHelper {
	private static String payWhere = "";
	public static void payStatisticItemName(String itemName) {
		payWhere = itemName;
	}
	public static void payStatistic(double money,int source) {
		UMGameAgent.pay(money, payWhere, 1, money, source);	
	    }
	
	
	public static void onCustomEvent(String eventId) {
	    MobclickAgent.onEvent(AppActivity.pInstance, eventId);
	}
	
	public static void levelLogin(final String level) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.startLevel(level);
			}
		}).start();

	}
	
	public static void levelFishied(final String level) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.finishLevel(level);
			}
		}).start();

	}
}
