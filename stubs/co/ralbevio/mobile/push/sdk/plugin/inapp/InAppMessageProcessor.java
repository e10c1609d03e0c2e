// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: stores the in-app messages of a push
// ({"id", "rules": [..], "text", "action": {"type", "value", ...}}) and reports the new ones.
package co.ralbevio.mobile.push.sdk.plugin.inapp;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.api.message.MessageSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class InAppMessageProcessor {
    public static class Report {
        private final List<JSONObject> newMessages;

        public Report(List<JSONObject> newMessages) { this.newMessages = newMessages; }

        public List<JSONObject> getNewMessages() { return newMessages; }
    }

    public static Report process(Context context, JSONArray messages) throws JSONException {
        return new Report(MessageSync.merge(context, MessageSync.IN_APP, messages));
    }
}
