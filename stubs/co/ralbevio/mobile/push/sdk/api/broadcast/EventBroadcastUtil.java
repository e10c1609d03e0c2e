// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: sends the SDK's broadcasts (action ACTION, to the app's
// own package, extra "event") and dispatches a received one to the handler's callbacks.
package co.ralbevio.mobile.push.sdk.api.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.api.notification.NotificationDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class EventBroadcastUtil {
    public static final String ACTION = "co.ralbevio.mobile.push.sdk.NOTIFIER";
    public static final String EXTRA_EVENT = "event", EXTRA_ERROR_ID = "errorId", EXTRA_ACTION_NAME = "actionName",
            EXTRA_PAYLOAD = "payload", EXTRA_LOCATION = "location", EXTRA_TIME = "time", EXTRA_PUSH_TYPE = "pushType",
            EXTRA_ACTION_TYPE = "actionType", EXTRA_ACTION_VALUE = "actionValue";
    public static final String SDK_REGISTERED = "sdkRegistered", SDK_REGISTRATION_UPDATED = "sdkRegistrationUpdated",
            MESSAGING_SERVICE_REGISTERED = "messagingServiceRegistered", C2DM_ERROR = "c2dmError", MESSAGE = "message",
            NOTIFICATION_ACTION = "notificationAction", ACTION_NOT_REGISTERED = "actionNotRegistered",
            ILLEGAL_NOTIFICATION = "illegalNotification", LOCATION_UPDATE = "locationUpdate", INBOX_COUNT_UPDATE = "inboxCountUpdate";

    public static void send(Context context, String event, Bundle extras) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_EVENT, event);
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    public static void handleBroadcast(Context context, Intent intent, EventBroadcastHandler handler) {
        if (!ACTION.equals(intent.getAction())) {
            handler.onNonMceBroadcast(context, intent);
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        try {
            switch (event == null ? "" : event) {
                case SDK_REGISTERED: handler.onSdkRegistered(context); break;
                case SDK_REGISTRATION_UPDATED: handler.onSdkRegistrationUpdated(context); break;
                case MESSAGING_SERVICE_REGISTERED: handler.onMessagingServiceRegistered(context); break;
                case C2DM_ERROR: handler.onC2dmError(context, intent.getStringExtra(EXTRA_ERROR_ID)); break;
                case INBOX_COUNT_UPDATE: handler.onInboxCountUpdate(context); break;
                case ACTION_NOT_REGISTERED: handler.onActionNotRegistered(context, intent.getStringExtra(EXTRA_ACTION_NAME)); break;
                case ILLEGAL_NOTIFICATION: handler.onIllegalNotification(context, intent); break;
                case LOCATION_UPDATE: handler.onLocationUpdate(context, intent.getParcelableExtra(EXTRA_LOCATION)); break;
                case MESSAGE:
                    Bundle payload = intent.getBundleExtra(EXTRA_PAYLOAD);
                    handler.onMessage(context, new NotificationDetails(new JSONObject(intent.getStringExtra(NotificationDetails.KEY))),
                            payload != null ? payload : new Bundle());
                    break;
                case NOTIFICATION_ACTION:
                    handler.onNotificationAction(context, new Date(intent.getLongExtra(EXTRA_TIME, 0)), intent.getStringExtra(EXTRA_PUSH_TYPE),
                            intent.getStringExtra(EXTRA_ACTION_TYPE), intent.getStringExtra(EXTRA_ACTION_VALUE));
                    break;
                default: handler.onIllegalNotification(context, intent);
            }
        } catch (JSONException e) {
            handler.onIllegalNotification(context, intent);
        }
    }
}
