/*
 * Tests of the manager's duties outside real-time play, each starting from a fresh launch: sign-in
 * with and without a chosen account, joining the room of a launch invitation, leaderboards, score
 * submission, alerts and the debug log. Results are read from the API client's record,
 * Robolectric's shadow activity and alert dialogs, and the shadow log.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Sign-in, leaderboards, scores, alerts and the debug log. */
public class GameServicesTest extends AppTestBase {
    @Test
    public void signInRegistersForInvitationsAndSignOutEndsIt() {
        assertFalse(mgr.isSignedIn());
        // No account has been selected yet, so this sign-in is expected to fail and leave an error
        // rather than connect.
        mgr.beginUserInitiatedSignIn();
        assertFalse(mgr.isSignedIn());
        assertTrue(mgr.hasSignInError());
        assertNotNull(mgr.getSignInError());

        signIn();
        assertTrue(mgr.isSignedIn());
        assertFalse(mgr.hasSignInError());
        assertSame(mgr, service().invitationListener);
        assertTrue(service().joinedRooms.isEmpty());
        // Reconnecting a client that is already connected must leave the player signed in.
        mgr.reconnectClient();
        assertTrue(mgr.isSignedIn());

        mgr.signOut();
        assertFalse(mgr.isSignedIn());
    }

    @Test
    public void signInJoinsTheRoomOfTheLaunchInvitation() {
        // Relaunches with an invitation in the launch intent; signing in must then join that
        // invitation's room with the manager as room listener, and keep the screen on.
        launch(new Intent(Intent.ACTION_MAIN)
                .putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("inv1")));
        signIn();
        RoomConfig joined = service().joinedRooms.get(0);
        assertEquals("inv1", joined.invitationId);
        assertSame(mgr, joined.roomUpdateListener);
        assertTrue(keepsScreenOn());
    }

    @Test
    public void leaderboardsOpenWhenSignedInElseSignInBegins() {
        ShadowActivity shadow = shadowOf(activity);
        // The account is chosen but sign-in is not started, so the first showLeaderboard is
        // expected to sign in instead of opening a screen; the second opens it with request code
        // 9002.
        mgr.mHelper.selectAccount(ME);
        mgr.showLeaderboard();
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(mgr.isSignedIn());

        mgr.showLeaderboard();
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(9002, opened.requestCode);
        assertEquals(Games.Leaderboards.ACTION_SHOW_ALL_LEADERBOARDS, opened.intent.getAction());
    }

    @Test
    public void scoresAreSubmittedOnlyWhenSignedIn() {
        // Before sign-in the score 7 is dropped, which is why only board=42 is recorded.
        mgr.reportScore("board", 7);
        assertTrue(service().submittedScores.isEmpty());
        signIn();
        mgr.reportScore("board", 42);
        assertEquals(Collections.singletonList("board=42"), service().submittedScores);
    }

    @Test
    public void alertsShowTheirTitleAndMessage() {
        mgr.showAlert("m");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("m", shadowOf(alert).getMessage().toString());

        mgr.showAlert("t", "m2");
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("t", shadowOf(alert).getTitle().toString());
        assertEquals("m2", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void debugLogReachesTheHelper() {
        // The same result is delivered twice; only after enableDebugLog(true) does it leave
        // exactly one entry under the GameHelper tag.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("GameHelper").isEmpty());
        mgr.enableDebugLog(true);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("GameHelper").size());
    }
}
