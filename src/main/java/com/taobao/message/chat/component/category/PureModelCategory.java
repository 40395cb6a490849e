/*
 * Loads a category tree through TreeOpFacade and publishes it as SectionEvents on a Pipe that
 * modelPipe exposes. refresh lists the top-level nodes for a viewTypeId and converts each node to
 * a CategoryModel. It then fetches the children of every section node and emits a single event
 * holding the full list. On the first refresh for a viewTypeId it also subscribes to the tree
 * event bus, so later changes, sampled by DynamicTimeSampleTransformer, trigger a full refetch
 * into the same pipe. release disposes the pipe.
 */
package com.taobao.message.chat.component.category;

import android.annotation.SuppressLint;

import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PureModelCategory implements IModelCategory {
    private final static String TAG = "PureModelCategory";
    /**
     * Both direct refresh fetches and event-triggered refetches are pushed here, so modelPipe
     * subscribers receive both streams.
     */
    private Pipe<ModelCategory.SectionEvent> mPipe = new Pipe<>();
    /**
     * Sampling span handed to DynamicTimeSampleTransformer, both as its initial value and from the
     * span function.
     */
    public static long sTimeSpan = 300;
    public static long sRebaseTimeSpan = 1500;
    public static final String TREE_ID = "1";
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Records which viewTypeIds already have an event-bus subscription, so repeated refresh calls
     * do not subscribe again.
     */
    private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);

    @Override
    public Observable<ModelCategory.SectionEvent> modelPipe() {
        return mPipe.getObservable();
    }

    @SuppressLint("CheckResult")
    @Override
    public void refresh(String typeId, String viewTypeId) {
        TreeOpFacadeInterface facade = TreeOpFacade.identifier(typeId);
        final Boolean listen = mListen2Event.get(viewTypeId);
        if (listen == null) {
            mListen2Event.put(viewTypeId, true);
            // subscribe to tree events only once per viewTypeId
            facade.eventBus(TREE_ID, viewTypeId, 2)
                    .compose(new DynamicTimeSampleTransformer<TreeEvent>(new Function<Void, Long>() {
                        @Override
                        public Long apply(Void dummy) throws Exception {
                            boolean isRebase = false;
                            if (isRebase) {
                                return sRebaseTimeSpan;
                            }
                            return sTimeSpan;
                        }
                    }, sTimeSpan)).flatMap(contentEvent -> fetchFullModels(typeId, facade, viewTypeId))
                    .subscribeWith(mPipe);
        }
        // Every refresh, including the first, also issues an immediate fetch.
        fetchFullModels(typeId, facade, viewTypeId).subscribeWith(mPipe);


    }

    private Observable<ModelCategory.SectionEvent> fetchFullModels(String typeId, TreeOpFacadeInterface facade, String viewTypeId) {
        return facade.list(TREE_ID, viewTypeId)
                .flatMap(contentNodes -> convert(contentNodes, typeId, facade, viewTypeId))
                .map(categoryModels -> {
                    // The emitted event covers the whole list, from index 0 to its size.
                    return new ModelCategory.SectionEvent(categoryModels, 2, 0, categoryModels.size());
                });
    }

    private Observable<List<CategoryModel>> convert(List<ContentNode> contentNodes, String uniqueKey, TreeOpFacadeInterface facade, String viewTypeId) {
        // modelList is shared: zip emits it only after every section child request has filled its
        // section's categoryModels. An error in any child request fails the whole emission.
        List<CategoryModel> modelList = new ArrayList<>();
        List<Observable<List<CategoryModel>>> requestLists = new ArrayList<>();

        // convert nodes to models; section nodes also fetch their children
        for (ContentNode content : contentNodes) {
            CategoryModel cvs = tran2Model(content);
            if (cvs != null) {
                cvs.context = content;
                modelList.add(cvs);
                if ("component.message.category.section".equals(cvs.component)) {
                    Observable<List<CategoryModel>> listObservable = processSectionContent(uniqueKey, cvs, content, facade, viewTypeId);
                    requestLists.add(listObservable);
                }
            }
        }

        // Adding modelList itself gives zip at least one source, so a tree with no sections, or no
        // nodes at all, still emits. For example, 3 nodes with 1 section make zip combine 2
        // sources.
        Observable<List<CategoryModel>> last = Observable.just(modelList);
        requestLists.add(last);
        return Observable.zip(requestLists, value -> {
            return modelList;
        });
    }

    @SuppressLint("CheckResult")
    private Observable<List<CategoryModel>> processSectionContent(String categoryKey, CategoryModel currentConversation, ContentNode currentNode, TreeOpFacadeInterface facade, String viewTypeId) {
        return fetchFullContentModels(categoryKey, currentConversation, currentNode, facade);
    }

    private Observable<List<CategoryModel>> fetchFullContentModels(String categoryKey, CategoryModel currentConversation, ContentNode currentNode, TreeOpFacadeInterface facade) {
        // Children are listed under TREE_ID by the section's own node id and stored on the section
        // model as a side effect.
        return Observable.just(currentConversation)
                .flatMap(model -> {
                    return facade.list(TREE_ID, currentNode.getNodeId())
                            .map(conversations -> {
                                currentConversation.categoryModels = tran2Model(conversations);
                                return currentConversation.categoryModels;
                            });
                });
    }

    public static CategoryModel tran2Model(ContentNode item) {
        // The model is built from the node's view map and keeps the node as its context.
        CategoryModel model = new CategoryModel(item.getViewMap());
        model.context = item;
        return model;
    }


    public static List<CategoryModel> tran2Model(List<ContentNode> items) {
        // Every node is converted in order and none is filtered out.
        List<CategoryModel> results = new ArrayList<>();
        for (ContentNode content : items) {
            CategoryModel con1 = tran2Model(content);
            results.add(con1);
        }
        return results;
    }

    public void release() {
        mDisposables.dispose();
        mPipe.dispose();
    }

}
