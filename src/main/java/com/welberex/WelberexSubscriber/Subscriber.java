/*
 * subscribe reads the server address and encodes the form on the calling thread. A new thread for
 * each call then runs send, and its one boolean picks which listener method the Handler calls.
 * Only an HTTP 200 answer counts as accepted; a missing address, an I/O failure or any other
 * status reports failure.
 */
package com.welberex.WelberexSubscriber;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a newsletter subscription (name, e-mail and the game's name) to the newsletter server
 * over HTTP, off the UI thread, and tells its listener the outcome on the thread that made it.
 * The server's address is a setting: SERVER_URL in the preferences PREFERENCES.
 */
public class Subscriber {

    private static final String TAG = "Subscriber";

    public static final String PREFERENCES = "WelberexSubscriber";
    public static final String SERVER_URL = "server_url";

    public interface Listener {
        void onSubscribed();

        void onSubscribeFailed();
    }

    private final Context mContext;
    private final Listener mListener;
    /**
     * A Handler made without a Looper argument posts to the Looper of the thread that builds the
     * Subscriber, so that thread needs one, as the UI thread has.
     */
    private final Handler mHandler = new Handler();

    public Subscriber(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public void subscribe(String name, String email, String applicationName) {
        // Read before the thread starts, so a setting changed later does not affect a subscription
        // already under way.
        final String serverUrl = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(SERVER_URL, null);
        // Each value is encoded, so an & or = in a name cannot split the form; for example the
        // name A&B is sent as A%26B.
        final String form = "name=" + encode(name) + "&email=" + encode(email)
                + "&application=" + encode(applicationName);
        new Thread() {
            public void run() {
                final boolean accepted = send(serverUrl, form);
                mHandler.post(new Runnable() {
                    public void run() {
                        if (accepted) {
                            mListener.onSubscribed();
                        } else {
                            mListener.onSubscribeFailed();
                        }
                    }
                });
            }
        }.start();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the server accepted the subscription. */
    private static boolean send(String serverUrl, String form) {
        if (serverUrl == null) {
            Log.w(TAG, "No newsletter server is set");
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            // Ten seconds each for connecting and for reading, so a silent server times out, and
            // the catch below reports that as a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            Log.i(TAG, "Newsletter server answered " + responseCode);
            // Only 200 counts; a 201 or a 204, for example, also reports failure.
            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Log.w(TAG, "Subscription not sent: " + e);
            return false;
        }
    }
}
