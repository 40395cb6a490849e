/*
 * Merges main-business data changes with sub-business changes on one scheduler thread and keeps an
 * ordered list of main items, each paired with the sub items linked to it. calMainChanges,
 * calSubChanges and calChange all queue doCal. doCal caches sub data and turns sub changes into
 * updates of paired main items. It then applies main changes to the data structure as removes,
 * inserts and updates, builds ResultData for every item, and hands the result to the callback and
 * the observer. Pairing state lives in maps keyed by unique id, and cursor state is kept apart
 * under the object lock.
 */
package com.taobao.message.datasdk.calucatorcenter;

import com.taobao.message.datasdk.calucatorcenter.inject.BigCursor;
import com.taobao.message.datasdk.calucatorcenter.inject.Direction;
import com.taobao.message.datasdk.calucatorcenter.inject.IDataMergeInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IPairInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IResultDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IUniqueIdInject;
import com.taobao.message.datasdk.calucatorcenter.model.CalculatorResultInfo;
import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.model.HasMore;
import com.taobao.message.datasdk.calucatorcenter.model.InternalChange;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataObserver;
import com.taobao.message.datasdk.calucatorcenter.structure.BaseDataStructure;
import com.taobao.message.datasdk.facade.model.ExtData;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.model.ResultChange;
import com.taobao.message.datasdk.facade.model.ResultChangeInfo;
import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Calculator<DATA, INDEX, CURSOR> implements IResultDataInject<DATA> {

    private static final String TAG = "Calculator";

    /**
     * Holds the ordered list of main items; the constructor registers this calculator as its
     * result data provider so the structure can build ResultData through getResultData.
     */
    private BaseDataStructure<DATA, INDEX> dataStructure;

    /**
     * Decides whether a main item and a sub item belong together; consulted only inside pair.
     */
    private IPairInject<DATA> pairInject;

    /**
     * Supplies the unique id string used as key in every id map of this class.
     */
    private IUniqueIdInject<DATA> uniqueIdInject;

    /**
     * Receives each ResultChangeInfo from report; while it is null (before setDataObserver or
     * after destroy) reports are skipped.
     */
    private IDataObserver dataObserver;

    /**
     * Optional; when null no change is merged and groupMainDataMap stays empty.
     */
    private IDataMergeInject<DATA> dataMergeInject;

    /**
     * Current DataList<key,data> includes a data's uniqueid
     */
    protected Map<String, DATA> idToMainDataMapMap = new HashMap<>(20);

    /**
     * sub biz's <bizkey, Map <uniqueId, data>>
     */
    private Map<String, Map<String, Object>> subDataMap = new HashMap<>(20);

    /**
     * (main biz, Map<bizkey, uniqueId>)
     */
    private Map<String, Map<String, String>> mainIdToSubIdMap = new HashMap<>(20);

    /**
     * (sub biz,Map <uniqueid, List (M-Biz UniqueID)>), Each sub business UniqueID corresponds to the main business UniqueID list
     */
    private Map<String, Map<String, List<String>>> subKeyAndIdToMainIdsMap = new HashMap<>(10);

    /**
     * Main items grouped by merge group id, handed to mergeData as the current members of a group;
     * filled by addMainCacheData only when dataMergeInject is set.
     */
    protected Map<String, List<DATA>> groupMainDataMap = new HashMap<>(1);

    /**
     * Paging state per type, read and written only under the object lock.
     */
    private Map<String, BigCursor<CURSOR>> bigCursorMap = new HashMap<>(1);

    /**
     * Single-threaded Handle
     */
    private Scheduler singleScheduler;

    public Calculator(BaseDataStructure dataStructure, IPairInject pairInject,
                      IUniqueIdInject uniqueIdInject, Scheduler singleScheduler) {
        this.dataStructure = dataStructure;
        this.pairInject = pairInject;
        this.uniqueIdInject = uniqueIdInject;
        this.singleScheduler = singleScheduler;
        this.dataStructure.setResultDataProvider(this);
    }

    /**
     * Recalculate
     */
    public void calMainChanges(String mainKey, Reason reason,
                               List<DataChange> mainChanges) {
        // Queued on the single scheduler so every map is touched from one thread; no sub changes
        // and no callback.
        singleScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                doCal(mainKey, reason, mainChanges, null, new HashMap<String, List<DataChange>>(), null);
            }
        });
    }

    /**
     * Recalculate
     */
    public void calSubChanges(final String subKey,  Reason reason,
                              List<DataChange> subChanges) {
        singleScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                // mainChanges is empty here, so convertToMainChanges pairs the sub changes with
                // items already in the list.
                doCal(null, null, new ArrayList<DataChange>(), reason, Collections.singletonMap(subKey, subChanges), null);
            }
        });
    }

    /**
     * Applies main and sub changes in one pass. The callback gets onData plus onComplete when
     * something changed or the input was empty, and only onComplete otherwise.
     */
    public void calChange(final String mainKey,  final Reason mainReason,
                          final List<DataChange> mainChanges,
                          final Map<String, List<DataChange>> subChanges, final Reason subReason,
                          final DataCallback<CalculatorResultInfo> callback) {
        singleScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                doCal(mainKey, mainReason, mainChanges, subReason, subChanges, callback);
            }
        });
    }

    /**
     * The cursor methods are synchronized and do not go through singleScheduler, so they can be
     * called from any thread. calculateHasMore takes the same lock when it reads bigCursorMap on
     * the scheduler thread.
     */
    public synchronized BigCursor getCursor(String type) {
        return bigCursorMap.get(type);
    }

    /**
     * Creates the entry for a type on first use; Direction.Newer sets the new cursor and flag, any
     * other direction sets the old ones.
     */
    public synchronized void setCursor(String type, CURSOR cursor, Boolean hasmore, Direction direction) {
        BigCursor bigCursor = bigCursorMap.get(type);
        if (bigCursor == null) {
            bigCursor = new BigCursor<CURSOR>();
            bigCursorMap.put(type, bigCursor);
        }
        if (direction == Direction.Newer) {
            bigCursor.newCursor = cursor;
            bigCursor.newHasMore = hasmore;
        } else {
            bigCursor.oldCursor = cursor;
            bigCursor.oldHasMore = hasmore;
        }
        bigCursorMap.put(type, bigCursor);
    }

    protected void setDataObserver(IDataObserver dataObserver) {
        this.dataObserver = dataObserver;
    }

    protected void setDataMergeInject(IDataMergeInject dataMergeInject) {
        this.dataMergeInject = dataMergeInject;
    }

    public List<DATA> getAllData() {
        // Returns a new list, so the caller can change it without touching the data structure's
        // list.
        return new ArrayList<>(dataStructure.getAllData());
    }

    public void destroy() {
        // Queued like a calculation, so it runs after any calculation already waiting and then
        // stops reporting.
        singleScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                clear();
                dataObserver = null;
            }
        });
    }

    /**
     * @param dataId mainbiz dataid
     * @return Map subkey- subdata;
     */
    public Map<String, Object> getSubDataMap(String dataId) {
        // Looks up which sub id each sub key links to and fetches that sub item from subDataMap;
        // returns an empty map when dataId has no links.
        Map<String, String> subBizIdMap = mainIdToSubIdMap.get(dataId);
        Map<String, Object> entity = new HashMap<>();
        if (subBizIdMap != null) {
            for (String key : subBizIdMap.keySet()) {
                entity.put(key, subDataMap.get(key).get(subBizIdMap.get(key)));
            }
        }
        return entity;
    }

    /**
     * calculate change and update data list
     */
    private void doCal(String mainKey, Reason mainReason,
                       List<DataChange> mainChanges, Reason subReason,
                       Map<String, List<DataChange>> subChangesMap, DataCallback<CalculatorResultInfo> callback) {
        // Empty input still reports the current list, with a size delta of zero since preLength
        // equals the current size.
        if (mainChanges.size() == 0 && subChangesMap.size() == 0) {
            callBackAndReportData(mainKey, mainReason,subReason,new ArrayList<ResultChange>(), dataStructure.size(), callback);
            return;
        }
        // Taken before any change so the callback receives the net size delta; for example 10
        // items before and 12 after gives 2.
        int preSize = dataStructure.size();
        // The incoming main items, so sub changes can be paired with them before they enter the
        // list.
        List<DATA> mainDatas = new ArrayList<>();
        for (DataChange mainChange : mainChanges) {
            mainDatas.add((DATA) mainChange.getData());
        }
        List<ResultChange> resultChanges = new ArrayList<>();
        List<InternalChange> subOwnerChanges = new ArrayList<>();
        //hold main change
        HashMap<String, Map<String, ExtData>> extDataListMap = new HashMap<>();
        // Sub changes run first. Each sub key's changes are cached, then turned into updates of
        // paired main items. Diffs from type 1 sub changes are stored in extDataListMap by main id
        // for calMainChange.
        for (String subKey : subChangesMap.keySet()) {
            List<DataChange> subChanges = subChangesMap.get(subKey);
            addCacheSubData(subKey, subChanges);
            List<InternalChange> subMainChanges = convertToMainChanges(subKey, subChanges, mainDatas, extDataListMap);
            if (subMainChanges.size() > 0) {
                subOwnerChanges.addAll(subMainChanges);
            }
        }
        if (mainChanges.size() > 0) {
            // Handles type 4 clears, which emit a type 4 ResultChange ahead of all others. Also
            // drops sub-derived updates whose id appears among the main changes.
            preProcessChanges(mainChanges, resultChanges, subOwnerChanges);
            List<ResultChange> changes = calMainChange(mainChanges, extDataListMap);
            if (changes.size() > 0) {
                resultChanges.addAll(changes);
            }
        }
        //proccess sub change
        if (subOwnerChanges.size() > 0) {
            // One type 1 change is produced for each paired item that is found in the list.
            List<ResultChange> changes = calSubChange(subOwnerChanges);
            if (changes.size() > 0) {
                resultChanges.addAll(changes);
            } else {
                //clear error data
                removeSubData(subChangesMap);
            }
        }
        //has no effect change
        if (resultChanges.size() == 0) {
            // Nothing visible changed: the callback gets only onComplete, with no onData, and the
            // observer is not notified.
            if (callback != null) {
                callback.onComplete();
            }
            return;
        } else {
            callBackAndReportData(mainKey, mainReason, subReason, resultChanges, preSize, callback);
        }
    }

    private void callBackAndReportData(String mainKey, Reason mainReason, Reason subReason,
                                       List<ResultChange> resultChanges, int preLength, DataCallback dataCallback) {
        // ResultData is built for every item in the list, not just the changed ones, so each
        // report carries the full list together with the change list.
        int currentLength = dataStructure.size();
        List<DATA> allData = dataStructure.getAllData();
        List<ResultData<DATA>> datas = new ArrayList<>();
        for (DATA data : allData) {
            datas.add(getResultData(data));
        }
        //hasmore
        HasMore hasMore = calculateHasMore();
        if (dataCallback != null) {
            // The first argument is the size delta, currentLength minus preLength.
            dataCallback.onData(new CalculatorResultInfo<>(currentLength - preLength, hasMore, (List) datas));
            dataCallback.onComplete();
        }
        report(mainKey, hasMore, datas, mainReason, subReason, resultChanges);
    }

    private void report(String bizKey, HasMore hasMore,
                        List<ResultData<DATA>> desData, Reason mainReason,
                        Reason subReason, List<ResultChange> changes) {
        if (dataObserver != null) {
            List<Reason> reasons = new ArrayList<>();
            // Holds the main reason then the sub reason, leaving out nulls; it is empty when
            // neither is given.
            if (mainReason != null) {
                reasons.add(mainReason);
            }
            if (subReason != null) {
                reasons.add(subReason);
            }
            MessageLog.e(TAG," report|" + (hasMore != null) + "|" + hasMore.isOldHasMore() + "|"
                    + hasMore.isNewHasMore() + "| " + bizKey);
            MessageLog.e(TAG," report  mainReason " + (mainReason != null ? mainReason.getName() : "")
                    + " subReason " + (subReason != null ? subReason.getName() : ""));
             ResultChangeInfo<DATA, INDEX> resultChangeInfo = new ResultChangeInfo<>(desData,
                     changes,reasons, null,
                     hasMore.isOldHasMore(), hasMore.isNewHasMore());
            dataObserver.onDataChange(resultChangeInfo);
        }
    }

    /**
     * ORs the flags over all cursor types. With type A at old=true, new=false and type B at
     * old=false, new=true the result is HasMore(true, true); with no cursors both are false.
     */
    private synchronized HasMore calculateHasMore() {
        boolean hasPreMore = false;
        boolean hasAfterMore = false;
        for (String type : bigCursorMap.keySet()) {
            BigCursor bigCursor = bigCursorMap.get(type);
            if (bigCursor != null) {
                if (bigCursor.oldHasMore) {
                    hasPreMore = true;
                }
                if (bigCursor.newHasMore) {
                    hasAfterMore = true;
                }
            }
        }
        return new HasMore(hasPreMore, hasAfterMore);
    }

    /**
     * DataChanges preprocessing
     */
    private List<DataChange> preProcessChanges(List<DataChange> changes,
                                               List<ResultChange> resultChanges, List<InternalChange> subOwnerChanges) {
        // Starts as a full copy of the changes; a clear only adds to it.
        List<DataChange> noClearDataChanges = new ArrayList<>(changes);
        int latestClearIndex = -1;
        // Type 4 is the clear change. It wipes every cache and the list, then emits one type 4
        // ResultChange before any other result. The loop runs down to index 0, so a clear at the
        // start of the list is found too.
        for (int i = changes.size() - 1; i >= 0; i--) {
            DataChange dataChange = changes.get(i);
            if (dataChange.getType() == 4) {
                latestClearIndex = i;// the lastest clear
                break;
            }
        }
        if (latestClearIndex >= 0) {
            clear();
            noClearDataChanges.addAll(changes.subList(latestClearIndex, changes.size() - 1));
            resultChanges.add(new ResultChange(4, null, null));
        }
        //before all changes duliacte done
        if (noClearDataChanges.size() > 1) {
            Set<String> set = new HashSet<>();
            List<DataChange> tobeRemove = new ArrayList<>();
            for (DataChange dataChange : noClearDataChanges) {
                if (set.add(uniqueIdInject.getUniqueId((DATA) dataChange.getData()))) {
                    tobeRemove.add(dataChange);
                }
            }
            noClearDataChanges.removeAll(tobeRemove);
        }
        // Sub-derived updates are matched to main changes by dataId.
        removeRepeat(subOwnerChanges, changes);
        return noClearDataChanges;
    }

     /**
      * Wipes the sub cache, links, cursors, groups, the main cache and the list itself; used by
      * type 4 changes and by destroy.
      */
     protected void clear () {
         //clear cached data
         subDataMap.clear();
         mainIdToSubIdMap.clear();
         bigCursorMap.clear();
         groupMainDataMap.clear();
         //clear view data
         dataStructure.removeAll();
         bigCursorMap.clear();
         subKeyAndIdToMainIdsMap.clear();
         idToMainDataMapMap.clear();
    }

    /**
     * calculate main changes
     *
     * @param mainChanges [changes]
     */
    private List<ResultChange> calMainChange(List<DataChange> mainChanges,
                                             Map<String, Map<String, ExtData>> extDataListMap) {
        List<ResultChange> resultChanges = new ArrayList<>();
        // These lists hold data items; idMap maps each item back to its possibly merged change, so
        // inserts can read isNewData and updates can read dataId and diff.
        List<DATA> addUniqueIds = new ArrayList<>();
        List<DATA> updateUniqueIds = new ArrayList<>();
        List<DATA> removeUniqueIds = new ArrayList<>();
        Map<DATA, DataChange> idMap = new HashMap<>();
        for (DataChange change : mainChanges) {
            // May be replaced by a merged change from dataMergeInject.
            DataChange realChange = getRealChange(change);
            idMap.put((DATA) realChange.getData(), realChange);
            boolean needAdd = true;
            // Types 0 and 1 (add or update) decide between insert, move and in-place update. Type
            // 2 removes by dataId. Type 4 drops what earlier changes queued, as the clear already
            // wiped the list. Any other type changes no list but is still cached by
            // addMainCacheData.
            switch (realChange.getType()) {
                case 0:
                case 1:
                    // The cached instance for the same unique id decides the path. If isMove
                    // reports true, the cached item is queued once for removal and the new one for
                    // insertion. Otherwise the new item is updated in place. An unknown id is
                    // inserted.
                    DATA originChange = idToMainDataMapMap.get(uniqueIdInject.getUniqueId((DATA) realChange.getData()));
                    if (originChange != null) {
                        if (dataStructure.isMove(originChange, (DATA) realChange.getData())) {
                            if (!removeUniqueIds.contains(originChange)) {
                                removeUniqueIds.add(originChange);
                            }
                            addUniqueIds.add((DATA) realChange.getData());
                        } else {
                            updateUniqueIds.add((DATA) realChange.getData());
                        }
                    } else {
                        addUniqueIds.add((DATA) realChange.getData());
                    }
                    break;
                case 2:
                    // Removal finds the cached instance by dataId. An id never cached is logged
                    // and skipped, and needAdd=false keeps addMainCacheData from running for it.
                    DATA dataRemove = idToMainDataMapMap.get(realChange.getDataId());
                    if (dataRemove != null) {
                        removeUniqueIds.add(dataRemove);
                    } else {
                        //delete date not exit 
                        MessageLog.e(TAG," remove error data is not exist in list " + realChange.getDataId());
                        needAdd = false;
                    }
                    break;
                case 4:
                    addUniqueIds.clear();
                    updateUniqueIds.clear();
                    removeUniqueIds.clear();
                    break;
            }
            if (needAdd) {
                addMainCacheData(realChange);
            }
        }
        // Removes run before inserts and updates. With more than one, they are sorted with isAdd
        // false and removed from the last sorted item backward.
        if (removeUniqueIds.size() > 0) {
            if (removeUniqueIds.size() > 1) {
                List<DATA> changeDatas = sortMainChanges(removeUniqueIds, false);
                for (int i = changeDatas.size() - 1; i >= 0; i--) {
                    List<ResultChange<DATA, INDEX>> result = dataStructure.remove(changeDatas.get(i));
                    resultChanges.addAll(result);
                }
            } else {
                List<ResultChange<DATA, INDEX>> result = dataStructure.remove(removeUniqueIds.get(0));
                resultChanges.addAll(result);
            }
        }
        if (addUniqueIds.size() > 0) {
            List<DATA> changeDatas = addUniqueIds;
            // Only a batch of two or more is sorted, with isAdd true; each insert passes the
            // isNewData flag of its own change.
            if (changeDatas.size() > 1) {
                changeDatas = sortMainChanges(addUniqueIds, true);
            }
            for (DATA data : changeDatas) {
                List<ResultChange<DATA, INDEX>> result = dataStructure.insert(data, idMap.get(data).isNewData());
                resultChanges.addAll(result);
            }
        }
        if (updateUniqueIds.size() > 0) {
            List<DATA> changeDatas = updateUniqueIds;
            if (changeDatas.size() > 1) {
                changeDatas = sortMainChanges(updateUniqueIds, false);
            }
            for (DATA data : changeDatas) {
                DataChange change = idMap.get(data);
                // Combines any sub diffs collected for this id with the main diff under the key
                // "main".
                Map<String, ExtData> extData = extDataListMap.get(change.getDataId());
                if (extData == null) {
                    extData = new HashMap<>();
                }
                extData.put("main", new ExtData(change.getDiff()));
                List<ResultChange<DATA, INDEX>> result = dataStructure.update(data, extData);
                resultChanges.addAll(result);
            }
        }
        return resultChanges;
    }

    /**
     * Each sub-derived update is looked up in the list. An Integer index of -1 means the item is
     * absent, so it is logged and skipped. Other items yield a type 1 change whose ResultData
     * carries the latest sub data.
     */
    private List<ResultChange> calSubChange(List<InternalChange> subOrwer) {
        List<ResultChange> resultChanges = new ArrayList<>();
        for (InternalChange change : subOrwer) {
            DataChange dataChange1 = change.dataChange;
            DATA data1 = (DATA) dataChange1.getData();
            INDEX pos = dataStructure.indexOfData(data1);
            if (pos instanceof Integer && ((Integer) pos).intValue() == -1) {
                MessageLog.e(TAG," error calSubChange" + data1);
            } else {
                ResultData<DATA> resultData = getResultData(data1);
                resultChanges.add(new ResultChange(1, resultData, pos));
            }
        }
        return resultChanges;
    }

    /**
     * Changes with an empty group id, or with no merge inject, pass through unchanged. A null
     * result from mergeData also keeps the original change.
     */
    private DataChange<DATA> merge(DataChange<DATA> change, boolean isNew) {
        if (dataMergeInject != null) {
            String groupUniqueId = dataMergeInject.getUniqueGroupId(change.getData());
            if (!StringUtils2.isEmpty(groupUniqueId)) {
                DataChange<DATA> merged = dataMergeInject.mergeData(change, isNew, groupMainDataMap.get(groupUniqueId));
                MessageLog.e(TAG," merge " + groupUniqueId + merged);
                if (merged != null) {
                    return merged;
                }
            }
        }
        return change;
    }

    /**
     * Convert sub business changes to main business changes
     *
     * @param subOwnerDataChanges sub business changes
     * @return main business changes
     */
    private List<InternalChange> convertToMainChanges(String subbizKey,
                                                     List<DataChange> subOwnerDataChanges, List<DATA> mainDataChanges,
                                                     Map extDataListMap) {
        // Without main changes, links already known from subKeyAndIdToMainIdsMap are used first.
        // Failing that, a type 99 or 0 sub change is paired by scanning the whole list, and pair
        // records each link found. Every sub change is also paired against the incoming main
        // items.
        List<InternalChange> mainbiz = new ArrayList<>();
        Map<String, List<String>> subbizMainIdMap = subKeyAndIdToMainIdsMap.get(subbizKey);//main id
        for (DataChange dataChange : subOwnerDataChanges) {
            //findupdate
            if (mainDataChanges == null || mainDataChanges.isEmpty()) {
                if (subbizMainIdMap != null && subbizMainIdMap.containsKey(dataChange.getDataId())) {
                    // Only linked ids still in idToMainDataMapMap produce an update; ids removed
                    // from the cache are skipped.
                    List<String> ownerIds = subbizMainIdMap.get(dataChange.getDataId());
                    for (String ownerId : ownerIds) {
                        DATA owner = idToMainDataMapMap.get(ownerId);
                        if (owner != null) {
                            DataChange update = convertMainUpdateChange(owner, dataChange);
                            mainbiz.add(new InternalChange(subbizKey, update));
                        }
                    }
                } else if (dataChange.getType() == 99 || dataChange.getType() == 0) {
                    // Scans every item in the list, calling isPair once for each.
                    for (DATA data : dataStructure.getAllData()) {
                        if (pair(data, subbizKey, dataChange)) {
                            mainbiz.add(new InternalChange(subbizKey, convertMainUpdateChange(data, dataChange)));
                        }
                    }
                }
            }
            for (DATA data : mainDataChanges) {
                if (pair(data, subbizKey, dataChange)) {
                    DataChange update = convertMainUpdateChange(data, dataChange);
                    mainbiz.add(new InternalChange(subbizKey, update));
                    if (dataChange.getType() == 1) {
                        Map<String, ExtData> extDataList = new HashMap<>();
                        extDataList.put(subbizKey, new ExtData(update.getDiff()));
                        extDataListMap.put(update.getDataId(), extDataList);
                    }
                }
            }
        }
        return mainbiz;
    }

    /**
     * Builds an update change of the main business data carrying the sub business diff
     *
     * @param owner      main business data
     * @param subdataCha sub business change
     */
    private DataChange convertMainUpdateChange(DATA owner, DataChange subdataCha) {
        // Builds a type 1 change carrying the owner's unique id, the owner data and the sub diff.
        return new DataChange.Build<DATA>(1)
                .id(uniqueIdInject.getUniqueId(owner)).data(owner)
                .diffData(subdataCha.getDiff()).build();
    }

    /**
     * @param subbizKey  subkey
     * @param subChanges sub change
     */
    private void addCacheSubData(String subbizKey, List<DataChange> subChanges) {
        // Types 0, 1 and 99 store the data under its dataId, 2 removes it and 4 empties this sub
        // key's map. Other types only create the map.
        for (DataChange change : subChanges) {
            Map<String, Object> stringStringMap = subDataMap.get(subbizKey);
            if (stringStringMap == null) {
                stringStringMap = new HashMap<>();
                subDataMap.put(subbizKey, stringStringMap);
            }
            switch (change.getType()) {
                case 0:
                case 1:
                case 99:
                    stringStringMap.put(change.getDataId(), change.getData());
                    break;
                case 2:
                    stringStringMap.remove(change.getDataId());
                    break;
                case 4:
                    stringStringMap.clear();
                    break;
            }
        }
    }

    /**
     * When isPair is true this records both directions of the link as a side effect. Pairing the
     * same items again does not add the main id to the reverse list a second time.
     */
    private boolean pair(DATA main, String subKey, DataChange subChange) {
        if (pairInject.isPair(subKey, main, subChange.getData())) {
            //reverse pair
            String mainId = uniqueIdInject.getUniqueId(main);
            Map<String, String> stringStringListMap = mainIdToSubIdMap.get(mainId);
            if (stringStringListMap == null) {
                stringStringListMap = new HashMap<>();
                mainIdToSubIdMap.put(uniqueIdInject.getUniqueId(main), stringStringListMap);
            }
            // A main item keeps one sub id per sub key, so a later pair under the same key
            // overwrites the earlier one.
            stringStringListMap.put(subKey, subChange.getDataId());
            Map<String, List<String>> stringListMap = subKeyAndIdToMainIdsMap.get(subKey);
            if (stringListMap == null) {
                stringListMap = new HashMap<>();
                subKeyAndIdToMainIdsMap.put(subKey, stringListMap);
            }
            List<String> mid = stringListMap.get(subChange.getDataId());
            if (mid == null) {
                mid = new ArrayList<>();
                stringListMap.put(subChange.getDataId(), mid);
            }
            if (!mid.contains(mainId)) {
                mid.add(mainId);
            }
            return true;
        }
        return false;
    }

    private DataChange getRealChange(DataChange<DATA> change) {
        return merge(change, change.isNewData());
    }

    /**
     * get main business dataitem
     */
    @Override
    public ResultData<DATA> getResultData(DATA main) {
        // Sub data is gathered through the main item's links, one entry per sub key. Without links
        // the sub map is empty, and an empty link map is logged.
        Map<String, Object> subData = new HashMap<>();
        final Map<String, String> subDataIdMap = mainIdToSubIdMap.get(uniqueIdInject.getUniqueId(main));
        if (subDataIdMap != null) {
            if (subDataIdMap.isEmpty()) {
                MessageLog.e(TAG," getResultData is error :subData null " + main);
            }
            for (String key : subDataIdMap.keySet()) {
                String dataId = subDataIdMap.get(key);
                Object data = subDataMap.get(key).get(dataId);
                subData.put(key, data);
            }
        }
        return new ResultData<DATA>(main, subData);
    }

    /**
     * record main cache data
     * @param changes main change
     */
    private void addMainCacheData(DataChange<DATA> changes) {
        // Types 0 and 1 store the new instance by unique id and swap it into its merge group. Type
        // 2 drops the cached instance, its group entry and its links to sub items. Type 4 clears
        // the cache and groups. Other types change nothing.
        switch (changes.getType()) {
            case 0:
            case 1:
                DATA oldData = idToMainDataMapMap.get(uniqueIdInject.getUniqueId(changes.getData()));
                idToMainDataMapMap.put(uniqueIdInject.getUniqueId(changes.getData()), changes.getData());
                if (dataMergeInject != null) {
                    String groupId = dataMergeInject.getUniqueGroupId(changes.getData());
                    if (!StringUtils2.isEmpty(groupId)) {
                        List<DATA> datas = groupMainDataMap.get(groupId);
                        if (datas == null) {
                            datas = new ArrayList<>();
                            groupMainDataMap.put(groupId, datas);
                        }
                        if (oldData != null && datas.size() > 0) {
                            // The previous instance for this id is taken out before the new one is
                            // added, so the group holds the latest one.
                            datas.remove(oldData);
                        }
                        datas.add(changes.getData());
                    }
                }
                break;
            case 2:
                oldData = idToMainDataMapMap.get(changes.getDataId());
                if (dataMergeInject != null && oldData != null) {
                    String groupId = dataMergeInject.getUniqueGroupId(oldData);
                    if (!StringUtils2.isEmpty(groupId)) {
                        List<DATA> datas = groupMainDataMap.get(groupId);
                        // The cached instance for this id is taken out of its group.
                        datas.remove(oldData);
                    }
                }
                idToMainDataMapMap.remove(changes.getDataId());
                mainIdToSubIdMap.remove(changes.getDataId());
                break;
            case 4:
                idToMainDataMapMap.clear();
                groupMainDataMap.clear();
                break;
        }
    }

    private List<DATA> sortMainChanges(List<DATA> changes, boolean isAdd) {
        // Ordering is left to the data structure; isAdd tells it whether the items are being
        // inserted.
        return dataStructure.sort(changes, isAdd);
    }

    /**
     * remove repeat data
     */
    private void removeRepeat(List<InternalChange> subOwnerDataChanges, List<DataChange> changes2) {
        // Ids are compared by dataId; for example a main change for "a" removes every sub-derived
        // update for "a".
        Set<String> sets = new HashSet<>();
        for (DataChange dataChange : changes2) {
            sets.add(dataChange.getDataId());
        }
        List<InternalChange> temp = new ArrayList<>();
        for (InternalChange change : subOwnerDataChanges) {
            if (sets.contains(change.dataChange.getDataId())) {
                temp.add(change);
            }
        }
        if (temp.size() > 0) {
            subOwnerDataChanges.removeAll(temp);
        }
    }

    public Scheduler getCalculatorScheduler() {
        // Exposes the single scheduler so callers can queue work in order with calculations.
        return singleScheduler;
    }

    private void removeSubData(Map<String, List<DataChange>> subChangesMap) {

        // Runs when sub changes produced no visible change. It drops those sub ids from the cache,
        // skipping type 4 changes and sub keys that have nothing cached.
        for (String subKey : subChangesMap.keySet()) {
            List<DataChange> subChanges = subChangesMap.get(subKey);
            Map<String, Object> subbizData = subDataMap.get(subKey);
            if (subbizData == null || subbizData.isEmpty()) {
                continue;
            }
            for (DataChange change : subChanges) {
                if (change.getType() == 4) {
                    continue;
                }
                subbizData.remove(change.getDataId());
            }
        }
    }

    public IUniqueIdInject<DATA> getUniqueIdInject() {
        return uniqueIdInject;
    }
}
