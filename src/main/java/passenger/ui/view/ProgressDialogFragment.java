/*
 * Dialog fragment that builds an indeterminate, non-cancelable ProgressDialog from optional title,
 * message and style arguments. It adds a cancel button when a listener was supplied. The factories
 * store the application context, listener and showCancel in static fields shared by every
 * instance, and onCreateDialog reads whatever the last factory call left there. The back key is
 * consumed.
 */
package passenger.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import passenger.R;

public class ProgressDialogFragment extends DialogFragment {

    private static DialogClickListener.ButonClickListener listener;

    /**
     * The no-argument newInstance leaves this and listener unchanged.
     */
    private static boolean showCancel = false;

    private static Context appContext;

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    public static ProgressDialogFragment newInstance(Context c) {

        // A null context yields null, and Dialogs checks for that before showing.
        if (c == null) {
            return null;
        } else {
            appContext = c.getApplicationContext();
        }

        showCancel = false;
        return new ProgressDialogFragment();
    }

    public static ProgressDialogFragment newInstance(Context c, String title, String message, int style) {

        if (c == null) {
            return null;
        } else {
            appContext = c.getApplicationContext();
        }

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("style", style);
        showCancel = false;
        ProgressDialogFragment frag = new ProgressDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    public static ProgressDialogFragment newInstance(Context c, String title, String message, DialogClickListener.ButonClickListener listener, int style) {

        if (c == null) {
            return null;
        } else {
            appContext = c.getApplicationContext();
        }

        ProgressDialogFragment.listener = listener;

        // A null listener is stored as null and hides the cancel button.
        showCancel = listener != null;

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("style", style);
        ProgressDialogFragment frag = new ProgressDialogFragment();
        frag.setArguments(args);

        return frag;
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {

            if (appContext == null || getActivity() == null || getActivity().isFinishing()){
                dismiss();
            }
            // The dialog is built on the current activity, which a recreated fragment gets anew.
            ProgressDialog dialog = new ProgressDialog(getActivity());

            // These resource defaults are replaced only when both the title and message keys
            // exist, even by a null value. The context-only factory sets no arguments, so it keeps
            // them.
            String title = getString(R.string.loading_title);
            String message = getString(R.string.conectando_con_yaxi);

            if (getArguments() != null && getArguments().containsKey("title") && getArguments().containsKey("message")) {
                title = getArguments().getString("title");
                message = getArguments().getString("message");
            }
            // Every bundle these factories build has a style key, e.g. 0, the spinner style, from
            // Dialogs' defaults. Clearing both formats hides the count text a horizontal bar would
            // show.
            if (getArguments() != null && getArguments().containsKey("style")) {
                dialog.setProgressStyle(getArguments().getInt("style"));
                dialog.setProgressNumberFormat(null);
                dialog.setProgressPercentFormat(null);
            }

            dialog.setMessage(message);
            dialog.setTitle(title);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);

            if (showCancel) {
                // The listener is read from the static field at click time, so a later factory
                // call can replace it.
                dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog1, which) -> {
                    if (listener != null) {
                        dialog1.dismiss();
                        listener.onCanceled();
                    }
                });
            }

            // Returning true for the back key consumes both its down and up events.
            DialogInterface.OnKeyListener keyListener = (dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK;

            dialog.setOnKeyListener(keyListener);
            return dialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
        }

        return new ProgressDialog(getActivity());
    }
}
