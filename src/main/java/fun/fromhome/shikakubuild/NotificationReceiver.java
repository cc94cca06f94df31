/*
 * Schedules local notifications through AlarmManager and shows them when each alarm fires.
 * SetNotification packs every notification's title, message, id, type, color and channel into a
 * broadcast Intent aimed back at this receiver. It registers that Intent as a wake-up alarm and
 * keeps the PendingIntent in a shared static list. When the alarm delivers the broadcast,
 * onReceive rebuilds the notification from those extras, and tapping it starts the named activity
 * with the notification type attached. Cancelling either walks the stored list or rebuilds the
 * PendingIntent for one identifier.
 */
package fun.fromhome.shikakubuild;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    // Unityクラスを設定
    static String unityClassName = "fun.fromhome.shikakubuild.ADVAndroidActivity";

    /**
     * Static, so it lives only as long as the process; CancelAllLocalNotification can cancel only
     * alarms added during the current run.
     */
    static List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();

    /**
     * The arrays are read in parallel by index from 0 to count-1, so each must hold at least count
     * entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void SetNotification(Context context, int count, int[] notificationTypes, String[] titles, String[] messages, double[] notificationDelays, int[] identifiers, String channelID, String channelName, int color) {
        for (int i = 0; i < count; ++i) {
            int identifier = identifiers[i];
            int notificationType = notificationTypes[i];
            String title = titles[i];
            String message = messages[i];
            // Delays are given in seconds and converted to milliseconds, with any fraction of a
            // millisecond dropped by the cast; for example, 2.5 becomes 2500.
            long delay = (long) (notificationDelays[i] * 1000L);

            // ブロードキャストを投げるインテントを作成
            // NotificationReceiverを起動する
            Intent intent = new Intent(context, NotificationReceiver.class);
            // 渡したい値をintentにセットする
            // 受取先では *.getExtra()で受け取る
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("id", identifier);
            intent.putExtra("notificationType", notificationType);
            intent.putExtra("color", color);
            intent.putExtra("type", "alarm");
            intent.putExtra("channelID", channelID);
            intent.putExtra("channelName", channelName);

            long triggerTime = System.currentTimeMillis() + delay;
            System.out.println("Notification will trigger at " + triggerTime);

            // The identifier is the request code, and PendingIntent matching ignores extras.
            // Scheduling the same identifier again therefore cancels the earlier PendingIntent,
            // because of FLAG_CANCEL_CURRENT, and replaces it.
            PendingIntent sender = PendingIntent.getBroadcast(context, identifier, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

            // アラームに登録
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // setExact exists only from API 19 (KITKAT); older releases fall back to set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, sender);
            } else{
                am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
            }

            // Pending Intent をリストに追加
            pendingIntents.add(sender);
        }
    }

    // BroadCastを受け取るメソッド
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 渡したいデータをやり取りします。
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // A missing extra reads as 0 for color, id and type.
        int color = intent.getIntExtra("color", 0);
        int id = intent.getIntExtra("id", 0);
        int notificationType = intent.getIntExtra("notificationType", 0);

        System.out.println("Receive Notification(" + id + ", " + title + ", " + message + ")\n[" + context.toString() + "]");

        // 起動させたいUnityクラスのインテントを作成
        // ここでは通知選択時に新しくUnityを起動させています
        Class unityClass = null;
        try {
            unityClass = Class.forName(unityClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intentResult = new Intent(context, unityClass);
        intentResult.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        // スタートさせるintentにnotificationTypeの情報を追加
        intentResult.putExtra("notificationType", notificationType);

        // A request code built from the current time makes each tap PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT won't overwrite the extras of an earlier notification. The 28-bit
        // mask keeps the code non-negative; for example, 0x123456789 masks to 0x3456789.
        PendingIntent pIntentResult = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), intentResult, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Resources r = context.getResources();
        String packageName = context.getPackageName();
        // Points at the raw resource custom_notif_sound in this app's package.
        Uri sound = Uri.parse("android.resource://" + packageName + "/raw/custom_notif_sound");
        // The values are in milliseconds and alternate off and on: wait 600, vibrate 200, pause
        // 100, vibrate 200.
        long[] vibration = new long[] {
                600,200,100,200
        };

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = intent.getStringExtra("channelID");
            String channel_name = intent.getStringExtra("channelName");

            builder = new Notification.Builder(context,channel_id);
            builder.setChannelId(channel_id);

            // Creating a channel whose id already exists does not reset its user-visible sound,
            // vibration or importance settings.
            NotificationChannel notificationChannel = new NotificationChannel(channel_id,channel_name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            // From API 26 on the channel's sound and vibration apply, not the builder's.
            notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.setVibrationPattern(vibration);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

        } else {
            builder = new Notification.Builder(context);
        }

        // getIdentifier looks up the icon by name at runtime. notify(id, ...) replaces any
        // notification still shown with the same id. Below API 26, the builder's lights, sound and
        // vibration take effect.
        builder.setContentIntent(pIntentResult)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker("ticker")
                //LED点灯
                .setLights(Color.GREEN, 3000, 3000)
                //通知音
                .setSound(sound)
                //震動
                .setVibrate(vibration)
                //通知アイコン
                .setSmallIcon(r.getIdentifier("notify_icon_small", "drawable", packageName));

        //Androd5以上だと色をつけれる
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Accent color for the notification, applied only from API 21 (LOLLIPOP) on.
            builder.setColor(color);
        }

        //通知
        notificationManager.notify(id, builder.build());
    }

    public static void CancelAllLocalNotification(Context context) {
        System.out.println("UnityNotificationReceiver.CancelAll");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int size = pendingIntents.size();

        // Only PendingIntents stored by SetNotification in this process are cancelled here.
        for (int i = 0; i < size; i++) {
            am.cancel(pendingIntents.get(i));
        }

        // Emptying the list keeps a later cancel-all from repeating these cancels.
        pendingIntents.clear();
    }

    public static void CancelLocalNotificationWithId(Context context, int identifier)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationReceiver.class);
        // This rebuilds a PendingIntent with the same component and request code as
        // SetNotification used. Because extras are ignored in matching, it refers to the alarm
        // scheduled for that identifier.
        PendingIntent sender = PendingIntent.getBroadcast(context, identifier, intent, PendingIntent.FLAG_MUTABLE);
        am.cancel(sender);

        // Cancelling the PendingIntent itself makes it invalid for any further sends.
        sender.cancel();
    }
}
