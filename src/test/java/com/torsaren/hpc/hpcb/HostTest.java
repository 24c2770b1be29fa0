/*
 * Gives every test a freshly set-up MainActivity and a GL10 from GlStandIn, clearing the engine
 * shadow's static state first so nothing carries over between tests. onGlThread and frame drive
 * the renderer from another thread, then settle the main thread before the test asserts.
 */
package com.torsaren.hpc.hpcb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import nativebb.GlStandIn;
import nativebb.ShadowNLIB2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.FutureTask;

/** Starts MainActivity as the host does, and runs renderer calls on a GL thread of their own. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected final GlStandIn gl = new GlStandIn();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startActivity() {
        ShadowNLIB2.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the work on a thread of its own, as GLSurfaceView's GL thread does, then idles the main looper. */
    protected void onGlThread(Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        new Thread(task).start();
        // Blocks until the work ends; an exception thrown in it comes back here wrapped in
        // ExecutionException and fails the test.
        task.get();
        // Runs whatever the work posted to the main thread, so UI changes are in place when the
        // test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void frame() throws Exception {
        onGlThread(() -> activity.mMyRenderer.onDrawFrame(gl.gl));
    }
}
