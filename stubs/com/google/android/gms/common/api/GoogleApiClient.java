/*
 * Stand-in for Google Play services' GoogleApiClient: the app's connection to the Play Games
 * service, which is not rebuilt. It holds the signed-in player and records what the app asks of
 * the service (see Games and RealTimeMultiplayer), where a test or a run reads it.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    /** One message handed to the service for one recipient. */
    public static class SentMessage {
        public final String roomId;
        public final String recipientParticipantId;
        public final byte[] data;
        public final boolean reliable;

        SentMessage(String roomId, String recipientParticipantId, byte[] data, boolean reliable) {
            this.roomId = roomId;
            this.recipientParticipantId = recipientParticipantId;
            this.data = data;
            this.reliable = reliable;
        }
    }

    // The signed-in player; null while not connected.
    public Player player = null;
    public OnInvitationReceivedListener invitationListener = null;
    public final List<RoomConfig> createdRooms = new ArrayList<RoomConfig>();
    public final List<RoomConfig> joinedRooms = new ArrayList<RoomConfig>();
    public final List<String> leftRoomIds = new ArrayList<String>();
    public final List<SentMessage> sentMessages = new ArrayList<SentMessage>();
    // "leaderboardId=score", in order of submission.
    public final List<String> submittedScores = new ArrayList<String>();

    public boolean isConnected() {
        return player != null;
    }

    public void send(String roomId, String recipientParticipantId, byte[] data, boolean reliable) {
        sentMessages.add(new SentMessage(roomId, recipientParticipantId, data, reliable));
    }
}
