/*
 * Maps a data item to its unique id string.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

public interface IUniqueIdInject<DATA> {
    String getUniqueId(DATA data) ;
}
