// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: a geofence/beacon location (a callback parameter type;
// this stand-in sends no location events).
package co.ralbevio.mobile.push.sdk.location;

public class MceLocation {
}
