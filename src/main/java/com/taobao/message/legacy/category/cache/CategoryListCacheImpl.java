/*
 * Holds the category list for the single node id "list" in memory, seeded from a key-value store
 * and replaced by complete results from a model pipe. The constructor registers a store init
 * listener that parses the persisted JSON string into mList. get waits for store init, then hands
 * out a read-only view of whatever list is current. sync subscribes to the pipe before asking it
 * to refresh; only type 2 events replace mList, clear the partial flag and persist a trimmed copy.
 * destory disposes the subscription and releases the model source.
 */
package com.taobao.message.legacy.category.cache;

import android.text.TextUtils;

import com.taobao.message.kit.cache.KVDataStorage;
import com.taobao.message.legacy.category.PureModelCategory;
import com.taobao.message.legacy.category.model.CategoryModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CategoryListCacheImpl implements CategoryListCache {
    public static final String NODE_ID = "list";
    public static final String TREE_ID = "1";
    private static final String TAG = "CategoryListCacheImpl";
    private static final String STORE_KEY="categoryList";
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private List<CategoryModel> mList;
    private String mIdentifier;

    /**
     * Stays true until the first type 2 event in sync; volatile so isOnlyPartData sees the write
     * made in the subscriber callback, which may run on another thread.
     */
    private volatile boolean mPartFlag = true;

    private KVDataStorage mKVDataStorage;
    private PureModelCategory mModelCategory;


    public CategoryListCacheImpl(KVDataStorage kvDataStorage,String identifier) {
        mIdentifier=identifier;

        mKVDataStorage = kvDataStorage;
        // A missing key leaves mList null, so get returns null until sync delivers data.
        mKVDataStorage.addInitListener((map) -> {
            String listStr= (String) map.get(STORE_KEY);
            if(listStr!=null){
                mList=CategoryParser.parse(listStr);
            }
        });
        mModelCategory=new PureModelCategory();
    }

    @Override
    public List<CategoryModel> get(String nodeId) {
        // Any node id other than "list" yields null.
        if (!NODE_ID.equals(nodeId)) {
            return null;
        }
        mKVDataStorage.tryWaitInit();
        // Read once into a local so the null check and the wrapped list refer to the same object
        // even if the subscriber swaps mList meanwhile.
        List<CategoryModel> list = mList;
        if(list==null){
            return null;
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public boolean isInit() {
        return mKVDataStorage.isInit();
    }

    @Override
    public boolean isOnlyPartData() {
        return mPartFlag;
    }

    @Override
    public void sync() {
        mKVDataStorage.tryWaitInit(1000L);
        // throttleLast passes on only the newest event of each 300 ms window, so a burst of pipe
        // updates triggers at most one store write per window.
        mDisposables.add(mModelCategory.modelPipe().throttleLast(300, TimeUnit.MILLISECONDS).subscribe((event) -> {
            List<CategoryModel> list=event.getList();
            if (event.getType() == 2) {
                mList=list;
                mPartFlag = false;
                store();
            }
        }));
        mModelCategory.refresh(mIdentifier,NODE_ID);
    }

    private void store() {
        if(mList!=null){
            List<CategoryModel> list;
            // Only the first 20 entries are persisted, e.g. 35 models store items 0 to 19, with
            // children removed from every non-section entry; lists of 20 or fewer are stored
            // whole, children included.
            if(mList.size() >20 ){
                list=new ArrayList<>(mList.subList(0,20));
                for (int i = 0; i < list.size(); i++) {
                    CategoryModel model=list.get(i);
                    if(!TextUtils.equals("component.message.category.section",model.component)){
                        // A copy without children is stored, so the shared models of the
                        // in-memory list keep theirs.
                        CategoryModel copy=new CategoryModel();
                        copy.data=model.data;
                        copy.component=model.component;
                        copy.actionUrl=model.actionUrl;
                        copy.context=model.context;
                        copy.categoryModels=null;
                        list.set(i,copy);
                    }
                }
            }else{
                list=mList;
            }
            mKVDataStorage.put(STORE_KEY, list);
        }


    }

    @Override
    public void destory() {
        mDisposables.dispose();
        mModelCategory.release();
    }


}
