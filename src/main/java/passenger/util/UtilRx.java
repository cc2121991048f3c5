package passenger.util;

import rx.Subscription;

public final class UtilRx {

    private UtilRx() {
    }

    /**
     * Skips null and already unsubscribed subscriptions, so fields never assigned can be passed.
     */
    public static void unsubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
