/*
 * Holds the callback interface whose onCanceled the progress dialog's cancel button calls.
 */
package passenger.ui.view;

public abstract class DialogClickListener {
    public interface ButonClickListener {
        void onCanceled();
    }
}
