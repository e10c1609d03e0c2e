// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: stores the in-app and inbox messages an SDK push carries
// (JSON arrays of objects with an "id") on the device; known ids are skipped.
package co.ralbevio.mobile.push.sdk.api.message;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.api.MceSdk;
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;
import co.ralbevio.mobile.push.sdk.plugin.inapp.InAppMessageProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageSync {
    public static final String IN_APP = "inApp", INBOX = "inbox";

    public static class SyncReport {
        private final List<Object> reports;

        public SyncReport(List<Object> reports) { this.reports = reports; }

        public List<Object> getReports() { return reports; }
    }

    public static SyncReport sync(Context context, Map<String, String> data) throws JSONException {
        List<Object> reports = new ArrayList<>();
        if (data.containsKey(IN_APP)) reports.add(InAppMessageProcessor.process(context, new JSONArray(data.get(IN_APP))));
        if (data.containsKey(INBOX) && !merge(context, INBOX, new JSONArray(data.get(INBOX))).isEmpty())
            EventBroadcastUtil.send(context, EventBroadcastUtil.INBOX_COUNT_UPDATE, null);
        return new SyncReport(reports);
    }

    public static synchronized JSONArray load(Context context, String key) {
        try {
            return new JSONArray(MceSdk.prefs(context).getString(key, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void save(Context context, String key, JSONArray messages) {
        MceSdk.prefs(context).edit().putString(key, messages.toString()).apply();
    }

    /** Adds the messages with new ids to the stored list under key; returns the added ones. */
    public static synchronized List<JSONObject> merge(Context context, String key, JSONArray incoming) throws JSONException {
        JSONArray stored = load(context, key);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < stored.length(); i++) ids.add(stored.getJSONObject(i).getString("id"));
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < incoming.length(); i++) {
            JSONObject message = incoming.getJSONObject(i);
            if (ids.add(message.getString("id"))) {
                stored.put(message);
                added.add(message);
            }
        }
        save(context, key, stored);
        return added;
    }
}
