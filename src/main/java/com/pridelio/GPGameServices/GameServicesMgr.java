/*
 * Connects an Android activity to Google Play Games services through GameHelper for sign-in,
 * leaderboards and real-time multiplayer rooms, and relays room events and messages to native game
 * code on the GL thread. Control starts in UI intents (player picker, invitation inbox, waiting
 * room) whose results come back through onActivityResult, passes to room callbacks that record the
 * room and its participants, and ends in a JSON handshake over a reliable-message queue that calls
 * startGame. The room, participant list, send queue and handshake flags are shared by all these
 * callbacks and are reset by findMatch and leaveRoom. onCreate must run before onStart,
 * onActivityResult or any room call, because those use mHelper and mMessageList without null
 * checks.
 */
package com.pridelio.GPGameServices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.GameHelper;
import com.pridelio.platform.AppPlatform;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for sign-in, room lifecycle, peer status, incoming messages, reliable-send
 * acknowledgements and invitations, so one instance carries all multiplayer state for the
 * activity.
 */
public class GameServicesMgr
        implements
        GameHelper.GameHelperListener,
        RoomUpdateListener,
        RoomStatusUpdateListener,
        RealTimeMessageReceivedListener,
        RealTimeMultiplayer.ReliableMessageSentCallback,
        OnInvitationReceivedListener{
    // 基本参数设定
    private static final String TAG = "GameServicesMgr";
    /**
     * Null until getGameHelper or onCreate runs. Most public methods dereference it directly.
     */
    public GameHelper mHelper;
    /**
     * The client constants are bit flags that can be combined with OR, so CLIENT_ALL is 1 | 2 | 4
     * = 7.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = 7;
    /**
     * Read only when getGameHelper first builds the helper, so changing it afterwards has no
     * effect on an existing helper.
     */
    public int mRequestedClients = CLIENT_GAMES;
    /**
     * Kept so a helper created after enableDebugLog still receives the setting.
     */
    boolean mDebugLog = false;

    // App需要变动参数设定
    private static final int RC_UNUSED = 9002;
    /**
     * findMatch takes its own request code, but onActivityResult routes to
     * handleSelectPlayersResult only when that code equals this value.
     */
    private static final int RC_SELECT_PLAYERS = 101;
    /**
     * Compared against the count of connected participants in shouldStartGame.
     */
    private static final int MIN_PLAYERS = 102; // 最小玩家数
    /**
     * Used by showWaitingRoom. Its result starts the handshake or leaves the room.
     */
    private static final int RC_WAITING_ROOM = 103;
    private static final int RC_INVITATION_INBOX = 104;

    // 组队玩游戏需要的变量
    String mIncomingInvitationId = null;
    /**
     * Set only in onConnectedToRoom. While it is null, addSendMessage drops messages, sendMessage
     * does nothing, isMatched is false and getMyGSID returns an empty string.
     */
    Room mRoom = null;
    /**
     * Records a room that is shown in the waiting room before onConnectedToRoom fills mRoom, so
     * leaveRoom can still leave it.
     */
    String mWaitingRoomId = null;
    String mMyParticipantId = null;
    /**
     * Replaced on every room status update, so sendMessage and lookupPlayers see current
     * participant statuses.
     */
    ArrayList<Participant> mParticipants = null;
    /**
     * The first PlayerGroup message received sets isReceivedPlayerGroup and the second sets
     * isPlay2ReceivedPlayerGroup. The GameStart message is sent only once both are true.
     */
    boolean isReceivedPlayerGroup = false;
    boolean isPlay2ReceivedPlayerGroup = false;
    int mPlayerGroup = -1;
    /**
     * Outgoing reliable messages in FIFO order. The head stays in the list until its send is
     * acknowledged in onRealTimeMessageSent. Created in onCreate.
     */
    ArrayList<String> mMessageList = null;
    /**
     * True while a reliable send is waiting for acknowledgement. Further messages wait in the
     * queue instead of being sent alongside it.
     */
    boolean isSendingMessage = false;

    // 消息发送类型设定
    private static final int kMessageTypePlayerGroup = 0;
    private static final int kMessageTypeGameStart = 1;

    Activity m_myActivity;

    /**
     * Builds and sets up the helper straight away through onCreate.
     */
    public GameServicesMgr(Activity activity) {
        this.m_myActivity = activity;
        onCreate();
    }

    /**
     * Does not call onCreate, so the caller must call it before onStart or any room method,
     * otherwise mHelper and mMessageList are still null.
     */
    public GameServicesMgr(Activity activity, int requestedClients) {
        setRequestedClients(requestedClients);
        this.m_myActivity = activity;
    }

    public void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    /**
     * Creates the helper lazily with the current client flags and debug setting, then returns the
     * same instance on every later call.
     */
    public GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper(m_myActivity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }

    /**
     * Registers this object as the helper's listener and allocates the send queue.
     */
    public void onCreate() {
        if (mHelper == null) {
            getGameHelper();
        }
        mHelper.setup(this);
        // 初始参数设置
        mMessageList = new ArrayList<String>();
    }

    public void onStart() {
        mHelper.onStart(m_myActivity);
    }

    public void onStop() {
        mHelper.onStop();
    }

    /////////////////////服务端基本调用方法开始//////////////////////////////////////

    // 是否登陆成功回调
    @Override
    public void onSignInFailed() {

    }

    /**
     * Registering the invitation listener needs a connected client, so it happens here rather than
     * in onCreate. If the helper holds an invitation id from sign-in, the room is joined at once
     * and the waiting room appears through onJoinedRoom.
     */
    @Override
    public void onSignInSucceeded() {
        Games.Invitations.registerInvitationListener(getApiClient(), this);

        if (getInvitationId() != null) {
            RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
            roomConfigBuilder.setInvitationIdToAccept(getInvitationId());
            Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());
            keepScreenOn();
        }
    }

    // 玩家数据
    private void sendPlayerGroup() {
        // Carries only the type field, so every PlayerGroup message is identical and the receiver
        // counts them.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("MessageType", kMessageTypePlayerGroup);
            addSendMessage(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 开始游戏
    private void sendGameStart() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("MessageType", kMessageTypeGameStart);
            addSendMessage(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handshake trace for two peers A and B. Each sends PlayerGroup when the waiting room returns
     * OK. A receives B's first message, sets the first flag and sends PlayerGroup again, and B
     * does the same. Each then receives the other's second message, sets the second flag and sends
     * GameStart. startGame runs only when the peer's GameStart arrives, never on sending our own.
     */
    private void tryStartGame() {
        if (isReceivedPlayerGroup && isPlay2ReceivedPlayerGroup) {
            sendGameStart();
        } else {
            sendPlayerGroup();
        }
    }

    /**
     * Tells native code a match was found, hides the loading dialog, then reports every
     * participant through lookupPlayers.
     */
    private void startGame() {

        ((AppActivity) m_myActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppPlatform.nativeDidFindMatch("");
            }
        });

        dismissProgressDialog();

        lookupPlayers();
    }

    /**
     * The helper gets the result first so it can finish sign-in resolution flows. Results with
     * other request codes, including the leaderboard's, are only passed to the helper.
     */
    public void onActivityResult(int request, int response, Intent data) {
        mHelper.onActivityResult(request, response, data);


        if (request == RC_SELECT_PLAYERS) {
            Log.d(TAG, "request == RC_SELECT_PLAYERS");
            handleSelectPlayersResult(response, data);
        } else if (request == RC_INVITATION_INBOX) {
            Log.d(TAG, "request == RC_INVITATION_INBOX");
            handleInvitationInboxResult(response, data);
        } else if (request == RC_WAITING_ROOM) {
            Log.d(TAG, "request == RC_WAITING_ROOM");
            // OK means the waiting room closed with everyone joined, so the handshake begins.
            if (response == Activity.RESULT_OK) {
                sendPlayerGroup();
                Log.d(TAG, "request ==  Activity.RESULT_OK start game");
            } else if (response == Activity.RESULT_CANCELED) {
                Log.d(TAG, "request ==  Activity.RESULT_CANCELED");
                leaveRoom();
            }
            // the player left the room from the waiting room UI
            else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                Log.d(TAG, "request ==  Activity.RESULT_LEFT_ROOM");
                leaveRoom();
            }
        }
    }

    // Handle the result of the "Select players UI". We react by creating a room with those players.
    private void handleSelectPlayersResult(int response, Intent data) {
        // A cancelled or failed picker closes the loading dialog that findMatch opened, and no
        // room is created.
        if (response != Activity.RESULT_OK) {
            dismissProgressDialog();
            Log.d(TAG, "handleSelectPlayersResult error");
            return;
        }
        Log.d(TAG, "handleSelectPlayersResult success");

        // get the invitee list
        final ArrayList<String> invitees =
                data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        // get auto-match criteria
        Bundle autoMatchCriteria = null;
        // Both values default to 0 when the picker adds no extra. Auto-matching is requested only
        // when the minimum is above 0. For example, zero invitees with min 1 and max 1 creates a
        // room with one auto-matched opponent.
        int minAutoMatchPlayers =
                data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers =
                data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        if (minAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        } else {
            autoMatchCriteria = null;
        }

        // create room:
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        // The invitee list goes into the builder even when it is empty, which is the case for a
        // purely auto-matched room.
        roomConfigBuilder.addPlayersToInvite(invitees);
        if (autoMatchCriteria != null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        RoomConfig roomConfig = roomConfigBuilder.build();
        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);

        // prevent screen from sleeping during handshake
        keepScreenOn();
    }

    // Handle the result of the invitation inbox UI, where the player can pick an invitation
    // to accept. We react by accepting the selected invitation, if any.
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            return;
        }

        // The picked invitation is read from the result extras and its id is accepted through
        // join. The room then arrives through onJoinedRoom.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        RoomConfig roomConfig = makeBasicRoomConfigBuilder()
                .setInvitationIdToAccept(inv.getInvitationId())
                .build();
        Games.RealTimeMultiplayer.join(getApiClient(), roomConfig);

        // prevent screen from sleeping during handshake
        keepScreenOn();
    }

    /**
     * Native code is told the match ended only if a room was held. A room that is only shown in
     * the waiting room is left too. The screen flag, the progress dialog, the send queue and the
     * handshake flags are always reset.
     */
    public void leaveRoom() {
        Log.d(TAG, "Leaving room.");
        // Only a connected room notifies native code. A room still in the waiting room is left
        // without that notification.
        if (mRoom != null) {
            Games.RealTimeMultiplayer.leave(getApiClient(), this, mRoom.getRoomId());
            ((AppActivity) m_myActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppPlatform.nativeMatchEnded();
                }
            });
            // Cleared right after leave, so isMatched, addSendMessage and getMyGSID treat the
            // match as over immediately, without waiting for onLeftRoom.
            mRoom = null;
        } else if (mWaitingRoomId != null) {
            Games.RealTimeMultiplayer.leave(getApiClient(), this, mWaitingRoomId);
        }
        mWaitingRoomId = null;
        stopKeepingScreenOn();

        dismissProgressDialog();

        // Pending messages are discarded, so messages from this match are never sent to a later
        // room.
        mMessageList.clear();
        isSendingMessage = false;
        isReceivedPlayerGroup = false;
        isPlay2ReceivedPlayerGroup = false;
    }

    public boolean isMatched() {
        return mRoom != null;
    }

    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public void signOut() {
        mHelper.signOut();
    }

    public void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    public void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }

    @Deprecated
    public void enableDebugLog(boolean enabled, String tag) {
        Log.d(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. "
                + "Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    public String getInvitationId() {
        return mHelper.getInvitationId();
    }

    public void reconnectClient() {
        mHelper.reconnectClient();
    }

    public boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    public GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }

    /**
     * A signed-out player gets the sign-in flow and an alert, and no room is created. Otherwise
     * room creation is posted to the UI thread while the progress dialog is shown.
     */
    public void startQuickGame() {
        if (!(this.isSignedIn())) {
            this.beginUserInitiatedSignIn();
            showNotSignedIn();
            return;
        }
        Log.d(TAG, "startQuickGame");
        m_myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Minimum and maximum of 1 auto-matched opponent give a two-player room. The third
                // argument is 0.
                final int MIN_QUICK_GAME_PLAYERS = 1;
                final int MAX_QUICK_GAME_PLAYERS = 1;
                final int VARIANT_ANY = 0;
                Bundle am = RoomConfig.createAutoMatchCriteria(
                        MIN_QUICK_GAME_PLAYERS, MAX_QUICK_GAME_PLAYERS, VARIANT_ANY);
                RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
                roomConfigBuilder.setAutoMatchCriteria(am);
                RoomConfig roomConfig = roomConfigBuilder.build();
                Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
                keepScreenOn();
            }
        });
        showProgressDialog();
    }

    /**
     * The result comes back under RC_UNUSED, which onActivityResult only passes to the helper.
     */
    public void showLeaderboard() {
        if (!(this.isSignedIn())) {
            this.beginUserInitiatedSignIn();
            return;
        }
        m_myActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
    }

    /**
     * Scores reported while signed out are dropped, not queued.
     */
    public void reportScore(String leaderboardId, long score) {
        if (this.isSignedIn()) {
            Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
        }
    }

    /**
     * Clears room, participant and handshake state before opening the opponent picker, so
     * callbacks from an earlier match cannot count toward this one. The picker's result arrives in
     * onActivityResult under the given requestCode.
     */
    public void findMatch(int minPlayers, int maxPlayers, int requestCode) {
        if (!(this.isSignedIn())) {
            this.beginUserInitiatedSignIn();
            return;
        }
        Log.d(TAG, "findMatch");
        isReceivedPlayerGroup = false;
        isPlay2ReceivedPlayerGroup = false;
        mRoom = null;
        mMyParticipantId = null;
        mParticipants = null;

        mMessageList.clear();
        isSendingMessage = false;

        Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), minPlayers, maxPlayers);
        m_myActivity.startActivityForResult(intent, requestCode);
        showProgressDialog();
    }

    /////////////////////服务端基本调用方法结束//////////////////////////////////////

    /////////////////////以下服务器自动调用逻辑//////////////////////////////////////

    // Create a RoomConfigBuilder that's appropriate for your implementation
    private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        // Every room this class creates or joins sends its room, status and message callbacks back
        // to this object.
        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    // 自动开启游戏条件
    boolean shouldStartGame(Room room) {
        // Counts only participants currently connected to the room. A count of at least
        // MIN_PLAYERS returns true.
        int connectedPlayers = 0;
        for (Participant p : room.getParticipants()) {
            if (p.isConnectedToRoom()) ++connectedPlayers;
        }
        return connectedPlayers >= MIN_PLAYERS;
    }

    // 自动取消游戏条件
    boolean shouldCancelGame(Room room) {
        // TODO: Your game-specific cancellation logic here. For example, you might decide to
        // cancel the game if enough people have declined the invitation or left the room.
        // You can check a participant's status with Participant.getStatus().
        // (Also, your UI should have a Cancel button that cancels the game too)
        return true;
    }

    /**
     * Called from room callbacks when the status is not OK. It closes the loading dialog before
     * showing the alert.
     */
    void showGameError() {
        dismissProgressDialog();
        showAlert("An error occurred while starting the game. Please try again");
    }

    /**
     * Posts the alert to the UI thread because startQuickGame may be called from another thread.
     */
    void showNotSignedIn() {
        m_myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert("Please sign in at first");
            }
        });
    }

    /**
     * Stores the room id first, so a cancel in the waiting room can still leave this room through
     * leaveRoom.
     */
    private void showWaitingRoom(Room room) {
        mWaitingRoomId = room.getRoomId();
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE);

        // show waiting room UI
        m_myActivity.startActivityForResult(i, RC_WAITING_ROOM);
    }

    // Called when we get an invitation to play a game. We store its id.
    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Only the latest id is kept. Each new invitation overwrites the previous one.
        mIncomingInvitationId = invitation.getInvitationId();
        Log.d(TAG, "onInvitationReceived");
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        Log.d(TAG, "onInvitationRemoved");
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // On failure the handshake screen flag is cleared and an error is shown. On success the
        // waiting room takes over.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            // let screen go to sleep
            stopKeepingScreenOn();

            // show error message
            showGameError();
        } else {
            showWaitingRoom(room);
            Log.d(TAG, "onRoomCreated");
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        // On failure an error is shown and the screen may sleep again. On success the waiting room
        // is shown, as for a created room.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onJoinedRoom, status " + statusCode);
            showGameError();
            stopKeepingScreenOn();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }

    @Override
    public void onConnectedToRoom(Room room) {
        // Sets the three fields the messaging code depends on. The local participant id is found
        // by mapping the signed-in player's id into this room.
        mRoom = room;
        mParticipants = room.getParticipants();
        mMyParticipantId = room.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));
        Log.d(TAG, "Room ID: " + mRoom.getRoomId());
        Log.d(TAG, "My ID " + mMyParticipantId);
        Log.d(TAG, "My NAME " + Games.Players.getCurrentPlayer(getApiClient()).getDisplayName());
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        // A successful connection does nothing more here. The handshake starts only when the
        // waiting room returns OK.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            stopKeepingScreenOn();
            return;
        }
    }

    /**
     * Resets all match state through leaveRoom, which also tells native code the match ended if
     * mRoom was set.
     */
    @Override
    public void onDisconnectedFromRoom(Room room) {
        // We are disconnected from the room.
        leaveRoom();
        Log.d(TAG, "onDisconnectedFromRoom");
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom");
    }

    /**
     * Only the head of the queue is ever on the wire. A message added while a send is pending
     * waits for onRealTimeMessageSent, and one added without a room is discarded.
     */
    public void addSendMessage(String message) {
        if (mRoom != null) {
            mMessageList.add(message);
            if (isSendingMessage == false) {
                sendMessage(mMessageList.get(0), true);
            }
        }
    }

    // Broadcast a message to everybody else.
    public void sendMessage(String message, boolean isReliable) {
        if (mRoom != null) {
            Log.d(TAG, "sendMessage == " + message);

            // Encoded with the platform default charset, the same charset the receiver decodes
            // with.
            byte[] msgBuf = message.getBytes();
            // Send to every other participant.
            for (Participant p : mParticipants) {
                // The local participant and anyone not in the joined state are skipped. If no one
                // is left, no reliable send starts and isSendingMessage stays false.
                if (p.getParticipantId().equals(mMyParticipantId)) {
                    continue;
                }
                if (p.getStatus() != Participant.STATUS_JOINED) {
                    continue;
                }
                if (isReliable) {
                    Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), this, msgBuf,
                            mRoom.getRoomId(), p.getParticipantId());
                    // Set once per recipient. Each recipient's acknowledgement arrives separately
                    // in onRealTimeMessageSent.
                    isSendingMessage = true;
                } else {
                    Games.RealTimeMultiplayer.sendUnreliableMessage(getApiClient(), msgBuf, mRoom.getRoomId(),
                            p.getParticipantId());
                }
            }
        }
    }


    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        byte[] buf = message.getMessageData();
        // Decoded with the platform default charset, matching the sender's getBytes.
        final String messageStr = new String(buf);

        Log.d(TAG, "onRealTimeMessageReceived = " + messageStr);


        ((AppActivity) m_myActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppPlatform.nativeOnRealTimeMessageReceived(messageStr);
            }
        });


        JSONObject jobj = null;
        try {
            jobj = new JSONObject(messageStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jobj == null) {
            return;
        }

        try {
            // A message without a MessageType key throws JSONException, which is caught below, so
            // it only reaches native code.
            if (jobj.getInt("MessageType") == kMessageTypePlayerGroup) {

                // Counts PlayerGroup messages from peers. After both flags are set, each further
                // PlayerGroup leads tryStartGame to send GameStart again.
                if (isReceivedPlayerGroup == false) {
                    isReceivedPlayerGroup = true;
                } else {
                    isPlay2ReceivedPlayerGroup = true;
                }
                tryStartGame();
            } else if (jobj.getInt("MessageType") == kMessageTypeGameStart) {
                startGame();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one native call per participant, the local player included, each with its own JSON
     * object holding the participant id and display name. It needs mParticipants set by the room
     * callbacks.
     */
    public void lookupPlayers() {
        for (Participant p : mParticipants) {
            final JSONObject jobj = new JSONObject();
            try {
                jobj.put("playerid", p.getParticipantId());
                jobj.put("alias", p.getDisplayName());


                ((AppActivity) m_myActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppPlatform.nativeLookupPlayersOver(jobj.toString());
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onP2PConnected(String participantId) {
        Log.d(TAG, "onP2PConnected");
    }

    @Override
    public void onP2PDisconnected(String participantId) {
        Log.d(TAG, "onP2PDisconnected");
    }

    /**
     * shouldCancelGame returns true for every room, so any decline leaves the room.
     */
    @Override
    public void onPeerDeclined(Room room, List<String> peers) {
        // peer declined invitation -- see if game should be canceled
        if (shouldCancelGame(room)) {
            leaveRoom();
        }
        Log.d(TAG, "onPeerDeclined");
    }

    /**
     * Invites, joins, connections, auto-matching and connecting all refresh only the participant
     * list and do not change the handshake state.
     */
    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peers) {
        Log.d(TAG, "onPeerInvitedToRoom");
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> peers) {
        Log.d(TAG, "onPeerJoined");
        updateRoom(room);
    }

    /**
     * As with declines, any departure leaves the room and resets match state.
     */
    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        // peer left -- see if game should be canceled
        if (shouldCancelGame(room)) {
            leaveRoom();
        }
        Log.d(TAG, "onPeerLeft");
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateRoom(room);
        Log.d(TAG, "onPeersConnected");
    }

    /**
     * Any peer disconnection likewise leaves the room.
     */
    @Override
    public void onPeersDisconnected(Room room, List<String> peersWhoLeft) {
        // peer disconnected -- see if game should be cancled
        if (shouldCancelGame(room)) {
            leaveRoom();
        }
        Log.d(TAG, "onPeersDisconnected");
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        Log.d(TAG, "onRoomAutoMatching");
        updateRoom(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        Log.d(TAG, "onRoomConnecting");
        updateRoom(room);

    }

    /**
     * A null room keeps the previous participant list.
     */
    void updateRoom(Room room) {
        if (room != null) {
            mParticipants = room.getParticipants();
        }
    }

    // 画面维持
    void keepScreenOn() {
        // Keeps the display awake during the room handshake. stopKeepingScreenOn clears the flag
        // on errors and in leaveRoom.
        m_myActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 画面结束维持
    void stopKeepingScreenOn() {
        m_myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Created lazily once and then reused for every later showProgressDialog call.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Runs on the UI thread because findMatch and startQuickGame can be called from elsewhere. The
     * isShowing check stops the same dialog being shown twice.
     */
    private void showProgressDialog() {
        m_myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(m_myActivity);

                    // 设置进度条风格，风格为圆形，旋转的
                    mProgressDialog
                            .setIndeterminate(true);
                    // 设置ProgressDialog 提示信息
                    mProgressDialog.setMessage("loading.....");

                    //设置touch后无反应
                    mProgressDialog.setCancelable(false);
                }

                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns the participant id recorded by onConnectedToRoom, or an empty string when there is
     * no room.
     */
    public String getMyGSID() {
        if (mRoom == null) {
            return "";
        }
        return mMyParticipantId;
    }

    /**
     * Uses the signed-in player's display name, which only needs the client, but returns an empty
     * string while no room is held.
     */
    public String getMyGSName() {
        if (mRoom == null) {
            return "";
        }
        return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
        // handle the message being sent.
        isSendingMessage = false;

        // A failed send keeps the head message queued, and nothing is resent from here. The
        // next addSendMessage call sends that head again. Any other status drops the head and
        // sends the next queued message, if there is one.
        if (statusCode != GamesStatusCodes.STATUS_REAL_TIME_MESSAGE_SEND_FAILED) {
            if (mMessageList.size() > 0) {
                mMessageList.remove(0);
            }

            if (mMessageList.size() > 0) {
                sendMessage(mMessageList.get(0), true);
            }
        }

        Log.w(TAG, "statusCode = " + statusCode);
    }
}
