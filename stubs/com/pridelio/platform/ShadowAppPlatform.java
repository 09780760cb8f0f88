/*
 * Stand-in for the game's native (C++) side that AppPlatform's native methods reach: a
 * Robolectric shadow, named in robolectric.properties, that logs each call and records it with
 * its argument, in order, in calls.
 */
package com.pridelio.platform;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppPlatform.class)
public class ShadowAppPlatform {
    public static final List<String> calls = new ArrayList<String>();

    private static void record(String call) {
        Log.i("AppPlatform", call);
        calls.add(call);
    }

    @Implementation
    protected static void nativeDidFindMatch(String players) {
        record("nativeDidFindMatch(" + players + ")");
    }

    @Implementation
    protected static void nativeMatchEnded() {
        record("nativeMatchEnded()");
    }

    @Implementation
    protected static void nativeOnRealTimeMessageReceived(String message) {
        record("nativeOnRealTimeMessageReceived(" + message + ")");
    }

    @Implementation
    protected static void nativeLookupPlayersOver(String player) {
        record("nativeLookupPlayersOver(" + player + ")");
    }
}
