/*
 * Writes a Date for Gson as a string primitive, turning local time into UTC text with
 * UtilDate.formatLocalToUtc, the counterpart of UtcDateDeserializer.
 */
package passenger.data.net.yaxi;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import passenger.util.UtilDate;

public class UtcDateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {

        String rawDate = UtilDate.formatLocalToUtc(src);
        return new JsonPrimitive(rawDate);

    }
}
