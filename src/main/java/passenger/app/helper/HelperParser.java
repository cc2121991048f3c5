package passenger.app.helper;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

import passenger.data.net.yaxi.LatLngDeserializer;
import passenger.data.net.yaxi.LatLngSerializer;
import passenger.data.net.yaxi.SparseArrayTypeAdapter;
import passenger.data.net.yaxi.UtcDateDeserializer;
import passenger.data.net.yaxi.UtcDateSerializer;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelFares;
import passenger.util.validation.Preconditions;

/**
 * Holds the one Gson instance built with the app's adapters for Date, LatLng and the fare
 * SparseArrays.
 */
public final class HelperParser {

    private static HelperParser INSTANCE;

    // singleton gson
    private Gson mGson;

    public static HelperParser get() {
        Preconditions.checkNotNull(INSTANCE, "HelperParser");
        return INSTANCE;
    }

    public static HelperParser init() {
        INSTANCE = new HelperParser();
        // TypeToken keeps the generic argument, so each adapter applies only to the exact
        // SparseArray type it is registered for, not to other SparseArrays.
        Type sparseYaxiFare = new TypeToken<SparseArray<YaxiFares>>(){}.getType();
        Type sparseFare = new TypeToken<SparseArray<ModelFares>>(){}.getType();
        // Date and LatLng each get a separate serializer and deserializer registration.
        INSTANCE.mGson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new UtcDateDeserializer())
                .registerTypeAdapter(Date.class, new UtcDateSerializer())
                .registerTypeAdapter(LatLng.class, new LatLngDeserializer())
                .registerTypeAdapter(LatLng.class, new LatLngSerializer())
                .registerTypeAdapter(sparseYaxiFare, new SparseArrayTypeAdapter<>(YaxiFares.class))
                .registerTypeAdapter(sparseFare, new SparseArrayTypeAdapter<>(ModelFares.class))
                // A SparseArray saved on its own (saveObject) reaches Gson by its raw class only; it
                // is written in the same keyed form, so the adapters above read it back.
                .registerTypeHierarchyAdapter(SparseArray.class, new SparseArrayTypeAdapter<>(Object.class))
                .create();
        return INSTANCE;
    }


    private HelperParser() {
    }

    public Gson gson() {
        return mGson;
    }
}
