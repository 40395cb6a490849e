package com.taobao.message.datasdk.calucatorcenter.structure;

import com.taobao.message.datasdk.facade.model.ExtData;
import com.taobao.message.datasdk.facade.model.ResultChange;
import com.taobao.message.datasdk.facade.model.ResultData;

import java.util.List;
import java.util.Map;

/**
 * A container that keeps DATA ordered and reports each mutation as a list of result changes.
 */
public interface IDataStructure<DATA, INDEX> {


     ResultData<DATA> getResultData(DATA data);

    int size();

     boolean isMove(DATA oldData,DATA data);

    /**
     * 插入数据
     * @param data
     * @return
     */
    List<ResultChange<DATA,INDEX>> insert(DATA data,boolean isNewData);


    /**
     * 删除数据
     * @param data
     * @return
     */
    List<ResultChange<DATA,INDEX>> remove(DATA data);

    /**
     * 更新数据
     * @param data
     * @return
     */
    List<ResultChange<DATA,INDEX>> update(DATA data,Map<String, ExtData> extDataMap);

    /**
     * 排序
     * @param dataList
     * @param takeComparator
     * @return
     */
    List<DATA> sort(List<DATA> dataList,boolean takeComparator);


    /**
     * 根据数据 寻找位置
     * @param data
     * @return
     */
    INDEX indexOfData(DATA data);


    /**
     * 获取所有数据
     * @return
     */
    List<DATA> getAllData();

    /**
     * 删除所有数据
     */
    void removeAll();



}
