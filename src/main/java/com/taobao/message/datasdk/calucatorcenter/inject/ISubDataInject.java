/*
 * Supplies sub data tied to main data. listData fetches sub items for a batch of main items, and
 * pair tests whether a main item and a sub item belong together. getUniqueGroupDataId is the key
 * InjectControl files the injector under.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public interface ISubDataInject<MAIN_DATA, SUB_DATA> {

    String getUniqueDataId(SUB_DATA data) ;

    boolean pair(MAIN_DATA mainData, SUB_DATA subData) ;

    void listData(List<MAIN_DATA> mainDatas, Map<String, Object> mc, DataCallback<List<SUB_DATA>> callback);

    String getUniqueGroupDataId() ;
    boolean isSupportChangeReport() ;


}
