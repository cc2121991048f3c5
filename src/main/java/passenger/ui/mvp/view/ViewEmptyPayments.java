package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterEmptyPayments;

/**
 * Default payment empty card view seen when there are no methods registered
 */
public interface ViewEmptyPayments extends MvpView<PresenterEmptyPayments> {


}
