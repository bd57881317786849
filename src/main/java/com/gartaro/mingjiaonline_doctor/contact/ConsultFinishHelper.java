/*
 * Static front for one shared ConsultFinishObservable: any screen can register, and
 * notifyObserversConsultFinish passes the consultation id to every registered observer.
 */
package com.gartaro.mingjiaonline_doctor.contact;

/**
 * 咨询结束通知：写完建议后通知各咨询列表刷新
 */
public class ConsultFinishHelper {

    private static final ConsultFinishObservable observable = new ConsultFinishObservable();

    public static void registerObserver(ConsultFinishObservable.ConsultFinishObserver observer) {
        observable.registerObserver(observer);
    }

    public static void unregisObserver(ConsultFinishObservable.ConsultFinishObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static void notifyObserversConsultFinish(String id) {
        observable.notifyObservers(id);
    }
}
