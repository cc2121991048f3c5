package passenger.ui.mvp;

/**
 * Logic for views is contained here. Also, is has to update views.<br/><br/>
 * dev-notes: This framework abstracts and separates concerns of the UI. Logic should not be contained in MvpViews, but in MvpPresenters,
 * who also have references to the Views, views are not related to the presenters.<br/><br/>
 * If there is something more than basics in a view (Activity/Fragment), you should break it into a presenter, a presenters if you need it.
 * A presenter MUST implement the concrete child presenter, if not, Java's generic implementation WON'T work well.<br/><br/>
 * Use isViewAttached() before accessing the view, to be sure that the view is not null.<br/><br/>
 */
public interface MvpPresenter<ViewType extends MvpView> {

    /**
     * Called once the view's layout exists: from the activity's onPostCreate or the fragment's
     * onActivityCreated. A retained presenter may get it again with a new view.
     */
    void onCreate(ViewType v);

    ViewType getView();

    /**
     * Called from the view's onResume, so it runs on every return to the foreground.
     */
    void onAttach();

    void onPause();

    /**
     * Called from the activity's onDestroy and the fragment's onDetach.
     */
    void onDettach();

    boolean isViewAttached();

}
