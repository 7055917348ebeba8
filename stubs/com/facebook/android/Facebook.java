package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Facebook Android SDK's Facebook class (a sign-in service: not rebuilt here,
 * and no network). It holds the session's token and expiry. authorize signs in at once as the
 * stand-in's one local account (AsyncFacebookRunner answers for it), and the feed dialog answers
 * with a new post id while signed in.
 */
public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static int sLastPostId = 0;

    private final String mAppId;
    private String mAccessToken = null;
    private long mAccessExpires = 0;

    public Facebook(String appId) {
        mAppId = appId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null
                && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        mAccessToken = mAppId + "|" + UUID.randomUUID();
        mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /** Nothing to do: the sign-in never leaves the app here. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing to do: the stand-in's token lasts its whole session. */
    public void extendAccessTokenIfNeeded(Context context, Object serviceListener) {
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!isSessionValid()) {
            listener.onFacebookError(new FacebookError("Not signed in"));
            return;
        }
        Log.i("Facebook", action + " " + parameters);
        Bundle values = new Bundle();
        values.putString("post_id", AsyncFacebookRunner.ACCOUNT_ID + "_" + (++sLastPostId));
        listener.onComplete(values);
    }
}
