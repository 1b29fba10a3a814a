/*
 * Wraps RxJava's Single to run a blocking task on a background thread and deliver its outcome on
 * the main thread.
 */
package com.valdetor.lib.utils;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class RxUtils {
    private RxUtils() {
    }

    /**
     * Runs the task on an io thread and hands its result, or its error, to the main thread. A null
     * result arrives as an error.
     */
    public static <T> Disposable runAsync(Callable<T> task, Consumer<T> onResult, Consumer<Throwable> onError) {
        // The returned Disposable lets a caller stop delivery, for example when a screen closes.
        // After disposal, neither callback runs.
        return Single.fromCallable(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError);
    }
}
