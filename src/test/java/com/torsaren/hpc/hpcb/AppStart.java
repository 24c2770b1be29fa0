/*
 * Runs one start of the app by hand and prints what the engine shadow recorded: after HostTest's
 * setup it sets the engine text, then on a thread of its own creates the renderer's surface at the
 * GL view's laid-out size and draws three frames.
 */
package com.torsaren.hpc.hpcb;

import nativebb.ShadowNLIB2;
import nativebb.ShadowTextTex;

import org.junit.Test;

/**
 * The start: runs the app in its host, Robolectric, with the stand-ins in stubs/, and does the
 * host's part that GLSurfaceView's GL thread does on a device. Not a test: `mvn -B test -Dtest=AppStart`.
 */
public class AppStart extends HostTest {
    @Test
    public void start() throws Exception {
        // Set before onSurfaceCreated, which draws this text into the text texture.
        ShadowNLIB2.text = "Cats and sharks: tap to play";
        int width = activity.mGlSurfaceView.getWidth(), height = activity.mGlSurfaceView.getHeight();
        onGlThread(() -> {
            activity.mMyRenderer.onSurfaceCreated(gl.gl, null);
            activity.mMyRenderer.onSurfaceChanged(gl.gl, width, height);
            // Each draw adds one to the printed frame count.
            for (int i = 0; i < 3; i++) activity.mMyRenderer.onDrawFrame(gl.gl);
        });
        System.out.println("engine was handed: language id " + ShadowNLIB2.localizedId
                + ", files path " + ShadowNLIB2.filesPath
                + ", text texture id " + ShadowNLIB2.textTexId
                + ", glyphs " + ShadowTextTex.glyphs.size()
                + ", surface " + ShadowNLIB2.surfaceWidth + "x" + ShadowNLIB2.surfaceHeight
                + ", frames " + ShadowNLIB2.frames);
    }
}
