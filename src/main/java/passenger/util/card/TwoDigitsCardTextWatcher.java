package passenger.util.card;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * {@link TextWatcher} for the card expiry field: keeps at most four digits and shows them as MM/YY,
 * adding the "/" once the month has two digits.
 */
public class TwoDigitsCardTextWatcher implements TextWatcher {

    private EditText mText;

    public TwoDigitsCardTextWatcher(EditText text) {
        mText = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A change that removes one character is left as it is, so deleting the "/" after "12/"
        // does not put it back.
        if (before == 1) {
            return;
        }
        String digits = s.toString().replace("/", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }

        // "1" stays "1", "12" becomes "12/", "1225" becomes "12/25".
        StringBuilder result = new StringBuilder(digits);
        if (digits.length() >= 2) {
            result.insert(2, "/");
        }

        // The listener is detached while the text is replaced so setText does not call
        // onTextChanged again.
        mText.removeTextChangedListener(this);
        mText.setText(result.toString());
        mText.setSelection(result.length());
        mText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
