/*
 * Hosts the game. onCreate publishes the running activity through the static pInstance, then
 * passes it as context to the language bridge, the WeChat pay helper and WXServer.
 */
package com.ralvelio.color.pet;

import android.os.Bundle;

import com.ralvelio.color.pet.wx.wxapi.WXServer;

import org.cocos2dx.lib.Cocos2dxActivity;

import third.LanguageBridge;
import third.WeiXinPayHelper;

public class AppActivity extends Cocos2dxActivity {

    public static AppActivity pInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This always points at the most recently created activity, because nothing in this class
        // clears it.
        pInstance = this;
        LanguageBridge.getInstance().init(this);
        WeiXinPayHelper.getInstance().init(this);
        WXServer.setContext(this);
    }
}
