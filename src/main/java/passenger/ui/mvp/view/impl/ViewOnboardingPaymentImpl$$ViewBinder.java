/*
 * Binds the toolbar and the two onboarding choice views of the payment onboarding activity by id,
 * and unbind sets all three back to null.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewOnboardingPaymentImpl$$ViewBinder<T extends ViewOnboardingPaymentImpl> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.on_boarding_add_card, "field 'mAddCard'");
        // No cast is needed because the field is declared as a plain View, so any widget type at
        // this id will fit.
        target.mAddCard = view;
        view = finder.findRequiredView(source, R.id.on_boarding_add_card_later, "field 'mAddCardLater'");
        target.mAddCardLater = view;
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mAddCard = null;
        target.mAddCardLater = null;
    }
}
