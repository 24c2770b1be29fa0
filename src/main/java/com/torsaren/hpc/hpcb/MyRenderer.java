/*
 * Drives a GLSurfaceView by handing lifecycle, surface, touch, gesture and purchase events to the
 * native layer through NLIB2. After each native frame it polls NLIB2's request getters and turns
 * them into calls on the parent MainActivity. The language and localize id are only cached by
 * their setters and are pushed to native in onCreated, so they must be set before it is called.
 * mAdState holds the last ad state, so the activity is told only when that state changes.
 */
package com.torsaren.hpc.hpcb;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
    /**
     * Cached only; the native side receives this value in onCreated, so a change made after that
     * call is not seen until onCreated runs again.
     */
    private boolean mIsLocalJapan = true; //NDK側に入力する文字列言語
    private int mLocalizeId = 1;        //NDK側に入力する文字列のid

    private NLIB2  mNlib; //NDK処理を呼び出すためのクラス
    private TextTex mTextTex;

    private static final long MAX_DIFFTIME = 100;   //計算最大時間

    /**
     * Reset in onResume, so the first frame after a pause measures from the resume time and not
     * from before the pause.
     */
    private long mPrevTime;
    private long mFpsCountStartTime;

    private MainActivity mParent;   //親クラスのハンドル


    /**
     * Last ad state passed to the parent. It starts at 1 and is reset to 1 in onCreated. If native
     * then reports 0, setAdState(0) is called once, and again only when the value changes.
     */
    private int mAdState = 1;

    //string setting
    public int gLangSetting;

    public MyRenderer(MainActivity parent){
        mParent = parent;
        mNlib = new NLIB2();
        mTextTex = new TextTex();
    }
    //NDK側を構築する
    public void onCreated(){
        mNlib.setLocalJp(mIsLocalJapan);
        mNlib.setLocalizedId(mLocalizeId);
        mNlib.onCreated();
        mAdState = 1;  //広告表示状態
    }

    //描画用ファイルの置いてあるパス
    public void setFilePath(String pathstr){
        Log.e("###HDEBUG setPathJV", pathstr);
        mNlib.setFilesPath(pathstr);

    }
    //NDK側に入力する文字列を日本語化or英訳化
    public void setLocalJP(boolean jpenable){
        mIsLocalJapan = jpenable;
    }

    //Localize用のIDを設定する
    public void setLocalizeId(int lid){
        mLocalizeId = lid;

    }

    public void videoRewarded(){
        mNlib.videoRewarded();
    }
    public void videoViewClosed(){
        mNlib.videoViewClosed();
    }

    //フレーム毎に呼び出される描画関数
    @Override
    public void onDrawFrame(GL10 gl) {
        long nowTime = System.currentTimeMillis();
        long difftime;

        //FPS計算
        if (nowTime - mFpsCountStartTime >= 1000) {
            mFpsCountStartTime = nowTime;
        }

        //描画更新時間を求める
        difftime = nowTime - mPrevTime;


        // Stored for the next frame's time difference.
        mPrevTime = nowTime;
        //NDK側のフレーム計算 (このあと実描画が行われる)
        mNlib.onNdkDrawFrame();

        // Public and rewritten on every frame by the GL thread, so readers see the value from the
        // latest frame.
        gLangSetting = mNlib.getLangSetting();

        //NDKのUI状態から終了するかを決定
        if((mNlib.wasThatFinishButton() == 1) ){
            mParent.finish();
        }

        if(mNlib.adState() != mAdState){
            mAdState = mNlib.adState();
            mParent.setAdState(mAdState);
        }

        // Any nonzero value counts as a request, so it is passed on each frame for as long as
        // native keeps it set.
        int reqPermission = mNlib.getPermissionReq();
        if(reqPermission != 0){
            mParent.reqPermissionForPhoto();
        }

        // -1 means no request. 0 saves the capture with true. Any other value saves with false and
        // then calls startIntenter.
        int screenshotReq = mNlib.getScreenShotReq();
        if(screenshotReq != -1) {
            Log.e("### SD", "screenshot req");
            if (screenshotReq == 0) {
                mParent.saveCaptureGl(gl, true);
            } else {
                mParent.saveCaptureGl(gl, false);
                mParent.startIntenter();
            }
        }
        if(mNlib.getVideoReq() != 0){
            mParent.videoStart();
        }
        // Ad video readiness is pushed to native on every frame as 1 or 0, so native always sees
        // the current state.
        if(mParent.isAdVideoReady()){
            mNlib.setVideoLoaded(1);
        }else {
            mNlib.setVideoLoaded(0);
        }
        if(mNlib.getReviewReq() != 0){
            mParent.openReviewReq();
        }
        if(mNlib.getNotificationReq() != 0){
             // The id and time are read into locals and passed to notireq with the time first and
             // the id second.
             int noid = mNlib.getNotificationId();
             int nsec = mNlib.getNotificationTime();
            mParent.notireq(nsec,noid,mNlib.getNotificationDesc());
        }
        if((mNlib.wasThatFinishButton() == 1) ){
            mParent.finish();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        //NDK側でサーフェスサイズ変更を通知する
        mNlib.onNdkSurfaceChanged(width, height);
    }


    public void setAssetManager(AssetManager mng){
        mNlib.setAssetManager(mng);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig arg1) {
        //サーフェスが作成されたことをNDK側に知らせる
        mNlib.onNdkSurfaceCreated();
        // The text texture needs a live GL context, so it is built here whenever a surface is
        // created. The native string is then drawn into it and the resulting texture id is handed
        // back to native.
        mTextTex.createTextBuffer(gl);
        int texid = mTextTex.standByTex(gl,mNlib.stringFromJNI());
        mNlib.setTextTexId(texid);



    }

    //レジューム移行時に備えて時刻初期化
    public void onResume(){
        mPrevTime = System.currentTimeMillis();
        mNlib.onResume();

    }

    //ポーズをNDK側に通知し、通知要求があれば登録する
    public void onPause(){
        // Native is told about the pause first. The notification request is checked right after,
        // so a request still gets passed on if no further frame is drawn.
        mNlib.onPause();
        if(mNlib.getNotificationReq() != 0){
            int noid = mNlib.getNotificationId();
            int nsec = mNlib.getNotificationTime();
            mParent.notireq(nsec,noid,mNlib.getNotificationDesc());
        }

    }

    //最終削除
    public void onDestory(){
        mNlib.onDestory();
    }

    //権限拒否時のポップアップをNDK側に要求する
    public void popReqForPermmisionDeny(){
        mNlib.requestPermissionDenyPop();
    }

    public void iabShow(boolean enable){
        mNlib.iabShow(enable);
    }

    public void iabInformEvent(int itemListBit){
        mNlib.iabInformEvent(itemListBit);
    }

    public void launchFromNotification(int yesid){
        mNlib.launchFromNotification(yesid);
    }

    public void iabInformEventMStone(int itemListBit,int historynum){
        mNlib.iabInformEventMStone(itemListBit,historynum);
    }

    public void iabSetItemValue(int id,String str){
        mNlib.iabSetItemValue(id,str);
    }

    //タッチイベントをNDK側に渡す
    public void actionDown(float x,float y){
        mNlib.actionDown(x,y);
    }

    public void actionMove(float x,float y){
        mNlib.actionMove(x,y);
    }

    public void actionUp(float x,float y){
        mNlib.actionUp(x,y);
    }
    public void setGestureInfo(float scaleFactor,float velocity,float velocityDirc){
        mNlib.setGestureInfo(scaleFactor,velocity,velocityDirc);
    }
    public boolean pushedBackKey(){

        // Any nonzero native result counts as pushed.
        return mNlib.backKeyIsPushed() != 0;

    }



}
