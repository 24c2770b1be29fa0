/*
 * Checks the notification path: Notifier posts notification 0 with the id and text from its
 * intent, tapping it opens MainActivity, and the id reaches the engine through
 * launchFromNotification exactly once.
 */
package com.torsaren.hpc.hpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import nativebb.ShadowNLIB2;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotifierTest extends HostTest {
    private Notification posted() {
        // Reads the notification posted under id 0.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void deliveredNotificationOpensTheAppAndItsIdReachesTheEngineOnce() {
        activity.sendBroadcast(new Intent(activity, Notifier.class)
                .putExtra(MainActivity.NOTIFICATION_ID, 7).putExtra(MainActivity.NOTIFICATION_DESC, "Come back"));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = posted();
        assertEquals("HPCB", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.notic, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        controller.pause().resume();
        assertEquals(7, ShadowNLIB2.launchedFromNotification);
        // Back to -1, so a repeated hand-over on the next resume would show.
        ShadowNLIB2.launchedFromNotification = -1;
        controller.pause().resume();
        assertEquals(-1, ShadowNLIB2.launchedFromNotification);
    }

    @Test
    public void notificationWithoutExtrasHasNoTextAndIdZeroReachesTheNextStart() {
        new Notifier().onReceive(activity, new Intent());
        assertNull(posted().extras.getCharSequence(Notification.EXTRA_TEXT));
        // An intent with no id extra leads to 0 being handed to the engine at the next create; -1
        // would mean no call.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(0, ShadowNLIB2.launchedFromNotification);
    }
}
