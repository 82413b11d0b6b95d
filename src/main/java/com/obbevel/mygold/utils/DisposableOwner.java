/*
 * Gives implementers default helpers that route RxJava subscriptions into the CompositeDisposable
 * they expose, so all of them can be cancelled together. Each helper does nothing when
 * getCompositeDisposable() returns null, and add and remove also ignore a null disposable.
 */
package com.obbevel.mygold.utils;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public interface DisposableOwner {
    public default void addDispose(Disposable disposable){
        if (getCompositeDisposable()!=null&&disposable!=null) {
            getCompositeDisposable().add(disposable);
        }
    };
    public default void removeDispose(Disposable disposable){
        if (getCompositeDisposable()!=null&&disposable!=null) {
            // CompositeDisposable.remove also disposes the subscription it removes.
            getCompositeDisposable().remove(disposable);
        }
    };

    public default void unDispose(){
        Log.i("xxq","unDispose: ");
        if (getCompositeDisposable()!=null){
            // clear() disposes every held subscription but leaves the container usable, so
            // addDispose still works afterwards.
            getCompositeDisposable().clear();
        }
    }

    CompositeDisposable getCompositeDisposable();
}
