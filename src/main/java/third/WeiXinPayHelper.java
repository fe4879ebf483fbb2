/*
 * Starts WeChat in-app payments through the Tencent SDK. init must run first, because it stores
 * the activity and creates and registers the API object that wxPay sends through. wxPay records
 * the amount divided by 100, asks WXServer for prepay data, copies that data into a PayReq and
 * sends it. It shows a toast when no prepay data comes back or when an exception is thrown.
 */
package third;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvelio.color.pet.AppActivity;
import com.ralvelio.color.pet.wx.wxapi.PrepayVo;
import com.ralvelio.color.pet.wx.wxapi.WXServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class WeiXinPayHelper {

	private static WeiXinPayHelper _instance = null;

	private static IWXAPI api;

	private static AppActivity _appInstance = null;

	private static String payReqRMB = "";

	private WeiXinPayHelper() {
	}

	public static WeiXinPayHelper getInstance() {
		if (_instance == null) {
			_instance = new WeiXinPayHelper();
		}

		return _instance;
	}

	public void init(AppActivity appInstance) {
		_appInstance = appInstance;

		api = WXAPIFactory.createWXAPI(_appInstance, WXServer.APP_ID, true);
		api.registerApp(WXServer.APP_ID);

	}

	public void checkWXAppExist() {

	}

	public void wxPay(String intro, String penny) {
		// Integer division on the smallest-unit amount, so "200" gives "2" and "150" gives "1". A
		// non-numeric penny throws here, before the try block can catch it.
		payReqRMB = Integer.parseInt(penny) / 100 + "";
		try {
			// When WeChat is not installed, nothing is sent and no message is shown.
			if (isWeixinAvilible(_appInstance)) {

				// 获取预處理ID
				PrepayVo p = WXServer.getPrepayVo(intro, penny);
				if (p != null) {
					PayReq req = new PayReq();

					req.appId = p.appid;
					req.partnerId = p.partnerid;
					req.prepayId = p.prepayid;
					req.nonceStr = p.noncestr;
					req.timeStamp = p.timestamp;
					req.packageValue = p.packageStr;
					req.sign = p.sign;
					req.extData = "app data";

					api.sendReq(req);
				} else {
					LanguageBridge.showToast("微信支付失败");
				}
			}
		} catch (Exception e) {
			LanguageBridge.showToast("异常：" + e.getMessage());
		}
	}

	/**
	 * Returns the amount recorded by the last wxPay call, or "" before any call.
	 */
	public String getPayReqRMB() {
		return payReqRMB;
	}

	/**
	 * Scans the installed packages for the WeChat package name. It returns false when the list is
	 * null or has no match.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

}
