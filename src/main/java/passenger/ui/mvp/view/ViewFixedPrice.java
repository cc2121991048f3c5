/*
 * Lets the fixed price presenter put a place in the search box, show search or price loading, list
 * results and report errors.
 */
package passenger.ui.mvp.view;

import java.util.ArrayList;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterFixedPrice;

public interface ViewFixedPrice extends MvpView<PresenterFixedPrice> {

  void setupSearchBox(String place);

  void showSearchLoading();

  void showPriceLoading();

  void onError(ModelMessage error);

  /**
   * The list is typed as ArrayList of Object, so the compiler does not check the type of each
   * item.
   */
  void displayResults(ArrayList<Object> list);

  void setupFixedPrice();
}
