// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the invisible activity a tapped notification starts; it runs
// the notification's action (or opens the app when none is registered) and finishes. Needs a manifest entry.
package co.ralbevio.mobile.push.sdk.api.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String alert = getIntent().getStringExtra(NotificationDetails.KEY);
        try {
            NotificationDetails details = new NotificationDetails(new JSONObject(alert != null ? alert : "{}"));
            if (!MceNotificationActionRegistry.perform(this, details.getAction(), details.getAttribution(), details.getMailingId(), "push", true)) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) startActivity(launch);
            }
        } catch (JSONException e) {
            Logger.e("NotificationActionActivity", "bad notification " + alert, e);
        }
        finish();
    }
}
