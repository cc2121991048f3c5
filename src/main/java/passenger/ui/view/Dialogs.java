/*
 * Static helpers that show and dismiss one progress dialog fragment under the tag "loading_frag".
 * Every showDialog overload goes through show, which removes any fragment under that tag in the
 * same transaction that adds the new one, so a new call replaces the old dialog.
 * dismissLoadingDialog removes it again. The cancel listener sits in a static field, so the latest
 * listener overload's value is the one passed on.
 */
package passenger.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class Dialogs {

    /**
     * Set only by the two listener overloads and never cleared here.
     */
    private static DialogClickListener.ButonClickListener onClick;

    public static void showDialog(Activity context) {
        if (context != null) {
            show(context, null, null, false, 0);
        }
    }

    public static void showDialog(Activity context, String title, String message) {
        show(context, title, message, false, 0);
    }

    public static void showDialog(Activity context, String title, String message, int style) {
        show(context, title, message, false, style);
    }

    public static void showDialog(Activity context, String title, String message, DialogClickListener.ButonClickListener onclick) {
        // The activity itself must implement ButonClickListener, otherwise
        // IllegalArgumentException; the stored listener is still the onclick argument.
        if (!(context instanceof DialogClickListener.ButonClickListener))
            throw new IllegalArgumentException("Activity must implement ButonClickListener");

        Dialogs.onClick = onclick;
        show(context, title, message, true, 0);
    }

    public static void showDialog(Activity context, String title, String message, DialogClickListener.ButonClickListener onclick, int style) {
        if (!(context instanceof DialogClickListener.ButonClickListener))
            throw new IllegalArgumentException("Activity must implement ButonClickListener");

        Dialogs.onClick = onclick;
        show(context, title, message, true, style);
    }

    private static void show(Activity context, String title, String message, boolean showCancel, int style) {

        if (context == null || context.isFinishing()) return;

        try {
            FragmentManager fm = context.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("loading_frag");
            if (prev != null) {
                ft.remove(prev);
            }

            ProgressDialogFragment newFragment;
            // A null title picks the default-text dialog and ignores message, listener and style.
            if (title == null) {
                newFragment = ProgressDialogFragment
                        .newInstance(context);
            } else if (showCancel) {
                newFragment = ProgressDialogFragment.newInstance(context, title, message, onClick, style);
            } else {
                newFragment = ProgressDialogFragment.newInstance(context, title, message, style);
            }

            if (newFragment != null) {
                // Not cancelable, so tapping outside cannot close it.
                newFragment.setCancelable(false);
                newFragment.show(ft, "loading_frag");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * There is no null or finishing check here: a null context throws inside the try and is only
     * printed. commitAllowingStateLoss lets the removal go through even after the activity's state
     * was saved.
     */
    public static void dismissLoadingDialog(Activity context) {
        try {
            FragmentManager fm = context.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("loading_frag");
            if (prev != null) {
                ft.remove(prev);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
