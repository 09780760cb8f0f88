/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine (its GL view, native library
 * and GL thread) is not rebuilt: runOnGLThread runs the runnable at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
