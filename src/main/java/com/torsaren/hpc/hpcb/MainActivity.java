/*
 * Hosts the game: a GLSurfaceView drawn by MyRenderer, with a bottom banner ad and a rewarded
 * video ad layered in one RelativeLayout. Touch, pinch, back-key and lifecycle events are passed
 * on to the renderer. Public methods give the renderer screen captures and sharing, the storage
 * permission request, ad state and playback, a store review page and delayed notifications.
 * Scheduled notifications go through AlarmManager to Notifier, and onResume cancels any that are
 * still pending. A static flag on Notifier signals a launch from a notification, and both onCreate
 * and onResume forward and clear it.
 */
package com.torsaren.hpc.hpcb;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.savegame.SavesRestoringPortable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implementing RewardedVideoAdListener lets the rewarded video callbacks near the end arrive on
 * this activity.
 */
public class MainActivity extends Activity implements RewardedVideoAdListener
{
    public Context mCon;
    /**
     * Request code sent with both storage permission requests in reqPermissionForPhoto.
     */
    private static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 5;
    /**
     * Equals the -1 that findPointerIndex returns when the id is not in the event, so the
     * ACTION_MOVE check also catches a stale id.
     */
    private static final int INVALID_POINTER_ID = -1;

    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Running pinch zoom, kept in 0.1 to 10 by ScaleListener; static, so every instance shares it.
     */
    private static float mScaleFactor = 1.f;
    /**
     * Ratio from the latest single onScale step, near 1, which the move handler passes to the
     * renderer.
     */
    private static float mLowScaleFactor = 1.f;


    /**
     * Set from the default locale in onCreate; chooses the Japanese share text and chooser title.
     */
    private boolean isJP = true;

    /**
     * Banner visibility last asked for through setAdState; 1 means visible.
     */
    private int mAdEn = 1;


    /**
     * Extra keys of the broadcast intent that notireq schedules for Notifier.
     */
    public static String NOTIFICATION_ID = "notificationId";
    public static String NOTIFICATION_DESC = "notificationDesc";


    WindowManager windowManager;
    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Receives touch, key, ad and lifecycle events from this activity.
     */
    MyRenderer mMyRenderer;


    /**
     * Position of the active pointer at the last down or move; each drag delta is measured from
     * it.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Running offset built from drag deltas and pinch focus deltas.
     */
    private float mPosX;
    private float mPosY;

    /**
     * Pinch focus at the last move; onScaleBegin resets it so a new pinch starts at zero delta.
     */
    private float mLastGestureX;
    private float mLastGestureY;

    GLSurfaceView mGlSurfaceView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Runs before the window flags and before super.onCreate, ahead of all other setup here.
        SavesRestoringPortable.DoSmth(this);


        // A window feature must be requested before any content is set, so both calls come before
        // setContentView.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Locks the activity to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Replaced later by the RelativeLayout built below, so the views of this layout are not
        // shown.
        setContentView(R.layout.activity_main);


        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


        // Create our ScaleGestureDetector
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());


        // Makes the hardware volume keys change STREAM_MUSIC while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Locale lc = Locale.getDefault();
        String lang = lc.getLanguage(); // en / ja / zh
        // zh -> TW / HK / MO / CN
        String sublang = lc.getCountry();

        isJP = false;
        // Worked mapping: ja gives 0, en gives 1, zh-CN gives 2, zh with TW, HK or MO gives 3, ko
        // gives 4; any other language, for example fr or zh-SG, keeps 1.
        int localize = 1; //0 jp / 1, en / 2 chinese / 3 tw /  4 korea
        if( lang.equals("ja"))
        {
            localize = 0;
            isJP = true;
        }
        else  if( lang.equals("en") )
            localize = 1;
        else  if( lang.equals("zh") && sublang.equals("CN")  )
            localize = 2;
        else  if( lang.equals("zh") && ( sublang.equals("TW") || sublang.equals("HK") || sublang.equals("MO")   ) )
            localize = 3;
        else  if( lang.equals("ko")  )
            localize = 4;


        // ------ setting GLview
        RelativeLayout rl = new RelativeLayout(this);


        // 1, turn on glsurface
        mGlSurfaceView = new GLSurfaceView(this);
        // The renderer gets its locale, files path and assets through setters before onCreated is
        // called.
        mMyRenderer = new MyRenderer(this);

        mMyRenderer.setLocalJP( isJP );
        mMyRenderer.setLocalizeId( localize );


        // Passes the app's internal files directory.
        mMyRenderer.setFilePath( this.getFilesDir().toString()  );
        mGlSurfaceView.setRenderer(mMyRenderer);


        // The GL view is added first so the banner, added after it, draws on top.
        rl.addView(mGlSurfaceView);

        // ###### AdMob banner
        mAdView = new AdView(this );
        // SMART_BANNER sizes the ad to the screen width.
        mAdView.setAdSize( AdSize.SMART_BANNER );
        mAdView.setAdUnitId( "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID" );


        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Pins the full-width banner to the bottom-left over the game view.
        adParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        adParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
        rl.addView(mAdView,adParams);


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );
        // From here on, rl with the GL view and banner is the whole content.
        setContentView(rl);


        // This is Video ads
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Loading the first rewarded ad right away gives it time to be ready before the renderer
        // asks for it.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();


        // Assets are handed over after setRenderer, and onCreated runs after all of the setters.
        mMyRenderer.setAssetManager( this.getAssets() );
        mMyRenderer.onCreated();


        // The flag is cleared after forwarding, so one notification launch reaches the renderer
        // once even though onResume checks it again.
        if(Notifier.mLaunchFromNoti==true )
        {
            mMyRenderer.launchFromNotification(Notifier.mLaunchFromNoti_ID );
            Notifier.mLaunchFromNoti = false;
        }


        Log.e( "#####HDEBUG" , "onCreate fin");
    }


    /**
     * Called at startup and again after each ad closes, so a fresh ad is loading for the next
     * request.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_UNIT_ID",
             new AdRequest.Builder().build());
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e( "#####HDEBUG" , "onResume call 332");


        Log.e("### SD", "SSData is OK");
        // Checks external storage state and the fixed temp capture file; the result only goes to
        // the log.
        String state = Environment.getExternalStorageState();
        String filepath = Environment.getExternalStorageDirectory() +"/capture_hpcb_tmp.jpg";
        if( !state.equals(Environment.MEDIA_MOUNTED)) {

            Log.e("### SD", "media not mounted");
        }
        else {
            if( new File(filepath).exists() == false )
            {
                Log.e("### SD", "file does not exists" );


            }
            else
            Log.e("### SD", "Data is OK");

        }


        // Resume order is GL view, ads, then renderer.
        mGlSurfaceView.onResume();
        mAdView.resume();
        mRewardedVideoAd.resume( this );
        mMyRenderer.onResume();


        if(Notifier.mLaunchFromNoti==true )
        {

            mMyRenderer.launchFromNotification(Notifier.mLaunchFromNoti_ID );
            Notifier.mLaunchFromNoti = false;
        }


        // Intents match without regard to extras, so this PendingIntent, with the same component
        // and request code 0, equals the one set in notireq, and cancel drops any scheduled
        // notification when the user returns.
        Intent intent = new Intent(getApplicationContext(), Notifier.class);
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);


        Log.e( "#####HDEBUG" , "onResume fin");
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // The renderer pauses before the GL view pauses its render thread.
        mMyRenderer.onPause();
        mGlSurfaceView.onPause();

        mAdView.pause();
        mRewardedVideoAd.pause(this);
    }

    @Override
    protected void onDestroy()
    {
        // Renderer teardown runs before super.onDestroy; the ads are destroyed after it.
        mMyRenderer.onDestory();
        super.onDestroy();
        mAdView.destroy();
        mRewardedVideoAd.destroy(this);
    }


    // app folder inside the public Pictures directory
    private File dir(){
        // For this package the folder is Pictures/com.torsaren.hpc.hpcb.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),getPackageName());
    }

    /**
     * 1 shows the banner and any other value hides it. Before the banner exists only the state is
     * stored. The renderer calls it on the GL thread, so the banner is changed on the UI thread.
     */
    public void setAdState( int en )
    {
        mAdEn = en;
        // mAdEn is written before posting and read inside run, so when several calls queue up, the
        // value from the latest call is the one applied.
        runOnUiThread(new Runnable() {
            public void run() {
                if( mAdView!= null) {
                    if( mAdEn == 1 ) mAdView.setVisibility( View.VISIBLE );
                    else  mAdView.setVisibility( View.GONE );
                }
            }
        });
    }



    /**
     * Copies the whole GL view into an RGB_565 bitmap; gl must be current, so call it from the
     * render thread.
     */
    Bitmap readFramebuffer(GL10 gl) {
        // スクリーンのWidth, Heightを取得
        final int screenshotWidth = mGlSurfaceView.getWidth();
        final int screenshotHeight = mGlSurfaceView.getHeight();

        // 指定サイズ分のByteBufferを作成。
        ByteBuffer buffer = ByteBuffer.allocateDirect( screenshotWidth * screenshotHeight * 4 );

        // ByteOrderを指定して、DirectByteBufferからGL Bufferに読み込み。
        buffer.order(ByteOrder.nativeOrder());
        gl.glReadPixels( 0, 0, screenshotWidth, screenshotHeight, GL10.GL_RGBA,  GL10.GL_UNSIGNED_BYTE, buffer);

        // Androidで扱いやすい、IntBufferに変換。
        int[] pixelArray = new int[screenshotWidth * screenshotHeight];
        // Each int packs one pixel's R, G, B, A bytes in native order; on a little-endian device R
        // lands in the low byte, where Bitmap expects blue.
        buffer.asIntBuffer().get(pixelArray);

        // IntBufferからBitmapに変換。GLは下から上の行順なので上下反転して書き込む。
        final Bitmap bitmap = Bitmap.createBitmap(screenshotWidth, screenshotHeight, Bitmap.Config.RGB_565 );
        // Numbers: with width 3 and height 2, offset is 3 and stride is -3, so bitmap row 0 takes
        // array indexes 3 to 5 and row 1 takes 0 to 2; RGB_565 also drops alpha.
        bitmap.setPixels(pixelArray, (screenshotHeight-1) * screenshotWidth , -screenshotWidth , 0, 0, screenshotWidth, screenshotHeight);

        short sBuffer[] = new short[screenshotWidth * screenshotHeight];
        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
        // The ShortBuffer wraps sBuffer, so the copied 565 pixels land straight in the array that
        // the loop edits.
        bitmap.copyPixelsToBuffer(sb);

        // swap red and blue channels of each RGB565 pixel
        for (int i = 0; i < screenshotWidth * screenshotHeight; ++i) {
            short v = sBuffer[i];
            // Example: pure red 0xF800 becomes 0x001F and blue 0x001F becomes 0xF800, while green
            // bits 0x07E0 stay; masking before the shift removes short sign extension.
            sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
        }

        // copyPixelsToBuffer moved the position to the end; without rewind, copyPixelsFromBuffer
        // would find no pixels left to read.
        sb.rewind();
        bitmap.copyPixelsFromBuffer(sb);

        return bitmap;
    }

    /**
     * Path of the last capture, empty until saveCaptureGl runs; startIntenter shares the file at
     * this path.
     */
    private String mTempCapturePath = "";

    /**
     * Shares the last capture through a chooser limited to certain installed apps; it does nothing
     * when the file is gone or no app matches.
     */
    public void startIntenter()
    {
        File file =  new File(mTempCapturePath );
        if (!file.exists()) return;
        // The authority must match the FileProvider declared for the app.
        Uri photoURI = FileProvider.getUriForFile(this, "com.torsaren.hpc.hpcb.provider", file);

        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain"); //text/plain for sms
        // Apps that accept a text/plain SEND form the candidate list, and only those whose package
        // name contains one of the two checked substrings are kept.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("twitter") || packageName.contains("facebook")) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/jpg");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                    } else {
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    // Hashtag text and subject depend on isJP.
                    if (packageName.contains("twitter")) {
                        if(isJP )  {
                            intent.putExtra(Intent.EXTRA_TEXT, "  ＃猫サメ街");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "猫サメ街");
                        }
                        else           {
                            intent.putExtra(Intent.EXTRA_TEXT, "#CatsAndSharks");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "CatsAndSharks");
                        }
                    }


                    // Together with the component, this makes each intent explicit.
                    intent.setPackage(packageName);

                    targetShareIntents.add(intent);
                }
            }
            if (!targetShareIntents.isEmpty()) {
                System.out.println("Have Intent");

                String title = "Select App";
                if( isJP ) title = "アプリを選択してください。";


                // The first intent is removed to become the chooser's main target and the rest go
                // in EXTRA_INITIAL_INTENTS, so none is listed twice; with one match the extra list
                // is empty.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        }


    }


    /**
     * Asks for write storage permission when it is missing; nothing happens when it is already
     * granted.
     */
    public void reqPermissionForPhoto()
    {

        mCon = this;

        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {

            // True when the user denied before without choosing not to be asked again, so the
            // request is simply repeated.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                // req
                String[] permission_list = new String[1];
                permission_list[0] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                requestPermissions( permission_list, MY_PERMISSIONS_REQUEST_WRITE_STORAGE );
            } else {
                // The rationale check is false both on the first request and after a permanent
                // denial; the stored isFirstTime value tells them apart: 1 requests and stores 2,
                // and any later call makes the renderer show its popup.
                SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                int Level = data.getInt( "isFirstTime", 1); // 1 isFirstRun , 2 not first

                if (Level==1) {
                    SharedPreferences.Editor editor = data.edit();
                    editor.putInt("isFirstTime", 2);
                    editor.apply();
                    String[] permission_list = new String[1];
                    permission_list[0] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    requestPermissions( permission_list, MY_PERMISSIONS_REQUEST_WRITE_STORAGE );

                }
                else
                {
                    // Pop req
                    mMyRenderer.popReqForPermmisionDeny();
                }

            }
        }
    }


    /**
     * Writes the current frame as a JPEG into the app folder under public Pictures, and optionally
     * registers it with the media store. The gl argument is read directly, so call this from the
     * renderer thread. mTempCapturePath keeps the last path for startIntenter.
     */
    public void saveCaptureGl(GL10 gl , boolean storeGallery)
    {
        Log.e("### SD", "saveCaptureGlK");

        // The frame is read before any file work, while still on the render thread.
        Bitmap capture = readFramebuffer( gl );
        FileOutputStream fos = null;

        // string capture name
        mTempCapturePath = dir()+ "/capture_hpcb_tmp.jpg";


        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // Fields are joined without padding and Calendar.MONTH counts from 0; a time of 9:05:07
        // gives the part 957.
        String calpath = "/capture_hpcb" + year + "" + month + "_" + date + "_" +  hour +""+ minute +""+second+".jpg";
        mTempCapturePath = dir()+ calpath;


        File file =  new File(mTempCapturePath );

        // Creates the package folder under Pictures; its result is not checked, and a failure
        // shows up as an exception when the file is opened.
        file.getParentFile().mkdir();


        Log.e("### SD", "media store");
        try {

            // false truncates any existing file with the same name.
            fos = new FileOutputStream(file, false);
            capture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            Log.e("### SD", "media store OK");
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("### SD", e.toString());
            // A write failure skips gallery registration, while finally still closes the stream.
            return;

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }

            Log.e("### SD", "EEE");
        }

        // register in gallery
        if(storeGallery  == true)
        try {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The row points the media store at the file already written, by its absolute
                // path.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                this.getApplicationContext()
                        .getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);

        // The masked action drops the pointer index bits, so ACTION_POINTER_UP matches for any
        // finger.
        final int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The first finger down becomes the active pointer.
                mActivePointerId = ev.getPointerId(0);

                // for no-pinch
                if (!mScaleDetector.isInProgress()){
                    x = ev.getX();
                    y = ev.getY();
                    mLastTouchX =  x ;
                    mLastTouchY =  y ;
                    mMyRenderer.actionDown(x,y);
                }

            } break;

            case MotionEvent.ACTION_MOVE: {

                // Outside a pinch, moves go to actionMove; during a pinch, the focus delta and the
                // scale step go to setGestureInfo instead.
                if (!mScaleDetector.isInProgress()){
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if( pointerIndex != INVALID_POINTER_ID) {
                        x = ev.getX(pointerIndex);
                        y = ev.getY(pointerIndex);

                        mMyRenderer.actionMove(x,y);

                        // Calculate the distance moved
                        final float dx = x - mLastTouchX;
                        // Example: last X 100 and current X 130 give dx 30.
                        final float dy = y - mLastTouchY;

                        mPosX += dx;
                        mPosY += dy;

                        // Remember this touch position for the next move event
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                } else
                    {
                  // during pinch
                     float focusX = mScaleDetector.getFocusX();
                      float focusY = mScaleDetector.getFocusY();

                  // Calculate the distance moved
                  final float dx = focusX - mLastGestureX;
                  final float dy = focusY - mLastGestureY;

                  mPosX += dx;
                  mPosY += dy;

                  // Remember this touch position for the next move event
                  mLastGestureX = focusX;
                  mLastGestureY = focusY;

                  // Example: fingers spreading 10% in this step give 1.1, sent with the focus
                  // shift since the last move.
                  mMyRenderer.setGestureInfo(mLowScaleFactor,dx,dy);
                }

            } break;


            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                // x and y are from pointer index 0 of this event.
                mMyRenderer.actionUp(x,y);
            } break;

            case MotionEvent.ACTION_CANCEL: {
                // Cancel only forgets the pointer; the renderer gets no call.
                mActivePointerId = INVALID_POINTER_ID;
            } break;

            case MotionEvent.ACTION_POINTER_UP: {

                // Extract the index of the pointer that left the touch sensor
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    x = ev.getX(newPointerIndex);
                    y = ev.getY(newPointerIndex);

                    mLastTouchX =  x ;
                    mLastTouchY =  y ;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
            } break;
        }

        // Always reports the event as consumed.
        return true;
    }




    /**
     * Tracks pinch steps for the move handler and keeps the running zoom within its bounds.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            // A new pinch measures its moves from its own focus.
            mLastGestureX = detector.getFocusX();
            mLastGestureY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Example: a step factor of 1.25 stores 1.25 here and turns mScaleFactor from 1 into
            // 0.8, because it is divided.
            mLowScaleFactor = detector.getScaleFactor() ;
            mScaleFactor /= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }



    private boolean mIsAdVideoLoaded = false;

    /**
     * Queries the ad and caches the answer that isAdVideoReady returns.
     */
    public boolean __isAdVideoReady()
    {
        mIsAdVideoLoaded = mRewardedVideoAd.isLoaded();
        return mIsAdVideoLoaded;
    }


    public void __videoStart()
    {
        // Shows the ad only when one is loaded; otherwise the call does nothing.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    public void videoStart()
    {
        Log.e( "####VID_DEBUG" , "videoStart");

        // The show is posted to the UI thread only when the caller is on another thread, such as
        // the renderer's.
        if( Looper.myLooper() != Looper.getMainLooper() )
        runOnUiThread(new Runnable() {
            public void run() {
                __videoStart();
            }
        });
    }


    public void openReviewReq()
    {
        Log.e( "####REVIEW" , "openReviewReq");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store listing for this package through the market: scheme.
        intent.setData(Uri.parse("market://details?id=" + "com.torsaren.hpc.hpcb"));
        startActivity(intent);
    }


    public boolean isAdVideoReady()
    {
        // Returns the cached answer at once; the refresh posted from another thread updates it for
        // the next call.
        if( Looper.myLooper() != Looper.getMainLooper() )
            runOnUiThread(new Runnable() {
                public void run() {
                    __isAdVideoReady();
                }
            });

        return  mIsAdVideoLoaded;
    }


    @Override
    public void onRewarded(RewardItem reward) {
        // Tells the renderer the user earned the reward.
        mMyRenderer.videoRewarded();
        Log.e( "####VID_DEBUG" , "onRewarded"  );
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.e( "####VID_DEBUG" , "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.e( "####VID_DEBUG" , "onRewardedVideoAdClosed");

        // The renderer hears about the close, then the next ad starts loading.
        mMyRenderer.videoViewClosed();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.e( "####VID_DEBUG" , "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e( "####VID_DEBUG" , "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e( "####VID_DEBUG" , "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e( "####VID_DEBUG" , "onRewardedVideoStarted");
    }


    // #############################################
    // ######## key detect
    // ###################
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only back key presses are checked.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:

                    // the renderer consumed the back key
                    if (mMyRenderer.pushedBackKey()) {
                        // Returning without calling super skips the default back handling, which
                        // would finish the activity.
                        return false;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }



    /**
     * Schedules a Notifier broadcast reqsec seconds from now carrying notid and descri; for
     * example, 3600 fires one hour later.
     */
    public void notireq(int reqsec, int notid, final String descri  )
    {
        Calendar calendar = Calendar.getInstance();
        // now time add X sec
        calendar.add( Calendar.SECOND , reqsec);

        Intent intent = new Intent(this, Notifier.class);
        intent.putExtra(NOTIFICATION_ID, notid);
        intent.putExtra(NOTIFICATION_ID  , notid);
        intent.putExtra(NOTIFICATION_DESC  , descri);


        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call with
        // new extras, and set with it replaces the earlier alarm, so only one notification is
        // pending at a time.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT  );

        AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall clock time and wakes the device when the alarm fires.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

        Log.e( "####NOTIFICATION" , "send notid = " + notid + "  sec=%d "+   reqsec  );
    }



    /**
     * Implemented in the native library loaded below.
     */
    public native String stringFromJNI();

    static {
        // Loads when the class initializes, before any instance exists.
        System.loadLibrary("nativebb-lib");
    }
}
