/*
 * Stand-in for Google Play Games services' Room: a plain value that the service makes. Like the
 * service, it hands out a copy of its participant list.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class Room {
    private final String mRoomId;
    private final List<Participant> mParticipants;

    public Room(String roomId, List<Participant> participants) {
        mRoomId = roomId;
        mParticipants = participants;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(mParticipants);
    }

    // The id of the given player's participant in this room, or null.
    public String getParticipantId(String playerId) {
        for (Participant p : mParticipants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }
}
