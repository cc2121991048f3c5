/*
 * Reads a Gson date string, first as UTC converted to local time through UtilDate.parseUtcToLocal,
 * and falls back to UtilDate.parse when that gives null.
 */
package passenger.data.net.yaxi;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

import passenger.util.UtilDate;

public class UtcDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        Date d = UtilDate.parseUtcToLocal(json.getAsString());
        // The fallback's result is returned as it comes, null included.
        if (d == null) d = UtilDate.parse(json.getAsString());
        return d;
    }
}
