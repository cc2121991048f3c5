/*
 * Rebuilds a ModelTrip from JSON that Gson wrote reflectively. A fresh Gson first fills the plain
 * fields. The two SparseArray fields, fixedPrice.fares and selectedRideTypes, are then rebuilt by
 * reading each entry of their mValues arrays by hand. The new SparseArrays are keyed by each
 * entry's own id, and the mKeys arrays are never read, so every key comes from the entries
 * themselves.
 */
package passenger.data.net.yaxi;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelFares;
import passenger.logic.model.ModelTrip;

public class ModelTripDeserializer implements JsonDeserializer<ModelTrip> {
    @Override
    public ModelTrip deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The trip as plain Gson wrote it; its SparseArrays come back as Gson's reflective form
        // (mKeys, mValues) and are rebuilt below.
        ModelTrip trip = new Gson().fromJson(json, ModelTrip.class);
        // A null trip, as from JSON null input, is returned as it is and the rebuild is skipped.
        if (trip != null) {
            JsonObject tripJson = json.getAsJsonObject();
            // Both fixedPrice and its fares object must be present, and fares must then hold an
            // mValues array. The result goes into trip.fixedPrice, which Gson filled from the same
            // key.
            if (tripJson.has("fixedPrice") && tripJson.getAsJsonObject("fixedPrice").has("fares")) {
                JsonArray jr = tripJson.getAsJsonObject("fixedPrice").getAsJsonObject("fares").getAsJsonArray("mValues");
                // An empty mValues leaves whatever Gson produced in place.
                if (jr.size() > 0) {
                    SparseArray<ModelFares> list = new SparseArray<ModelFares>();
                    for (int i = 0; i < jr.size(); i++) {
                        // Entries that are not objects, such as nulls, are skipped.
                        if (jr.get(i).isJsonObject()) {
                            JsonObject jo = jr.get(i).getAsJsonObject();
                            ModelFares f = new ModelFares();
                            // Every key read here must be present: JsonObject.get returns null for
                            // an absent key, and the getAs call on it then throws.
                            f.cashCommission = jo.get("cashCommission").getAsDouble();
                            f.commission = jo.get("commission").getAsDouble();
                            f.price = jo.get("price").getAsDouble();
                            f.corporateCommission = jo.get("corporateCommission").getAsDouble();
                            f.id = jo.get("id").getAsInt();
                            f.currency = jo.get("currency").getAsString();
                            // When two entries share an id, only the later one is kept.
                            list.put(f.id, f);
                        }
                    }
                    trip.fixedPrice.fares = list;
                }
            }
            if (tripJson.has("selectedRideTypes")) {
                // Needs an mValues array inside selectedRideTypes; an empty one leaves Gson's
                // result in place.
                JsonArray jr = tripJson.getAsJsonObject("selectedRideTypes").getAsJsonArray("mValues");
                if (jr.size() > 0) {
                    SparseArray<YaxiFares> list = new SparseArray<YaxiFares>();
                    for (int i = 0; i < jr.size(); i++) {
                        if (jr.get(i).isJsonObject()) {
                            JsonObject jo = jr.get(i).getAsJsonObject();
                            YaxiFares f = new YaxiFares();
                            f.fare = jo.get("fare").getAsString();
                            // The JSON key "description" feeds fareDescription, the same name
                            // YaxiFares declares for that field.
                            f.fareDescription = jo.get("description").getAsString();
                            f.name = jo.get("name").getAsString();
                            f.imageUrl = jo.get("imageUrl").getAsString();
                            f.isSelected = jo.get("isSelected").getAsBoolean();
                            f.id = jo.get("id").getAsInt();
                            f.order = jo.get("order").getAsInt();
                            list.put(f.id, f);
                        }
                    }
                    trip.selectedRideTypes = list;
                }
            }
        }
        return trip;
    }
}
