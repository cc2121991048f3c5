/*
 * Lets its presenter load a web view from a given URL, then report success, loading state or a
 * ModelMessage error.
 */
package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterAddPaypal;

public interface ViewAddPaypal extends MvpView<PresenterAddPaypal> {

  void setupWebView(String url);

  void onSuccess();

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showError(ModelMessage modelMessage);
}
