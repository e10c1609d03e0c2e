// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: an attribute with a text value.
package co.ralbevio.mobile.push.sdk.api.attribute;

public class StringAttribute extends Attribute {
    public StringAttribute(String key, String value) { super(key, value); }
}
