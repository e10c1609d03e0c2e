// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the inbox, shown as a dialog listing the stored inbox
// messages ({"id", "subject", "text"}) that pushes brought.
package co.ralbevio.mobile.push.sdk.plugin.inbox;

import android.app.AlertDialog;
import android.content.Context;

import co.ralbevio.mobile.push.sdk.api.message.MessageSync;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxMessagesClient {
    public static void showInbox(Context context) {
        JSONArray messages = MessageSync.load(context, MessageSync.INBOX);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Inbox").setPositiveButton(android.R.string.ok, null);
        if (messages.length() == 0) builder.setMessage("No messages");
        else {
            CharSequence[] items = new CharSequence[messages.length()];
            for (int i = 0; i < items.length; i++) {
                JSONObject m = messages.optJSONObject(messages.length() - 1 - i);
                items[i] = m.optString("subject") + "\n" + m.optString("text");
            }
            builder.setItems(items, null);
        }
        builder.show();
    }
}
