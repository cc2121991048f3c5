// Stand-in for PinView's PinViewSettings: how many PIN boxes, masked or not, cleared on touch or not.
package com.dpizarro.pinview.library;

/**
 * This stub has only three options, defaulting to false or zero, so leaving out withNumberPinBoxes
 * gives no boxes. The library's builder has more options.
 */
public class PinViewSettings {
    final boolean maskPassword;
    final boolean deleteOnClick;
    final int numberPinBoxes;

    private PinViewSettings(Builder builder) {
        maskPassword = builder.mMaskPassword;
        deleteOnClick = builder.mDeleteOnClick;
        numberPinBoxes = builder.mNumberPinBoxes;
    }

    public static class Builder {
        private boolean mMaskPassword;
        private boolean mDeleteOnClick;
        private int mNumberPinBoxes;

        public Builder withMaskPassword(boolean maskPassword) {
            mMaskPassword = maskPassword;
            return this;
        }

        public Builder withDeleteOnClick(boolean deleteOnClick) {
            mDeleteOnClick = deleteOnClick;
            return this;
        }

        public Builder withNumberPinBoxes(int numberPinBoxes) {
            mNumberPinBoxes = numberPinBoxes;
            return this;
        }

        public PinViewSettings build() {
            return new PinViewSettings(this);
        }
    }
}
