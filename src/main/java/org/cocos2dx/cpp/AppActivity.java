package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.pridelio.GPGameServices.GameServicesMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's activity. It creates the Play Games manager and hands it the activity's life cycle
 * and results.
 */
public class AppActivity extends Cocos2dxActivity {
    // The game's native side reaches the manager here.
    public static GameServicesMgr sGameServicesMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sGameServicesMgr = new GameServicesMgr(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sGameServicesMgr.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sGameServicesMgr.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sGameServicesMgr.onActivityResult(requestCode, resultCode, data);
    }
}
