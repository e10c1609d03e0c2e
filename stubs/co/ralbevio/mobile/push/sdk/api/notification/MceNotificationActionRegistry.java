// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the notification actions by type, filled from
// MceConfig.json, and the running of an action (push tap or in-app tap).
package co.ralbevio.mobile.push.sdk.api.notification;

import android.content.Context;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.api.MceSdk;
import co.ralbevio.mobile.push.sdk.api.attribute.Attribute;
import co.ralbevio.mobile.push.sdk.api.attribute.StringAttribute;
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;
import co.ralbevio.mobile.push.sdk.api.event.Event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MceNotificationActionRegistry {
    private static final Map<String, MceNotificationAction> ACTIONS = new HashMap<>();

    /** Each entry is type -> {"class": name, ...}; the entry is the action's init (or update) options. */
    public static synchronized void load(Context context, JSONObject entries) {
        if (entries == null) return;
        for (Iterator<String> it = entries.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONObject entry = entries.optJSONObject(type);
            String name = entry.optString("class");
            MceNotificationAction action = ACTIONS.get(type);
            if (action != null && action.getClass().getName().equals(name)) {
                action.update(context, entry);
                continue;
            }
            try {
                action = (MceNotificationAction) Class.forName(name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("notification action " + name, e);
            }
            action.init(context, entry);
            ACTIONS.put(type, action);
        }
    }

    public static synchronized MceNotificationAction getNotificationAction(String type) { return type == null ? null : ACTIONS.get(type); }

    /**
     * Runs the action registered for action.type with the action's fields as payload (nested JSON as text), queues
     * the default event if the action wants it and broadcasts the notification action. False if no action is registered.
     */
    public static boolean perform(Context context, JSONObject action, String attribution, String mailingId, String pushType, boolean fromNotification) {
        String type = action == null ? null : action.optString("type", null);
        MceNotificationAction handler = getNotificationAction(type);
        if (handler == null) {
            if (type != null) {
                Bundle extras = new Bundle();
                extras.putString(EventBroadcastUtil.EXTRA_ACTION_NAME, type);
                EventBroadcastUtil.send(context, EventBroadcastUtil.ACTION_NOT_REGISTERED, extras);
            }
            return false;
        }
        Map<String, String> payload = new HashMap<>();
        for (Iterator<String> it = action.keys(); it.hasNext(); ) {
            String key = it.next();
            payload.put(key, String.valueOf(action.opt(key)));
        }
        handler.handleAction(context, type, action.optString("name", type), attribution, mailingId, payload, fromNotification);
        String value = payload.get("value");
        if (handler.shouldSendDefaultEvent(context)) {
            List<Attribute> attributes = Collections.<Attribute>singletonList(new StringAttribute("actionValue", value));
            MceSdk.getQueuedEventsClient().sendEvent(context, new Event(pushType, type, new Date(), attributes, attribution, mailingId));
        }
        Bundle extras = new Bundle();
        extras.putLong(EventBroadcastUtil.EXTRA_TIME, System.currentTimeMillis());
        extras.putString(EventBroadcastUtil.EXTRA_PUSH_TYPE, pushType);
        extras.putString(EventBroadcastUtil.EXTRA_ACTION_TYPE, type);
        extras.putString(EventBroadcastUtil.EXTRA_ACTION_VALUE, value);
        EventBroadcastUtil.send(context, EventBroadcastUtil.NOTIFICATION_ACTION, extras);
        return true;
    }
}
