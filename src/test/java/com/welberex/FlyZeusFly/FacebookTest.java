/*
 * Checks Facebook sign-in, sign-out, session restore and posting, driven by clicking the login
 * image button or calling GameView's posting methods. Results come from three places:
 * Facebook-tagged log lines, toasts, and the engine's nativeOnFacebookMessagePosted calls. Sign-in
 * answers arrive from other threads, so the helpers wait with GameHarness.idleUntil instead of
 * making a single idle pass. The token is stored in the facebook-session preferences, and that is
 * how a later launch finds the user still signed in.
 */
package com.welberex.FlyZeusFly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelrovia.zge.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Fields are separated by semicolons. The tests expect Title, Caption, link and pic to reach
     * the feed as name, caption, link and picture, and they do not check the second field.
     */
    private static final String POST = "Title;x;Caption;link;pic";

    private static SharedPreferences session() {
        return GameHarness.app().getSharedPreferences("facebook-session", 0);
    }

    private static Bitmap picture(GameActivity a) {
        // Returns the user picture's bitmap, which the sign-out test expects to be null once the
        // user signs out.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_pic)).getDrawable()).getBitmap();
    }

    private static int background(GameActivity a) {
        // Returns the drawable resource the login button's background was created from, so tests
        // can tell the signed-in frame from the sign-in button image.
        return shadowOf(a.findViewById(R.id.imageButton).getBackground()).getCreatedFromResId();
    }

    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
            // Counts matching log lines rather than requests, so an expected 1 means the text
            // appeared exactly once.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** Waits for the user data that each sign-in listener (one per open game) asked for. */
    private static void settle() throws InterruptedException {
        GameHarness.idle();
        // Waits until the toast count catches up with the number of onAuthSucceed messages. For
        // example, two open games signing in wait for two toasts.
        GameHarness.idleUntil(() -> ShadowToast.shownToastCount() >= logged("onAuthSucceed"));
    }

    private static GameActivity signedIn() throws InterruptedException {
        GameActivity a = GameHarness.launch().get();
        a.findViewById(R.id.imageButton).performClick();
        settle();
        return a;
    }

    private static int posted(int result) {
        // Counts engine calls carrying exactly this result. The tests expect 0 for a completed
        // feed post and 1 for every other outcome.
        return Collections.frequency(GameHarness.engineLog(), "nativeOnFacebookMessagePosted(" + result + ")");
    }

    @Test
    public void loginButtonSignsInAndShowsUser() throws Exception {
        GameActivity a = signedIn();
        assertEquals("Welcome Local Player!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFacebookLogin());
        // The token held in memory must match the saved one, because that saved token is what the
        // next launch reads.
        assertEquals(Utility.mFacebook.getAccessToken(), session().getString("access_token", null));
        assertNotNull(picture(a));
        assertEquals(R.drawable.fotocontur, background(a));
    }

    @Test
    public void loginButtonSignsOut() throws Exception {
        GameActivity a = signedIn();
        a.findViewById(R.id.imageButton).performClick();
        // Sign-out completes off the main thread, so the test waits for the token to leave the
        // preferences before checking the view.
        GameHarness.idleUntil(() -> !session().contains("access_token"));
        assertFalse(a.isFacebookLogin());
        assertFalse(session().contains("access_token"));
        assertEquals(R.drawable.facebookbotton, background(a));
        assertNull(picture(a));
    }

    @Test
    public void closedGameIgnoresLaterSignOut() throws Exception {
        ActivityController<GameActivity> closed = GameHarness.launch();
        closed.get().findViewById(R.id.imageButton).performClick();
        settle();
        // The first game is destroyed before the second one signs out, and its button background
        // and picture must keep the signed-in state.
        closed.pause().stop().destroy();
        GameActivity next = GameHarness.launch().get();
        next.findViewById(R.id.imageButton).performClick();
        GameHarness.idleUntil(() -> !session().contains("access_token"));
        assertEquals(R.drawable.fotocontur, background(closed.get()));
        assertNotNull(picture(closed.get()));
    }

    @Test
    public void failedSignInShowsMessageAndCancelShowsNothing() {
        GameActivity a = GameHarness.launch().get();
        // Calls the login listener directly. A Facebook error shows its message after a Facebook:
        // prefix, while a cancel adds no toast and leaves the user signed out.
        new Utility().new LoginDialogListener().onFacebookError(new FacebookError("Boom"));
        GameHarness.idle();
        assertEquals("Facebook: Boom", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        new Utility().new LoginDialogListener().onCancel();
        GameHarness.idle();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertFalse(a.isFacebookLogin());
    }

    @Test
    public void sessionIsRestoredAtNextStart() throws Exception {
        signedIn();
        GameActivity next = GameHarness.launch().get();
        assertTrue(next.isFacebookLogin());
    }

    @Test
    public void postToFeedTellsEngineZero() throws Exception {
        GameActivity a = signedIn();
        GameHarness.gameView(a).postMessageToFacebook(POST);
        GameHarness.idle();
        assertEquals(1, logged("feed"));
        assertEquals(1, logged("name=Title"));
        assertEquals(1, logged("caption=Caption"));
        assertEquals(1, logged("link=link"));
        assertEquals(1, logged("picture=pic"));
        assertEquals(1, posted(0));
    }

    @Test
    public void postNotDoneTellsEngineOne() {
        GameActivity a = GameHarness.launch().get();
        // Replaces the shared Facebook object with one that always reports a valid session and
        // answers successive dialogs with an empty bundle, then a cancel, a dialog error and a
        // Facebook error.
        Utility.mFacebook = new Facebook("app") {
            int call = 0;

            public boolean isSessionValid() {
                return true;
            }

            public void dialog(Context c, String action, Bundle p, DialogListener l) {
                switch (call++) {
                    case 0: l.onComplete(new Bundle()); break;
                    case 1: l.onCancel(); break;
                    case 2: l.onError(new DialogError("down")); break;
                    default: l.onFacebookError(new FacebookError("bad"));
                }
            }
        };
        for (int i = 0; i < 4; i++) {
            GameHarness.gameView(a).postMessageToFacebook(POST);
        }
        GameHarness.idle();
        // All four outcomes report 1, so a completion bundle with nothing in it also counts as not
        // posted. Only the last toast is checked.
        assertEquals(4, posted(1));
        assertEquals(0, posted(0));
        assertEquals("Facebook error, try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postWhenSignedOutSignsIn() throws Exception {
        GameActivity a = GameHarness.launch().get();
        GameHarness.gameView(a).postMessageToFacebook(POST);
        settle();
        assertTrue(a.isFacebookLogin());
        // Posting while signed out starts sign-in instead, and the engine is told no result at
        // all.
        assertEquals(0, posted(0) + posted(1));
    }

    @Test
    public void postedScoreIsKeptInMeScores() throws Exception {
        GameActivity a = signedIn();
        GameHarness.gameView(a).postScoreToFacebook(4321);
        // Each score is confirmed in the log before the next one is sent. The scores message still
        // reads 4321 alone, exactly once, after 7 was posted.
        GameHarness.idleUntil(() -> logged("Score 4321 posted") > 0);
        GameHarness.gameView(a).postScoreToFacebook(7);
        GameHarness.idleUntil(() -> logged("Score 7 posted") > 0);
        assertEquals(1, logged("Scores: {\"data\":[{\"score\":4321}]}"));
    }

    @Test
    public void engineShowsAndHidesUserFrame() throws Exception {
        GameActivity a = GameHarness.launch().get();
        GameView view = GameHarness.gameView(a);
        View frame = a.findViewById(R.id.FacebookLayout);
        // The frame follows the engine's facebookUserImage calls even while signed out, and the
        // view then reports the sign-in made through the button.
        assertFalse(view.isFacebookLogin());
        view.facebookUserImage(true);
        GameHarness.idle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        view.facebookUserImage(false);
        GameHarness.idle();
        assertEquals(View.GONE, frame.getVisibility());
        a.findViewById(R.id.imageButton).performClick();
        settle();
        assertTrue(view.isFacebookLogin());
    }
}
