package com.taobao.tixel.media;

/**
 * Names where media data is read from (a file path or a content Uri).
 */
public interface DataLocator {
}
