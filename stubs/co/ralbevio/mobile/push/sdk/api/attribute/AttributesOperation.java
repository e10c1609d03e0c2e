// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: an attribute update (a callback parameter type; this
// stand-in sends no such broadcast).
package co.ralbevio.mobile.push.sdk.api.attribute;

public class AttributesOperation {
}
