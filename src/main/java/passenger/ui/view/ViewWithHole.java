/*
 * Overlay view that covers an offscreen bitmap in a solid colour and clears a circle in its
 * centre, leaving a transparent hole. init creates the bitmap once, at full display width and half
 * display height. Each onDraw refills the colour, clears the circle and copies the bitmap to the
 * view's top-left corner. radius is public and recomputed on every draw.
 */
package passenger.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import passenger.R;

public class ViewWithHole extends View {
    /**
     * Padding is read once at construction, so later padding changes are not seen.
     */
    public int mPaddingTop;
    public int mPaddingBottom;
    private Paint mPaintFrame;
    private Paint mPaintHole;
    private Bitmap mBitmapOverlay;
    private Canvas mCanvasOverlay;
    public int radius;

    public ViewWithHole(Context context) {
        super(context);
        init(null, 0);
    }

    public ViewWithHole(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ViewWithHole(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels/2;

        mBitmapOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvasOverlay = new Canvas(mBitmapOverlay);

        mPaintFrame = new Paint();
        mPaintFrame.setColor(getResources().getColor(R.color.secondary_middle));

        mPaintHole = new Paint();
        mPaintHole.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR makes covered pixels fully transparent whatever the paint colour.
        mPaintHole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the padded height: height 400 with 20 padding at top and bottom gives
        // (400-20-20)/2 = 180.
        radius = (getHeight()-mPaddingTop-mPaddingBottom)/2;

        int x = (getWidth()/2);
        int y = getHeight()/2;

        // Refilling the whole bitmap first covers the previous hole, so a changed size leaves no
        // old hole behind.
        mCanvasOverlay.drawRect(0, 0, mCanvasOverlay.getWidth(), mCanvasOverlay.getHeight(), mPaintFrame);
        mCanvasOverlay.drawCircle(x, y, radius, mPaintHole);

        canvas.drawBitmap(mBitmapOverlay, 0, 0, null);
    }
}
