/*
 * Saves the Facebook session's access token and expiry to the private preferences file
 * facebook-session, reads them back into a session, and wipes them.
 */
package com.welberex.FlyZeusFly;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session's token and expiry in the app's preferences, so that a signed-in
 * player stays signed in at the next start.
 */
public class SessionStore {

    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "access_expires";
    private static final String KEY = "facebook-session";

    public static boolean save(Facebook session, Context context) {
        Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getAccessToken());
        editor.putLong(EXPIRES, session.getAccessExpires());
        // True only when the write reached storage.
        return editor.commit();
    }

    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // With nothing saved, the token reads as null and the expiry as 0, and the answer comes
        // from isSessionValid on those values.
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        // Removes both keys, so a later restore sees nothing saved.
        editor.clear();
        editor.commit();
    }
}
