/*
 * Checks what starting MainActivity sets up: the language, files path and assets handed to the
 * engine, the window and the layout of the GL view over the banner, the language chosen from the
 * device locale, the copying of saves from external storage, and the pause, resume and destroy
 * calls that reach the engine.
 */
package com.torsaren.hpc.hpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import nativebb.ShadowNLIB2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class StartTest extends HostTest {
    @Test
    public void startHandsTheEngineItsSetupAndShowsTheGlViewAndBanner() {
        // 1 is the id the locale table below gives to US and, as a fallback, to France.
        assertEquals(1, ShadowNLIB2.localizedId);
        assertEquals(activity.getFilesDir().toString(), ShadowNLIB2.filesPath);
        assertTrue(ShadowNLIB2.assetManagerSet);
        assertTrue(ShadowNLIB2.created);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(root.getChildAt(1) instanceof AdView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }

    @Test
    public void deviceLocalePicksTheEnginesLanguage() {
        Object[][] cases = {
                {Locale.JAPAN, 0, true}, {Locale.US, 1, false}, {Locale.SIMPLIFIED_CHINESE, 2, false},
                {Locale.TRADITIONAL_CHINESE, 3, false}, {new Locale("zh", "HK"), 3, false},
                {new Locale("zh", "MO"), 3, false}, {Locale.KOREA, 4, false}, {Locale.FRANCE, 1, false}};
        for (Object[] c : cases) {
            Locale.setDefault((Locale) c[0]);
            // reset is not called between these starts, so each start must overwrite the shadow's
            // values; localJp being false after Japan shows it is set every time.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(c[0].toString(), c[1], ShadowNLIB2.localizedId);
            assertEquals(c[0].toString(), c[2], ShadowNLIB2.localJp);
        }
    }

    @Test
    public void portableSavesAreRestoredWithoutOverwritingTheAppsOwn() throws Exception {
        File portable = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
        portable.mkdirs();
        Files.writeString(new File(portable, "save.dat").toPath(), "portable");
        Files.writeString(new File(portable, "kept.dat").toPath(), "portable");
        Files.writeString(new File(activity.getFilesDir(), "kept.dat").toPath(), "own");
        // A second start runs the restore from the package folder on external storage.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("portable", Files.readString(new File(activity.getFilesDir(), "save.dat").toPath()));
        // A file already in getFilesDir() is left as it is.
        assertEquals("own", Files.readString(new File(activity.getFilesDir(), "kept.dat").toPath()));
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngine() {
        controller.pause();
        assertTrue(ShadowNLIB2.paused);
        // Cleared because setup has already resumed once, so true here can only come from this
        // resume.
        ShadowNLIB2.resumed = false;
        controller.resume();
        assertTrue(ShadowNLIB2.resumed);
        assertFalse(ShadowNLIB2.destroyed);
        controller.pause().stop().destroy();
        assertTrue(ShadowNLIB2.destroyed);
    }
}
