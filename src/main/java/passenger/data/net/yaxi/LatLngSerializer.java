/*
 * Writes a LatLng for Gson as a single string primitive built by UtilGeolocation.toString, the
 * form that LatLngDeserializer reads back.
 */
package passenger.data.net.yaxi;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import passenger.util.UtilGeolocation;

public class LatLngSerializer implements JsonSerializer<LatLng> {

    @Override
    public JsonElement serialize(final LatLng src, final Type typeOfSrc, final JsonSerializationContext context) {
        // A null LatLng yields a null element rather than a primitive.
        return src == null ? null : new JsonPrimitive(UtilGeolocation.toString(src));
    }
}
