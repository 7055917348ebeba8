package com.flurry.android;

import android.content.Context;

/**
 * Runs the agent's first step for the context unless its flag is already set,
 * then always runs the second step with the stored flag.
 */
final class d implements Runnable
  {
  private FlurryAgent agent;
  private Context context;
  private boolean sendNow;

  d(FlurryAgent agent, Context context, boolean sendNow)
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
    if (!agent.w)
      FlurryAgent.access$1600(agent, context);
    FlurryAgent.access$1800(agent, context, this.sendNow);
    }
  }
