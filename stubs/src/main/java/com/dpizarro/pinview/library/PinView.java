// Stand-in for the PinView library's PinView: a row of one-digit boxes that reports the PIN once all are filled.
package com.dpizarro.pinview.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The boxes exist only after setSettings, because the attribute set goes to LinearLayout unread,
 * while the library also takes its settings from XML attributes. A typed digit moves focus to the
 * next box. Once every box is filled, the PIN is reported as true with the joined digits.
 */
public class PinView extends LinearLayout {
    private EditText[] mBoxes = new EditText[0];
    private OnCompleteListener mListener;

    public interface OnCompleteListener {
        void onComplete(boolean completed, String pinResults);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    public void setSettings(PinViewSettings settings) {
        removeAllViews();
        mBoxes = new EditText[settings.numberPinBoxes];
        for (int i = 0; i < mBoxes.length; i++) {
            final EditText box = new EditText(getContext());
            box.setInputType(settings.maskPassword
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(2);
            if (settings.deleteOnClick) {
                box.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) box.setText("");
                    return false;
                });
            }
            final int next = i + 1;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) return;
                    if (next < mBoxes.length) mBoxes[next].requestFocus();
                    checkComplete();
                }
            });
            mBoxes[i] = box;
            addView(box);
        }
    }

    private void checkComplete() {
        StringBuilder pin = new StringBuilder();
        for (EditText box : mBoxes) {
            if (box.length() == 0) return;
            pin.append(box.getText());
        }
        mListener.onComplete(true, pin.toString());
    }
}
