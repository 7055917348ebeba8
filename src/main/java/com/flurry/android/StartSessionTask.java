package com.flurry.android;

import android.content.Context;

/**
 * Initializes the agent for the context unless it already is, then always starts the
 * session with the stored flag.
 */
final class StartSessionTask implements Runnable
  {
  private FlurryAgent agent;
  private Context context;
  private boolean sendNow;

  StartSessionTask(FlurryAgent agent, Context context, boolean sendNow)
    {
    this.agent = agent;
    this.context = context;
    this.sendNow = sendNow;
    }

  @Override
  public final void run()
    {
    // The flag is read when the task runs, not when it is built, so later changes still take
    // effect.
    if (!agent.initialized)
      FlurryAgent.initialize(agent, context);
    FlurryAgent.startSession(agent, context, this.sendNow);
    }
  }
