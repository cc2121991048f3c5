package passenger.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Simple helper class to work with text objects.
 *
 */
public final class UtilText {
    /**
     * Lowercase, so bytesToHex output is lowercase.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
    /**
     * Uses the device locale and zone for day and month names.
     */
    private static final DateFormat FORMATTER_UI = new SimpleDateFormat("EEE dd MMM HH:mm");
    /**
     * Set to UTC in the static block below, whatever the device zone.
     */
    private static final DateFormat FORMATTER_DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    // No explicit or implicit calls to this constructor are permitted
    private UtilText() {
    }

    static {
        //UTC timezone
        FORMATTER_DATE.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Gets the value of the specified {@link TextView}.
     *
     * @param textView View to consult
     * @return Text of the view, or an empty string if it is blank
     */
    public static String getValue(final TextView textView) {

        // Whitespace-only text also becomes "". Other text is returned untrimmed.
        String value = textView.getText().toString();
        if (isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * Formats a string that comes from a resource (e.g. "Hello %s")
     *
     * @param context Context that contains access to resources
     * @param resId Resource ID of the string to be formatted
     * @param args Required parameters
     * @return String formatted
     */
    public static String format(final Context context, final int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

    /**
     * Indicates whether the content of {@link Editable} is empty.
     *
     * @param value Object to consult
     * @return true if no value is stored
     */
    public static boolean isEmpty(Editable value) {
        return value == null || isEmpty(value.toString());
    }

    /**
     * Whitespace-only counts as empty here, unlike TextUtils.isEmpty in getSafeText.
     */
    public static boolean isEmpty(final String value) {
        return value == null || value.trim().length() < 1;
    }

    /**
     * Limits the maximum number of characters.
     *
     * @param editText EditText to dress
     * @param length Maximum number of characters allowed
     */
    public static void setMaxLength(EditText editText, int length) {
        // Replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Sets the {@link EditText} with the string only if not empty.
     *
     * @param editText EditText to set the text
     * @param value Value to place in the editText
     */
    public static void setTextSafe(EditText editText, String value) {
        // A blank value leaves the existing text untouched.
        if (!isEmpty(value)) {
            editText.setText(value);
        }
    }

    /**
     * Only null or "" is replaced. Whitespace is returned as is.
     */
    public static String getSafeText(final String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Sets the cursor at the end of the text in the {@link EditText}.
     *
     * @param editText {@link EditText} to set
     */
    public static void setCursorAtEnd(final EditText editText) {

        // Whitespace-only content puts the cursor at 0.
        String value = getValue(editText);
        editText.setSelection(value.length());

    }

    /**
     * Two characters per byte, high nibble first, e.g. {0x0A, 0xFF} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask stops sign extension of negative bytes, keeping v in 0..255 so both indexes
            // stay in 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }


    public static String formatDate(final Calendar cal) {
        // Appends "hs" with no space, e.g. "… 14:30hs".
        return FORMATTER_UI.format(cal.getTime()).concat("hs");
    }

    public static String dateUtc(final Calendar cal) {
        return FORMATTER_DATE.format(cal.getTime());
    }
}
