package com.welberex.FlyZeusFly;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The Facebook session that the game shares, and the listeners of its dialogs and requests.
 * Request answers arrive on a worker thread; whatever touches the screen runs on the UI thread.
 */
public class Utility {

    private static final String TAG = "Facebook";

    public static Facebook mFacebook;
    public static AsyncFacebookRunner mAsyncRunner;
    public static GameActivity mContext;
    public static String errConnection;
    /** The score that ScoreRequestListener posts. */
    public static int Score;

    private static void runOnUiThread(Runnable action) {
        mContext.runOnUiThread(action);
    }

    private static void showConnectionError(Exception e) {
        Log.e(TAG, "Connection error: " + e.getMessage());
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, errConnection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A connection error shows errConnection; an error that Facebook answers is only logged.
     */
    public abstract class ConnectionErrorListener implements AsyncFacebookRunner.RequestListener {

        public void onFacebookError(FacebookError e, Object state) {
            Log.e(TAG, "Facebook error: " + e.getMessage());
        }

        public void onFileNotFoundException(FileNotFoundException e, Object state) {
            showConnectionError(e);
        }

        public void onIOException(IOException e, Object state) {
            showConnectionError(e);
        }

        public void onMalformedURLException(MalformedURLException e, Object state) {
            showConnectionError(e);
        }
    }

    /**
     * Reports the sign-in dialog's outcome through SessionEvents. A cancel is a failure with an
     * empty message, which shows no toast.
     */
    public class LoginDialogListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            SessionEvents.onLoginError("");
        }
    }

    public class LogoutRequestListener extends ConnectionErrorListener {

        public void onComplete(String response, Object state) {
            runOnUiThread(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }
    }

    /**
     * Reads the name and the picture address from the "me" answer, loads the picture and shows
     * both.
     */
    public class UserRequestListener extends ConnectionErrorListener {

        public void onComplete(String response, Object state) {
            try {
                JSONObject user = new JSONObject(response);
                final String name = user.getString("name");
                InputStream in = new URL(user.getString("picture")).openStream();
                final Bitmap picture;
                try {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        mContext.setUserData(picture, name);
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, "Bad user data: " + response);
            } catch (IOException e) {
                showConnectionError(e);
            }
        }
    }

    /** On the answer to "me/scores", posts Utility.Score as the user's score. */
    public class ScoreRequestListener extends ConnectionErrorListener {

        public void onComplete(String response, Object state) {
            Log.i(TAG, "Scores: " + response);
            Bundle params = new Bundle();
            params.putString("score", String.valueOf(Score));
            mAsyncRunner.request("me/scores", params, "POST", new ConnectionErrorListener() {
                public void onComplete(String response, Object state) {
                    Log.i(TAG, "Score " + Score + " posted: " + response);
                }
            });
        }
    }
}
