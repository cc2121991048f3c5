// Stand-in for Digits' AuthCallback: receives the verified phone number or the failure.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
