// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: the plug-in that supplies the push channel (named in MceConfig.json).
package co.ralbevio.mobile.push.sdk.api;

import android.content.Context;

public interface MessagingService {
    void initialize(Context context, MceSdkConfiguration configuration);

    boolean register(Context context);

    String getServiceName();
}
