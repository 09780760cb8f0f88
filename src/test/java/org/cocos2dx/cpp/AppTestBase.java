/*
 * Shared setup for the activity tests: before each test it launches AppActivity through
 * Robolectric and keeps the controller, the activity and the static manager that onCreate made.
 * Tests then drive the manager directly and read what the API client recorded. The helpers sign in
 * as ME, build a three-person room, connect to it, render sends as strings and read the
 * keep-screen-on flag. A test may call launch(Intent) again to start over with another launch
 * intent.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.pridelio.GPGameServices.GameServicesMgr;
import com.pridelio.platform.ShadowAppPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts AppActivity as the launcher would and plays the Play Games service's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final Player ME = new Player("me", "Alice");

    ActivityController<AppActivity> controller;
    AppActivity activity;
    GameServicesMgr mgr;

    @Before
    public void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    void launch(Intent intent) {
        // The recorded native calls are static, so without this clear the calls from an earlier
        // test or launch would show up in later assertions.
        ShadowAppPlatform.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class, intent).create().start().resume();
        activity = controller.get();
        // Read only after create(), because onCreate is what assigns the static field.
        mgr = AppActivity.sGameServicesMgr;
    }

    GoogleApiClient service() {
        return mgr.getApiClient();
    }

    void signIn() {
        mgr.mHelper.selectAccount(ME);
        mgr.beginUserInitiatedSignIn();
    }

    /** This device (joined), Bob (joined) and Carl with the given status. */
    static Room room(int carlStatus) {
        // Carl counts as connected only when carlStatus is STATUS_JOINED; connect() passes 1, so
        // by default only this device and Bob are connected and sends reach Bob alone.
        return new Room("room1", Arrays.asList(
                new Participant("p_me", "me", "Alice", Participant.STATUS_JOINED),
                new Participant("p_bob", "bob", "Bob", Participant.STATUS_JOINED),
                new Participant("p_carl", "carl", "Carl", carlStatus)));
    }

    void connect() {
        mgr.onConnectedToRoom(room(1));
    }

    /** Each send as "recipient data reliable|unreliable". */
    List<String> sent() {
        List<String> out = new ArrayList<String>();
        for (GoogleApiClient.SentMessage m : service().sentMessages) {
            out.add(m.recipientParticipantId + " " + new String(m.data)
                    + (m.reliable ? " reliable" : " unreliable"));
        }
        return out;
    }

    boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
