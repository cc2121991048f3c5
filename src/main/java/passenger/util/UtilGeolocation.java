/*
 * Geographic helpers that pick the best last known location among providers and convert between
 * Location, LatLng and "lat,lon" strings. They also project a point by bearing and distance, build
 * a distance-matrix request URL and compute great-circle distance in kilometres. The methods keep
 * no state; only the location lookups use a Context, to reach the LocationManager.
 */
package passenger.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public final class UtilGeolocation {
    private static final String DISTANCE_MATRIX_URL = "https://maps.googleapis.com/maps/api/distancematrix/json";
    /**
     * Mean Earth radius in kilometres, so distances passed to getLatLngBound are in kilometres.
     */
    private static final int EARTH_RADIUS = 6371;

    private UtilGeolocation() {
    }

    public static boolean isBetterLocation(final Location location, final Location currentBestLocation) {

        // With no current location, any candidate is accepted, including null.
        if (currentBestLocation != null) {
            if (location == null) {
                // Keep the current location in case the new location is null.
                return false;
            }

            // A positive delta means the new location is less accurate
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            // Accuracy is a radius in metres, so a larger value is worse, and the difference is
            // truncated to int. A new accuracy of 250 against a current 30 gives 220, above the
            // 200 limit, so the candidate is refused. A new 200 against 30 gives 170 and is
            // accepted.
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;

            // Reject the new location when it is much less accurate
            if (!isMoreAccurate && isLessAccurate && accuracyDelta > 200) {
                return false;
            }
        }

        return true;
    }


    public static Location getBestLastKnownLocation(final Context context) {
        final LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        final Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        final Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Passive is the starting choice. Network and then gps replace it unless isBetterLocation
        // refuses them, so gps wins ties and small accuracy losses.
        Location bestKnwon = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (isBetterLocation(network, bestKnwon)) {
            bestKnwon = network;
        }
        if (isBetterLocation(gps, bestKnwon)) {
            bestKnwon = gps;
        }
        return bestKnwon;
    }

    public static LatLng toLatLng(final Location location) {
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static LatLng getLastKnowLatLng(Context context) {
        Location location = getBestLastKnownLocation(context);
        return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
    }

    public static LatLng getLatLngBound(final LatLng latLng, final double bearing, final int distance) {

        // Angular distance in radians; the formulas below give the destination on a sphere. For
        // example, bearing 0 with distance 111 moves about one degree north.
        float dist = distance / (float) EARTH_RADIUS;
        double brng = Math.toRadians(bearing);
        double lat1 = Math.toRadians(latLng.latitude);
        double lon1 = Math.toRadians(latLng.longitude);

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(dist) + Math.cos(lat1) * Math.sin(dist) * Math.cos(brng));

        double a = Math.atan2(Math.sin(brng) * Math.sin(dist) * Math.cos(lat1), Math.cos(dist) - Math.sin(lat1) * Math.sin(lat2));
        double lon2 = lon1 + a;

        lat2 = Math.toDegrees(lat2);
        lon2 = Math.toDegrees(lon2);

        return new LatLng(lat2, lon2);
    }


    public static String toString(final LatLng value) {
        return value == null ? null : (value.latitude + "," + value.longitude);
    }

    public static LatLng toLatLng(final String value) {
        LatLng latLng = null;
        if(!TextUtils.isEmpty(value)) {
            // Expects "lat,lon" as written by toString. Fewer than two pieces throws
            // ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException. Values
            // are parsed as float.
            final String[] pieces = value.split(",");
            final float lat = Float.valueOf(pieces[0]);
            final float lon = Float.valueOf(pieces[1]);
            latLng = new LatLng(lat, lon);
        }
        return latLng;
    }

    public static float rotateDegree(float bearTo) {
        // Negative bearings map into 0..360 (-90 becomes 270), zero becomes 90, and positive
        // values pass through unchanged.
        if (bearTo < 0) {
            bearTo = 360 + bearTo;
        } else if (bearTo == 0) {
            bearTo = 90;
        }
        return bearTo;
    }

    public static String getDistantMatrixUrl(List<LatLng> origins, LatLng destinationLatLng) {
        StringBuilder sbOrigins = new StringBuilder();
        final int size = origins.size();
        for (int i = 0; i < size; i++) {
            // Each origin is written as "lat,lon", separated by "|" with none after the last; an
            // empty list leaves origins empty.
            sbOrigins.append(String.format(Locale.getDefault(), "%s,%s%s", origins.get(i).latitude, origins.get(i).longitude, (i == size - 1 ? "" : "|")));
        }

        // Results are requested for driving routes with Spanish text.
        return String.format(Locale.US, "%s?origins=%s&destinations=%s,%s&mode=driving&language=es&sensor=false", DISTANCE_MATRIX_URL, sbOrigins.toString(), destinationLatLng.latitude, destinationLatLng.longitude);
    }

    public static double getDistanceFrom2Points(LatLng origin, LatLng dest) {
        double lat1 = origin.latitude;
        double lon1 = origin.longitude;
        double lat2 = dest.latitude;
        double lon2 = dest.longitude;

        double theta = lon1 - lon2;
        // Spherical law of cosines: dist holds the cosine of the central angle between the two
        // points.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can take the same point a hair past 1, where acos is NaN.
        dist = Math.acos(Math.min(dist, 1));
        // Central angle in degrees. Points one degree apart come to 60 × 1.1515 ≈ 69.09 miles,
        // about 111.2 km.
        dist = rad2deg(dist);
        //Statute Miles
        dist = dist * 60 * 1.1515;
        //Convert to Kilometers
        return (dist * 1.609344);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
