/*
 * Keeps the activity and two payment flags for the game's Java side in a lazily created singleton.
 * init must run before any static method, because showToast, showAndroidTips, exitGame and the
 * flag getters all reach through the singleton's stored state. paymentRequest maps a product id to
 * a price and a description, records the statistic item name and remPrice, then starts a WeChat
 * payment. purchaseSuccess and purchaseFailed are native methods.
 */
package third;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.ralvelio.color.pet.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LanguageBridge
{
    private static LanguageBridge _instance = null;
    private Cocos2dxActivity _activity = null;
    private String _paymentClearnessTag = "0";
    private String _paymentModeTag = "0";
    /**
     * Price of the last chosen product divided by 100, for example 2 for price "200". Ids with no
     * branch in paymentRequest leave it unchanged.
     */
    public static int remPrice = 0;
    public static LanguageBridge getInstance()
    {
        if (_instance == null)
        {
            _instance = new LanguageBridge();
        }

        return _instance;
    }
    
    

    public void init(Cocos2dxActivity activity)
    {
    	
        _activity = activity;
        // Both flags are read from the same "port" preferences file. When its key is absent, the
        // clearness tag defaults to "0" and the pay mode to "1".
        SharedPreferences clearnessPreferences = _activity.getSharedPreferences("port", Context.MODE_PRIVATE);
    	if(clearnessPreferences!=null)
    	{
            _paymentClearnessTag = clearnessPreferences.getString("hdtip", "0");
    	}
    	SharedPreferences payModePreferences = _activity.getSharedPreferences("port", Context.MODE_PRIVATE);
    	if(payModePreferences!=null)
    	{
            _paymentModeTag = payModePreferences.getString("payMode", "1");
    	}
    
    }
    
    
    /**
     * The toast is built on the UI thread, as Toast requires. It uses AppActivity.pInstance as its
     * context rather than the stored activity.
     */
    public static void showToast(String infor) {
    	_instance._activity.runOnUiThread(new Runnable() 
		{
		    @Override
		    public void run()
		    {
		    	Toast.makeText(AppActivity.pInstance, infor,Toast.LENGTH_SHORT).show();
		    }
		});
	
    }
    
    /**
     * Ids 1 to 7 set the price string in the smallest currency unit and set remPrice to that value
     * divided by 100, for example id 3 gives "1000" and 10. Any other id keeps price "1" and the
     * default description, and leaves remPrice and the statistic name as they were.
     */
    public static void paymentRequest(int id)
    {
    	String price = "1";
    	String intro = "刷新道具X120礼包";
    	
    	if(id == 1)
    	{
    		price = "200";
        	intro = "魔法棒X10礼包";
        	remPrice = 2;
        	UmengHelper.payStatisticItemName("商店购买");
    	}else if(id == 2)
    	{
    		price = "200";
        	intro = "刷新道具X30礼包";
        	remPrice = 2;
        	UmengHelper.payStatisticItemName("商店购买");
    	}else if(id == 3)
    	{
    		price = "1000";
        	intro = "魔法棒X50礼包";
        	remPrice = 10;
        	UmengHelper.payStatisticItemName("商店购买");
    	}else if(id == 4)
    	{
    		price = "1000";
        	intro = "刷新道具X120礼包";
        	remPrice = 10;
        	UmengHelper.payStatisticItemName("商店购买");
    	}else if(id == 5)
    	{
    		price = "100";
        	intro = "原地复活道具礼包";
        	remPrice = 1;
        	UmengHelper.payStatisticItemName("复活礼包");
    	}else if(id == 6)
    	{
    		price = "1000";
        	intro = "刷新道具X120礼包";
        	remPrice = 10;
        	UmengHelper.payStatisticItemName("商店购买");
    	}else if(id == 7)
    	{
    		price = "1000";
        	intro = "魔法棒X50礼包";
        	remPrice = 10;
        	UmengHelper.payStatisticItemName("商店购买");
    	}
		
		// The price is passed on as a smallest-unit string, which wxPay divides by 100 for its own
		// record.
		WeiXinPayHelper.getInstance().wxPay(intro, price);
		
				
    }
    
    public static native void purchaseSuccess();
    public static native void purchaseFailed();
   
    
    
    /**
     * Finishes the activity stored by init.
     */
    public static void exitGame(){
    	_instance._activity.finish();
    }
    
    public static String getPayClearness()
    {
    	return _instance._paymentClearnessTag;
    }
    
    public static String getPayModeTag()
    {
    	return _instance._paymentModeTag;
    }
    /**
     * Only the exact tag "0" gives false. The default "1" and any other stored value give true.
     */
    public Boolean getPayMode(){
    	if(this._paymentModeTag.equals("0")){
    		return false;
    	}
    	return true;
    }
    
    /**
     * Unlike showToast, this uses the stored activity as the context and centres the toast on
     * screen.
     */
    public static void showAndroidTips(final String tip) {
    	_instance._activity.runOnUiThread(new Runnable() 
		{
		    @Override
		    public void run()
		    {
		    	Toast toast=Toast.makeText(_instance._activity, tip, Toast.LENGTH_SHORT);
		    	toast.setGravity(Gravity.CENTER, 0, 0);
		    	toast.show();
		    }
		});
	
    }
    
}
