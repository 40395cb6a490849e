/*
 * SparseArray whose overridden reads and writes each run inside a synchronized block on one
 * private lock, so single calls from the main thread and from background threads do not interleave
 * inside the array. Each call holds the lock only for itself: a loop over size(), keyAt() and
 * valueAt(), or a get followed by a put, can see another thread's change between calls.
 */
package com.taobao.message.chat.message.text;

import android.util.SparseArray;

/**
 * 支持多线程访问的SparseArray，避免并发问题
 */
public class SynchronizedSparseArray<E> extends SparseArray<E> {
    /**
     * Private empty array used only as the monitor, so outside code cannot synchronize on it and
     * block these methods.
     */
    private final byte[] lock = new byte[0];

    public SynchronizedSparseArray() {
        super();
    }

    public SynchronizedSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * clone also takes the lock so the copy is not made while another thread is mid-update.
     */
    @Override
    public SparseArray<E> clone() {
        synchronized (lock) {
            return super.clone();
        }
    }

    @Override
    public E get(int key) {
        synchronized (lock) {
            return super.get(key);
        }
    }

    @Override
    public E get(int key, E valueIfKeyNotFound) {
        synchronized (lock) {
            return super.get(key, valueIfKeyNotFound);
        }
    }

    @Override
    public void delete(int key) {
        synchronized (lock) {
            super.delete(key);
        }
    }

    @Override
    public void remove(int key) {
        synchronized (lock) {
            super.remove(key);
        }
    }

    @Override
    public void removeAt(int index) {
        synchronized (lock) {
            super.removeAt(index);
        }
    }

    @Override
    public void removeAtRange(int index, int size) {
        synchronized (lock) {
            super.removeAtRange(index, size);
        }
    }

    /**
     * put and append can grow and shift the backing arrays, so they hold the same lock as the
     * reads.
     */
    @Override
    public void put(int key, E value) {
        synchronized (lock) {
            super.put(key, value);
        }
    }
    @Override
    public int size() {
        synchronized (lock) {
            return super.size();
        }
    }
    @Override
    public int keyAt(int index) {
        synchronized (lock) {
            return super.keyAt(index);
        }
    }

    @Override
    public E valueAt(int index) {
        synchronized (lock) {
            return super.valueAt(index);
        }
    }

    @Override
    public void setValueAt(int index, E value) {
        synchronized (lock) {
            super.setValueAt(index, value);
        }
    }

    @Override
    public int indexOfKey(int key) {
        synchronized (lock) {
            return super.indexOfKey(key);
        }
    }

    @Override
    public int indexOfValue(E value) {
        synchronized (lock) {
            return super.indexOfValue(value);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    @Override
    public void append(int key, E value) {
        synchronized (lock) {
            super.append(key, value);
        }
    }
    }
