/*
 * Keeps one status-bar notification in step with the trip's progress, always posted under the same
 * id. init fills a single shared builder with the tap action and small icon and loads the saved
 * passenger, so HelperResource and HelperPreference must be initialised first. showNotification
 * turns each new status into a title, short text and big text on that builder and posts it. The
 * driver statuses also fetch the driver's photo once through Picasso and then post again with it
 * as the large icon. cancelNotification removes the notification and resets builder state that
 * would otherwise carry into the next trip.
 */
package passenger.app.helper;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import passenger.R;
import passenger.data.net.yaxi.dto.ModelDriver;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.util.log.Logger;
import passenger.util.validation.Preconditions;

public class HelperNotification {

	private static HelperNotification INSTANCE;

	private Resources resources;
	private ModelPassenger passenger;
	/**
	 * Shared by every post: each state method overwrites title, text and style, but the large
	 * icon, actions and defaults stay on it from one post to the next until changed or reset by
	 * cancelNotification.
	 */
	private NotificationCompat.Builder notifBuilder;
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Only replaced in showNotification, so repeating the last status posts nothing, even after
	 * cancelNotification.
	 */
	private ModelTripStatus currentStatus;
	private NotificationManager notificationManager;
	/**
	 * Set once a photo reaches the builder; while true no new load starts, so the photo is fetched
	 * once until cancelNotification resets it.
	 */
	private boolean pictureLoaded;
	/**
	 * Holds at most one pending target, since it is cleared before each add; a target still in it
	 * is the current load, which is how its callbacks know whether to post.
	 */
	final Set<Target> protectedFromGarbageCollectorTargets = new HashSet<>();


	public static HelperNotification get() {
		Preconditions.checkNotNull(INSTANCE, "HelperNotification");
		return INSTANCE;
	}

	/**
	 * Replaces any earlier instance. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing launcher
	 * activity forward instead of starting another.
	 */
	public static HelperNotification init(Context context) {
		INSTANCE = new HelperNotification();
		INSTANCE.resources = HelperResource.get().getResources();
		INSTANCE.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		INSTANCE.notifBuilder = new NotificationCompat.Builder(context);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 100,
				new Intent(context, ViewLauncherImpl.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_UPDATE_CURRENT);
		INSTANCE.notifBuilder.setContentIntent(resultPendingIntent);
		INSTANCE.notifBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.drawable.ic_stat_safertaxi_small_icon : R.mipmap.ic_launcher);
		// Null when nothing was saved under this key; showNotification checks the passenger is set
		// before posting.
		INSTANCE.setPassenger(HelperPreference.get().getObject("passenger", ModelPassenger.class));
		return INSTANCE;
	}

	public void setPassenger(ModelPassenger passenger) {
		this.passenger = passenger;
	}

	public void showNotification(ModelTripStatus status) {

		// Enum values compare by identity. Example: CAB_CONFIRMED followed by CAB_ON_WAY are
		// different values, so cabOnWay runs twice and reposts with fresh driver data.
		if (currentStatus == null || status != currentStatus) {
			currentStatus = status;
			// Checked before the switch, so even PICKUP_ERROR needs a passenger; a value without a
			// case here still becomes currentStatus but posts nothing.
			Preconditions.checkNotNull(this.passenger, "Passenger");

			switch (status) {
				case SELF_SERVICE:
					selfService();
					break;
				case SEARCHING_CAB:
					searching();
					break;
				case CAB_ON_WAY:
				case CAB_CONFIRMED:
					cabOnWay();
					break;
				case PICKUP:
					driverPickup();
					break;
				case TRAVELING:
					traveling();
					break;
				case DROP_OFF:
				case BILL_SUMMARY:
				case RATE_DRIVER:
					dropOff();
					break;
				case PICKUP_ERROR:
					cancelNotification();
					break;
			}
		}
	}

	/**
	 * Posts without starting a photo load, though a photo and call button from earlier posts stay
	 * on the builder.
	 */
	private void dropOff() {
		String text;
		text = String.format(this.resources.getString(R.string.notification_dropoff_content_tex), passenger.name, resources.getString(R.string.app_name));
		this.notifBuilder.setContentTitle(this.resources.getString(R.string.notification_dropoff_title))
				.setContentText(text)
				.setStyle(getBigTextStyle(text));
		notifyNotification();
	}

	private void traveling() {
		// Needs a trip with a driver; getTrip reloads the trip from preferences when none is held.
		ModelDriver driver = HelperTrip.get().getTrip().driver;
		String text = String.format(this.resources.getString(R.string.notification_traveling_content_text), driver.name);
		this.notifBuilder.setContentTitle(this.resources.getString(R.string.notification_traveling_title))
				.setContentText(text)
				.setStyle(getBigTextStyle(text));
		notifyNotificationWithPicture();
	}

	private void driverPickup() {
		ModelDriver driver = HelperTrip.get().getTrip().driver;
		String text = String.format(this.resources.getString(R.string.notification_pickup_content_text), driver.name);
		// Argument order is name, car model, plate, unlike cabOnWay's big text, which takes plate
		// before model; each must match its format string.
		String bigText = String.format(this.resources.getString(R.string.notification_pickup_content_text_big), driver.name, driver.car.carModel, driver.car.carPlate);
		this.notifBuilder.setContentTitle(this.resources.getString(R.string.notification_pickup_title))
				.setContentText(text)
				.setStyle(getBigTextStyle(bigText));
		notifyNotificationWithPicture();
	}

	private void cabOnWay() {
		ModelDriver driver = HelperTrip.get().getTrip().driver;
		String text = String.format(this.resources.getString(R.string.notification_on_way_content_text), driver.name, driver.car.carPlate);
		String bigText = String.format(this.resources.getString(R.string.notification_on_way_content_text_big), driver.name, driver.car.carPlate, driver.car.carModel);
		this.notifBuilder.setContentTitle(String.format(this.resources.getString(R.string.notification_on_way_title), resources.getString(R.string.app_name)))
				.setContentText(text)
				.setStyle(getBigTextStyle(bigText));

		// Without CALL_PHONE no call button is added here, though one added by an earlier post
		// stays on the builder.
		int res = ContextCompat.checkSelfPermission(notifBuilder.mContext, Manifest.permission.CALL_PHONE);
		if (res == PackageManager.PERMISSION_GRANTED) {
			PendingIntent piCall = getCallPendingIntent();
			if (piCall != null) {
				// One call button, however often the driver is on the way within a trip.
				notifBuilder.mActions.clear();
				notifBuilder.addAction(R.drawable.ic_call, resources.getString(R.string.menu_call_driver), piCall);
			}
		}
		notifyNotificationWithPicture();
	}

	/**
	 * Builds an ACTION_CALL intent to the driver's phone under request code 99, apart from the
	 * content intent's 100. Any exception, such as a trip or driver not yet set, is logged and
	 * yields null, so cabOnWay adds no call button.
	 */
	@Nullable
	private PendingIntent getCallPendingIntent() {
		PendingIntent piCall;
		try {
			Intent intentCall = new Intent(Intent.ACTION_CALL);
			intentCall.setData(Uri.parse("tel:" + HelperTrip.get().getTrip().driver.phone));
			piCall = PendingIntent.getActivity(notifBuilder.mContext, 99, intentCall, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
			piCall = null;
		}
		return piCall;
	}

	private void selfService() {
		String text = this.resources.getString(R.string.notification_self_service_content_text);
		this.notifBuilder.setContentTitle(this.resources.getString(R.string.notification_self_service_title))
				.setContentText(text)
				.setStyle(getBigTextStyle(text));
		notifyNotification();
	}

	private void searching() {
		String text = String.format(this.resources.getString(R.string.notification_search_content_text), passenger.name);
		this.notifBuilder.setContentTitle(this.resources.getString(R.string.notification_search_title))
				.setContentText(text)
				.setStyle(getBigTextStyle(text));
		notifyNotification();
	}

	/**
	 * Builds from whatever the builder now holds and replaces the previous post under the one id;
	 * vibration is ORed in, so every post vibrates even when the builder's defaults are 0.
	 */
	private void notifyNotification() {
		Notification notification = notifBuilder.build();
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * With no photo loaded yet and a non-empty URL, starts one load and posts at once without the
	 * photo; onBitmapLoaded posts again with it. Otherwise it just posts, reusing any photo
	 * already on the builder.
	 */
	private void notifyNotificationWithPicture() {
		String photoUrl = HelperTrip.get().getTrip().driver.photoUrl;
		if (!pictureLoaded && !TextUtils.isEmpty(photoUrl)) {

			// Picasso's into must run on the main thread, so the load is posted to the main looper
			// whichever thread called this.
			Handler uiHandler = new Handler(Looper.getMainLooper());
			// prevent it to be removed by garbage collector
			protectedFromGarbageCollectorTargets.clear();
			final Target bitmapTarget = new DriverPictureTarget();
			protectedFromGarbageCollectorTargets.add(bitmapTarget);
			// Alerts other than vibration are off for the interim post. onBitmapLoaded restores all
			// defaults for the post with the picture; if the load fails they stay 0.
			notifBuilder.setDefaults(0);


			uiHandler.post(() -> Picasso.with(notifBuilder.mContext)
					.load(photoUrl)
					.resize(resources.getDimensionPixelOffset(android.R.dimen.notification_large_icon_width), resources.getDimensionPixelOffset(android.R.dimen.notification_large_icon_height))
					.into(bitmapTarget));
		}
		notifyNotification();
	}

	private NotificationCompat.BigTextStyle getBigTextStyle(String text) {
		return new NotificationCompat.BigTextStyle().bigText(text);
	}

	/**
	 * Clearing the large icon, actions and pictureLoaded lets the next trip start bare and fetch
	 * its own driver photo; clearing the targets keeps a photo still loading from being posted
	 * after the cancel.
	 */
	public void cancelNotification() {
		notifBuilder.setLargeIcon(null);
		if (notifBuilder.mActions != null && !notifBuilder.mActions.isEmpty()) {
			notifBuilder.mActions.clear();
		}
		pictureLoaded = false;
		protectedFromGarbageCollectorTargets.clear();
		notificationManager.cancel(NOTIFICATION_ID);
	}


	/**
	 * An inner class, so its callbacks use the enclosing helper's builder, flag and target set;
	 * identity equality makes set membership mean this exact load.
	 */
	private class DriverPictureTarget implements Target {

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// A load that cancelNotification (or a newer load) dropped posts nothing.
			if (!protectedFromGarbageCollectorTargets.remove(this)) {
				return;
			}
			pictureLoaded = true;
			notifBuilder.setLargeIcon(bitmap);
			// DEFAULT_ALL sets every default flag, so sound, vibration and lights all apply.
			notifBuilder.setDefaults(Notification.DEFAULT_ALL);
			notifyNotification();

		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// pictureLoaded stays false, so the next driver-status post starts a new load.
			Logger.d("error loading photo in notification o.O");
			protectedFromGarbageCollectorTargets.remove(this);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	}
}
