// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: an analytics event for the queued events client.
package co.ralbevio.mobile.push.sdk.api.event;

import co.ralbevio.mobile.push.sdk.api.attribute.Attribute;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

public class Event {
    private final String type, name, attribution, mailingId;
    private final Date timestamp;
    private final List<Attribute> attributes;

    public Event(String type, String name, Date timestamp, List<Attribute> attributes, String attribution, String mailingId) {
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.attributes = attributes;
        this.attribution = attribution;
        this.mailingId = mailingId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject attrs = new JSONObject();
        for (Attribute a : attributes) attrs.put(a.getKey(), a.getValue());
        return new JSONObject().put("type", type).put("name", name).put("timestamp", timestamp.getTime())
                .put("attributes", attrs).put("attribution", attribution).put("mailingId", mailingId);
    }
}
