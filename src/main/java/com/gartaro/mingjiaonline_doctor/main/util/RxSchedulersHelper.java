/*
 * Provides RxJava transformers, applied with compose(), that subscribe on the io scheduler and
 * deliver results on the Android main thread.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rx线程切换：io线程请求，主线程回调
 */
public class RxSchedulersHelper {

    /**
     * Also moves unsubscription to io, so the upstream's tear-down work does not run on the thread
     * that unsubscribes.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Same thread switch, but unsubscription runs on whichever thread calls unsubscribe.
     */
    public static <T> Observable.Transformer<T, T> applySchedulersImmediately() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    //延迟一秒再请求
    public static <T> Observable.Transformer<T, T> applySchedulersOnesecond() {
        // Waits one second before subscribing to the source, then delivers the results on the main
        // thread.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.delaySubscription(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
