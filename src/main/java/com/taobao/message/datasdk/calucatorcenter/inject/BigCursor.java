/*
 * Paging position holding an old and a new cursor, each with a has-more flag.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

public class BigCursor<T> {
    public T oldCursor;
    public T newCursor;
    public boolean oldHasMore = true;
    public boolean newHasMore = false;

}
