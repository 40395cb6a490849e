/*
 * Keeps DATA items sorted in an ArrayList of SeqData wrappers. A HashMap from each item to its
 * wrapper lets lookups reuse the order number given at insert time. New items get increasing order
 * numbers. When newDataAppend is set they go straight to the end (oldToNew) or to the front; other
 * inserts find their slot by binary search. remove, update, indexOfData and isMove all locate
 * items by binary search under SeqComparator, so the list must stay sorted by it. Each mutation
 * reports one ResultChange: action 0 for insert, 1 for update and 2 for remove.
 */
package com.taobao.message.datasdk.calucatorcenter.structure;

import com.taobao.message.datasdk.calucatorcenter.inject.IResultDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IUniqueIdInject;
import com.taobao.message.datasdk.calucatorcenter.model.SeqData;
import com.taobao.message.datasdk.facade.model.ExtData;
import com.taobao.message.datasdk.facade.model.ResultChange;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDataStructure<DATA> extends BaseDataStructure<DATA, Integer> {
    private static final String TAG = "ListDataStructure";
    /**
     * Wrappers in list order; each index reported in a ResultChange points into this list.
     */
    private List<SeqData<DATA>> mDataList = new ArrayList<>();
    /**
     * Recovers an item's wrapper, and so its order number, through DATA's equals and hashCode; it
     * is kept in step with mDataList.
     */
    private Map<DATA, SeqData> dataSeqDataMap = new HashMap<>();
    /**
     * Last order number handed out. It is incremented before use, so the first new item gets 1 and
     * 0 marks items not inserted as new.
     */
    private int orderIndex = 0;

    public ListDataStructure(IUniqueIdInject<DATA> iUniqueIdProvider, Comparator<DATA> comparator, boolean oldToNew, boolean newDataAppend) {
        super(iUniqueIdProvider, comparator,oldToNew,newDataAppend);
        this.seqComparator = new SeqComparator(comparator);
    }



    /**
     * Searches with the item's stored wrapper so that its order number takes part in the
     * comparison; an item missing from the map is searched with order 0. Returns the position of
     * any element that compares equal, or -1.
     */
    @Override
    public Integer indexOfData(DATA data) {
        SeqData<DATA> seqData = dataSeqDataMap.get(data);
        if(seqData == null){
            seqData = new SeqData<>(0, data);
        }
        int lo = 0;
        int hi = mDataList.size() - 1;
        while (lo <= hi) {
            // Key is in a[lo..hi] or not present.
            int mid = lo + (hi - lo) / 2;
            SeqData<DATA> tempData = mDataList.get(mid);
            int result = seqComparator.compare(seqData, tempData);
            if (result < 0) {
                hi = mid - 1;
            } else if (result > 0) {
                lo = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    /**
     * Pairs the old wrapper's order number with the new value and asks indexToInsert where it
     * would land while oldData is still listed. If oldData is not found, it logs, reports a
     * monitor error when an adapter exists, and returns false.
     */
    @Override
    public boolean isMove(DATA oldData, DATA data) {
        int oldIndex = indexOfData(oldData);
        if(oldIndex==-1||oldIndex>=mDataList.size()){
            MessageLog.e(TAG," isMove error "+oldIndex);
            MonitorErrorParam monitorErrorParam =new MonitorErrorParam.Builder(TAG, "isMove", "-1", "oldSeqData is null ").build();
            MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
            if(monitorAdapter!=null){
                monitorAdapter.monitorError(monitorErrorParam);
            }
            return false;
        }
        SeqData<DATA> oldSeqData = this.mDataList.get(oldIndex);
        SeqData<DATA> seqData =new SeqData<>(oldSeqData.getOrder(),data);
        int moveIndex = indexToInsert(seqData);
        // The item counts as moved when it would land before its old slot or more than one slot
        // after it. For example, old index 3 and insert index 4 is not a move, since insertion
        // before removal shifts positions by one.
        if(moveIndex<oldIndex||moveIndex-oldIndex>1){
            return true;
        }
        return false;
    }

    @Override
    public List<ResultChange<DATA, Integer>> insert(DATA data,boolean isNewData) {
        int index ;
        int order =0;
        if(isNewData){
            orderIndex++;
            order = orderIndex;
        }
        SeqData<DATA> seqData =new SeqData<>(order,data);
        // Example with newDataAppend and oldToNew: three new items get orders 1, 2 and 3 at
        // indexes 0, 1 and 2. Without oldToNew each goes to index 0, so the newest ends up first.
        if(isNewData&&newDataAppend){
            if(oldToNew){
                index = this.mDataList.size();
            }else{
                index = 0;
            }
        }else {
            index =indexToInsert(seqData);
        }
        mDataList.add(index,seqData);
        dataSeqDataMap.put(data,seqData);
        return getResultChanges(0,data,index);
    }

    /**
     * The item must be present. The reported index is where it sat before removal.
     */
    @Override
    public List<ResultChange<DATA, Integer>> remove(DATA data) {
        int index = indexOfData(data);
        SeqData<DATA> oldSeqData = mDataList.remove(index);
        dataSeqDataMap.remove(oldSeqData.getData());
        if(oldSeqData!=null){
            return getResultChanges(2,data,index);
        }
        return new ArrayList<>();
    }

    /**
     * The replacement keeps the old order number and slot, so the item never moves here. The
     * search uses the new value, so that value must still equal the stored item and compare the
     * same way; otherwise an empty list is returned.
     */
    @Override
    public List<ResultChange<DATA, Integer>> update(DATA data, Map<String, ExtData> extDataMap) {
        int index = indexOfData(data);
        if(index==-1){
            MessageLog.e(TAG," update error "+data);
            return new ArrayList<>();
        }
        SeqData<DATA> oldSeqData = mDataList.get(index);
        if(oldSeqData!=null){
           SeqData<DATA> newSeqData =new SeqData<>(oldSeqData.getOrder(),data);
           mDataList.set(index,newSeqData);
            dataSeqDataMap.put(newSeqData.getData(),newSeqData);
            return getResultChanges(1,data,index,extDataMap);
        }
        return new ArrayList<>();
    }

    /**
     * With takeComparator, the given list is sorted in place by the data comparator and returned.
     * Otherwise a new list is built from the stored wrappers, so order numbers count, and items
     * missing from the map are logged and dropped.
     */
    @Override
    public List<DATA> sort(List<DATA> dataList, boolean takeComparator) {
        if(takeComparator){
            Collections.sort(dataList,mComparator);
            return dataList;
        }
        List<SeqData<DATA>> seqDataList = new ArrayList<>();
        for (DATA data:dataList){
            SeqData<DATA> seqData =dataSeqDataMap.get(data);
            if(seqData!=null){
                seqDataList.add(seqData);
            }else{
                MessageLog.e("ListDataStructure","sort error is null : "+data);
            }
        }
        Collections.sort(seqDataList,seqComparator);
        List<DATA> sortedDataList =new ArrayList<>();
        for (SeqData<DATA> seqData:seqDataList){
            DATA data = seqData.getData();
            sortedDataList.add(data);
        }
        return sortedDataList;

    }

    private ListDataStructure<DATA>.SeqComparator seqComparator;


    /**
     * Returns the slot that keeps the list sorted: 0 when the list is empty or seqData sorts at or
     * before the first element, and size() when the last element sorts at or before it. Otherwise
     * a binary search stops once the neighbours bracket seqData. Example: with keys 10, 20, 30 and
     * key 25, mid is 1 (20), so lo becomes 2; since 25 <= 30, it returns 2.
     */
    public Integer indexToInsert(SeqData<DATA> seqData) {
        if (this.mDataList.size() ==0) {
            return 0;
        }
        if (this.seqComparator.compare(seqData, this.mDataList.get(0)) <= 0) {
            return 0;
        }
        if (this.seqComparator.compare(this.mDataList.get(mDataList.size() - 1), seqData) <= 0) {
            return this.mDataList.size();
        }
        int lo = 0;
        int hi = this.mDataList.size() - 1;
        while (lo <= hi) {
            // Key is in a[lo..hi] or not present.
            int mid = lo + (hi - lo) / 2;
            SeqData<DATA> tempData = this.mDataList.get(mid);
            int result = this.seqComparator.compare(seqData, tempData);
            if (result < 0) {
                hi = mid - 1;
                if (hi < lo) {
                    return lo;
                }
                SeqData<DATA> mGreater = this.mDataList.get(hi);
                if (this.seqComparator.compare(seqData, mGreater) >= 0) {
                    return hi + 1;
                }
            } else if (result > 0) {
                lo = mid + 1;
                if (hi < lo) {
                    return lo;
                }
                SeqData<DATA> mGreater = this.mDataList.get(lo);
                if (this.seqComparator.compare(seqData, mGreater) <= 0) {
                    return lo;
                }
            } else {
                return mid;
            }
        }
        return 0;
    }

    @Override
    public List<DATA> getAllData() {
        List<DATA> dataList = new ArrayList<>();
        for (SeqData<DATA> seqData:mDataList){
            DATA data =seqData.getData();
            dataList.add(data);
        }
        return dataList;
    }

    @Override
    public void removeAll() {
        // Clears the list and the map together. orderIndex is not reset, so later new items keep
        // getting higher order numbers.
        mDataList.clear();
        dataSeqDataMap.clear();
    }

    @Override
    public int size() {
        return mDataList.size();
    }


    @Override
    public void setResultDataProvider(IResultDataInject<DATA> resultDataProvider) {
        this.mResultDataProvider = resultDataProvider;
    }

    public class SeqComparator implements Comparator<SeqData<DATA>> {

        private Comparator<DATA> dataComparator;

        public SeqComparator(Comparator<DATA> dataComparator) {
            this.dataComparator = dataComparator;
        }

        @Override
        public int compare(SeqData<DATA> o1, SeqData<DATA> o2) {
            // Items are compared by data when newDataAppend is off or when both have order 0.
            // Otherwise the order numbers decide: with oldToNew an item with order 0 sorts before
            // any new item and newer items sort later; without oldToNew this order is reversed.
            if(o1.getOrder()==0&&o2.getOrder()==0||!newDataAppend){
                return dataComparator.compare(o1.getData(), o2.getData());
            }else {
                // Example with oldToNew: orders 2 and 5 give dif -3, so the wrapper with order 2
                // sorts first. The result is clamped to -1, 0 or 1.
                int dif =oldToNew?o1.getOrder()-o2.getOrder():o2.getOrder()-o1.getOrder();
                if(dif>0){
                    return 1;
                }else if(dif<0){
                    return -1;
                }
                return 0;
            }
        }

    }
}
