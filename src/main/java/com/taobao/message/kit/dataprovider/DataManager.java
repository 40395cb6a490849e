/*
 * Keeps items in a list ordered by a Comparator, plus a map from each item's unique id to the
 * stored instance. Together they let items be inserted in order, found, replaced and removed by
 * id. The list is an observable list handed out by getDataList, so its observers see each add, set
 * and remove made here. Add paths pick a scan direction from the FetchType and the reverse flag,
 * and the replace flag decides what happens to an id that is already present. The list and map
 * must change together; the index-based methods skip the ordering and only keep the map in step.
 */
package com.taobao.message.kit.dataprovider;

import android.databinding.ObservableList;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对数据进行排序存储的管理器
 *
 */
public class DataManager<K, T> {
    private static final String TAG = "DataManager";
    /**
     * Backing store, in ascending comparator order from head to tail, or descending when
     * mReverseFlag is set. getDataList returns this live instance.
     */
    private ObservableList<T> mDataList = new ObservableArrayListEx<T>();
    /**
     * Maps each id to the exact instance stored in mDataList. removeData and updateData find
     * positions with indexOf on this instance, so both must hold the same object.
     */
    private Map<K, T> mId2ItemMap = new HashMap<K, T>(16);
    /**
     * When true, the newest items sit at index 0.
     */
    private boolean mReverseFlag = false;
    /**
     * Defaults to 0, which is REPLACE_FLAG_REMOVE_AND_ADD. In addData, any value other than 0 or 1
     * behaves as REPLACE_FLAG_UPDATE.
     */
    private int mReplaceFlag;
    private UniqueIdProvider<K, T> mIdProvider;
    private Comparator<T> mComparator;
    private int mAppendNewDataMode = APPEND_NEW_MODE_STRICE;

    /**
     * Strice模式，新数据根据Comparator插入到对应位置。 默认逻辑是Strice模式
     */
    public static final int APPEND_NEW_MODE_STRICE = 0;
    /**
     * ENDIAN模式，新数据直接添加到列表最后。
     */
    public static final int APPEND_NEW_MODE_ENDIAN = 1;
    /**
     * 替换掉bean，新的覆盖旧的 默认逻辑是这个
     */
    public static final int REPLACE_FLAG_REMOVE_AND_ADD = 0;
    /**
     * 舍弃新数据
     */
    public static final int REPLACE_FLAG_DISCARD = 1;
    /**
     * update旧数据
     */
    public static final int REPLACE_FLAG_UPDATE = 2;

    public DataManager(UniqueIdProvider<K, T> idProvider, Comparator<T> comparator) {
        mIdProvider = idProvider;
        mComparator = comparator;
    }

    public void replaceFlag(int flag) {
        mReplaceFlag = flag;
    }

    /**
     * Throws RuntimeException once any item is stored, so call it before the first add. The two
     * insert scans assume the whole list already follows the chosen order.
     */
    public void reverse(boolean reverseFlag) {
        if (!mDataList.isEmpty()) {
            throw new RuntimeException("Stub!");
        }
        mReverseFlag = reverseFlag;
    }

    /**
     * @param appendNewDataMode 数据往列表中添加的模式<br/>
     *             {@link #APPEND_NEW_MODE_STRICE} 根据Comparator将新数据插入到对应位置。<br/>
     *             {@link #APPEND_NEW_MODE_ENDIAN} 新数据直接添加到列表最后。
     */
    public void setAppendNewMode(int appendNewDataMode) {
        mAppendNewDataMode = appendNewDataMode;
    }

    /**
     * Passes each item to the single-item overload. Every item is attempted even after an earlier
     * success, and the result is true if at least one was inserted or updated. Null or empty input
     * returns false.
     */
    public boolean addData(List<T> dataList, FetchType fetchType) {
        if (null == dataList || dataList.size() == 0) {
            return false;
        }

        boolean isAddedAny = false;
        for (T t : dataList) {
            boolean isAdded = addData(t, fetchType);
            if (isAddedAny || isAdded) {
                isAddedAny = true;
            }
        }
        return isAddedAny;
    }

    /**
     * Returns true when the item was inserted or updated in place. Returns false for null, a
     * discarded duplicate or a failed update.
     */
    public boolean addData(T dataItem, FetchType fetchType) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "addData(" + dataItem + ")");
        }

        if (null == dataItem) {
            return false;
        }

        // For an id already present, the replace flag chooses: update in place, drop the new item,
        // or remove the old one and re-insert below.
        if (mId2ItemMap.containsKey(mIdProvider.getUniqueId(dataItem))) {
            if (Env.isDebug()) {
                mComparator.compare(mId2ItemMap.get(mIdProvider.getUniqueId(dataItem)), dataItem);
            }

            // With one item, or when the duplicate is at index 0, an update in place keeps the
            // position. Otherwise the old entry is removed and execution falls through to the
            // ordered insert, so the new item lands where the comparator puts it.
            if (REPLACE_FLAG_REMOVE_AND_ADD == mReplaceFlag) {
                if (mDataList.size() == 1) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "mDataList.size() == 1, begin updateData");
                    }
                    return updateData(dataItem);
                }

                if (mIdProvider.getUniqueId(dataItem).equals(mIdProvider.getUniqueId(mDataList.get(0)))) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "item is the first of list, just updateData");
                    }
                    return updateData(dataItem);
                }

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "begin remove itemCode " + mIdProvider.getUniqueId(dataItem));
                }

                removeData(mIdProvider.getUniqueId(dataItem));
            } else if (REPLACE_FLAG_DISCARD == mReplaceFlag) {
                return false;
            } else {
                return updateData(dataItem);
            }
        }

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin addDataImpl(" + dataItem + ")");
        }

        // Reverse order mirrors both scans so that index 0 holds the newest item.
        if (mReverseFlag) {
            addDataReverseImpl(dataItem, fetchType);
        } else {
            addDataImpl(dataItem, fetchType);
        }

        if (Env.isDebug()) {
            for (int i = 0; i < mDataList.size() - 1; i++) {
                mComparator.compare(mDataList.get(i), mDataList.get(i + 1));
            }
        }
        return true;
    }

    /**
     * Forward order. FetchTypeNew scans backward from the tail to the last item that compares less
     * than the new one and inserts just after it, so the new item goes before existing equal
     * items. Example: [1,3,5] with 4 stops at 3 (index 1) and inserts at 2, giving [1,3,4,5]. In
     * ENDIAN mode the loop breaks at once and the item is appended.
     */
    private void addDataImpl(T dataItem, FetchType fetchType) {
        if (FetchType.FetchTypeNew.equals(fetchType)) {
            int position = mDataList.size() - 1;
            while (position >= 0) {
                if (mAppendNewDataMode == APPEND_NEW_MODE_ENDIAN) {
                    break;
                }
                if (mComparator.compare(mDataList.get(position), dataItem) < 0) {
                    break;
                }
                position--;
            }

            // The map is updated before the list, so observers notified by the insert can already
            // find the item by id.
            putIndexMap(dataItem);

            if (mDataList.isEmpty()) {
                mDataList.add(dataItem);
            } else {
                // position + 1 equals size when the new item sorts last or in ENDIAN mode; both
                // branches then append.
                if (position + 1 < mDataList.size()) {
                    mDataList.add(position + 1, dataItem);
                } else {
                    mDataList.add(dataItem);
                }
            }

        } else {
            // Other fetch types scan from the head to the first item greater than the new one and
            // insert there, so the new item goes after existing equal items. Example: [1,3,5] with
            // 0 stops at index 0, giving [0,1,3,5]; with 6 the scan runs off the end and appends.
            int position = 0;
            while (position < mDataList.size()) {
                if (mComparator.compare(mDataList.get(position), dataItem) > 0) {
                    break;
                }
                position++;
            }

            putIndexMap(dataItem);

            if (mDataList.isEmpty()) {
                mDataList.add(dataItem);
            } else {
                mDataList.add(position, dataItem);
            }
        }
    }

    /**
     * Descending mirror of addDataImpl. FetchTypeNew scans from the head to the first item smaller
     * than the new one and inserts before it; in ENDIAN mode the loop breaks at index 0, so the
     * item goes to the head. Example: [5,3,1] with 4 stops at 3 (index 1), giving [5,4,3,1].
     */
    private void addDataReverseImpl(T dataItem, FetchType fetchType) {
        if (FetchType.FetchTypeNew.equals(fetchType)) {
            int position = 0;
            while (position < mDataList.size()) {
                if (mAppendNewDataMode == APPEND_NEW_MODE_ENDIAN) {
                    break;
                }
                if (mComparator.compare(mDataList.get(position), dataItem) < 0) {
                    break;
                }
                position++;
            }

            putIndexMap(dataItem);

            if (mDataList.isEmpty()) {
                mDataList.add(dataItem);
            } else {
                mDataList.add(position, dataItem);
            }

        } else {
            // Older items scan back from the tail to the last item greater than the new one and
            // insert after it. If no item is greater, position ends at -1 and the item goes to
            // index 0.
            int position = mDataList.size() - 1;
            while (position >= 0) {
                if (mComparator.compare(mDataList.get(position), dataItem) > 0) {
                    break;
                }
                position--;
            }

            putIndexMap(dataItem);

            if (mDataList.isEmpty()) {
                mDataList.add(dataItem);
            } else {
                if (position + 1 < mDataList.size()) {
                    mDataList.add(position + 1, dataItem);
                } else {
                    mDataList.add(dataItem);
                }
            }
        }
    }

    /**
     * 加某条消息到dataprovider中的指定位置，注意*****，要校验是否满足dataprovider排序规则，否则不要调用本函数！
     *
     * @param dataItem
     * @param position 数组中指定位置，从0开始,或=列表的大小
     * @return true/false
     */
    public boolean addDataByIndex(T dataItem, int position) {
        // The valid range is 0 to size inclusive, where size appends. No ordering check is made,
        // and the map entry for the item's id is overwritten.
        if (position < 0 || position > mDataList.size()) {
            return false;
        }
        putIndexMap(dataItem);
        mDataList.add(position, dataItem);
        return true;
    }

    /**
     * 移除指定位置的一条，注意*****，要校验是否满足设计规则，否则不要调用该函数！
     *
     * @param index
     */
    public void removeDataByIndex(int index) {
        // Out-of-range indexes are ignored. The id is read from the list instance before removal,
        // so the matching map entry is removed with it.
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        T dataItem = mDataList.get(index);
        K id = mIdProvider.getUniqueId(dataItem);
        mId2ItemMap.remove(id);
        mDataList.remove(index);  //拿到列表上的实例，而不是数据库返回的实例
    }

    /**
     * Returns the index the item had. Returns -1 when the id is unknown, or when its mapped
     * instance is not in the list; in that second case the map entry stays.
     */
    public int removeData(K id) {
        if (!mId2ItemMap.containsKey(id)) {
            return -1;
        }

        T dataTmp = mId2ItemMap.get(id);
        int pos = mDataList.indexOf(dataTmp);
        if (pos == -1) {
            return -1;
        }
        mDataList.remove(pos);  //拿到列表上的实例，而不是数据库返回的实例

        mId2ItemMap.remove(id);
        return pos;
    }

    /**
     * idList must be non-null. Each id is tried in turn, and the result is true if any was
     * removed.
     */
    public boolean removeData(List<K> idList) {
        boolean isRemovedAny = false;
        for (K id : idList) {
            int removed = removeData(id);
            if (isRemovedAny || removed >= 0) {
                isRemovedAny = true;
            }
        }
        return isRemovedAny;
    }

    /**
     * Replaces the stored instance at its current index without re-sorting, so a changed sort key
     * leaves the item where it was; updateDataStrict moves it instead. Returns false when the id
     * is unknown or the mapped instance is not in the list.
     */
    public boolean updateData(T dataItem) {
        if (!mId2ItemMap.containsKey(mIdProvider.getUniqueId(dataItem))) {
            return false;
        }

        T oldItem = mId2ItemMap.get(mIdProvider.getUniqueId(dataItem));
        int oldItemIndex = mDataList.indexOf(oldItem);
        if (-1 == oldItemIndex) {
            return false;
        }

        mDataList.set(oldItemIndex, dataItem);
        putIndexMap(dataItem);

        return true;
    }

    /**
     * Every item is attempted, and the result is true if any was replaced. Null or empty input
     * returns false.
     */
    public boolean updateData(List<T> datas) {
        if (null == datas || datas.size() == 0) {
            return false;
        }

        boolean isAddedAny = false;
        for (T t : datas) {
            boolean isAdded = updateData(t);
            if (isAddedAny || isAdded) {
                isAddedAny = true;
            }
        }
        return isAddedAny;
    }

    /**
     * 已有的数据先移除，再按排序重新插入到对应位置；没有的数据忽略
     *
     * @param dataList
     * @param fetchType
     */
    public void updateDataStrict(List<T> dataList, FetchType fetchType) {
        if (null == dataList || dataList.size() == 0) {
            return;
        }

        // Each known item is taken out of the map and the list, then re-inserted with the same
        // forward scans as addDataImpl. The reverse flag and append mode are not consulted here,
        // and unknown ids are skipped.
        for (T t : dataList) {
            if (!mId2ItemMap.containsKey(mIdProvider.getUniqueId(t))) {
                continue;
            }

            T oldItem = mId2ItemMap.remove(mIdProvider.getUniqueId(t));
            if (oldItem == null) {
                continue;
            }

            mDataList.remove(oldItem);
            T dataItem = t;
            if (FetchType.FetchTypeNew.equals(fetchType)) {
                int position = mDataList.size() - 1;
                while (position >= 0) {
                    if (mComparator.compare(mDataList.get(position), dataItem) < 0) {
                        break;
                    }
                    position--;
                }

                if (mDataList.isEmpty()) {
                    mDataList.add(dataItem);
                } else {
                    if (position + 1 < mDataList.size()) {
                        mDataList.add(position + 1, dataItem);
                    } else {
                        mDataList.add(dataItem);
                    }
                }

            } else {
                int position = 0;
                while (position < mDataList.size()) {
                    if (mComparator.compare(mDataList.get(position), dataItem) > 0) {
                        break;
                    }
                    position++;
                }

                if (mDataList.isEmpty()) {
                    mDataList.add(dataItem);
                } else {
                    mDataList.add(position, dataItem);
                }
            }

            // Unlike addDataImpl, the map is filled after the list insert, so observers fired by
            // that add cannot yet look the new instance up by id.
            putIndexMap(dataItem);
        }
    }

    /**
     * Empties both the list and the map; always returns true.
     */
    public boolean clearData() {
        if (null != mDataList) {
            mDataList.clear();
        }

        if (null != mId2ItemMap) {
            mId2ItemMap.clear();
        }

        return true;
    }

    public T getOldData() {
        return getOldData(null);
    }

    /**
     * The oldest item is at the head in forward order and at the tail when reversed. With a
     * checker, the first item from that end that passes check is returned. Returns null when
     * nothing matches or the list is empty.
     */
    public T getOldData(ItemChecker checker) {
        if (mReverseFlag) {
            return getLastData(checker);
        } else {
            return getTopData(checker);
        }
    }

    public T getNewData() {
        return getNewData(null);
    }

    /**
     * Reads from the end opposite to getOldData.
     */
    public T getNewData(ItemChecker checker) {
        if (mReverseFlag) {
            return getTopData(checker);
        } else {
            return getLastData(checker);
        }
    }

    private T getTopData(ItemChecker checker) {
        for (int i = 0; i < mDataList.size(); i++) {
            T t = mDataList.get(i);
            if (null == checker) {
                return t;
            }
            if (checker.check(t)) {
                return t;
            }
        }
        return null;
    }

    private T getLastData(ItemChecker checker) {
        for (int i = mDataList.size() - 1; i >= 0; i--) {
            T t = mDataList.get(i);
            if (null == checker) {
                return t;
            }
            if (checker.check(t)) {
                return t;
            }
        }
        return null;
    }

    public int getDataCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, the same instance ListDataProvider exposes as mList, so changes made
     * here reach its observers.
     */
    public ObservableList<T> getDataList() {
        return mDataList;
    }

    /**
     * Returns the live map; writing to it directly leaves the list unchanged.
     */
    public Map<K, T> getId2ItemMap() {
        return mId2ItemMap;
    }

    public T getDataById(K id) {
        return mId2ItemMap.get(id);
    }

    /**
     * Removing before put makes the stored key object the new item's id rather than the earlier
     * equal key, which HashMap.put would keep. Null items are ignored.
     */
    private void putIndexMap(T t) {
        if (null == t) {
            return;
        }

        mId2ItemMap.remove(mIdProvider.getUniqueId(t));
        mId2ItemMap.put(mIdProvider.getUniqueId(t), t);
    }

}
