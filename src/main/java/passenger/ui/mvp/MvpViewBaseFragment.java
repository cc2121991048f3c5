package passenger.ui.mvp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.view.impl.ViewSocialSignUpImpl;

/**
 * A view implements a specific presenter.<br/><br/>
 * Involves a LOT of boilerplate code to enable the wiring of views and presenters, it delegates most of the business logic to the corresponding
 * presenter, enabling configuration changes.<br/><br/>
 * Abstract class, do not instantiate directly, use it as a draft, kinda wrapper.
 *
 * @param <PresenterType>
 */
public abstract class MvpViewBaseFragment<PresenterType extends MvpPresenter> extends Fragment implements MvpView<PresenterType> {

    /**
     * The Presenter to bound to
     */
    protected PresenterType mPresenter;
    /**
     * Lives with the retained fragment, across view recreations.
     */
    private   MaterialDialog dialog;

    /**
     * Enables presenter config changes by calling in the onCreate() method for the lifecycle of the Fragment
     *
     * @param savedInstanceState data state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        HelperGoogleAnalytics.Screen screen = getAnalyticsScreen();
        if (screen != HelperGoogleAnalytics.Screen.DO_NOT_TRACK) {
            HelperGoogleAnalytics.get().screen(screen);
        }

        // The fragment instance survives configuration changes, so mPresenter keeps its value and
        // the null check below builds it only once.
        setRetainInstance(true);

        if (mPresenter == null) {
            mPresenter = getPresenterInstance();
        }

        // Without this the hosting activity never asks this fragment for menu items.
        setHasOptionsMenu(true);

    }

    /**
     * Inflates the layout and binds its views
     *
     * @param inflater           inflater of the rootController with which is associated
     * @param container          parent view that the associated the inflated view
     * @param savedInstanceState saved state of the data
     * @return View that is passed down to the lower layers
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(getLayoutResourceId(), container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    /**
     * Calls the presenter's onCreate() with this view
     *
     * @param savedInstanceState data state
     */
    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view is already inflated and bound here, since onCreateView has run.
        mPresenter.onCreate(this);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Calls the presenter's onAttach()
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onAttach();
    }

    /**
     * Calls the presenter's onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    /**
     * Calls the presenter's onDettach()
     */
    @Override
    public void onDetach() {
        // Runs before super so the presenter drops the view while the fragment is still attached.
        mPresenter.onDettach();
        super.onDetach();
    }

    /**
     * Just for unbinding all the fields and to release some resources
     */
    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases bound views while the retained fragment and its presenter live on.
        ButterKnife.unbind(this);
        // The loading dialog goes with the activity's window, which the retained fragment outlives.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public void showLoadingDialog() {

        dismissLoadingDialog();
        // Uses the current activity, so it needs the fragment to be attached.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.loading_title)
                .content(R.string.conectando_con_yaxi)
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    public void dismissLoadingDialog() {
        // The reference is not cleared, so repeated calls are harmless.
        if (dialog != null && !isDetached()) {
            dialog.dismiss();
        }
    }

    public void showError(ModelMessage error) {
        Toast.makeText(getActivity(), error.body, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLogin() {
        startActivity(new Intent(getActivity(), ViewSocialSignUpImpl.class));
    }

}
