/*
 * Stand-in for GameHelper, the sign-in helper of BaseGameUtils (no registry serves it). Sign-in
 * is plain: beginUserInitiatedSignIn signs in the account chosen with selectAccount, as an account
 * picker would, and fails when none was chosen. Like the real helper, it connects in onStart once
 * the user has signed in and disconnects in onStop. The invitation id comes from the
 * Multiplayer.EXTRA_INVITATION that the activity's launch carried, at the first connection.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
        private final String mReason;

        public SignInFailureReason(String reason) {
            mReason = reason;
        }

        @Override
        public String toString() {
            return mReason;
        }
    }

    private static final String TAG = "GameHelper";

    private Activity mActivity;
    private final int mRequestedClients;
    private boolean mDebugLog = false;
    private GameHelperListener mListener = null;
    private GoogleApiClient mGoogleApiClient = null;
    private Player mAccount = null;
    private boolean mConnectOnStart = false;
    private String mInvitationId = null;
    private SignInFailureReason mSignInFailureReason = null;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient();
        debugLog("setup: clients " + mRequestedClients);
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    // The account that sign-in takes, as an account picker would hand it.
    public void selectAccount(Player account) {
        mAccount = account;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        if (mConnectOnStart && !isSignedIn()) {
            connect();
        }
    }

    public void onStop() {
        mGoogleApiClient.player = null;
    }

    // The stand-in resolves nothing through other activities, so no result is its own.
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        debugLog("onActivityResult: request " + requestCode + ", response " + responseCode);
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mConnectOnStart = true;
        mSignInFailureReason = null;
        connect();
    }

    private void connect() {
        if (mAccount == null) {
            mConnectOnStart = false;
            mSignInFailureReason = new SignInFailureReason("no account chosen");
            debugLog("sign-in failed: " + mSignInFailureReason);
            mListener.onSignInFailed();
            return;
        }
        mGoogleApiClient.player = mAccount;
        Intent launch = mActivity.getIntent();
        Invitation invitation = launch.getParcelableExtra(Multiplayer.EXTRA_INVITATION);
        if (invitation != null) {
            mInvitationId = invitation.getInvitationId();
            launch.removeExtra(Multiplayer.EXTRA_INVITATION);
        }
        debugLog("signed in as " + mAccount.getDisplayName());
        mListener.onSignInSucceeded();
    }

    public void signOut() {
        mConnectOnStart = false;
        mGoogleApiClient.player = null;
    }

    public void reconnectClient() {
        if (isSignedIn()) {
            mGoogleApiClient.player = null;
            connect();
        }
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        Dialog dialog = makeSimpleDialog(text);
        dialog.setTitle(title);
        return dialog;
    }
}
