/*
 * Stand-in for Google Play Games services' real-time multiplayer API; the service is not
 * rebuilt. It records on the GoogleApiClient the rooms created, joined and left and each message
 * sent, and hands back its screens as Intents that carry their arguments. It calls no listener:
 * the service's callbacks are played by a test.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class RealTimeMultiplayer {
    public static final String ACTION_SELECT_OPPONENTS = "games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "games.WAITING_ROOM";

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        client.createdRooms.add(config);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        client.joinedRooms.add(config);
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        client.leftRoomIds.add(roomId);
    }

    public void sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, String recipientParticipantId) {
        client.send(roomId, recipientParticipantId, messageData, true);
    }

    public void sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
            String recipientParticipantId) {
        client.send(roomId, recipientParticipantId, messageData, false);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra("min_players", minPlayers)
                .putExtra("max_players", maxPlayers);
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(ACTION_WAITING_ROOM)
                .putExtra("room_id", room.getRoomId())
                .putExtra("min_participants_to_start", minParticipantsToStart);
    }
}
