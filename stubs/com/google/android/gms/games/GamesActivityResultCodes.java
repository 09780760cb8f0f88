/*
 * Stand-in for Google Play Games services' result codes of its screens: only the one the app
 * reads, kept apart from Activity.RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 2;
}
