/*
 * Stores app settings in one SharedPreferences file. Strings are encrypted with UtilEncryption on
 * write and decrypted on read, and other primitives are stored as they are. Objects become JSON
 * through the Gson given to init and are saved as encrypted strings, so getObject reads back what
 * saveObject wrote.
 */
package passenger.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.util.UtilEncryption;
import passenger.util.validation.Preconditions;

public class HelperPreference {

    private static HelperPreference INSTANCE;

    private SharedPreferences mSharedPreferences;

    /**
     * Static, so init(HelperPreference) keeps whatever Gson the last init(Context, Gson) set.
     */
    private static Gson mGson;

    private HelperPreference() {
        //hidden constructor
    }

    public static HelperPreference get(){
        Preconditions.checkNotNull(INSTANCE, "PreferenceHelper");
        return INSTANCE;
    }

    public static HelperPreference init(Context context, Gson gson){
        INSTANCE = new HelperPreference();
        INSTANCE.mSharedPreferences = context.getSharedPreferences("resolveai_preferences", Context.MODE_APPEND);
        mGson = gson;
        return INSTANCE;
    }

    /**
     * Installs a ready instance as the singleton without touching the Gson.
     */
    public static HelperPreference init(HelperPreference helperPreference) {
        INSTANCE = helperPreference;
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return mSharedPreferences;
    }

    /**
     * apply writes asynchronously and reports nothing, while remove uses commit and returns
     * whether it succeeded.
     */
    public void save(final String name, final String value) {
        String encrypt = UtilEncryption.encrypt(value);
        mSharedPreferences
                .edit()
                .putString(name, encrypt)
                .apply();
    }

    public void save(final String name, final int value) {
        mSharedPreferences
                .edit()
                .putInt(name, value)
                .apply();
    }

    public void save(final String name, final long value) {
        mSharedPreferences
                .edit()
                .putLong(name, value)
                .apply();
    }

    public void save(final String name, final boolean value) {
        mSharedPreferences
                .edit()
                .putBoolean(name, value)
                .apply();
    }

    public void save(final String name, final float value) {
        mSharedPreferences
                .edit()
                .putFloat(name, value)
                .apply();
    }

    /**
     * A missing or empty stored value returns null without calling decrypt.
     */
    public String getString(final String name) {
        String value = null;
        final String s = mSharedPreferences.getString(name, null);
        if (!TextUtils.isEmpty(s)) {
            value = UtilEncryption.decrypt(s);
        }
        return value;
    }

    /**
     * defValue is returned only when getString gives null.
     */
    public String getString(final String name, String defValue) {

        String value = getString(name);
        if (value != null) {
            return value;
        }
        return defValue;
    }

    public boolean getBoolean(final String name, boolean defValue) {
        return mSharedPreferences.getBoolean(name, defValue);
    }

    /**
     * A missing key reads as 0, the same as a stored 0; hasPreference tells the two apart.
     */
    public int getInt(final String name) {
        return mSharedPreferences.getInt(name, 0);
    }

    public int getInt(final String name, int defaultValue) {
        return mSharedPreferences.getInt(name, defaultValue);
    }

    public long getLong(final String name) {
        return mSharedPreferences.getLong(name, 0L);
    }

    public float getFloat(final String name) {
        return mSharedPreferences.getFloat(name, 0f);
    }

    public boolean hasPreference(final String name) {
        return mSharedPreferences.contains(name);
    }


    /**
     * All keys go through one editor and are written together by commit, which blocks until
     * written and returns whether it succeeded.
     */
    public boolean remove(final String... keys) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        return editor.commit();
    }

    public void saveObject(String name, Object value){
        String objectAsString = mGson.toJson(value);
        save(name, objectAsString);
    }

    /**
     * Returns null for a missing or empty entry; text that is not valid JSON for the type makes
     * Gson throw.
     */
    public <T> T getObject(String name, Class<T> type){
        String value = getString(name);
        T object = null;
        if (!TextUtils.isEmpty(value)) {
            object = mGson.fromJson(value, type);
        }
        return object;
    }

    public List<ModelFixedPrice> getFixedPrices(String name){
        // The TypeToken keeps the element type, so Gson builds ModelFixedPrice items rather than
        // generic maps.
        Type collectionType = new TypeToken<ArrayList<ModelFixedPrice>>(){}.getType();
        return getObject(name, collectionType);
    }

    public SparseArray<YaxiFares> getYaxiFares(String name){
        Type sparseFare = new TypeToken<SparseArray<YaxiFares>>() {}.getType();
        // The TypeToken decides the actual type Gson builds.
        return getObject(name, sparseFare);
    }

    /**
     * Same as the Class overload, but T is inferred from the caller, so the Type passed must match
     * the type the caller expects back.
     */
    public <T> T getObject(String name, Type type){
        String value = getString(name);
        T object = null;
        if (!TextUtils.isEmpty(value)) {
            object = mGson.fromJson(value, type);
        }
        return object;

    }
}
