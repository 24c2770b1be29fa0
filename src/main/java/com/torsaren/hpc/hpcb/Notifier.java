/*
 * Reacts to a broadcast by posting a notification whose text comes from the intent's description
 * extra. Tapping the notification opens MainActivity. The received id and a launch flag are stored
 * in static fields so that other code in the same process can read them afterwards.
 */
package com.torsaren.hpc.hpcb;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * ClassName:Notifier
 * Description:受信したインテントから通知を発行するレシーバー
 **/

public class Notifier extends BroadcastReceiver {
    /**
     * Static, so the value is shared process-wide. It is set on every broadcast and never cleared
     * here.
     */
    public static boolean mLaunchFromNoti = false;
    public static int     mLaunchFromNoti_ID = -1;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Falls back to 0 when the intent carries no id extra.
        int id = intent.getIntExtra(MainActivity.NOTIFICATION_ID,0);
        mLaunchFromNoti_ID = id;
        Log.e("####NOTIFICATION","catched notid = " + id);

        String stTitle = context.getString(R.string.app_name);
        String stDesc = intent.getStringExtra(MainActivity.NOTIFICATION_DESC);
        Intent sendIntent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0, so every notification from here reuses the same
        // PendingIntent for MainActivity.
        PendingIntent sender = PendingIntent.getActivity(context, 0, sendIntent, 0);

        // The vibration pattern waits 0 ms, vibrates 100 ms, pauses 100 ms and vibrates 100 ms.
        // The notification is posted under the fixed id 0, so each new one replaces the previous
        // one.
        Notification noti = new NotificationCompat.Builder(context)
                .setTicker(stDesc)
                .setContentTitle(stTitle)
                .setContentText(stDesc)
                .setSmallIcon(R.mipmap.notic)
                .setVibrate(new long[]{0, 100, 100, 100})
                .setAutoCancel(true)
                .setContentIntent(sender)
                .build();

        // Android標準の通知サービスを取得
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知を発行
        mgr.notify(0, noti);
        mLaunchFromNoti = true;
    }
}
