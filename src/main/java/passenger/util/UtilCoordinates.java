/*
 * Computes a view's on-screen bounds in pixels, then shifts them vertically by the difference
 * between the container's measured height and the display height.
 */
package passenger.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class UtilCoordinates {


    public static Rect getScreenXY(Context context, View view, View container) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect rect = new Rect(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        // Example: a container measured at 1700 px on a 1920 px display gives an offset of -220,
        // moving the rect 220 px up. The container must already be measured.
        rect.offset(0, container.getMeasuredHeight() - displaymetrics.heightPixels);
        return rect;
    }


}
