/*
 * Looks up each view of the pickup screen by resource id and stores it in the matching
 * package-visible field of ViewPickupImpl, then clears those same fields again on unbind. bind
 * goes through the ids in a fixed order. Each lookup goes through findRequiredView. Fields of a
 * specific widget class also go through castView, while fields declared as plain View take the
 * found view as it is. The string passed with each id names the target field, so a failed lookup
 * or cast can report which field it was. unbind nulls every field that bind set, and
 * ViewPickupImpl's layout and delayed callbacks test for exactly that null.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.grantland.widget.AutofitTextView;

import passenger.R;
import passenger.ui.view.BezierView;
import passenger.ui.view.TouchableWrapper;
import passenger.ui.view.ViewWithHole;

public class ViewPickupImpl$$ViewBinder<T extends ViewPickupImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder resolves ids against source, the object handed to ButterKnife for this target. The
   * single local variable is reused for each lookup before the view is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pickup_map_container, "field 'mMapContainer'");
    target.mMapContainer = finder.<TouchableWrapper>castView(view, R.id.pickup_map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.pickup_map_overlay, "field 'mMapOverlay'");
    target.mMapOverlay = finder.<ViewGroup>castView(view, R.id.pickup_map_overlay, "field 'mMapOverlay'");
    view = finder.findRequiredView(source, R.id.pickup_book, "field 'mBook'");
    target.mBook = finder.<Button>castView(view, R.id.pickup_book, "field 'mBook'");
    view = finder.findRequiredView(source, R.id.pickup_view_hole, "field 'mHole'");
    target.mHole = finder.<ViewWithHole>castView(view, R.id.pickup_view_hole, "field 'mHole'");
    // mGpsOverlayLocation is declared as plain View, so the found view is assigned with no
    // castView step. mGpsLocation, mPickupPin, mClearDestination, mMenu, mSandbox,
    // mCurrentPosition, rootPickup and mMoneyIcon are handled the same way.
    view = finder.findRequiredView(source, R.id.pickup_overlay_location, "field 'mGpsOverlayLocation'");
    target.mGpsOverlayLocation = view;
    view = finder.findRequiredView(source, R.id.pickup_origin_address, "field 'mOriginAddress'");
    target.mOriginAddress = finder.<AutofitTextView>castView(view, R.id.pickup_origin_address, "field 'mOriginAddress'");
    view = finder.findRequiredView(source, R.id.pickup_map_location, "field 'mGpsLocation'");
    target.mGpsLocation = view;
    view = finder.findRequiredView(source, R.id.pickup_eta, "field 'mPickupEta'");
    target.mPickupEta = finder.<TextView>castView(view, R.id.pickup_eta, "field 'mPickupEta'");
    view = finder.findRequiredView(source, R.id.pickup_selected_vehicle, "field 'mRideTypes'");
    target.mRideTypes = finder.<TextView>castView(view, R.id.pickup_selected_vehicle, "field 'mRideTypes'");
    view = finder.findRequiredView(source, R.id.pickup_selected_payment, "field 'mPaymentMethods'");
    target.mPaymentMethods = finder.<TextView>castView(view, R.id.pickup_selected_payment, "field 'mPaymentMethods'");
    view = finder.findRequiredView(source, R.id.pickup_fixed_price, "field 'mFixedPriceButton'");
    target.mFixedPriceButton = finder.<TextView>castView(view, R.id.pickup_fixed_price, "field 'mFixedPriceButton'");
    view = finder.findRequiredView(source, R.id.pickup_destination_address, "field 'mDestination'");
    target.mDestination = finder.<AutofitTextView>castView(view, R.id.pickup_destination_address, "field 'mDestination'");
    view = finder.findRequiredView(source, R.id.pickup_price_amount, "field 'mPrice'");
    target.mPrice = finder.<TextView>castView(view, R.id.pickup_price_amount, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.pickup_pin, "field 'mPickupPin'");
    target.mPickupPin = view;
    view = finder.findRequiredView(source, R.id.pickup_destination_title, "field 'mDestinationTitle'");
    target.mDestinationTitle = finder.<TextView>castView(view, R.id.pickup_destination_title, "field 'mDestinationTitle'");
    view = finder.findRequiredView(source, R.id.pickup_cancel_destination, "field 'mClearDestination'");
    target.mClearDestination = view;
    view = finder.findRequiredView(source, R.id.pickup_menu, "field 'mMenu'");
    target.mMenu = view;
    view = finder.findRequiredView(source, R.id.pickup_sandbox, "field 'mSandbox'");
    target.mSandbox = view;
    view = finder.findRequiredView(source, R.id.pickup_current_position, "field 'mCurrentPosition'");
    target.mCurrentPosition = view;
    // The ids point_view and root_pickup do not follow the pickup_ prefix used by the others. They
    // still have to match the @Bind ids on bezierView and rootPickup, which setupLines uses as the
    // drawing surface and as the coordinate reference.
    view = finder.findRequiredView(source, R.id.point_view, "field 'bezierView'");
    target.bezierView = finder.<BezierView>castView(view, R.id.point_view, "field 'bezierView'");
    view = finder.findRequiredView(source, R.id.root_pickup, "field 'rootPickup'");
    target.rootPickup = view;
    view = finder.findRequiredView(source, R.id.pickup_money_icon, "field 'mMoneyIcon'");
    target.mMoneyIcon = view;
  }

  /**
   * Resets each bound field to null so the fragment no longer holds views after unbinding. A field
   * added to bind has to be added here too, or it keeps its old view.
   */
  @Override public void unbind(T target) {
    target.mMapContainer = null;
    target.mMapOverlay = null;
    target.mBook = null;
    target.mHole = null;
    target.mGpsOverlayLocation = null;
    target.mOriginAddress = null;
    target.mGpsLocation = null;
    target.mPickupEta = null;
    target.mRideTypes = null;
    target.mPaymentMethods = null;
    target.mFixedPriceButton = null;
    target.mDestination = null;
    target.mPrice = null;
    target.mPickupPin = null;
    target.mDestinationTitle = null;
    target.mClearDestination = null;
    target.mMenu = null;
    target.mSandbox = null;
    target.mCurrentPosition = null;
    target.bezierView = null;
    target.rootPickup = null;
    target.mMoneyIcon = null;
  }
}
