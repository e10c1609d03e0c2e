// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the SDK entry point with its clients. Everything is kept
// on the device (SharedPreferences); nothing is sent out.
package co.ralbevio.mobile.push.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;
import co.ralbevio.mobile.push.sdk.api.event.Event;
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationActionRegistry;
import co.ralbevio.mobile.push.sdk.api.registration.RegistrationDetails;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.UUID;

public class MceSdk {
    static final String CHANNEL_ID = "channelId", USER_ID = "userId", PUSH_TOKEN = "pushToken";
    private static final NotificationsClient NOTIFICATIONS = new NotificationsClient();
    private static final RegistrationClient REGISTRATION = new RegistrationClient();
    private static final QueuedEventsClient EVENTS = new QueuedEventsClient();

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("co.ralbevio.mobile.push.sdk", Context.MODE_PRIVATE);
    }

    public static NotificationsClient getNotificationsClient() { return NOTIFICATIONS; }

    public static RegistrationClient getRegistrationClient() { return REGISTRATION; }

    public static QueuedEventsClient getQueuedEventsClient() { return EVENTS; }

    /** Reads the config, fills the action registry, registers this device once (local ids) and the messaging service. */
    static synchronized void start(Context context) {
        MceSdkConfiguration config = MceSdkConfiguration.load(context);
        MceNotificationActionRegistry.load(context, config.getNotificationActions());
        SharedPreferences p = prefs(context);
        if (p.getString(CHANNEL_ID, null) == null) {
            p.edit().putString(CHANNEL_ID, UUID.randomUUID().toString()).putString(USER_ID, UUID.randomUUID().toString()).apply();
            EventBroadcastUtil.send(context, EventBroadcastUtil.SDK_REGISTERED, null);
        }
        MessagingApi.start(context, config);
    }

    public static class NotificationsClient {
        private final NotificationsPreference preference = new NotificationsPreference();

        public NotificationsPreference getNotificationsPreference() { return preference; }
    }

    /** Sound, small icon and channel id of the notifications the SDK posts. */
    public static class NotificationsPreference {
        public void setSoundEnabled(Context context, boolean enabled) { prefs(context).edit().putBoolean("sound", enabled).apply(); }

        public boolean isSoundEnabled(Context context) { return prefs(context).getBoolean("sound", false); }

        public void setIcon(Context context, int icon) { prefs(context).edit().putInt("icon", icon).apply(); }

        public int getIcon(Context context) {
            int icon = prefs(context).getInt("icon", context.getApplicationInfo().icon);
            return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
        }

        public void setNotificationChannelId(Context context, String id) { prefs(context).edit().putString("notificationChannelId", id).apply(); }

        public String getNotificationChannelId(Context context) { return prefs(context).getString("notificationChannelId", null); }
    }

    public static class RegistrationClient {
        public RegistrationDetails getRegistrationDetails(Context context) {
            SharedPreferences p = prefs(context);
            return new RegistrationDetails(p.getString(CHANNEL_ID, null), p.getString(USER_ID, null), p.getString(PUSH_TOKEN, null));
        }
    }

    /** Keeps events in a local queue (key "eventQueue", a JSON array); this stand-in sends nothing out. */
    public static class QueuedEventsClient {
        public synchronized void sendEvent(Context context, Event event) {
            SharedPreferences p = prefs(context);
            try {
                JSONArray queue = new JSONArray(p.getString("eventQueue", "[]"));
                queue.put(event.toJson());
                p.edit().putString("eventQueue", queue.toString()).apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
