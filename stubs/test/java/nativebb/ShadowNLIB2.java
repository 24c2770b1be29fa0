// Stand-in for the native engine nativebb-lib: a Robolectric shadow of NLIB2's native methods that
// the Java side calls. It keeps what it is handed and answers the polls from state that a test or
// the start sets; each one-shot request is cleared once it is read, as the engine does.
package nativebb;

import android.content.res.AssetManager;

import com.torsaren.hpc.hpcb.NLIB2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NLIB2.class)
public class ShadowNLIB2 {
    // What the Java side hands the engine.
    public static int localizedId;
    public static boolean localJp;
    public static String filesPath;
    public static boolean assetManagerSet;
    public static boolean created, resumed, paused, destroyed;
    public static int surfaceWidth, surfaceHeight;
    public static int frames;
    public static int textTexId;
    public static String lastTouch;
    public static float touchX, touchY;
    public static float[] gesture;
    public static int videoLoaded = -1;
    public static boolean rewarded, videoClosed;
    public static final List<String> iabEvents = new ArrayList<>();
    public static boolean permissionDenyPop;
    public static int launchedFromNotification = -1;

    // What the engine answers.
    public static String text = "";
    public static int adState = 1;
    public static int langSetting;
    public static boolean backKeyConsumed;
    public static boolean finishButton;
    public static int permissionReq;
    public static int screenShotReq = -1;
    public static int videoReq;
    public static int reviewReq;
    public static int notificationReq, notificationId, notificationTime;
    public static String notificationDesc;

    /** Robolectric resets no shadow that a config names, so each test calls this first. */
    public static void reset() {
        localizedId = 0;
        localJp = false;
        filesPath = null;
        assetManagerSet = false;
        created = resumed = paused = destroyed = false;
        surfaceWidth = surfaceHeight = frames = textTexId = 0;
        lastTouch = null;
        touchX = touchY = 0;
        gesture = null;
        videoLoaded = -1;
        rewarded = videoClosed = false;
        iabEvents.clear();
        permissionDenyPop = false;
        launchedFromNotification = -1;
        text = "";
        adState = 1;
        langSetting = 0;
        backKeyConsumed = finishButton = false;
        permissionReq = videoReq = reviewReq = 0;
        screenShotReq = -1;
        notificationReq = notificationId = notificationTime = 0;
        notificationDesc = null;
        ShadowTextTex.glyphs.clear();
    }

    @Implementation protected void onCreated() { created = true; }
    @Implementation protected void onNdkSurfaceCreated() { }
    @Implementation protected void onNdkSurfaceChanged(int width, int height) { surfaceWidth = width; surfaceHeight = height; }
    @Implementation protected void onNdkDrawFrame() { frames++; }
    @Implementation protected void setLocalizedId(int id) { localizedId = id; }
    @Implementation protected void setFilesPath(String path) { filesPath = path; }
    @Implementation protected void setLocalJp(boolean jp) { localJp = jp; }
    @Implementation protected void setAssetManager(AssetManager mng) { assetManagerSet = mng != null; }
    @Implementation protected String stringFromJNI() { return text; }
    @Implementation protected void setTextTexId(int id) { textTexId = id; }
    @Implementation protected int adState() { return adState; }
    @Implementation protected void onResume() { resumed = true; }
    @Implementation protected void onPause() { paused = true; }
    @Implementation protected void onDestory() { destroyed = true; }
    @Implementation protected void requestPermissionDenyPop() { permissionDenyPop = true; }
    @Implementation protected int backKeyIsPushed() { return backKeyConsumed ? 1 : 0; }
    @Implementation protected int wasThatFinishButton() { return finishButton ? 1 : 0; }
    @Implementation protected int getLangSetting() { return langSetting; }
    @Implementation protected void setVideoLoaded(int isLoaded) { videoLoaded = isLoaded; }
    @Implementation protected void videoRewarded() { rewarded = true; }
    @Implementation protected void videoViewClosed() { videoClosed = true; }
    @Implementation protected int getNotificationId() { return notificationId; }
    @Implementation protected int getNotificationTime() { return notificationTime; }
    @Implementation protected String getNotificationDesc() { return notificationDesc; }

    @Implementation protected int getPermissionReq() { int r = permissionReq; permissionReq = 0; return r; }
    @Implementation protected int getScreenShotReq() { int r = screenShotReq; screenShotReq = -1; return r; }
    @Implementation protected int getVideoReq() { int r = videoReq; videoReq = 0; return r; }
    @Implementation protected int getReviewReq() { int r = reviewReq; reviewReq = 0; return r; }
    @Implementation protected int getNotificationReq() { int r = notificationReq; notificationReq = 0; return r; }

    @Implementation protected void actionDown(float x, float y) { touch("down", x, y); }
    @Implementation protected void actionMove(float x, float y) { touch("move", x, y); }
    @Implementation protected void actionUp(float x, float y) { touch("up", x, y); }
    @Implementation protected void setGestureInfo(float scale, float dx, float dy) { gesture = new float[]{scale, dx, dy}; }

    @Implementation protected int launchFromNotification(int id) { launchedFromNotification = id; return 0; }
    @Implementation protected void iabShow(boolean enable) { iabEvents.add("show " + enable); }
    @Implementation protected int iabInformEvent(int bits) { iabEvents.add("inform " + bits); return 0; }
    @Implementation protected int iabInformEventMStone(int bits, int num) { iabEvents.add("mstone " + bits + " " + num); return 0; }
    @Implementation protected void iabSetItemValue(int id, String str) { iabEvents.add("item " + id + " " + str); }

    private static void touch(String kind, float x, float y) {
        lastTouch = kind;
        touchX = x;
        touchY = y;
    }
}
