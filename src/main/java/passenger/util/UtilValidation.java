package passenger.util;

import android.text.TextUtils;
import android.util.Patterns;

public final class UtilValidation {

    private UtilValidation() {
    }

    /**
     * Null or empty text is not a valid email.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
