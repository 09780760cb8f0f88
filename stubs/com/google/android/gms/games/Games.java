/*
 * Stand-in for Google Play Games services' entry point; no registry serves it and the service is
 * not rebuilt. Each API records on the GoogleApiClient what the app asks of it and hands back its
 * screens as Intents. It never calls the app's listeners: those callbacks are the service's part,
 * played by a test.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "player_ids";

    public static final Invitations Invitations = new Invitations();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    public static class Invitations {
        public void registerInvitationListener(GoogleApiClient client,
                OnInvitationReceivedListener listener) {
            client.invitationListener = listener;
        }
    }

    public static class Leaderboards {
        public static final String ACTION_SHOW_ALL_LEADERBOARDS = "games.SHOW_ALL_LEADERBOARDS";

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            client.submittedScores.add(leaderboardId + "=" + score);
        }
    }

    public static class Players {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.player.getPlayerId();
        }

        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.player;
        }
    }
}
