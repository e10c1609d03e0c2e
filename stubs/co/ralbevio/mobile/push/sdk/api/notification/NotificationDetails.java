// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: a push notification, read from the "alert" JSON of an SDK
// message: {"subject", "message", "mailingId", "attribution", "action": {"type", "name", "value", ...}}.
package co.ralbevio.mobile.push.sdk.api.notification;

import org.json.JSONObject;

public class NotificationDetails {
    public static final String KEY = "alert";
    private final JSONObject json;

    public NotificationDetails(JSONObject json) { this.json = json; }

    public String getSubject() { return json.optString("subject"); }

    public String getMessage() { return json.optString("message"); }

    public String getMailingId() { return json.optString("mailingId"); }

    public String getAttribution() { return json.optString("attribution"); }

    public JSONObject getAction() { return json.optJSONObject("action"); }

    public String getActionType() { return getAction() == null ? null : getAction().optString("type", null); }

    @Override
    public String toString() { return json.toString(); }
}
