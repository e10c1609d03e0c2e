// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: holds the messaging service and the reported push token.
package co.ralbevio.mobile.push.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;

public class MessagingApi {
    private static MessagingService service;

    public static MessagingService getMessagingService() { return service; }

    /** Creates the configured service, initializes and registers it; a failure is broadcast as a C2DM error. */
    static void start(Context context, MceSdkConfiguration config) {
        String name = config.getMessagingService();
        if (name == null) return;
        try {
            service = (MessagingService) Class.forName(name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("messaging service " + name, e);
        }
        String error;
        try {
            service.initialize(context, config);
            if (service.register(context)) {
                EventBroadcastUtil.send(context, EventBroadcastUtil.MESSAGING_SERVICE_REGISTERED, null);
                return;
            }
            error = service.getServiceName() + " registration refused";
        } catch (RuntimeException e) {
            error = service.getServiceName() + ": " + e;
        }
        Bundle extras = new Bundle();
        extras.putString(EventBroadcastUtil.EXTRA_ERROR_ID, error);
        EventBroadcastUtil.send(context, EventBroadcastUtil.C2DM_ERROR, extras);
    }

    /** Stores a new push token; a changed token is broadcast as a registration update. */
    public static void reportToken(Context context, String token) {
        SharedPreferences p = MceSdk.prefs(context);
        if (token == null || token.equals(p.getString(MceSdk.PUSH_TOKEN, null))) return;
        p.edit().putString(MceSdk.PUSH_TOKEN, token).apply();
        EventBroadcastUtil.send(context, EventBroadcastUtil.SDK_REGISTRATION_UPDATED, null);
    }
}
