// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: a notification action plug-in, registered for a type in MceConfig.json.
package co.ralbevio.mobile.push.sdk.api.notification;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

public interface MceNotificationAction {
    void init(Context context, JSONObject initOptions);

    void update(Context context, JSONObject updateOptions);

    void handleAction(Context context, String type, String name, String attribution, String mailingId,
                      Map<String, String> payload, boolean fromNotification);

    boolean shouldDisplayNotification(Context context, NotificationDetails notificationDetails, Bundle extraPayload);

    boolean shouldSendDefaultEvent(Context context);
}
