/*
 * Thread-safe observer list for consultation-finished events: registration ignores duplicates, and
 * notification runs each callback on the caller's thread over a snapshot of the list.
 */
package com.gartaro.mingjiaonline_doctor.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询结束的被观察者
 */
public class ConsultFinishObservable {

    public interface ConsultFinishObserver {
        void onConsultFinished(String id);
    }

    private final List<ConsultFinishObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ConsultFinishObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public synchronized void unregisterObserver(ConsultFinishObserver observer) {
        observers.remove(observer);
    }

    public synchronized void notifyObservers(String id) {
        // The snapshot lets an observer unregister from inside its callback without a
        // ConcurrentModificationException.
        for (ConsultFinishObserver observer : new ArrayList<>(observers)) {
            observer.onConsultFinished(id);
        }
    }
}
