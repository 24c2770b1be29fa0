/*
 * Feeds hand-built touch and back-key events to MainActivity and checks, through the engine
 * shadow, which reach the engine and as what: single-finger down, move and up, two-finger pinch
 * data, and whether the back key finishes the activity.
 */
package com.torsaren.hpc.hpcb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import nativebb.ShadowNLIB2;

import org.junit.Test;

public class InputTest extends HostTest {
    /** Sends a touch event to the activity; each pointer is given as its id, x and y. */
    private void touch(int action, float... idXY) {
        // Three floats per pointer; a trailing one or two are ignored.
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) idXY[3 * i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
        }
        // Goes straight to the activity's onTouchEvent, with down and event time 0, precision 1
        // and the touchscreen as the source.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private void assertLastTouch(String kind, float x, float y) {
        assertEquals(kind, ShadowNLIB2.lastTouch);
        assertEquals(x, ShadowNLIB2.touchX, 0f);
        assertEquals(y, ShadowNLIB2.touchY, 0f);
    }

    @Test
    public void touchesAndPinchReachTheEngine() {
        touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
        assertLastTouch("down", 10, 20);
        touch(MotionEvent.ACTION_MOVE, 0, 30, 40);
        assertLastTouch("move", 30, 40);
        touch(MotionEvent.ACTION_UP, 0, 30, 40);
        assertLastTouch("up", 30, 40);

        touch(MotionEvent.ACTION_DOWN, 0, 100, 300);
        // Pointer index 1 is shifted into the action, so this reports the second finger, id 1,
        // landing while finger 0 stays down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 300, 1, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 0, 50, 300, 1, 350, 300);
        // The first two-finger move reports scale 1 and no shift, even though the span grew from
        // 200 to 300, so it only sets the baseline for the next move.
        assertArrayEquals(new float[]{1, 0, 0}, ShadowNLIB2.gesture, 1e-4f);
        touch(MotionEvent.ACTION_MOVE, 0, 0, 300, 1, 450, 300);
        // The span goes from 300 to 450, giving scale 1.5, and the midpoint goes from 200 to 225,
        // giving dx 25.
        assertArrayEquals(new float[]{1.5f, 25, 0}, ShadowNLIB2.gesture, 1e-4f);
        // Two-finger moves never reach actionMove, so the last single touch is still the down.
        assertLastTouch("down", 100, 300);
    }

    @Test
    public void secondFingerLiftingHandsOverAndAMoveOfALostPointerIsDropped() {
        touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
        // Pointer 5 never went down, so its move is dropped.
        touch(MotionEvent.ACTION_MOVE, 5, 70, 70);
        assertLastTouch("down", 10, 10);

        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 10, 10, 1, 50, 50);
        // No index in the action means index 0: finger 0 lifts and finger 1 remains.
        touch(MotionEvent.ACTION_POINTER_UP, 0, 10, 10, 1, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 1, 60, 60);
        assertLastTouch("move", 60, 60);
        // No two-finger move happened, so no pinch data was sent.
        assertNull(ShadowNLIB2.gesture);
    }

    private boolean back() {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return handled;
    }

    @Test
    public void backKeyGoesToTheEngineFirst() {
        ShadowNLIB2.backKeyConsumed = true;
        // The down is expected to report not handled even when the engine takes the key; only
        // finishing tells the two cases apart.
        assertFalse(back());
        assertFalse(activity.isFinishing());
        ShadowNLIB2.backKeyConsumed = false;
        back();
        assertTrue(activity.isFinishing());
    }
}
