// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: this device's registration (ids made on the device, push token).
package co.ralbevio.mobile.push.sdk.api.registration;

public class RegistrationDetails {
    private final String channelId, userId, pushToken;

    public RegistrationDetails(String channelId, String userId, String pushToken) {
        this.channelId = channelId;
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public String getChannelId() { return channelId; }

    public String getUserId() { return userId; }

    public String getPushToken() { return pushToken; }
}
