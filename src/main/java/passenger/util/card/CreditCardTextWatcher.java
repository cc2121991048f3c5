/*
 * Reformats a card-number EditText while the user types: each change strips spaces and slashes,
 * picks an icon from the first digit, regroups the digits and writes them back with the cursor at
 * the end, then posts an EventCardChanged carrying isAmericanExpress.
 */
package passenger.util.card;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import passenger.R;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventCardChanged;

/**
 * {@link TextWatcher} implementation for providing visual feedback for input of credit card data.
 *
 * This class handle two main actions: add spaces between groups of digits as numbers are entered;
 * and changing the {@link android.widget.EditText} right icon in accordance with the card spec.
 */
public class CreditCardTextWatcher implements TextWatcher {

    /**
     * True only when the raw number starts with 3; recomputed on every change.
     */
    public boolean isAmericanExpress;
    /**
     * Once an icon is shown it stays until the field is emptied, so only the first digit typed
     * into an empty field chooses it.
     */
    private boolean hasPicture;
    private EditText mText;

    public CreditCardTextWatcher(EditText text) {
        mText = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String rawCardNumber = s.toString().replace(" ", "").replace("/", "");

        // add spaces after rules
        StringBuilder result = new StringBuilder();

        if (rawCardNumber.startsWith("4")) {
            setupCardPicture(CardType.VISA);
            isAmericanExpress = false;
        } else if (rawCardNumber.startsWith("3")) {
            setupCardPicture(CardType.AMEX);
            isAmericanExpress = true;
        } else if (rawCardNumber.startsWith("5")) {
            setupCardPicture(CardType.MASTER_CARD);
            isAmericanExpress = false;
        }
        else {
            setupCardPicture(CardType.GENERIC);
            isAmericanExpress = false;
        }
        if (rawCardNumber.length() == 0) {
            mText.setCompoundDrawables(null, null, null, null);
            hasPicture = false;
        }
        // A change that replaced exactly one character, such as a backspace, is not reformatted
        // and posts no event.
        if (before == 1) {
            return;
        }

        // Spaces after indexes 3 and 9 give 4-6-5 groups, capped at 15 digits: 378282246310005
        // becomes 3782 822463 10005.
        if (isAmericanExpress) {
            for (int i = 0; i < rawCardNumber.length(); i++) {
                if (i > 14) {
                    break;
                }
                result.append(Character.toString(rawCardNumber.charAt(i)));
                if (i == 3 || i == 9) {
                    result.append(" ");
                }
            }
        } else {
            // 4-4-4-4 groups with no length cap: 4111111111111111 becomes 4111 1111 1111 1111.
            for (int i = 0; i < rawCardNumber.length(); i++) {
                result.append(Character.toString(rawCardNumber.charAt(i)));
                if (i == 3 || i == 7 || i == 11) {
                    result.append(" ");
                }
            }
        }
        BusLogic.get().post(new EventCardChanged(isAmericanExpress));
        // Detaching the listener stops setText from re-entering onTextChanged; trim drops the
        // space added after a full group, so 4111 stays 4111.
        mText.removeTextChangedListener(this);
        mText.setText(result.toString().trim());
        mText.setSelection(result.toString().trim().length());
        mText.addTextChangedListener(this);
    }

    private void setupCardPicture(CardType cardType) {
        if (!hasPicture) {
            int drawableId;
            switch (cardType) {
                case VISA: drawableId = R.drawable.visa_grey; break;
                case MASTER_CARD: drawableId = R.drawable.mastercard_grey; break;
                case AMEX: drawableId = R.drawable.amex_grey; break;
                default: drawableId = R.drawable.generic_card; break;
            }
            mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            hasPicture = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private enum CardType {
        VISA, MASTER_CARD, AMEX, GENERIC
    }
}
