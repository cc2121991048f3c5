/*
 * An activity where the user types a promo code and submits it with the toolbar's OK action.
 * onPostCreate installs the bound toolbar as the action bar, with up navigation and a title.
 * Choosing OK sends the field's text to the presenter. showDialog displays a ModelMessage as a
 * modal alert.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterRedeemCode;
import passenger.ui.mvp.presenter.impl.PresenterRedeemCodeImpl;
import passenger.ui.mvp.view.ViewRedeemCode;

public class ViewRedeemCodeImpl extends MvpViewBaseActivity<PresenterRedeemCode> implements ViewRedeemCode {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.redeem_promo_code_text)
    EditText mPromoCode;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_redeem_code;
    }

    /**
     * mToolbar must already be bound here; getSupportActionBar returns the toolbar-backed bar only
     * after setSupportActionBar.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.redeem_code_title);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_action_mode, menu);
        return true;
    }

    /**
     * The code is passed exactly as typed, untrimmed and possibly empty. Items other than OK, such
     * as up, fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isActionHandled;
        switch (item.getItemId()) {
            case R.id.menu_edit_ok:
                mPresenter.redeemCode(mPromoCode.getText().toString());
                isActionHandled = true;
                break;
            default:
                isActionHandled = super.onOptionsItemSelected(item);
                break;
        }


        return isActionHandled;
    }

    @Override
    public PresenterRedeemCodeImpl getPresenterInstance() {
        return new PresenterRedeemCodeImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_REDEEM_CODE;
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it. Only the OK button, which has no
     * listener, dismisses it.
     */
    @Override
    public void showDialog(ModelMessage message) {
        new AlertDialog.Builder(this)
                .setMessage(message.body)
                .setTitle(message.title)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .create()
                .show();
    }
}
