// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: a key/value attribute of an event.
package co.ralbevio.mobile.push.sdk.api.attribute;

public class Attribute {
    private final String key;
    private final Object value;

    protected Attribute(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }

    public Object getValue() { return value; }
}
