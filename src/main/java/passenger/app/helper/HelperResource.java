/*
 * Holds, as a singleton, the Resources of the context passed to init and forwards lookups to them;
 * getDensityString turns the screen density into a resource-bucket name.
 */
package passenger.app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import passenger.util.validation.Preconditions;

public class HelperResource {

    private static HelperResource INSTANCE;
    private Resources mResources;

    private HelperResource() {
        //hidden constructor
    }

    /**
     * Hands out the instance after a not-null check, so init must have run first.
     */
    public static HelperResource get() {
        Preconditions.checkNotNull(INSTANCE, "HelperResource");
        return INSTANCE;
    }

    public static HelperResource init(Context context) {
        INSTANCE = new HelperResource();
        // Keeps the context's Resources, not the context itself.
        INSTANCE.mResources = context.getResources();
        return INSTANCE;
    }

    public String getString(int resId){
        return mResources.getString(resId);
    }

    /**
     * args fill the placeholders of the string resource, as String.format would.
     */
    public String getString(int resId, Object... args) {
        return mResources.getString(resId, args);
    }

    public Drawable getDrawable(int resId) {
        return mResources.getDrawable(resId);
    }

    public int getInt(int resId) {
        return mResources.getInteger(resId);
    }

    public int getColor(int resId) {
        return mResources.getColor(resId);
    }

    public Resources getResources() {
        return mResources;
    }

    public int getDimenPixelSize(int resId) {
        return mResources.getDimensionPixelSize(resId);
    }

    /**
     * Returns the display metrics themselves, not a single density number.
     */
    public DisplayMetrics getDensity() {
        return mResources.getDisplayMetrics();
    }

    /**
     * Only exact bucket values match. Example: densityDpi 480 gives "xxhdpi", while 420, which has
     * no case, gives "unknown"; the initial "mdpi" is always overwritten by the switch.
     */
    public String getDensityString() {
        String strDpi = "mdpi";
        DisplayMetrics metrics = mResources.getDisplayMetrics();
        int density = metrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                strDpi = "mdpi";
                break;
            case DisplayMetrics.DENSITY_TV:
                strDpi = "tvdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                strDpi = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                strDpi = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                strDpi = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                strDpi = "xxxhdpi";
                break;
            case DisplayMetrics.DENSITY_LOW:
                strDpi = "ldpi";
                break;
            default:
                strDpi = "unknown";
        }
        return strDpi;
    }
}
