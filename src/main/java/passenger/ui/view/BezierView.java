/*
 * Custom view that draws filled circles and straight line segments, all in one colour. setPoints
 * keeps the two lists and setColor recolours both paints. Neither asks for a redraw, so changes
 * appear at the next onDraw. onDraw draws every circle before any line, so lines lie on top, and
 * it skips a list that is null.
 */
package passenger.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import passenger.logic.model.ModelCircleView;
import passenger.logic.model.ModelLineView;

public class BezierView extends View {
    private Paint paint;
    private Paint linePaint;
    private List<ModelCircleView> circleList;
    private List<ModelLineView> lineList;
    private int mColor = Color.WHITE;

    public BezierView(Context context) {
        super(context);
        init();
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The lists are stored by reference, so later changes to them show up on the next draw.
     */
    public void setPoints(List<ModelCircleView> circleLis, List<ModelLineView> linelist) {
        this.circleList = circleLis;
        this.lineList = linelist;
    }

    /**
     * Recolours circles and lines alike; the default is white.
     */
    public void setColor(int color) {
        this.mColor = color;
        paint.setColor(mColor);
        linePaint.setColor(mColor);
    }

    /**
     * paint fills circles with anti-aliasing. linePaint keeps the default stroke style for lines, 3
     * px wide and without anti-aliasing.
     */
    private void init() {
        paint = new Paint();
        linePaint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        linePaint.setColor(mColor);
        paint.setColor(mColor);
        linePaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        if (circleList != null) {
            for (ModelCircleView circle : circleList) {
                canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
            }
        }

        if (lineList != null)
            for (ModelLineView line : lineList) {
                canvas.drawLine(line.startX, line.startY, line.endX, line.endY, linePaint);
            }
    }

}
