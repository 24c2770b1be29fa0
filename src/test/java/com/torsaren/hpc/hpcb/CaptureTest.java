/*
 * Checks the screenshot path: each test fills the frame that glReadPixels returns or leaves it
 * black, sets the engine's screenshot request, draws one frame on a separate thread, then looks
 * for the JPEG in Pictures/<package> and at the activity the host would start. A request of 0 is
 * expected to save only, and 1 to save and then offer the picture for sharing; reset leaves it at
 * -1, which asks for nothing.
 */
package com.torsaren.hpc.hpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import nativebb.ShadowNLIB2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class CaptureTest extends HostTest {
    /** Fills the GL frame, rows bottom-up: its upper half blue, its lower half green on the left and red on the right. */
    private void fillFrame(int width, int height) {
        // glReadPixels copies from this array, at most as many bytes as the caller's buffer holds,
        // so it is sized for the whole view at four bytes per pixel.
        gl.frame = new byte[width * height * 4];
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                int i = (row * width + x) * 4;
                // Row 0 is the bottom of the picture, so rows from height/2 up form its upper half
                // and set blue (byte 2); lower rows set green (byte 1) on the left half and red
                // (byte 0) on the right. With width 4 and height 2, x 3 of row 0 starts at byte
                // (0*4+3)*4 = 12 and sets byte 12, red; x 0 of row 1 starts at 16 and sets byte
                // 18, blue.
                gl.frame[i + (row >= height / 2 ? 2 : x < width / 2 ? 1 : 0)] = (byte) 255;
                gl.frame[i + 3] = (byte) 255;
            }
        }
    }

    private static void assertColor(int expected, int actual) {
        // JPEG compression shifts colours, so each channel may be off by up to 40 of 255.
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    private File[] captures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getPackageName());
        File[] files = dir.listFiles((d, name) -> name.startsWith("capture_hpcb") && name.endsWith(".jpg"));
        // listFiles gives null when the folder does not exist yet, which counts as no captures.
        return files == null ? new File[0] : files;
    }

    @Test
    public void screenshotIsSavedUprightWithItsColours() throws Exception {
        int width = activity.mGlSurfaceView.getWidth(), height = activity.mGlSurfaceView.getHeight();
        assertTrue(width > 0 && height > 0);
        fillFrame(width, height);
        ShadowNLIB2.screenShotReq = 0;
        frame();

        assertEquals(1, captures().length);
        byte[] jpeg = Files.readAllBytes(captures()[0].toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width, saved.getWidth());
        // Pixels 2 or 3 in from the edges, away from the seams that JPEG blurs; blue near the top
        // shows that the bottom-up GL rows were flipped.
        assertColor(Color.BLUE, saved.getPixel(width / 2, 2));
        assertColor(Color.GREEN, saved.getPixel(2, height - 3));
        assertColor(Color.RED, saved.getPixel(width - 3, height - 3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void addShareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void shareOffersOnlyTwitterAndFacebookWithTheImageAndTheHashtagOfTheLanguage() throws Exception {
        addShareTarget("com.example.mail");
        addShareTarget("com.twitter.android");
        addShareTarget("com.facebook.katana");
        ShadowNLIB2.screenShotReq = 1;
        frame();

        assertEquals(1, captures().length);
        // Of the three targets, only the twitter one becomes the chooser's main intent and only
        // the facebook one an extra choice; the mail target is left out.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent twitter = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("#CatsAndSharks", twitter.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = twitter.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.torsaren.hpc.hpcb.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(captures()[0].getName()));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("com.facebook.katana", ((Intent) others[0]).getPackage());

        Locale.setDefault(Locale.JAPAN);
        // A new activity is built after the locale change; frame() draws on it because it reads
        // the reassigned field, and the share targets registered above still apply.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowNLIB2.screenShotReq = 1;
        frame();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("アプリを選択してください。", chooser.getStringExtra(Intent.EXTRA_TITLE));
        twitter = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Compared exactly, the two leading spaces and the full-width sign included.
        assertEquals("  ＃猫サメ街", twitter.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithNoTwitterOrFacebookTargetStartsNoChooser() throws Exception {
        addShareTarget("com.example.mail");
        ShadowNLIB2.screenShotReq = 1;
        frame();
        assertEquals(1, captures().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
