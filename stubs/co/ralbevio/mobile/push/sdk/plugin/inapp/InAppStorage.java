// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: look-up and removal of stored in-app messages.
package co.ralbevio.mobile.push.sdk.plugin.inapp;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.api.message.MessageSync;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class InAppStorage {
    /** The message field a key matches against (a JSON array of values). */
    public enum KeyName {
        RULE("rules");

        final String field;

        KeyName(String field) { this.field = field; }
    }

    /** The first stored message whose key field holds one of the values, or null. */
    public static synchronized JSONObject find(Context context, KeyName key, List<String> values) {
        JSONArray messages = MessageSync.load(context, MessageSync.IN_APP);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            JSONArray field = message.optJSONArray(key.field);
            for (int j = 0; field != null && j < field.length(); j++) if (values.contains(field.optString(j))) return message;
        }
        return null;
    }

    public static synchronized void delete(Context context, String id) {
        JSONArray messages = MessageSync.load(context, MessageSync.IN_APP);
        for (int i = messages.length() - 1; i >= 0; i--) if (id.equals(messages.optJSONObject(i).optString("id"))) messages.remove(i);
        MessageSync.save(context, MessageSync.IN_APP, messages);
    }
}
