package com.pridelio.platform;

/**
 * The bridge into the game: each method is implemented by the game's native (C++) code.
 */
public class AppPlatform {
    public static native void nativeDidFindMatch(String players);

    public static native void nativeMatchEnded();

    public static native void nativeOnRealTimeMessageReceived(String message);

    public static native void nativeLookupPlayersOver(String player);
}
