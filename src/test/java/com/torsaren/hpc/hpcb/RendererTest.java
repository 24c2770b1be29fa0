/*
 * Drives the activity's renderer on a separate thread and checks what it hands the engine and what
 * it does with the engine's answers: the text texture, frames, the banner, finishing, the storage
 * permission, the rewarded video, the store page, the return alarm and purchase events. A request
 * is set on the engine shadow before a frame, and that frame reads it once.
 */
package com.torsaren.hpc.hpcb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import nativebb.ShadowNLIB2;
import nativebb.ShadowTextTex;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

public class RendererTest extends HostTest {
    @Test
    public void surfaceDrawsTheEnginesTextGlyphByGlyphAndLineByLine() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() < 400) text.append("Cats and sharks ");
        ShadowNLIB2.text = text.toString();
        onGlThread(() -> {
            activity.mMyRenderer.onSurfaceCreated(gl.gl, null);
            activity.mMyRenderer.onSurfaceChanged(gl.gl, 720, 1280);
        });

        // Every character, spaces included, becomes one glyph.
        assertEquals(text.length(), ShadowTextTex.glyphs.size());
        Object[] first = ShadowTextTex.glyphs.get(0);
        // As read here, a glyph holds the character, its x and y, its width and the line height,
        // all as fractions of the texture; the first glyph sits at the top left corner.
        assertArrayEquals(new Object[]{"C", 0f, 0f}, Arrays.copyOf(first, 3));
        float lineHeight = (float) first[4];
        assertTrue(lineHeight > 0);
        int lines = 1;
        for (Object[] glyph : ShadowTextTex.glyphs) {
            assertTrue((float) glyph[1] + (float) glyph[3] <= 1f);
            // A y below the current line's top starts a new line: it must be exactly one line
            // height further down and begin at x 0, so lines advance one at a time with none
            // skipped. With line height h, the first wrap is at y h and the next at 2h.
            if ((float) glyph[2] > (lines - 1) * lineHeight) {
                assertEquals(lines * lineHeight, (float) glyph[2], 1e-6f);
                assertEquals(0f, (float) glyph[1], 0f);
                lines++;
            }
        }
        assertTrue(lines >= 2);
        // 1 is the first id GlStandIn hands out, so the text texture came from the first
        // glGenTextures call.
        assertEquals(1, ShadowNLIB2.textTexId);
        assertEquals(720, ShadowNLIB2.surfaceWidth);
        assertEquals(1280, ShadowNLIB2.surfaceHeight);
    }

    @Test
    public void textBeyondTheTexturesLastRowIsNotDrawn() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() < 20000) text.append("Cats and sharks ");
        ShadowNLIB2.text = text.toString();
        // Only surface creation runs here, and it already draws the whole text.
        onGlThread(() -> activity.mMyRenderer.onSurfaceCreated(gl.gl, null));

        // 20000 characters overflow the texture, so the tail is dropped rather than drawn.
        assertTrue(ShadowTextTex.glyphs.size() < text.length());
        for (Object[] glyph : ShadowTextTex.glyphs) {
            assertTrue((float) glyph[2] + (float) glyph[4] <= 1f);
        }
    }

    @Test
    public void frameDrawsAndReadsTheLanguageSetting() throws Exception {
        ShadowNLIB2.langSetting = 3;
        frame();
        assertEquals(1, ShadowNLIB2.frames);
        assertEquals(3, activity.mMyRenderer.gLangSetting);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishButtonFinishesTheActivity() throws Exception {
        ShadowNLIB2.finishButton = true;
        frame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adStateHidesAndShowsTheBanner() throws Exception {
        // The banner is the second child of the layout under the content view, after the GL view.
        View banner = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ShadowNLIB2.adState = 0;
        frame();
        assertEquals(View.GONE, banner.getVisibility());
        ShadowNLIB2.adState = 1;
        frame();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void storagePermissionIsAskedOnceThenOnRationaleElseTheEngineShowsItsPopup() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowNLIB2.permissionReq = 1;
        frame();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // A second request without a rationale asks nothing new; the engine is told to show its
        // own refusal popup instead.
        ShadowNLIB2.permissionReq = 1;
        frame();
        assertTrue(ShadowNLIB2.permissionDenyPop);
        // Compared by identity, because a new request would be a new object.
        assertTrue(asked == shadow.getLastRequestedPermission());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowNLIB2.permissionReq = 1;
        frame();
        assertFalse(asked == shadow.getLastRequestedPermission());
    }

    @Test
    public void rewardedVideoIsShownRewardedAndReloaded() throws Exception {
        frame();
        // After two frames the engine must have been told that a video is loaded; -1, the reset
        // value, would mean no call yet.
        frame();
        assertEquals(1, ShadowNLIB2.videoLoaded);
        ShadowNLIB2.videoReq = 1;
        // show plays through at once here, so the reward and the close have reached the engine by
        // the time the frame returns.
        frame();
        assertTrue(ShadowNLIB2.rewarded);
        assertTrue(ShadowNLIB2.videoClosed);
        frame();
        // The next frame reports a newly loaded video after the last one was used.
        assertEquals(1, ShadowNLIB2.videoLoaded);
    }

    @Test
    public void reviewRequestOpensTheStorePage() throws Exception {
        ShadowNLIB2.reviewReq = 1;
        frame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.torsaren.hpc.hpcb"), intent.getData());
    }

    @Test
    public void notificationRequestSetsAnAlarmThatResumeCancels() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowNLIB2.notificationReq = 1;
        ShadowNLIB2.notificationId = 7;
        ShadowNLIB2.notificationTime = 60;
        ShadowNLIB2.notificationDesc = "Come back";
        // The 60 seconds from the engine become 60000 ms added to some moment between before and
        // the end of the frame.
        long before = System.currentTimeMillis();
        frame();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Notifier.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra(MainActivity.NOTIFICATION_ID, 0));
        assertEquals("Come back", intent.getStringExtra(MainActivity.NOTIFICATION_DESC));

        // Resuming cancels the pending alarm.
        controller.pause().resume();
        assertNull(alarms.peekNextScheduledAlarm());
        ShadowNLIB2.notificationReq = 1;
        // A pause alone, with no frame, reads the request and sets the alarm again; the id is
        // still 7 because its getter does not clear it.
        controller.pause();
        assertEquals(7, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra(MainActivity.NOTIFICATION_ID, 0));
    }

    @Test
    public void purchaseEventsReachTheEngine() {
        activity.mMyRenderer.iabShow(true);
        activity.mMyRenderer.iabInformEvent(5);
        activity.mMyRenderer.iabInformEventMStone(6, 2);
        activity.mMyRenderer.iabSetItemValue(3, "1.99");
        // Kept in the order and with the arguments the renderer passed.
        assertEquals(Arrays.asList("show true", "inform 5", "mstone 6 2", "item 3 1.99"), ShadowNLIB2.iabEvents);
    }
}
