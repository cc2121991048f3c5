/*
 * Converts between a SparseArray and a JSON object whose member names are the decimal int keys.
 * Each value is passed to the Gson context as the class given to the constructor, not as its
 * runtime type.
 */
package passenger.data.net.yaxi;

import android.util.SparseArray;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Writes a SparseArray as a JSON object keyed by the int key, {"3":{..},"7":{..}}, and reads it
 * back; each value goes through Gson as the given class.
 */
public class SparseArrayTypeAdapter<T> implements JsonSerializer<SparseArray<T>>, JsonDeserializer<SparseArray<T>> {

    /**
     * The type used for every value in both directions; T is erased at runtime, so it has to be
     * passed in.
     */
    private final Class<T> mClass;

    public SparseArrayTypeAdapter(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public JsonElement serialize(final SparseArray<T> src, final Type typeOfSrc, final JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        final int size = src.size();
        for (int i = 0; i < size; i++) {
            // SparseArray visits keys in ascending order, so members come out sorted; for example,
            // adding key 7 then key 3 gives {"3":..,"7":..}.
            json.add(String.valueOf(src.keyAt(i)), context.serialize(src.valueAt(i), mClass));
        }
        return json;
    }

    @Override
    public SparseArray<T> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        SparseArray<T> result = new SparseArray<>();
        // A JSON value that is not an object fails here in getAsJsonObject.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            T value = context.deserialize(entry.getValue(), mClass);
            // A member name that is not an int makes parseInt throw NumberFormatException.
            result.put(Integer.parseInt(entry.getKey()), value);
        }
        return result;
    }
}
