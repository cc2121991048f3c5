/*
 * Copies the add-card screen's views into the fields of a ViewAddCreditCardImpl. bind looks up
 * each of nine ids in the source, casts the found view to the field's declared type and assigns
 * it. unbind sets the same nine fields back to null. The field-name string passed with each id is
 * used only in the error the finder raises when a view is missing or has the wrong type.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewAddCreditCardImpl$$ViewBinder<T extends passenger.ui.mvp.view.impl.ViewAddCreditCardImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null, so a layout that lacks any one of these ids
   * stops binding at that id, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.view_add_new_card_expiration, "field 'mExpiration'");
    target.mExpiration = finder.castView(view, R.id.view_add_new_card_expiration, "field 'mExpiration'");
    view = finder.findRequiredView(source, R.id.view_add_new_card_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.view_add_new_card_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.view_add_new_card_number, "field 'mCardNumber'");
    target.mCardNumber = finder.castView(view, R.id.view_add_new_card_number, "field 'mCardNumber'");
    view = finder.findRequiredView(source, R.id.view_add_new_card_security_code, "field 'mCVV'");
    target.mCVV = finder.castView(view, R.id.view_add_new_card_security_code, "field 'mCVV'");
    view = finder.findRequiredView(source, R.id.cardCvvInputWrapper, "field 'wrapperCvv'");
    target.wrapperCvv = finder.castView(view, R.id.cardCvvInputWrapper, "field 'wrapperCvv'");
    view = finder.findRequiredView(source, R.id.cardExpirationInputWrapper, "field 'wrapperExpiration'");
    target.wrapperExpiration = finder.castView(view, R.id.cardExpirationInputWrapper, "field 'wrapperExpiration'");
    view = finder.findRequiredView(source, R.id.cardNameInputWrapper, "field 'wrapperName'");
    target.wrapperName = finder.castView(view, R.id.cardNameInputWrapper, "field 'wrapperName'");
    view = finder.findRequiredView(source, R.id.cardNumberInputWrapper, "field 'wrapperNumber'");
    target.wrapperNumber = finder.castView(view, R.id.cardNumberInputWrapper, "field 'wrapperNumber'");
  }

  /**
   * Nulls every field that bind set, the same nine, so the target keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mExpiration = null;
    target.mName = null;
    target.mCardNumber = null;
    target.mCVV = null;
    target.wrapperCvv = null;
    target.wrapperExpiration = null;
    target.wrapperName = null;
    target.wrapperNumber = null;
  }
}
