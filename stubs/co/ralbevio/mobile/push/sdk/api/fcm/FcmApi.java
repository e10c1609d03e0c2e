// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: intake of the SDK's FCM messages. An SDK message carries in
// its data "alert" (a notification, see NotificationDetails), "inApp" and/or "inbox" (JSON arrays, see MessageSync).
package co.ralbevio.mobile.push.sdk.api.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import co.ralbevio.mobile.push.sdk.api.MceSdk;
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;
import co.ralbevio.mobile.push.sdk.api.message.MessageSync;
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationAction;
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationActionRegistry;
import co.ralbevio.mobile.push.sdk.api.notification.NotificationActionActivity;
import co.ralbevio.mobile.push.sdk.api.notification.NotificationDetails;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class FcmApi {
    private static final String DEFAULT_CHANNEL = "co.ralbevio.mobile.push.sdk";

    public static boolean isFcmMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        return data.containsKey(NotificationDetails.KEY) || data.containsKey(MessageSync.IN_APP) || data.containsKey(MessageSync.INBOX);
    }

    /**
     * Stores the message's in-app and inbox parts; for an alert, runs its action at once when the action declines the
     * notification, else posts the notification (its tap runs the action); then broadcasts the message.
     */
    public static void handleMceFcmMessage(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) extras.putString(e.getKey(), e.getValue());
        try {
            MessageSync.sync(context, data);
            String alert = data.get(NotificationDetails.KEY);
            if (alert == null) return;
            NotificationDetails details = new NotificationDetails(new JSONObject(alert));
            MceNotificationAction action = MceNotificationActionRegistry.getNotificationAction(details.getActionType());
            if (action != null && !action.shouldDisplayNotification(context, details, extras)) {
                MceNotificationActionRegistry.perform(context, details.getAction(), details.getAttribution(), details.getMailingId(), "push", false);
            } else {
                post(context, details);
            }
            Bundle broadcast = new Bundle();
            broadcast.putString(NotificationDetails.KEY, alert);
            broadcast.putBundle(EventBroadcastUtil.EXTRA_PAYLOAD, extras);
            EventBroadcastUtil.send(context, EventBroadcastUtil.MESSAGE, broadcast);
        } catch (JSONException e) {
            EventBroadcastUtil.send(context, EventBroadcastUtil.ILLEGAL_NOTIFICATION, extras);
        }
    }

    private static void post(Context context, NotificationDetails details) {
        MceSdk.NotificationsPreference preference = MceSdk.getNotificationsClient().getNotificationsPreference();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = preference.getNotificationChannelId(context);
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null)
                manager.createNotificationChannel(new NotificationChannel(channel, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        SharedPreferences prefs = MceSdk.prefs(context);
        int id = prefs.getInt("notificationId", 0) + 1;
        prefs.edit().putInt("notificationId", id).apply();
        Intent tap = new Intent(context, NotificationActionActivity.class).putExtra(NotificationDetails.KEY, details.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(preference.getIcon(context))
                .setContentTitle(details.getSubject())
                .setContentText(details.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details.getMessage()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (preference.isSoundEnabled(context)) builder.setDefaults(Notification.DEFAULT_SOUND);
        manager.notify(id, builder.build());
    }
}
