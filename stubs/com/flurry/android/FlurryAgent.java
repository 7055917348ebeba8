package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent (an analytics service: not rebuilt here, and
 * nothing is sent). The game's own StartSessionTask runs each session's start on the one agent:
 * the agent's one-time setup, then the session. Setup, sessions and events are logged with the tag
 * "FlurryAgent".
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final FlurryAgent sAgent = new FlurryAgent();

    /** Set once the agent has been set up. */
    boolean initialized = false;
    private String mApiKey;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sAgent.mApiKey = apiKey;
        new StartSessionTask(sAgent, context, false).run();
    }

    public static synchronized void onEndSession(Context context) {
        Log.i(TAG, "Session ended: " + context.getPackageName());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "Event " + eventId + " " + parameters);
    }

    /** The agent's one-time setup for the context. */
    static void initialize(FlurryAgent agent, Context context) {
        agent.initialized = true;
        Log.i(TAG, "Agent set up: " + context.getPackageName());
    }

    /** Starts the session; its reports are sent now or at its end. */
    static void startSession(FlurryAgent agent, Context context, boolean sendNow) {
        Log.i(TAG, "Session started: " + context.getPackageName() + " key " + agent.mApiKey
                + (sendNow ? ", reports sent now" : ", reports sent at the end"));
    }
}
