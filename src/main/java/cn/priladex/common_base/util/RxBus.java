package cn.priladex.common_base.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus over an RxJava subject: post() delivers to every current subscriber of
 * toObservable() whose type matches.
 */
public class RxBus {
    /**
     * Serialized so post() may be called from any thread. A PublishSubject keeps nothing, so
     * events posted before a subscription are never replayed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    private static class Builder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getInstance() {
        return Builder.INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }
}
