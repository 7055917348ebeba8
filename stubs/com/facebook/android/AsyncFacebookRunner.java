package com.facebook.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner (a sign-in service: not rebuilt
 * here, and no network). It answers on a worker thread, as the SDK does, for the stand-in's one
 * local account: "me" gives its id, name and the file address of a small plain picture;
 * "me/scores" gives the score last posted, and a POST of "score" keeps a new one. A request while
 * signed out reports a FacebookError.
 */
public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    static final String ACCOUNT_ID = "100001";
    private static final String ACCOUNT_NAME = "Local Player";
    private static Integer sScore = null;
    /** The file address of the account's picture, written at the first "me" answer. */
    private static String sPicture = null;

    private final Facebook mFb;

    public AsyncFacebookRunner(Facebook fb) {
        mFb = fb;
    }

    public void request(String graphPath, RequestListener listener) {
        request(graphPath, new Bundle(), "GET", listener);
    }

    public void request(String graphPath, Bundle parameters, RequestListener listener) {
        request(graphPath, parameters, "GET", listener);
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
            final RequestListener listener) {
        new Thread() {
            public void run() {
                try {
                    if (!mFb.isSessionValid()) {
                        throw new FacebookError("Not signed in");
                    }
                    listener.onComplete(answer(graphPath, parameters, httpMethod), null);
                } catch (FacebookError e) {
                    listener.onFacebookError(e, null);
                } catch (IOException e) {
                    listener.onIOException(e, null);
                }
            }
        }.start();
    }

    public void logout(Context context, final RequestListener listener) {
        new Thread() {
            public void run() {
                mFb.setAccessToken(null);
                mFb.setAccessExpires(0);
                listener.onComplete("true", null);
            }
        }.start();
    }

    private static synchronized String answer(String graphPath, Bundle parameters, String httpMethod)
            throws IOException {
        try {
            if (graphPath.equals("me")) {
                return new JSONObject().put("id", ACCOUNT_ID).put("name", ACCOUNT_NAME)
                        .put("picture", picture()).toString();
            }
            if (graphPath.equals("me/scores") && httpMethod.equals("POST")) {
                sScore = Integer.valueOf(parameters.getString("score"));
                return "true";
            }
            if (graphPath.equals("me/scores")) {
                JSONArray data = new JSONArray();
                if (sScore != null) {
                    data.put(new JSONObject().put("score", sScore));
                }
                return new JSONObject().put("data", data).toString();
            }
        } catch (JSONException e) {
            throw new FacebookError(e.getMessage());
        }
        throw new FacebookError("Unknown path " + graphPath);
    }

    /** The account's picture, one plain colour, written once; returns its file address. */
    private static String picture() throws IOException {
        if (sPicture != null) {
            return sPicture;
        }
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(70, 130, 180));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        sPicture = file.toURI().toString();
        return sPicture;
    }
}
