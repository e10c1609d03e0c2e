// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: base receiver of the SDK's broadcasts (action
// EventBroadcastUtil.ACTION, sent to the app's own package); the app declares its subclass in the manifest.
package co.ralbevio.mobile.push.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastHandler;
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;

public abstract class MceBroadcastReceiver extends BroadcastReceiver implements EventBroadcastHandler {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBroadcastUtil.handleBroadcast(context, intent, this);
    }
}
