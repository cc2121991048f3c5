package passenger.bus;

import passenger.util.log.Logger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus over one subject per instance; events only reach subscribers of the same instance.
 */
public abstract class Bus {

  private final Scheduler mSchedulerObserveOn;
  private final Subject<Object, Object> mSubject;
  private final String mTag;

  /**
   * Create a new bus using PublishSubjects.
   */
  public Bus(String tag, Scheduler schedulerObserveOn) {

    mTag = tag;
    mSchedulerObserveOn = schedulerObserveOn;
    // Serialized so post may be called from several threads; PublishSubject replays nothing posted
    // before subscribing.
    mSubject = new SerializedSubject<>(PublishSubject.create());
  }

  /**
   * Posts the given event to the bus.
   */
  public void post(Object event) {

    Logger.bus(mTag + " >>> ", event);
    mSubject.onNext(event);
  }

  /**
   * Observes events on the the bus and where the event matches the given class it passes it to
   * the subscriber.
   */
  public <E> Subscription simple(Class<E> event, Action1<E> subscribe) {

    return observable(event).subscribe(subscribe);
  }

  /**
   * Filters events on the the bus and where the event matches the given class it passes it to
   * the subscriber.
   */
  public <E> Observable<E> observable(final Class<E> eventClass) {

    // ofType also passes subclasses of eventClass. The log runs on the posting thread, before the
    // scheduler hop.
    return mSubject
      .ofType(eventClass)
      .doOnNext(e -> Logger.bus(mTag + "  << ", e))
      .observeOn(mSchedulerObserveOn);
  }

  /**
   * Gets whether there are registered observers.
   */
  public boolean hasObservers() {
    return mSubject.hasObservers();
  }
}
