/*
 * Frame layout that reports touches on itself and its children to a listener, calling onTouch on
 * finger down and onRelease on finger up. Both calls happen before the event is dispatched as
 * usual, and the listener cannot consume events. With no listener, no event or no parent, it only
 * dispatches.
 */
package passenger.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private OnTouchListener onTouchListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchListener {
        void onTouch();

        void onRelease();
    }

    public void setTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean result;

        if (onTouchListener == null || event == null || getParent() == null)
            result = super.dispatchTouchEvent(event);
        else {
            // The action is not masked, so only the first finger's down and the last finger's up
            // match. A cancelled gesture gets no onRelease.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchListener.onRelease();
                    break;
            }
            result = super.dispatchTouchEvent(event);
        }

        return result;
    }

}
