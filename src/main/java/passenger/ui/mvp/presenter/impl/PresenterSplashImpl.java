/*
 * Holds the splash screen for two seconds and then either asks the view for location permission or
 * finishes it, depending on a flag fixed at construction.
 */
package passenger.ui.mvp.presenter.impl;

import android.os.Handler;
import android.support.annotation.NonNull;

import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterSplash;
import passenger.ui.mvp.view.ViewSplash;

public class PresenterSplashImpl extends MvpPresenterBase<ViewSplash>
    implements PresenterSplash {
  /**
   * A Handler created with no arguments posts to the looper of the thread that constructs the
   * presenter.
   */
  private Handler handler = new Handler();
  private TimerSplash timerSplash;
  private boolean hasLocationPermissions;

  public PresenterSplashImpl(boolean hasLocationPermissions) {
    this.hasLocationPermissions = hasLocationPermissions;
  }

  @Override public void onCreate(@NonNull ViewSplash mvpView) {
    super.onCreate(mvpView);
    //sarting the timer to finish the splash screen
    timerSplash = new TimerSplash();
    handler.postDelayed(timerSplash, 2000L);
  }

  @Override public void onPause() {

  }

  @Override public void onDettach() {
    super.onDettach();
    // Removing the pending runnable on detach stops it from calling a view that is gone when the
    // user leaves within the two seconds.
    handler.removeCallbacks(timerSplash);
  }

  /**
   * Asks for the location permission if missing, otherwise closes the splash screen.
   */
  private class TimerSplash implements Runnable {
    @Override public void run() {
      if (!hasLocationPermissions) {
        getView().showLocationPermission();
      } else {
        getView().finish();
      }
    }
  }
}
