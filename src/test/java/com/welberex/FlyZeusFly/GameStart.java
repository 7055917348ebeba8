package com.welberex.FlyZeusFly;

import android.graphics.Bitmap;
import android.view.View;

import com.welberex.WelberexSubscriber.Subscriber;
import com.welberex.newsletter.NewsletterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start: runs the game under Robolectric, the Android host here. It stands up what a device
 * and its servers would provide (the store and the newsletter server stand-ins), plays the GL
 * host's part for a few frames, prints the log and saves a screenshot to target/screenshot.png.
 * Run it with: mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        NewsletterServer newsletter = new NewsletterServer();
        GameHarness.app().getSharedPreferences(Subscriber.PREFERENCES, 0).edit()
                .putString(Subscriber.SERVER_URL, newsletter.getUrl()).commit();
        GameHarness.installStore();

        GameActivity activity = GameHarness.launch().get();
        GameHarness.startEngine(activity);
        GameHarness.frames(activity, 3);
        GameHarness.idle();

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1024, 600);
        Bitmap shot = Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        newsletter.stop();
    }
}
