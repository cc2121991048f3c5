/*
 * Presenter contract for ViewAddCreditCard: each of the four fields has its own validate call that
 * takes the raw text, and processCreditCard takes all four values together.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewAddCreditCard;

public interface PresenterAddCreditCard extends MvpPresenter<ViewAddCreditCard> {

    void processCreditCard(String cardholderName, String card, String expirationDate, String cvv);

    void validateCard(String input);

    void validateExpiration(String input);

    void validateCVV(String input);

    void validateName(String input);

}
