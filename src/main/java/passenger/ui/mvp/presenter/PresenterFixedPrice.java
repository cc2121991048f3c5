package passenger.ui.mvp.presenter;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewFixedPrice;

/**
 * processItem and getTripPrice both take a ModelFixedPrice item.
 */
public interface PresenterFixedPrice extends MvpPresenter<ViewFixedPrice> {

    /**
     * Perform an action when an item is selected
     *
     * @param item An item
     */
    void processItem(ModelFixedPrice item);

    /**
     * A predefined search
     */
    void searchView();

    /**
     * Search places as you tap
     *
     * @param query A place
     */
    void searchPlaces(String query);

    /**
     * Takes the same item type as processItem.
     */
    void getTripPrice(ModelFixedPrice item);

}
