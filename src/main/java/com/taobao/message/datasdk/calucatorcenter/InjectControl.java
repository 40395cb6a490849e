/*
 * Holds the main-data and sub-data injectors it is given and indexes them by key. Main injectors
 * are keyed by getKey, and sub injectors by getUniqueGroupDataId. isPair looks up a sub injector
 * by that group id and leaves the pairing test to it. destroy calls onUnit on each sub injector
 * that is also an IMessageMergeSubDataOpenPoint, then empties all four collections.
 */
package com.taobao.message.datasdk.calucatorcenter;

import com.taobao.message.datasdk.calucatorcenter.inject.IMainDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IPairInject;
import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.openpoint.IMessageMergeSubDataOpenPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InjectControl<DATA> implements IPairInject<DATA> {

    private Map<String, ISubDataInject> subDataInjectMap = new HashMap<>();
    private Map<String, IMainDataInject> mainDataInjectMap = new HashMap<>();
    private List<IMainDataInject> mainDataInjectList = new ArrayList<>();
    private List<ISubDataInject> subDataInjectList = new ArrayList<>();

    /**
     * Null or empty lists are accepted and leave the matching collections empty. The elements are
     * copied into this object's own lists, so later changes to the argument lists have no effect
     * here.
     */
    public InjectControl(List<IMainDataInject> mainInject, List<ISubDataInject> subInject) {
        if (mainInject != null && mainInject.size() > 0) {
            mainDataInjectList.addAll(mainInject);
        }

        if (subInject != null && subInject.size() > 0) {
            subDataInjectList.addAll(subInject);
        }

        // If two injectors share a key, the later one in the list replaces the earlier in the map,
        // while both stay in the list.
        for (IMainDataInject mainDataInject : mainDataInjectList) {
            mainDataInjectMap.put(mainDataInject.getKey(), mainDataInject);
        }

        for (ISubDataInject subDataInject : subDataInjectList) {
            subDataInjectMap.put(subDataInject.getUniqueGroupDataId(), subDataInject);
        }

    }


    /**
     * Returns false when no sub injector is registered under key, for example after destroy.
     */
    @Override
    public boolean isPair(String key, DATA data, Object target) {
        ISubDataInject subDataInject = subDataInjectMap.get(key);
        if (subDataInject == null) {
            return false;
        }
        return subDataInject.pair(data, target);
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter this object's state.
     */
    public Map<String, ISubDataInject> getSubDataInjectMap() {
        return subDataInjectMap;
    }

    public Map<String, IMainDataInject> getMainDataInjectMap() {
        return mainDataInjectMap;
    }

    public List<IMainDataInject> getMainDataInjectList() {
        return mainDataInjectList;
    }

    public List<ISubDataInject> getSubDataInjectList() {
        return subDataInjectList;
    }

    public void destroy() {
        for (IMainDataInject dataInject : mainDataInjectList) {

        }
        for (ISubDataInject subInject : subDataInjectList) {
            if(subInject instanceof IMessageMergeSubDataOpenPoint){
                ((IMessageMergeSubDataOpenPoint)subInject).onUnit();
            }
        }
        // Clearing comes after the onUnit loop because that loop iterates subDataInjectList.
        subDataInjectMap.clear();
        mainDataInjectMap.clear();
        mainDataInjectList.clear();
        subDataInjectList.clear();
    }

}
