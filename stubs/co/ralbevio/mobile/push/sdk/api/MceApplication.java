// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the Application base class that starts the SDK.
package co.ralbevio.mobile.push.sdk.api;

import android.app.Application;

public class MceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MceSdk.start(this);
    }
}
