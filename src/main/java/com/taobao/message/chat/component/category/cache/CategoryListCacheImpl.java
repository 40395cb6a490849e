/*
 * Keeps the category list for node "list" in memory and mirrors it into a key-value store. The
 * constructor hooks the store's init, so a saved string under "categoryList" is parsed back into
 * mList. get waits for that init and hands out a read-only view. sync waits for the store,
 * subscribes to the model pipe and then asks it to refresh; a type 2 event replaces mList, marks
 * the data as complete and writes it back through store. destory ends the subscription and
 * releases the model.
 */
package com.taobao.message.chat.component.category.cache;

import android.text.TextUtils;

import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.chat.component.category.PureModelCategory;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.kit.cache.KVDataStorage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CategoryListCacheImpl implements CategoryListCache {

    private static final String STORE_KEY = "categoryList";

    public static final String NODE_ID = "list";

    public static final String TREE_ID = "1";


    private static final String TAG = "CategoryListCacheImpl";

    private PureModelCategory mModelCategory;

    private List<CategoryModel> mList;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Starts true and turns false only after a type 2 event; volatile so the write made in the
     * pipe consumer is seen by isOnlyPartData on another thread.
     */
    private volatile boolean mPartFlag = true;

    private KVDataStorage mKVDataStorage;
    private String mIdentifier;

    public CategoryListCacheImpl(KVDataStorage kvDataStorage, String identifier) {
        mIdentifier = identifier;
        mKVDataStorage = kvDataStorage;
        mKVDataStorage.addInitListener(new KVDataStorage.InitListener() {
            @Override
            public void init(Map datas) {
                String categoryListStr = (String) datas.get(STORE_KEY);
                // With no saved entry, mList stays null, so get returns null until sync delivers a
                // list.
                if (categoryListStr != null) {
                    mList = CategoryParser.parse(categoryListStr);
                }
            }
        });
        mModelCategory = new PureModelCategory();
    }

    @Override
    public List<CategoryModel> get(String nodeId) {
        // Any node id other than "list", including null, gets null without waiting on the store.
        if (!NODE_ID.equals(nodeId)) {
            return null;
        }
        // Blocks until the store has run its init listener, so mList reflects the saved copy if
        // there is one.
        mKVDataStorage.tryWaitInit();
        if (mList == null) {
            return null;
        } else {
            return Collections.unmodifiableList(mList);
        }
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
        // Unlike get, uses the timed form of the wait before subscribing.
        mKVDataStorage.tryWaitInit(1000);
        // throttleLast passes on only the newest event in each 300 ms window, so a burst of
        // refresh results leads to at most one write per window.
        mDisposables.add(mModelCategory.modelPipe().throttleLast(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<ModelCategory.SectionEvent>() {
            @Override
            public void accept(ModelCategory.SectionEvent rsp) throws Exception {
                List<CategoryModel> list = rsp.getList();
                // Other event types are ignored; they change neither mList nor the part flag.
                if (rsp.getType() == 2) {
                    mList = list;
                    mPartFlag = false;
                    store();

                }
            }
        }));
        // The refresh is requested only after the subscription above is in place.
        mModelCategory.refresh(mIdentifier, NODE_ID);
    }

    private void store() {
        final List<CategoryModel> list;
        // A null list writes nothing, so the stored copy is left as it was.
        if (mList != null) {
            // Only the first 20 entries are stored. They go into a new list, and a stripped
            // entry is a copy, so the live list keeps its children.
            if (mList.size() > 20) {
                // For a list of 35, this keeps entries 0 to 19; section entries stay as they are,
                // children included.
                list = new ArrayList<>(mList.subList(0, 20));
                for (int i = 0; i < list.size(); i++) {
                    CategoryModel model = list.get(i);
                    if (!TextUtils.equals("component.message.category.section", model.component)) {
                        CategoryModel copy = new CategoryModel();
                        copy.data = model.data;
                        copy.component = model.component;
                        copy.actionUrl = model.actionUrl;
                        copy.context = model.context;
                        copy.categoryModels = null;
                        list.set(i, copy);
                    }
                }
            } else {
                // Lists of 20 or fewer are stored whole, children included.
                list = mList;
            }

            mKVDataStorage.put(STORE_KEY,
                    list
            );
        }
    }

    @Override
    public void destory() {
        // Disposing first stops further events from replacing mList before the model is released.
        mDisposables.dispose();
        mModelCategory.release();
    }
}
