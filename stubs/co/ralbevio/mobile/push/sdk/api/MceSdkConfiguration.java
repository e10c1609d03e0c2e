// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the SDK configuration, read from the app's asset
// MceConfig.json ({"messagingService": class, "notificationActions": {type: {"class": class, ...}}}).
package co.ralbevio.mobile.push.sdk.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MceSdkConfiguration {
    public static final String FILE = "MceConfig.json";
    private final JSONObject json;

    MceSdkConfiguration(JSONObject json) { this.json = json; }

    static MceSdkConfiguration load(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new MceSdkConfiguration(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("push SDK config asset " + FILE + " missing or invalid", e);
        }
    }

    public String getMessagingService() { return json.optString("messagingService", null); }

    public JSONObject getNotificationActions() { return json.optJSONObject("notificationActions"); }
}
