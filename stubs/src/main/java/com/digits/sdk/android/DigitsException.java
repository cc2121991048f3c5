// Stand-in for Digits' DigitsException: a failed phone sign-in.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
