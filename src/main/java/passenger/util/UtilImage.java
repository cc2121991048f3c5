package passenger.util;

import android.content.Context;
import android.graphics.Bitmap;

public final class UtilImage {
    /**
     * The image is shrunk by this factor before blurring; the ImageView scales it back up.
     */
    private static final int SCALE = 4;
    private static final int RADIUS = 6;
    /**
     * Three box-blur passes come close to a Gaussian blur.
     */
    private static final int PASSES = 3;

    private UtilImage() {
    }

    /**
     * Returns a new, smaller, blurred copy; the source bitmap is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        if (bitmap != source) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * One-dimensional running-sum box blur of every line, from src into dst. step is the distance
     * between neighbours in a line, lineStep between the starts of two lines; edges are clamped.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep) {
        int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[start + clamp(i - RADIUS, length) * step];
                int in = src[start + clamp(i + RADIUS + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
