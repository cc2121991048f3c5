/*
 * Shows a form for a card's name, number, expiration and CVV and sends what is entered to a
 * PresenterAddCreditCard. onPostCreate adds text watchers and makes the activity the focus
 * listener of all four fields; when a field loses focus, its text goes to the presenter's matching
 * validate call. The OK menu item sends all four values to processCreditCard. The presenter
 * answers through the error, cancelError, setMaxCvvLenght, removeLastDigit and onCardSuccess
 * callbacks, which set or clear the message on each field's TextInputLayout, change the CVV field,
 * or close the screen.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterAddCreditCard;
import passenger.ui.mvp.presenter.impl.PresenterAddCreditCardImpl;
import passenger.ui.mvp.view.ViewAddCreditCard;
import passenger.util.UtilGeolocation;
import passenger.util.card.CreditCardTextWatcher;
import passenger.util.card.TwoDigitsCardTextWatcher;

public class ViewAddCreditCardImpl extends MvpViewBaseActivity<PresenterAddCreditCard> implements ViewAddCreditCard, View.OnFocusChangeListener {

   @Bind(R.id.toolbar)
   Toolbar mToolbar;
   @Bind(R.id.view_add_new_card_expiration)
   EditText mExpiration;
   @Bind(R.id.view_add_new_card_name)
   EditText mName;
   @Bind(R.id.view_add_new_card_number)
   EditText mCardNumber;
   @Bind(R.id.view_add_new_card_security_code)
   EditText mCVV;

   @Bind(R.id.cardNameInputWrapper)
   TextInputLayout wrapperName;
   @Bind(R.id.cardNumberInputWrapper)
   TextInputLayout wrapperNumber;
   @Bind(R.id.cardExpirationInputWrapper)
   TextInputLayout wrapperExpiration;
   @Bind(R.id.cardCvvInputWrapper)
   TextInputLayout wrapperCvv;

   @Override
   public int getLayoutResourceId() {
      return R.layout.view_add_credit_card;
   }

   @Override
   public PresenterAddCreditCard getPresenterInstance() {
      // The presenter receives the value that UtilGeolocation.getLastKnowLatLng returns for the
      // application context.
      return new PresenterAddCreditCardImpl(UtilGeolocation.getLastKnowLatLng(getApplicationContext()));
   }

   @Override
   public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
      return HelperGoogleAnalytics.Screen.SCREEN_ADD_PAYMENTS_CREDIT_CARD;
   }

   @Override
   protected void onPostCreate(@Nullable Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      setupToolbar(mToolbar, R.string.add_new_card_title);

      // Only the expiration and number fields get text watchers; the name and CVV fields keep text
      // exactly as typed.
      mExpiration.addTextChangedListener(new TwoDigitsCardTextWatcher(mExpiration));

      mCardNumber.addTextChangedListener(new CreditCardTextWatcher(mCardNumber));

      mName.setOnFocusChangeListener(this);
      mCVV.setOnFocusChangeListener(this);
      mCardNumber.setOnFocusChangeListener(this);
      mExpiration.setOnFocusChangeListener(this);
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      getMenuInflater().inflate(R.menu.menu_edit_action_mode, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = false;

      switch (item.getItemId()) {

         case R.id.menu_edit_ok:
            // The raw text of all four fields is passed as typed, empty strings included, so every
            // check on the full card is left to the presenter.
            mPresenter.processCreditCard(mName.getText().toString(), mCardNumber.getText().toString(),
               mExpiration.getText().toString(), mCVV.getText().toString());
            result = true;
            break;

         default:
            result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   @Override
   public void errorName(String errorMessage) {
      setError(wrapperName, errorMessage);
   }

   @Override
   public void errorCardNumber(String errorMessage) {
      setError(wrapperNumber, errorMessage);
   }

   @Override
   public void errorExpirationDate(String errorMessage) {
      setError(wrapperExpiration, errorMessage);
   }

   @Override
   public void errorCvv(String errorMessage) {
      setError(wrapperCvv, errorMessage);
   }

   @Override
   public void onCardSuccess() {
      finish();
   }

   @Override
   public void setMaxCvvLenght(int maxLenght) {
      // setFilters replaces any filters already on the CVV field with this single limit; with
      // maxLenght 3, a fourth typed character is rejected.
      mCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});
   }

   @Override
   public void cancelErrorExpiration() {
      cancelError(wrapperExpiration);
   }

   @Override
   public void cancelErrorCVV() {
      cancelError(wrapperCvv);
   }

   @Override
   public void cancelErrorName() {
      cancelError(wrapperName);
   }

   @Override
   public void cancelErrorNumber() {
      cancelError(wrapperNumber);
   }

   @Override
   public void removeLastDigit() {
      // Trims a four-character CVV to its first three, so "1234" becomes "123". Text of any other
      // length, shorter or longer, is left as it is.
      if (mCVV.getText().length() == 4) {
         mCVV.setText(mCVV.getText().toString().substring(0, 3));
      }
   }

   /**
    * Disables the error area as well as clearing its text, so the wrapper goes back to how it
    * looks with no error.
    */
   private void cancelError(TextInputLayout textWrapper) {
      textWrapper.setErrorEnabled(false);
      textWrapper.setError(null);
   }

   private void setError(TextInputLayout wrapper, String message) {
      // Enabling comes first so the message has a place to show on a wrapper that cancelError
      // disabled.
      wrapper.setErrorEnabled(true);
      wrapper.setError(message);
   }

   @Override
   public void onFocusChange(View view, boolean hasFocused) {
      // Only the four EditText fields register this listener, so the cast holds. The text is read
      // on every focus change, but nothing happens when a field gains focus.
      String fieldText = ((EditText) view).getText().toString();
      if (!hasFocused) {
         if (view == mName) {
            // A non-empty field goes to the presenter for checking. An emptied field only loses
            // its error, so leaving a field blank never shows a message. The other three fields
            // follow the same pattern.
            if (!fieldText.isEmpty())
               mPresenter.validateName(fieldText);
            else
               cancelError(wrapperName);
         } else if (view == mCVV) {
            if (!fieldText.isEmpty())
               mPresenter.validateCVV(fieldText);
            else
               cancelError(wrapperCvv);
         } else if (view == mExpiration) {
            if (!fieldText.isEmpty())
               mPresenter.validateExpiration(fieldText);
            else
               cancelError(wrapperExpiration);
         } else if (view == mCardNumber) {
            if (!fieldText.isEmpty())
               mPresenter.validateCard(fieldText);
            else
               cancelError(wrapperNumber);
         }
      }
   }
}
