/*
 * Stand-in for Google Play Games services' RoomConfig: what the app asks of a room it creates or
 * joins, kept in public fields for whoever reads the service's record.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class RoomConfig {
    public static final String EXTRA_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    public RoomUpdateListener roomUpdateListener;
    public RealTimeMessageReceivedListener messageReceivedListener = null;
    public RoomStatusUpdateListener roomStatusUpdateListener = null;
    public String invitationId = null;
    public final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
    public Bundle autoMatchCriteria = null;

    private RoomConfig() {
    }

    public static Builder builder(RoomUpdateListener listener) {
        Builder builder = new Builder();
        builder.mConfig.roomUpdateListener = listener;
        return builder;
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public static final class Builder {
        private final RoomConfig mConfig = new RoomConfig();

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mConfig.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mConfig.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.invitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mConfig.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mConfig.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        /**
         * Hands back the builder's one config, so setter calls made after build() still change it;
         * Play services' builder makes a new config on each build().
         */
        public RoomConfig build() {
            return mConfig;
        }
    }
}
