package com.ralvelio.color.pet.wx.wxapi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import third.LanguageBridge;

/** Records the calls of the natives that the game's C++ implements. */
@Implements(LanguageBridge.class)
public class ShadowLanguageBridge {
    static int successes;
    static int failures;

    @Implementation
    protected static void purchaseSuccess() {
        successes++;
    }

    @Implementation
    protected static void purchaseFailed() {
        failures++;
    }
}
