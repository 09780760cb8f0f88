/*
 * Tests of real-time multiplayer in which the test plays the service: it calls the manager's room,
 * peer and message callbacks itself and checks the rooms, sends and native calls that follow.
 * Sends come from sent(), native calls from ShadowAppPlatform.calls, and the loading dialog and
 * keep-screen-on flag from the activity's window.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.pridelio.platform.ShadowAppPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Real-time multiplayer, with the test playing the service's callbacks. */
public class MultiplayerTest extends AppTestBase {
    /**
     * The handshake messages: two GROUP messages received in turn make the manager send START, and
     * receiving START starts the match on the native side.
     */
    private static final String GROUP = "{\"MessageType\":0}";
    private static final String START = "{\"MessageType\":1}";
    private static final List<String> PEER = asList("p_bob");

    private void receive(String text) {
        mgr.onRealTimeMessageReceived(new RealTimeMessage(text.getBytes()));
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static boolean loadingShows() {
        // Takes the latest dialog of any kind and asserts it is the loading dialog, so an alert
        // shown after it fails here instead of being read as loading.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("loading.....", shadowOf(dialog).getMessage().toString());
        return dialog.isShowing();
    }

    private ShadowActivity.IntentForResult opened() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void quickGameCreatesAnAutoMatchedRoomWhenSignedIn() {
        // Without sign-in no room is created, and the user gets the sign-in alert instead.
        mgr.startQuickGame();
        assertTrue(service().createdRooms.isEmpty());
        assertEquals("Please sign in at first", alert());

        signIn();
        mgr.startQuickGame();
        RoomConfig config = service().createdRooms.get(0);
        assertEquals(1, config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS));
        assertEquals(1, config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS));
        assertEquals(0L, config.autoMatchCriteria.getLong(RoomConfig.EXTRA_EXCLUSIVE_BIT_MASK));
        assertTrue(keepsScreenOn());
        assertTrue(loadingShows());
    }

    @Test
    public void findMatchPicksOpponentsAndItsResultCreatesTheRoom() {
        signIn();
        // findMatch with a minimum of 1, a maximum of 3 and request code 101 opens the opponent
        // picker; its result under the same code builds the room.
        mgr.findMatch(1, 3, 101);
        ShadowActivity.IntentForResult picker = opened();
        assertEquals(101, picker.requestCode);
        assertEquals(RealTimeMultiplayer.ACTION_SELECT_OPPONENTS, picker.intent.getAction());
        assertEquals(3, picker.intent.getIntExtra("max_players", 0));
        assertTrue(loadingShows());

        // The picker's answer: two invited players plus auto-match for 1 to 2 more, which the room
        // takes as its criteria.
        Intent chosen = new Intent()
                .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(asList("bob", "carl")))
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 1)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 2);
        activity.onActivityResult(101, Activity.RESULT_OK, chosen);
        RoomConfig config = service().createdRooms.get(0);
        assertEquals(asList("bob", "carl"), config.invitedPlayerIds);
        assertEquals(2, config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS));
        assertTrue(keepsScreenOn());

        // With a minimum of 0 auto-match players the room gets no auto-match criteria at all.
        activity.onActivityResult(101, Activity.RESULT_OK,
                chosen.putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0));
        assertNull(service().createdRooms.get(1).autoMatchCriteria);

        activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertEquals(2, service().createdRooms.size());
        assertFalse(loadingShows());
    }

    @Test
    public void invitationInboxResultJoinsTheChosenRoom() {
        signIn();
        activity.onActivityResult(104, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("inv7")));
        assertEquals("inv7", service().joinedRooms.get(0).invitationId);
        assertTrue(keepsScreenOn());
    }

    @Test
    public void roomSetUpOpensTheWaitingRoomOrShowsTheError() {
        signIn();
        // A status of 0 opens the waiting room with request code 103, for a created room and a
        // joined one alike.
        mgr.onRoomCreated(0, room(1));
        assertEquals(103, opened().requestCode);
        mgr.onJoinedRoom(0, room(1));
        assertEquals("room1", opened().intent.getStringExtra("room_id"));

        mgr.startQuickGame();
        // A non-zero status with no room shows the error alert and clears the keep-screen-on flag
        // that startQuickGame set.
        mgr.onRoomCreated(6000, null);
        assertEquals("An error occurred while starting the game. Please try again", alert());
        assertFalse(keepsScreenOn());
        mgr.startQuickGame();
        ShadowAlertDialog.reset();
        mgr.onJoinedRoom(6000, null);
        assertTrue(alert().startsWith("An error occurred"));
        assertFalse(keepsScreenOn());
        assertNull(opened());

        // Before connecting, the own participant id is the empty string; connecting maps ME's
        // player id to p_me.
        assertEquals("", mgr.getMyGSID());
        connect();
        assertTrue(mgr.isMatched());
        assertEquals("p_me", mgr.getMyGSID());
        assertEquals("Alice", mgr.getMyGSName());
    }

    @Test
    public void handshakeStartsTheMatchAfterTwoGroupMessages() {
        signIn();
        mgr.startQuickGame();
        connect();
        // Code 103 with RESULT_OK is the waiting room's result, which starts the handshake with
        // one reliable GROUP to Bob.
        activity.onActivityResult(103, Activity.RESULT_OK, null);
        assertEquals(asList("p_bob " + GROUP + " reliable"), sent());

        // Trace: acknowledge token 0 and receive GROUP, and a second GROUP goes out; acknowledge
        // token 1 and receive GROUP, and START goes out. Loading still shows until START comes
        // back.
        mgr.onRealTimeMessageSent(0, 0, "p_bob");
        receive(GROUP);
        mgr.onRealTimeMessageSent(0, 1, "p_bob");
        receive(GROUP);
        assertEquals(asList("p_bob " + GROUP + " reliable", "p_bob " + GROUP + " reliable",
                "p_bob " + START + " reliable"), sent());
        assertTrue(loadingShows());
        mgr.addSendMessage("move");
        mgr.onRealTimeMessageSent(0, 2, "p_bob");
        assertEquals("p_bob move reliable", sent().get(3));

        ShadowAppPlatform.calls.clear();
        // Receiving START passes it to native code, reports the match, then looks up all three
        // participants as JSON with playerid and alias, Carl included though he is not connected.
        receive(START);
        assertEquals(asList("nativeOnRealTimeMessageReceived(" + START + ")", "nativeDidFindMatch()",
                "nativeLookupPlayersOver({\"playerid\":\"p_me\",\"alias\":\"Alice\"})",
                "nativeLookupPlayersOver({\"playerid\":\"p_bob\",\"alias\":\"Bob\"})",
                "nativeLookupPlayersOver({\"playerid\":\"p_carl\",\"alias\":\"Carl\"})"),
                ShadowAppPlatform.calls);
        assertFalse(loadingShows());

        // Leaving and reconnecting resets the handshake: a GROUP received first is answered by a
        // single GROUP.
        mgr.leaveRoom();
        mgr.startQuickGame();
        connect();
        service().sentMessages.clear();
        receive(GROUP);
        assertEquals(asList("p_bob " + GROUP + " reliable"), sent());
    }

    @Test
    public void gameMessagesAreQueuedSentAndReceived() {
        signIn();
        // A message added while in no room is dropped: after connecting, a is the first one sent.
        mgr.addSendMessage("lost");
        assertTrue(sent().isEmpty());

        connect();
        mgr.addSendMessage("a");
        mgr.addSendMessage("b");
        // Only one reliable message is in flight at a time, so b waits for a's acknowledgement.
        assertEquals(asList("p_bob a reliable"), sent());
        // A failed acknowledgement sends nothing further; the successes for tokens 0 and 1 release
        // b, and an unreliable send skips the queue.
        mgr.onRealTimeMessageSent(GamesStatusCodes.STATUS_REAL_TIME_MESSAGE_SEND_FAILED, 0, "p_bob");
        assertEquals(1, sent().size());
        mgr.onRealTimeMessageSent(0, 0, "p_bob");
        mgr.onRealTimeMessageSent(0, 1, "p_bob");
        mgr.sendMessage("u", false);
        assertEquals(asList("p_bob a reliable", "p_bob b reliable", "p_bob u unreliable"), sent());

        // Text that is not JSON, or JSON without MessageType, goes straight to native code and
        // gets no reply.
        receive("not json");
        receive("{\"score\":3}");
        assertEquals(asList("nativeOnRealTimeMessageReceived(not json)",
                "nativeOnRealTimeMessageReceived({\"score\":3})"), ShadowAppPlatform.calls);
        assertEquals(3, sent().size());
    }

    @Test
    public void leavingEndsTheMatchAndClearsItsState() {
        signIn();
        mgr.leaveRoom();
        mgr.startQuickGame();
        mgr.onRoomCreated(0, room(1));
        // Cancelling the waiting room before connecting leaves room1 but calls no native method.
        activity.onActivityResult(103, Activity.RESULT_CANCELED, null);
        assertEquals(asList("room1"), service().leftRoomIds);
        assertTrue(ShadowAppPlatform.calls.isEmpty());
        service().leftRoomIds.clear();

        // Each way of leaving starts from the same connected state with one message in flight.
        // Each must leave room1, call nativeMatchEnded once, drop keep-screen-on and loading, and
        // empty the queue, so that after reconnecting the next message goes out at once.
        List<Runnable> leaves = asList(
                () -> mgr.leaveRoom(),
                () -> activity.onActivityResult(103, Activity.RESULT_CANCELED, null),
                () -> activity.onActivityResult(103, GamesActivityResultCodes.RESULT_LEFT_ROOM, null),
                () -> mgr.onDisconnectedFromRoom(room(1)),
                () -> mgr.onPeerDeclined(room(1), PEER),
                () -> mgr.onPeerLeft(room(1), PEER),
                () -> mgr.onPeersDisconnected(room(1), PEER));
        for (Runnable leave : leaves) {
            service().sentMessages.clear();
            ShadowAppPlatform.calls.clear();
            mgr.startQuickGame();
            connect();
            mgr.addSendMessage("queued");
            leave.run();
            assertEquals(asList("room1"), service().leftRoomIds);
            assertEquals(asList("nativeMatchEnded()"), ShadowAppPlatform.calls);
            assertFalse(keepsScreenOn());
            assertFalse(loadingShows());

            connect();
            mgr.addSendMessage("next");
            assertEquals(asList("p_bob queued reliable", "p_bob next reliable"), sent());
            mgr.leaveRoom();
            service().leftRoomIds.clear();
        }
    }

    @Test
    public void peerEventsRefreshTheParticipants() {
        signIn();
        connect();
        // Carl's join arrives with a room in which he is STATUS_JOINED, so the next send reaches
        // both Bob and Carl.
        mgr.onPeerJoined(room(Participant.STATUS_JOINED), asList("p_carl"));
        mgr.sendMessage("hi", true);
        assertEquals(asList("p_bob hi reliable", "p_carl hi reliable"), sent());
        assertTrue(mgr.isMatched());
    }
}
