/*
 * Checks the newsletter sign-up form that the game opens through GameView.showNewsSubscriber.
 * Before each test a local NewsletterServer starts, and its URL is stored in the Subscriber
 * preferences where the form looks for its target. The form is built from the exact intent the
 * game started. Results are read from the server's recorded subscriptions, the layouts' visibility
 * and the latest alert dialog's message.
 */
package com.welberex.FlyZeusFly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welberex.WelberexSubscriber.Subscriber;
import com.welberex.WelberexSubscriber.SubscriberActivity;
import com.welberex.newsletter.NewsletterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {

    private NewsletterServer server;
    private SubscriberActivity form;

    @Before
    public void openFromTheGame() throws Exception {
        server = new NewsletterServer();
        // The URL is saved before the game launches, so the form finds the test server when it
        // sends.
        GameHarness.app().getSharedPreferences(Subscriber.PREFERENCES, 0).edit()
                .putString(Subscriber.SERVER_URL, server.getUrl()).commit();
        GameActivity game = GameHarness.launch().get();
        GameHarness.gameView(game).showNewsSubscriber();
        GameHarness.idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SubscriberActivity.class.getName(), intent.getComponent().getClassName());
        // Building the form from the intent the game started tests the real way the game opens it.
        form = Robolectric.buildActivity(SubscriberActivity.class, intent).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void send(String name, String email) {
        ((EditText) form.findViewById(R.id.welberex_subscriber_NameEditText)).setText(name);
        ((EditText) form.findViewById(R.id.welberex_subscriber_EmailEditText)).setText(email);
        form.findViewById(R.id.welberex_subscriber_SubscribeButton).performClick();
    }

    private static String error() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no dialog has been shown, and otherwise the dialog's message as text.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void subscribeSendsTheFormAndThanks() throws Exception {
        send("Ann Lee", "ann+news@example.com");
        View thanks = form.findViewById(R.id.welberex_subscriber_ThankLayout);
        // The request completes on another thread, so the test waits for the thank-you layout to
        // become visible.
        GameHarness.idleUntil(() -> thanks.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, thanks.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.welberex_subscriber_SubscribeLayout).getVisibility());
        // The server must hold exactly one entry: the name, the email unchanged including its plus
        // sign, and the app name as the application field.
        assertEquals(List.of(Map.of("name", "Ann Lee", "email", "ann+news@example.com",
                "application", form.getString(R.string.app_name))), server.getSubscriptions());
    }

    @Test
    public void badEmailOrUnreachableServerShowsAnError() throws Exception {
        send("Ann", "ann@");
        // An address with nothing after @ is rejected at once with a dialog, and no request
        // reaches the server.
        assertEquals(form.getString(R.string.welberex_subscriber_invalid_email_text), error());
        assertTrue(server.getSubscriptions().isEmpty());
        // With the server stopped the request fails, and its error dialog appears only after the
        // background call returns.
        server.stop();
        send("Ann", "ann@example.com");
        String failed = form.getString(R.string.welberex_subscriber_request_failed);
        GameHarness.idleUntil(() -> failed.equals(error()));
        assertEquals(failed, error());
    }
}
