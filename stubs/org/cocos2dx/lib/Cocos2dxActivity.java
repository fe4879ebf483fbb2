// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity, so that
// the game's Java side starts and runs without the engine's native library and GL view.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
