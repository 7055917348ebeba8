package com.welberex.FlyZeusFly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.StandInStore;
import com.pelrovia.zge.GameRenderer;
import com.pelrovia.zge.GameView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as a device would, from its launcher intent, and plays the GL host's part on
 * the real GameRenderer that GameView set.
 */
public final class GameHarness {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the store stand-in for the billing bind, as an installed store would be. */
    public static StandInStore installStore() {
        StandInStore store = new StandInStore(app());
        installStore(store);
        return store;
    }

    public static void installStore(IBinder store) {
        Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "StandInStore"), store);
    }

    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static ActivityController<GameActivity> launch() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launcherIntent()).setup();
        idle();
        return controller;
    }

    public static GameView gameView(GameActivity activity) {
        return (GameView) activity.findViewById(777);
    }

    public static GameRenderer renderer(GameActivity activity) {
        return ReflectionHelpers.getField(gameView(activity), "mRenderer");
    }

    /** Surface created, then changed to a landscape size: the engine starts. */
    public static void startEngine(GameActivity activity) {
        renderer(activity).onSurfaceCreated(null, null);
        renderer(activity).onSurfaceChanged(null, 1024, 600);
    }

    public static void frames(GameActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            renderer(activity).onDrawFrame(null);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** What reached the engine: the engine stand-in's log, one call a line. */
    public static List<String> engineLog() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zge")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
