/*
 * Handles promo code redemption for the passenger whose record is read from preferences once, in
 * the constructor. redeemCode rejects an empty code locally. Otherwise it starts
 * ActionRedeemPromoCodeImpl with the passenger id off the main thread and shows a loading dialog.
 * The success or error callback dismisses that dialog and shows the returned message or the mapped
 * error. onDettach cancels the pending request.
 */
package passenger.ui.mvp.presenter.impl;

import android.text.TextUtils;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.logic.action.impl.ActionRedeemPromoCodeImpl;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterRedeemCode;
import passenger.ui.mvp.view.ViewRedeemCode;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PresenterRedeemCodeImpl extends MvpPresenterBase<ViewRedeemCode> implements PresenterRedeemCode{
  private Subscription mSubscriptionRedeemCode;
  private ModelPassenger modelPassenger;
  public PresenterRedeemCodeImpl() {
    this.modelPassenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
  }

  @Override public void onPause() {

  }

  @Override public void redeemCode(String code) {
    // TextUtils.isEmpty is true for null or a zero-length string, so such input never reaches the
    // network. A string of spaces is sent as it is.
    if(TextUtils.isEmpty(code)){
      getView().showError(HelperError.get().map(R.string.promo_code_field_empty));
    }else {
      redeemCodeTask(code);
    }

  }

  private void redeemCodeTask(String code){
    getView().showLoadingDialog();
    // Cancels a request that is still running, so only the latest code's outcome reaches the view.
    UtilRx.unsubscribe(mSubscriptionRedeemCode);
    mSubscriptionRedeemCode  =new ActionRedeemPromoCodeImpl()
    .withParams(modelPassenger.passengerId,code).observable()
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new Action1<ModelMessage>() {
      @Override public void call(ModelMessage modelMessage) {
        onSuccess(modelMessage);
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        onError(throwable);


      }
    });
  }

  /**
   * Both callbacks dismiss the loading dialog before showing a result, so it closes whether the
   * request succeeds or fails.
   */
  private void onError(Throwable throwable) {
    getView().dismissLoadingDialog();
    getView().showError(HelperError.get().map(throwable));
  }
  private void onSuccess(ModelMessage message){

    getView().dismissLoadingDialog();
    getView().showDialog(message);
  }

  @Override public void onDettach() {
    super.onDettach();
    UtilRx.unsubscribe(mSubscriptionRedeemCode);
  }
}
