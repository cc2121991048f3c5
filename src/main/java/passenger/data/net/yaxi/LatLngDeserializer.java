/*
 * Turns a JSON string primitive into a LatLng for Gson by handing the text to
 * UtilGeolocation.toLatLng.
 */
package passenger.data.net.yaxi;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import passenger.util.UtilGeolocation;

public class LatLngDeserializer implements JsonDeserializer<LatLng> {

    @Override
    public LatLng deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // Returns null without calling the parser when the element is absent, JSON null, an object
        // or array, or an empty string, so only non-empty primitives are parsed.
        return json == null || json.isJsonNull() || !json.isJsonPrimitive() || TextUtils.isEmpty(json.getAsString()) ? null : UtilGeolocation.toLatLng(json.getAsString());
    }
}
