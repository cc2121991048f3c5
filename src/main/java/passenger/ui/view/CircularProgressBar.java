package passenger.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: either a spinning arc (setIndeterminate) or an arc swept clockwise from the top for a
 * progress of 0..100 (setProgress).
 */
public class CircularProgressBar extends View {
    private static final float STROKE_WIDTH_DP = 4f;
    /**
     * One full turn per second.
     */
    private static final long TURN_MILLIS = 1000;
    private static final float SPIN_SWEEP = 90f;

    private Paint paint;
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private int progress;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setIndeterminate() {
        indeterminate = true;
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped; this also stops the spinning.
     */
    public void setProgress(int progress) {
        indeterminate = false;
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - paint.getStrokeWidth();
        // Centred, and inset by half the stroke so the ring is not clipped.
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        bounds.set(left, top, left + diameter, top + diameter);

        if (indeterminate) {
            // The start angle follows the clock, and each frame asks for the next one.
            float start = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
            canvas.drawArc(bounds, start, SPIN_SWEEP, false, paint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
        }
    }
}
