package app.rx;

import io.reactivex.internal.operators.observable.ObservableRefCount;

import reactive.BaseObservable;

import disposal.DisposeHandle;

import functions.ValueConsumer;

import hooks.AssemblyHooks;

public abstract class SharedObservable<T> extends BaseObservable<T> {
    // Wraps this source in a reference-counted observable.
    public BaseObservable<T> share() {
        // Every call builds a new wrapper. Subscribers share one upstream subscription only if
        // they subscribe to the same returned instance.
        return AssemblyHooks.onAssembly(new ObservableRefCount<>(this));
    }

    public abstract void subscribeActual(ValueConsumer<? super DisposeHandle> consumer);
}
