/*
 * Extends RxJava's ConnectableObservable, so subclasses must supply connect, which passes the
 * connection's Disposable to the given consumer. In return they gain refCount. The result of
 * refCount is routed through RxJavaPlugins.onAssembly, so an installed assembly hook can replace
 * the returned observable.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SharedObservable<T> extends ConnectableObservable<T> {
    // Wraps this source in a reference-counted observable.
    public Observable<T> refCount() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }

    public abstract void connect(Consumer<? super Disposable> consumer);
}
