/*
 * Fragment shown while a passenger waits for the driver, with a map of the pickup point and the
 * moving taxi, driver details, elapsed waiting time and toolbar actions to cancel or call. The
 * presenter drives the screen through the view interface: the map is built in onActivityCreated,
 * and its asynchronous ready callback tells the presenter, which can then push map data and taxi
 * updates. The fragment forwards lifecycle events to the MapView and moves to other screens by
 * replacing the content container.
 */
package passenger.ui.mvp.view.impl;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Locale;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperMap;
import passenger.app.service.ServiceTripStatus;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelTrip;
import passenger.ui.adapter.AdapterBottomSheet;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterDriverPickup;
import passenger.ui.mvp.presenter.impl.PresenterDriverPickupImpl;
import passenger.ui.mvp.view.ViewDriverPickup;
import passenger.ui.view.CircleTransform;
import passenger.util.UtilContact;
import passenger.util.UtilGeolocation;

public class ViewDriverPickupImpl extends MvpViewBaseFragment<PresenterDriverPickup>
    implements ViewDriverPickup, OnMapReadyCallback {

  /**
   * The view binder fills these fields when it binds and sets them back to null when it unbinds.
   */
  @Bind(R.id.driver_pickup_map_container) ViewGroup mMapContainer;
  @Bind(R.id.driver_pickup_driver_image) ImageView mDriverPicture;
  @Bind(R.id.driver_pickup_driver_plate) TextView mPlates;
  @Bind(R.id.driver_pickup_car_model) TextView mCarModel;
  @Bind(R.id.driver_pickup_elapsed_time) TextView mElapsedTime;
  @Bind(R.id.toolbar) Toolbar mToolBar;
  /**
   * mGoogleMap and helperMap stay null until onMapReady runs, so the methods that use them check
   * for that first.
   */
  private GoogleMap mGoogleMap;
  private HelperMap helperMap;
  private MapView mMapView;
  /**
   * Set back to null when the sheet is dismissed, so the item-click handler only dismisses a sheet
   * that is still open.
   */
  private BottomSheetDialog mBottomSheetDialog;

  @Override public int getLayoutResourceId() {
    return R.layout.view_driver_pickup;
  }

  @Override public PresenterDriverPickupImpl getPresenterInstance() {
    return new PresenterDriverPickupImpl();
  }

  @Override public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
    return HelperGoogleAnalytics.Screen.SCREEN_WAITING_FOR_DRIVER;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupMap();
    // The back arrow asks the presenter to cancel rather than leaving the screen directly.
    mToolBar.setNavigationOnClickListener(view -> mPresenter.onCancelClick());
    mToolBar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    mToolBar.inflateMenu(R.menu.menu_waiting_for_driver);
    // The clicked item is not inspected, so any menu item starts a call to the driver.
    mToolBar.setOnMenuItemClickListener(item -> {
          mPresenter.onCallClick();
          return true;
        }
    );
  }

  @Override public void onResume() {
    super.onResume();
    // mMapView only exists once setupMap has run, and MapView needs its host's resume and pause
    // forwarded to it.
    if (mMapView != null) {
      mMapView.onResume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (mMapView != null) {
      mMapView.onPause();
    }
  }

  @Override public void onDestroy() {
    // helperMap is released before the map view and before the fragment itself.
    if (helperMap != null) {
      helperMap.onDestroy();
    }
    if (mMapView != null) {
      mMapView.onDestroy();
    }
    super.onDestroy();
  }

  /**
   * Starts the camera on the last known location at zoom 16 when one exists; otherwise the options
   * keep their default camera.
   */
  private void setupMap() {
    GoogleMapOptions options = new GoogleMapOptions();
    LatLng lastLocation =
        UtilGeolocation.toLatLng(UtilGeolocation.getBestLastKnownLocation(getActivity()));
    if (lastLocation != null) {
      options.camera(CameraPosition.fromLatLngZoom(lastLocation, 16.0F));
    }

    mMapView = new MapView(getActivity(), options);
    mMapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // A null bundle means no saved map state is restored.
    mMapView.onCreate(null);
    mMapContainer.addView(mMapView);

    // Hands this fragment as the callback, so onMapReady runs once the map is available.
    mMapView.getMapAsync(this);
  }


  @Override public void onMapReady(GoogleMap googleMap) {
    if (googleMap == null) return;
    mGoogleMap = googleMap;
    helperMap = new HelperMap(mGoogleMap);

    //noinspection ResourceType
    mGoogleMap.setMyLocationEnabled(true);

    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
    mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
    mGoogleMap.getUiSettings().setCompassEnabled(true);

    // The callback can arrive after the fragment has left its activity, so the presenter is told
    // only while the fragment is still attached.
    if (isAdded() && !isDetached()) {
      mPresenter.onMapReady();
    }
  }

  @Override public void displayMapData(ModelTrip trip) {
    // Data sent before the map is ready is dropped here and is not retried.
    if (mGoogleMap != null) {
      helperMap.addMarker(trip.pickupLatLng, R.drawable.pickup_pin);
      helperMap.showTaxiMovement(trip);
      // Frames the pickup point and the driver's position together.
      helperMap.moveCamera(trip.pickupLatLng, trip.driver.latLng, true);
    }
  }

  @Override public void callDriver(String number) {
    //check for permission
    RxPermissions.getInstance(getActivity())
        .request(Manifest.permission.CALL_PHONE)
        .subscribe(granted -> {
          if (granted) {
         UtilContact.callPhoneNumber(getActivity(), number);
          }
        });
  }

  @Override public void displayCancellationMessage(ModelMessage message,
      ArrayList<ModelBottomSheetStandard> bottomSheetMenuFromResource) {
    // With no message, a sheet of cancellation reasons is shown; otherwise a yes/no dialog
    // appears, and yes cancels the trip with no reason.
    if (message == null) {
      showBottomSheetDialog(bottomSheetMenuFromResource);
    } else {
      new AlertDialog.Builder(getActivity()).setTitle(message.title)
          .setMessage(message.body)
          .setPositiveButton(R.string.yes, (dialog, which) -> mPresenter.cancelTrip(null))
          .setNegativeButton(R.string.no, null)
          .create()
          .show();
    }
  }

  public void showBottomSheetDialog(ArrayList<ModelBottomSheetStandard> list) {
    mBottomSheetDialog = new BottomSheetDialog(getActivity());
    ListView listView = new ListView(getActivity());
    listView.setDivider(null);
    listView.setAdapter(new AdapterBottomSheet(getActivity(), list));
    // Closes the sheet first, then sends the chosen reason item to the presenter.
    listView.setOnItemClickListener((parent, view, position, id) -> {
      if (mBottomSheetDialog != null) {
        mBottomSheetDialog.dismiss();
      }
      ModelBottomSheetStandard item = (ModelBottomSheetStandard) parent.getAdapter().getItem(position);
      mPresenter.cancelTrip(item);
    });
    mBottomSheetDialog.setContentView(listView);
    mBottomSheetDialog.show();
    mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
  }

  @Override public void displayLoading() {
    showLoadingDialog();
  }

  @Override public void displayCancelStep(boolean success) {
    // The loading dialog closes whatever the outcome; only on success is the trip status service
    // stopped and the pickup screen swapped in.
    dismissLoadingDialog();
    Toast.makeText(getActivity(),
        success ? R.string.successfull_book_cancellation : R.string.cancel_pickup_failure,
        Toast.LENGTH_SHORT).show();
    if (success) {
      getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
      getFragmentManager().beginTransaction().replace(R.id.content, new ViewPickupImpl()).commit();
    }
  }

  @Override public void displayRidingFragment() {
    // commitAllowingStateLoss lets this replacement happen even after the activity has saved its
    // state.
    getActivity().getFragmentManager().beginTransaction().replace(R.id.content, new ViewRidingInProgressImpl()).commitAllowingStateLoss();
  }

  @Override public void updateWaitingTime(String time) {
    mElapsedTime.setText(time);
  }

  @Override public void showRateDriver() {
    getActivity().getFragmentManager().beginTransaction().replace(R.id.content, new ViewRateDriverImpl()).commitAllowingStateLoss();
  }

  @Override public void showCanceledTrip() {
    // The status service is stopped before the cancelled-trip screen replaces this one.
    getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
    getActivity().getFragmentManager().beginTransaction().replace(R.id.content, new ViewTripCancelImpl()).commitAllowingStateLoss();
  }

  @Override public void updateTaxiMarker(ModelTrip trip) {
    // Taxi updates that arrive before the map is ready are skipped.
    if (helperMap != null) {
      helperMap.showTaxiMovement(trip);
    }
  }

  @Override public void setupInitialValues(ModelTrip trip) {
    mPlates.setText(trip.driver.car.carPlate);
    mCarModel.setText(trip.driver.car.carModel);
    setupDriverImage(trip.driver.photoUrl);
    // The driver's name is put into the arrival string resource, formatted in the device's default
    // locale.
    mToolBar.setTitle(
        String.format(Locale.getDefault(), getString(R.string.driver_has_arrived), trip.driver.name));
  }

  /**
   * Loads the photo with a circular crop and shows a rounded contact picture if loading fails.
   */
  private void setupDriverImage(String driverUrl) {
    Picasso.with(getActivity().getApplicationContext())
        .load(driverUrl)
        .error(R.drawable.ic_contact_picture_rounded)
        .transform(new CircleTransform())
        .into(mDriverPicture);
  }
}
