/*
 * Checks that launching the activity creates the manager and its API client, and that the
 * activity's stop and restart sign the player out and back in.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startCreatesTheManagerAndHandsItTheLifeCycle() {
        assertEquals("com.quarolor.StretchYourBrain", activity.getPackageName());
        assertNotNull(mgr);
        assertNotNull(mgr.getApiClient());

        signIn();
        assertTrue(mgr.isSignedIn());
        // pause().stop() runs the activity's onStop, and restart() runs onStart again, so the
        // manager sees the same life cycle as on a device.
        controller.pause().stop();
        assertFalse(mgr.isSignedIn());
        controller.restart();
        assertTrue(mgr.isSignedIn());
    }
}
