package passenger.ui.mvp;

/**
 * Holds the view handed to onCreate until onDettach drops it; subclasses only fill in onPause and
 * their own logic.
 */
public abstract class MvpPresenterBase<V extends MvpView> implements MvpPresenter<V> {

    private V mView;

    public MvpPresenterBase() {
    }

    /**
     * A retained presenter may get this again with a new view, which replaces the old one.
     */
    @Override
    public void onCreate(V v) {
        mView = v;
    }

    @Override
    public V getView() {
        return mView;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDettach() {
        mView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }
}
