/*
 * Loads pages of main data through a callback, packaged as MainDataInfo with cursors and has-more
 * flags for both ends. A load can go in a Direction from a cursor, start from a middle cursor, or
 * start over through reload with no cursor. getUniqueDataId gives the id of each main item.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

import com.taobao.message.datasdk.calucatorcenter.model.MainDataInfo;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

public interface IMainDataInject<MAIN_DATA, CURSOR> {
    String getKey();
    void load(Direction direction, int count, CURSOR bigCursor, Map<String, Object> params, DataCallback<MainDataInfo<MAIN_DATA,CURSOR>> callback);
    void loadFromMiddle(int count, CURSOR bigCursor, Map<String, Object> params, DataCallback<MainDataInfo<MAIN_DATA,CURSOR>> callback);
    void reload(Direction direction, int count, Map<String, Object> params, DataCallback<MainDataInfo<MAIN_DATA,CURSOR>> callback);
    String getUniqueDataId(MAIN_DATA mainData) ;




}
