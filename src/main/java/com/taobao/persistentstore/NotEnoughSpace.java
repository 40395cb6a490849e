package com.taobao.persistentstore;

/**
 * Thrown by FileStorage.writeFile when the flash has no room left for the data.
 */
public class NotEnoughSpace extends Exception {

    public NotEnoughSpace(String message) {
        super(message);
    }
}
