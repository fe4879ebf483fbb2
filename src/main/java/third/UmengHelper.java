package third;

import com.ralvelio.color.pet.AppActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class UmengHelper {
	private static String payWhere = "";
	/**
	 * payStatistic reports under the most recently set name, so set it before paying.
	 */
	public static void payStatisticItemName(String x) {
		payWhere = x;
	}
	/**
	 * The same amount is passed as both money and coins, with a count of 1.
	 */
	public static void payStatistic(double x,int index) {
		UMGameAgent.pay(x, payWhere, 1, x, index);	
	    }
	
	
	public static void onCustomEvent(String x) {
	    MobclickAgent.onEvent(AppActivity.pInstance, x);
	}
	
	/**
	 * Each call starts its own thread, so level start and finish events are not ordered with each
	 * other.
	 */
	public static void levelLogin(final String xLevel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.startLevel(xLevel);
			}
		}).start();

	}
	
	public static void levelFishied(final String xLevel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.finishLevel(xLevel);
			}
		}).start();

	}
}
