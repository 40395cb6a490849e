package com.taobao.tixel.dom;

/**
 * Data that the app keeps with a document or track of type T (e.g. the project's publish options
 * or a track's source file facts); the document model only stores it and hands it back.
 */
public interface Metadata<T> {
}
