/*
 * Keeps two groups of observers: plain observers, updated on every notify call, and link
 * observers, updated only while the changed flag is set, and each such pass clears that flag. Each
 * notify copies a group into an array under the object lock and calls update outside the lock. As
 * a result, a callback that adds or removes observers does not disturb the loop that is running.
 */
package com.taobao.message.zhouyi.databinding.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Observable {

    List<Observer> observers = new ArrayList<>();
    private Set<LinkObserver> linkObservers = new HashSet<>();

    boolean changed = false;

    public void addLinkObserver(LinkObserver observer) {
        linkObservers.add(observer);
    }

    public void addObserver(Observer observer) {
        if (observer == null) {
            // Null observers are rejected at once instead of failing later inside update.
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // Duplicates are skipped, so an observer added twice is updated once per notify.
            if (!observers.contains(observer)) observers.add(observer);
        }
    }

    protected void clearChanged() {
        changed = false;
    }

    public int countObservers() {
        // The count covers both groups, plain and link.
        return observers.size() + linkObservers.size();
    }

    public synchronized void deleteObserver(Observer observer) {
        // A LinkObserver passed here is removed only from the link set.
        if (observer instanceof LinkObserver) {
            linkObservers.remove(observer);
        } else {
            observers.remove(observer);
        }

    }

    public synchronized void deleteObservers() {
        // Clears only the plain observers; link observers stay until deleteLinkObservers is
        // called.
        observers.clear();
    }

    public synchronized void deleteLinkObservers() {
        linkObservers.clear();
    }

    public boolean hasChanged() {
        return changed;
    }


    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Collection collection, Object data) {
        int size = 0;
        Observer[] arrays = null;

        synchronized (this) {
            size = collection.size();
            arrays = new Observer[size];
            collection.toArray(arrays);
        }


        for (Observer o : arrays) {
            o.update(this, data);
        }
    }


    public void notifyObservers(Object data) {
        notifyObservers(observers, data);
        // Link observers run after the plain ones, and only when setChanged was called since the
        // last link notification.
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }

    public void notifyLinkObservers(Object data) {
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }


    protected void setChanged() {
        changed = true;
    }
}
