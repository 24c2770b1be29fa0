/*
 * Declares the Java-side entry points of the native library "nativebb-lib". The library is loaded
 * in a static initializer when the class is first initialized. The class holds no Java state, so
 * all game, ad, purchase and notification state lives behind these native methods. The int getters
 * work as polled flags: MyRenderer treats a nonzero value as a request. getScreenShotReq is the
 * exception, where -1 means none and 0 or another value picks how the capture is saved.
 */
package com.torsaren.hpc.hpcb;

import android.content.res.AssetManager;

public class NLIB2 {
    static {
        // Runs once per class initialization; if the library cannot be found, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("nativebb-lib");
    }

    public native void onCreated();
    public native void onNdkSurfaceCreated();
    public native void onNdkSurfaceChanged(int width, int height);
    public native void onNdkDrawFrame();
    public native void setLocalizedId(int localizedId);
    public native void setFilesPath(String path);
    public native void setLocalJp(boolean jp);
    public native void setAssetManager(AssetManager mng);
    public native String stringFromJNI();
    public native void setTextTexId(int id);
    public native int  adState();
    public native void setTextureFromJava(String name,int imageId);

    public native void onResume();
    public native void onPause();
    public native void onDestory();
    public native int  getPermissionReq();
    public native void requestPermissionDenyPop();
    public native int  backKeyIsPushed();
    public native void iabShow(boolean isJp);
    public native void draw3D();
    public native void actionDown(float x,float y);
    public native void actionMove(float x,float y);
    public native void actionUp(float x,float y);
    public native int iabInformEvent(int itemListBit);
    public native int iabInformEventMStone(int itemListBit,int timehistoryNum);
    public native int iabGetBuyRequest();
    public native int launchFromNotification(int yesid);
    public native int wasThatFinishButton();
    public native void setAssetManagerStTest(AssetManager mng, String path);
    public native int  getScreenShotReq();
    public native int getNotificationId();
    public native int getNotificationTime();
    public native int getVideoReq();
    public native int getReviewReq();
    public native int getNotificationReq();

    public native int isShowingAD(int adType);
    public native String getNotificationDesc();
    public native int requestInterAD();
    public native void iabSetItemValue(int id,String str);
    public native void setVideoLoaded(int isLoaded);
    public native void setGestureInfo(float scalefactor ,float velocity,float velocityDirc);
    public native int getLangSetting();
    public native void videoRewarded();
    public native void videoViewClosed();


}
