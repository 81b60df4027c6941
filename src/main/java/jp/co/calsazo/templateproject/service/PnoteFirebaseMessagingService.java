/*
 * Receives Firebase Cloud Messaging events. Each new push token is sent to Pnote through
 * PnoteManager as a device registration. Each incoming message's data payload is turned into a
 * local notification. The payload's "alert", "title" and "mid" values go from onMessageReceived
 * into registNotification, which makes sure the notification channel exists before it builds and
 * posts the notification. Tapping the notification opens PushReceiverActivity with the "mid"
 * extra.
 */
package jp.co.calsazo.templateproject.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.pnote.DeviceRegistPnoteRequest;
import jp.co.calsazo.templateproject.manager.pnote.PnoteManager;
import jp.co.calsazo.templateproject.ui.activity.PushReceiverActivity;

public class PnoteFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = PnoteFirebaseMessagingService.class.getSimpleName();

    /**
     * A registration request is made for every token passed in, with no check against any earlier
     * token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "push token: " + token);

        // Pnoteに登録
        new PnoteManager().request(new DeviceRegistPnoteRequest(token));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null) {
            return;
        }
        // Only the data payload is read, and a message with no data map is dropped without a
        // notification. Keys missing from the map reach registNotification as null.
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return;
        }
        registNotification(this, data.get("alert"), data.get("title"), data.get("mid"));
    }

    private void makeChannel(Context context) {
        if (context == null) {
            return;
        }

        // Notification channels exist only from Android 8.0 (API 26); below that, the builder's
        // channel id is ignored. The channel is created only when the manager has none with this
        // id, so repeated messages do not create it again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.default_notification_channel_id);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.default_notification_channel_description), NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(notificationChannel);
            }
        }
    }

    private void registNotification(Context context, String message, String title, String mid) {
        IDTDebugLog.d(TAG, "message: " + message);
        IDTDebugLog.d(TAG, "title: " + title);
        IDTDebugLog.d(TAG, "mid: " + mid);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PushReceiverActivity.class);
        intent.putExtra("mid", mid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Extras are not part of PendingIntent matching, so the request code taken from mid's hash
        // keeps each message's intent separate, and a null mid uses 0. FLAG_ONE_SHOT lets the
        // intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mid == null ? 0 : mid.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
        makeChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // -1 is Notification.DEFAULT_ALL, which turns on the default sound, vibration and lights.
        builder.setDefaults(-1);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.icon_push);
        // A null or empty title falls back to the app name; for example, title "" shows app_name.
        builder.setContentTitle((title == null || title.isEmpty()) ? context.getString(R.string.app_name) : title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        // The notification is posted under tag mid with id 1. A later message with the same mid
        // replaces it, messages with different mids appear side by side, and messages without a
        // mid replace each other.
        NotificationManagerCompat.from(context).notify(mid, 1, builder.build());
    }
}
