/* Stand-in for Google Play Games services' RealTimeMessage: a plain value that the service makes. */
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final byte[] mMessageData;

    public RealTimeMessage(byte[] messageData) {
        mMessageData = messageData;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
