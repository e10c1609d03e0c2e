// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the callbacks that EventBroadcastUtil dispatches to.
package co.ralbevio.mobile.push.sdk.api.broadcast;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.api.attribute.AttributesOperation;
import co.ralbevio.mobile.push.sdk.api.event.Event;
import co.ralbevio.mobile.push.sdk.api.notification.NotificationDetails;
import co.ralbevio.mobile.push.sdk.location.MceLocation;

import java.util.Date;
import java.util.List;

public interface EventBroadcastHandler {
    enum LocationType { GEOFENCE, BEACON }

    enum LocationEventType { ENTER, EXIT }

    void onSessionStart(Context context, Date sessionStartDate);

    void onSessionEnd(Context context, Date sessionEndDate, long sessionDurationInMinutes);

    void onAttributesOperation(Context context, AttributesOperation attributesOperation);

    void onLocationEvent(Context context, MceLocation location, LocationType locationType, LocationEventType locationEventType);

    void onLocationUpdate(Context context, Location location);

    void onSdkRegistered(Context context);

    void onSdkRegistrationChanged(Context context);

    void onSdkRegistrationUpdated(Context context);

    void onMessagingServiceRegistered(Context context);

    void onInboxCountUpdate(Context context);

    void onActionNotRegistered(Context context, String actionName);

    void onActionNotYetRegistered(Context context, String actionName);

    void onEventsSend(Context context, List<? extends Event> events);

    void onIllegalNotification(Context context, Intent intent);

    void onNotificationAction(Context context, Date actionTime, String pushType, String actionType, String actionValue);

    void onMessage(Context context, NotificationDetails notificationDetails, Bundle extraPayload);

    void onC2dmError(Context context, String errorId);

    void onNonMceBroadcast(Context context, Intent intent);
}
