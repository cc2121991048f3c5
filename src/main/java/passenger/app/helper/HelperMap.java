package passenger.app.helper;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import passenger.R;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventMapLocation;
import passenger.data.net.yaxi.dto.ModelDriver;
import passenger.logic.model.ModelNearByDrivers;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelUnits;
import passenger.ui.view.PicassoMarker;

/**
 * Draws the pins, the nearby cars and the trip's taxi on a map and moves its camera. Animated
 * camera moves post EventMapLocation on BusLogic when they finish or are cancelled.
 */
public class HelperMap {

    /**
     * Zoom for a single point, the one the map views start at.
     */
    private static final float ZOOM = 16;
    /**
     * Space kept between fitted points and the map's edges, in dp.
     */
    private static final int BOUNDS_PADDING = 64;
    /**
     * Icon of a car while its image loads, when it fails, or when there is no Picasso.
     */
    private static final int CAR_ICON = R.drawable.taxi_grey;

    private final GoogleMap mGoogleMap;
    /**
     * Null for the constructor without it; cars then keep CAR_ICON.
     */
    private final Picasso mPicasso;
    /**
     * Pins from addMarker; clearMarkers removes these only.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Marker> mDriverMarkers = new ArrayList<>();
    /**
     * Keeps the icon loads alive, keyed by marker id; PicassoMarker drops its entry when loaded.
     */
    private final HashMap<String, PicassoMarker> mTargets = new HashMap<>();
    private Marker mTaxiMarker;
    private final GoogleMap.CancelableCallback mCameraCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            BusLogic.get().post(EventMapLocation.MAP_ON_LOCATION_FINISH);
        }

        @Override
        public void onCancel() {
            BusLogic.get().post(EventMapLocation.MAP_ON_CANCEL);
        }
    };

    public HelperMap(GoogleMap googleMap) {
        this(googleMap, null);
    }

    public HelperMap(GoogleMap googleMap, Picasso picasso) {
        mGoogleMap = googleMap;
        mPicasso = picasso;
    }

    public void addMarker(LatLng latLng, int drawableRes) {
        mMarkers.add(mGoogleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableRes))));
    }

    /**
     * Removes the pins added with addMarker; the cars stay.
     */
    public void clearMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * Replaces the cars shown before with these units, each turned to its heading.
     */
    public void addNearByDrivers(ModelNearByDrivers nearByDrivers) {
        removeDrivers();
        for (ModelUnits unit : nearByDrivers.units) {
            Marker marker = addCar(new LatLng(unit.latitude, unit.longitude), (float) unit.heading);
            mDriverMarkers.add(marker);
            if (mPicasso != null && !TextUtils.isEmpty(unit.imageUrl)) {
                PicassoMarker target = new PicassoMarker(marker, CAR_ICON, mTargets, marker.getId());
                mTargets.put(marker.getId(), target);
                mPicasso.load(unit.imageUrl).into(target);
            }
        }
    }

    /**
     * Puts the trip's taxi where its driver last was, turned to the driver's bearing. Does nothing
     * while the trip has no car position.
     */
    public void showTaxiMovement(ModelTrip trip) {
        ModelDriver driver = trip.driver;
        if (driver == null || driver.latLng == null) {
            return;
        }
        if (mTaxiMarker == null) {
            mTaxiMarker = addCar(driver.latLng, driver.bearing);
        } else {
            mTaxiMarker.setPosition(driver.latLng);
            mTaxiMarker.setRotation(driver.bearing);
        }
    }

    /**
     * Fits both points.
     */
    public void moveCamera(LatLng first, LatLng second, boolean animate) {
        moveCamera(animate, first, second);
    }

    /**
     * Centres on the point at ZOOM.
     */
    public void moveCamera(LatLng latLng, boolean animate) {
        moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM), animate);
    }

    /**
     * Fits all the points.
     */
    public void moveCamera(boolean animate, LatLng... points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        int padding = (int) (BOUNDS_PADDING * HelperResource.get().getDensity().density);
        moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), animate);
    }

    /**
     * Centres on the location at ZOOM; a null location (none known yet) leaves the camera.
     */
    public void centerMapInMyPosition(Location location, boolean animate) {
        if (location != null) {
            moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), animate);
        }
    }

    /**
     * Stops the icon loads and forgets the markers.
     */
    public void onDestroy() {
        removeDrivers();
        clearMarkers();
        if (mTaxiMarker != null) {
            mTaxiMarker.remove();
            mTaxiMarker = null;
        }
    }

    private void moveCamera(CameraUpdate cameraUpdate, boolean animate) {
        if (animate) {
            mGoogleMap.animateCamera(cameraUpdate, mCameraCallback);
        } else {
            mGoogleMap.moveCamera(cameraUpdate);
        }
    }

    private Marker addCar(LatLng latLng, float heading) {
        return mGoogleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(CAR_ICON))
                .anchor(0.5f, 0.5f)
                .rotation(heading));
    }

    private void removeDrivers() {
        if (mPicasso != null) {
            for (PicassoMarker target : mTargets.values()) {
                mPicasso.cancelRequest(target);
            }
        }
        mTargets.clear();
        for (Marker marker : mDriverMarkers) {
            marker.remove();
        }
        mDriverMarkers.clear();
    }
}
