/*
 * Supplies the list of merge sub-data open points, filled on the first call with a profile merger
 * and a group-member merger.
 */
package com.taobao.message.datasdk.openpoint.impl;

import com.taobao.message.datasdk.openpoint.IDataOpenPointProvider;
import com.taobao.message.datasdk.openpoint.IMessageMergeSubDataOpenPoint;
import com.taobao.message.datasdk.openpoint.impl.message.MessageGroupMemberSubDataOpenPoint;
import com.taobao.message.datasdk.openpoint.impl.message.MessageProfileMessageSubDataMergeOpenPoint;

import java.util.ArrayList;
import java.util.List;

public class DataOpenPointProviderImpl implements IDataOpenPointProvider {

    private List<IMessageMergeSubDataOpenPoint> iMessageMergeSubDataOpenPointList = new ArrayList<>();


    @Override
    public List<IMessageMergeSubDataOpenPoint> getCommonMessageMergeOpenPointList(String identifier) {
        // The identifier is not used: every call returns the same list instance, filled only while
        // it is empty, so later callers share the objects created by the first call.
        if (iMessageMergeSubDataOpenPointList.size() == 0) {
            //messageCenter被观察者merge的订阅者
            iMessageMergeSubDataOpenPointList.add(new MessageProfileMessageSubDataMergeOpenPoint());
            iMessageMergeSubDataOpenPointList.add(new MessageGroupMemberSubDataOpenPoint());
        }

        return iMessageMergeSubDataOpenPointList;
    }

}
