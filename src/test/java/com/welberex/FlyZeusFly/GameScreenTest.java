/*
 * Checks the screen services GameView offers the engine, and the input and lifecycle events the
 * engine receives. Each test begins with a launched activity whose engine has been started, so
 * frames reach the engine. Input is queued and delivered on the next rendered frame, not at
 * dispatch time. Tests therefore note the log size, dispatch, render a frame and compare the
 * filtered tail of the log. Dialogs, intents, preferences and the vibrator are checked through
 * Robolectric shadows.
 */
package com.welberex.FlyZeusFly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelrovia.zge.GameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * The controller is kept so lifecycleReachesEngine can pause and resume this same activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameView view;

    @Before
    public void setUp() {
        controller = GameHarness.launch();
        activity = controller.get();
        view = GameHarness.gameView(activity);
        // The engine must be started so that the frames the tests render reach it.
        GameHarness.startEngine(activity);
    }

    /** The engine's input and lifecycle calls logged from index start on. */
    private static List<String> since(int start) {
        List<String> calls = GameHarness.engineLog();
        calls = calls.subList(start, calls.size());
        // Keeps only input and lifecycle calls, so the comparison does not depend on how many
        // update calls the frames added.
        calls.removeIf(c -> !c.matches("native(On(Touch|Key)Event|OnTextEdited|Paused|Resumed|FocusChange).*"));
        return calls;
    }

    private Intent nextStarted() {
        // Runs queued main-thread work first, so an activity started from a posted task is seen.
        GameHarness.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void touchesReachEngineInOrderOnNextFrame() {
        int start = GameHarness.engineLog().size();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(0, since(start).size());
        GameHarness.frames(activity, 1);
        // Each touch call carries the action code, then x and y as floats: ACTION_DOWN is 0 and
        // ACTION_UP is 1.
        assertEquals(Arrays.asList("nativeOnTouchEvent(0, 10.0, 20.0)", "nativeOnTouchEvent(1, 30.0, 40.0)"),
                since(start));
    }

    @Test
    public void backReachesEngineOtherKeysDoNot() {
        int start = GameHarness.engineLog().size();
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Back is consumed on both down and up. The A key is returned as unhandled and never
        // reaches the engine.
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals(0, since(start).size());
        GameHarness.frames(activity, 1);
        // The second value is the key code, and 4 is KEYCODE_BACK.
        assertEquals(Arrays.asList("nativeOnKeyEvent(0, 4, 0)", "nativeOnKeyEvent(1, 4, 0)"), since(start));
    }

    @Test
    public void textEntryFiltersLimitsAndReachesEngine() {
        EditText field = (EditText) activity.findViewById(R.id.EditText);
        view.showEditText("name", 10, 20);
        GameHarness.idle();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("", field.getText().toString());

        int start = GameHarness.engineLog().size();
        field.append("a");
        field.append("b");
        assertEquals(0, since(start).size());
        GameHarness.frames(activity, 1);
        // Two appends made before a frame arrive as one call carrying the whole text.
        assertEquals(Arrays.asList("nativeOnTextEdited(ab)"), since(start));

        field.append("cd!e");
        // An append containing a rejected character is dropped whole, so cd!e adds nothing, not
        // even cd.
        assertEquals("ab", field.getText().toString());
        field.append("0123456789");
        // Text is capped at ten characters: ab plus 0123456789 keeps only the first eight digits,
        // giving ab01234567.
        assertEquals("ab01234567", field.getText().toString());

        view.hideEditText();
        GameHarness.idle();
        assertEquals(View.GONE, field.getVisibility());
    }

    @Test
    public void splashForcesLandscapeAndShows() {
        View splash = activity.findViewById(R.id.SplashLayout);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view.showSplash();
        GameHarness.idle();
        // Showing the splash replaces a portrait request with landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, splash.getVisibility());
        view.hideSplash();
        GameHarness.idle();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void showUrlOpensViewIntent() {
        view.showURL("http://example.com/page");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/page", intent.getDataString());
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        GameHarness.idle();
    }

    private AlertDialog rateDialog() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.showRateMyApp();
        GameHarness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rateDialogLaterThenRate() {
        SharedPreferences prefs = activity.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
        click(rateDialog(), AlertDialog.BUTTON_NEUTRAL);
        // Later adds one to RateAppCount, taking it from 0 to 1.
        assertEquals(1, prefs.getInt("RateAppCount", 0));

        click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
        // Rate stores 5 after the count was 1, so it sets the value rather than adding one, and it
        // opens this package's store page.
        assertEquals(5, prefs.getInt("RateAppCount", 0));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.welberex.FlyZeusFly", market.getDataString());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.showRateMyApp();
        GameHarness.idle();
        // With the count at 5 no new dialog is built, so the latest dialog is still the one from
        // before.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateDialogCancelStopsPrompts() {
        SharedPreferences prefs = activity.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
        prefs.edit().putInt("RateAppCount", 4).commit();
        click(rateDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Cancel from 4 also leaves 5, the value at which the previous test saw no further prompt.
        assertEquals(5, prefs.getInt("RateAppCount", 0));
    }

    @Test
    public void vibrateFor300ms() {
        view.vibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void lifecycleReachesEngine() {
        int start = GameHarness.engineLog().size();
        controller.pause();
        controller.resume();
        activity.onWindowFocusChanged(true);
        GameHarness.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        GameHarness.idle();
        // Pause and resume send one call each, and the focus change sends nativeFocusChange. The
        // low-battery broadcast adds a further pause and resume, giving five calls in this order.
        assertEquals(Arrays.asList("nativePaused()", "nativeResumed()", "nativeFocusChange()",
                "nativePaused()", "nativeResumed()"), since(start));
    }

    @Test
    public void homeKeyEndsGame() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The home key also ends the game's one service binding, so the app shadow records a
        // single unbound connection.
        assertEquals(1, shadowOf(GameHarness.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void appInfoNamesReleaseModelAndVersion() {
        // The version code string is compared exactly as written, including its leading zero.
        assertEquals("Android " + Build.VERSION.RELEASE + "\nDevice: " + Build.MODEL
                + "\nApp version code: 0534114", view.getAppInfo());
    }
}
