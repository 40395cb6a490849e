/*
 * Empty generic interface; Task keeps a field of this type.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

public interface TaskCallback<T> {

}
