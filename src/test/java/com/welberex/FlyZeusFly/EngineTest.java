/*
 * Checks how the game activity starts the native engine and when frames and resizes reach it. The
 * engine's calls are read from GameHarness.engineLog, so assertions count back from the end of
 * that list. A last check covers how GameResourcesHasher picks raw resources by a name prefix.
 */
package com.welberex.FlyZeusFly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrovia.zge.GameResourcesHasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void gameStartsFromItsLauncherIntent() {
        GameActivity activity = GameHarness.launch().get();
        // Starting from the launcher intent must put the game view inside GameLayout and leave the
        // text field and the splash hidden.
        assertSame(activity.findViewById(R.id.GameLayout), GameHarness.gameView(activity).getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.EditText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.SplashLayout).getVisibility());
    }

    /**
     * Launches the game under the given default locale and returns the last engine call made when
     * the surface is created. The files path is replaced by FILES so the expected strings do not
     * depend on the host machine.
     */
    private static String engineStartIn(Locale locale) {
        Locale device = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            GameActivity activity = GameHarness.launch().get();
            GameHarness.renderer(activity).onSurfaceCreated(null, null);
            // Creating the surface must also create the user folder that nativeInit receives as
            // its third argument.
            assertTrue(new File(activity.getFilesDir(), "user").isDirectory());
            List<String> log = GameHarness.engineLog();
            return log.get(log.size() - 1).replace(activity.getFilesDir().getPath(), "FILES");
        } finally {
            // Restores the device locale even when an assertion fails, so later tests do not run
            // under the test locale.
            Locale.setDefault(device);
        }
    }

    @Test
    public void engineStartsWithTheDeviceLanguageAndItsAssets() {
        assertEquals("nativeInit(en, FILES, FILES/user, 6, 9)", engineStartIn(Locale.ENGLISH));
        // Chinese is reported as zhcn rather than zh, and the last argument differs from one
        // locale to the next.
        assertEquals("nativeInit(zhcn, FILES, FILES/user, 6, 11)", engineStartIn(Locale.CHINESE));
        assertEquals("nativeInit(pt, FILES, FILES/user, 6, 0)", engineStartIn(new Locale("pt")));
    }

    @Test
    public void framesReachTheEngineOnlyOnceItStarted() {
        GameActivity activity = GameHarness.launch().get();
        // This frame runs before startEngine, so it must not produce nativeUpdate.
        GameHarness.frames(activity, 1);
        assertFalse(GameHarness.engineLog().contains("nativeUpdate()"));

        GameHarness.startEngine(activity);
        GameHarness.frames(activity, 2);
        GameHarness.renderer(activity).onSurfaceChanged(null, 800, 480);
        List<String> log = GameHarness.engineLog();
        // startEngine resized to 1024x600, so the log ends with that resize, the two updates and
        // the new 800x480 size, four entries counted back from the end.
        assertEquals("nativeResize(1024, 600)", log.get(log.size() - 4));
        assertEquals(Collections.nCopies(2, "nativeUpdate()"), log.subList(log.size() - 3, log.size() - 1));
        assertEquals("nativeResize(800, 480)", log.get(log.size() - 1));
    }

    @Test
    public void resourcesHasherFiltersRawResourcesByPrefix() {
        HashMap<String, Integer> localized = GameResourcesHasher.GetResourcesWithPrefix("assets_");
        assertEquals(9, localized.size());
        assertEquals(R.raw.assets_zhcn, (int) localized.get("assets_zhcn"));
        assertEquals(Collections.singletonMap("assets", R.raw.assets),
                GameResourcesHasher.GetResourcesWithoutPrefix("assets_"));
        // A null prefix returns all ten raw resources either way, which is the nine assets_
        // entries plus the plain assets entry.
        assertEquals(10, GameResourcesHasher.GetResourcesWithPrefix(null).size());
        assertEquals(10, GameResourcesHasher.GetResourcesWithoutPrefix(null).size());
    }
}
