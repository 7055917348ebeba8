package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pushwoosh SDK's PushManager (a push service: not rebuilt here). There is no
 * push service to reach: registering for push is only logged. A received push comes to the game
 * as an intent with the extra PUSH_RECEIVE_EVENT.
 */
public class PushManager {

    private final String mAppId;
    private final String mSenderId;

    public PushManager(Context context, String appId, String senderId) {
        mAppId = appId;
        mSenderId = senderId;
    }

    public void onStartup(Context context) {
        Log.i("PushManager", "Registering " + context.getPackageName() + " for push: app " + mAppId
                + ", sender " + mSenderId);
    }
}
