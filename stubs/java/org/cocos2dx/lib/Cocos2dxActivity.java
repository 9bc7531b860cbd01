package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here: a plain
 * Activity, so that the game's Java side runs without the engine's GL view and native game.
 */
public class Cocos2dxActivity extends Activity {
}
