/*
 * Builds a category list from a message tree and pushes it to subscribers as SectionEvent values
 * through one shared pipe. refresh lists the target node's children through the tree facade and
 * turns each child into a CategoryModel. It then loads the children of every section node into a
 * per-section provider before the combined list is emitted. Sampled tree events for a target
 * trigger the same full reload, and that listener is set up once per target. Separate helpers
 * stream one node's view map or unread count, starting with a fetched value and followed by tree
 * events.
 */
package com.taobao.message.chat.component.category;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.NodeDataProvider;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelCategory  {

    /**
     * treeId暂定为1
     */
    public static final String TREE_ID = "1";
    /**
     * 推送事件采样时间默认300毫秒
     */
    public static long sTimeSpan = 300;
    /**
     * Section providers keyed by section node id. getProvider creates each one lazily and reuses
     * it on every reload, so a section's data is cleared and refilled in place.
     */
    private Map<String, NodeDataProvider<CategoryModel>> mProviders = new ConcurrentHashMap<>(4);

    /**
     * Targets whose tree event stream is already wired into the pipe. Only the presence of a key
     * matters; the stored value is always true.
     */
    private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);
    /**
     * Single output channel. Every full reload from refresh, whether started by hand or by tree
     * events, is subscribed into it, and modelPipe exposes it.
     */
    private Pipe<SectionEvent> mPipe = new Pipe<>();


    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * 主线程调度
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));


    public Observable<SectionEvent> modelPipe() {
        return mPipe.getObservable();
    }

    /**
     * With a new target, this starts both a sampled event listener and a one-shot load. With a
     * target it has seen before, it only starts another one-shot load. Results from every target
     * go into the same pipe.
     */
    @SuppressLint("CheckResult")
    public void refresh(String identifier, String targetId) {
        TreeOpFacadeInterface ofi =TreeOpFacade.identifier(identifier);
        // 会话列表下拉刷新的时候会重复监听数据源，此处只监听一次
        if (mListen2Event.get(targetId) == null) {
            mListen2Event.put(targetId, true);
            // The target's tree events are throttled by DynamicTimeSampleTransformer over
            // sTimeSpan, which is 300 ms by default. Each event that gets through is replaced by a
            // full reload, so the pipe receives a fresh list and never the raw event.
            ofi.eventBus(TREE_ID,targetId,2).compose(new DynamicTimeSampleTransformer<>(sTimeSpan))
                    .flatMap(ignored -> {
                        return fetchFullModels(identifier,ofi,targetId);
                    }).subscribeWith(mPipe);
        }
        // 主动刷新数据
        fetchFullModels(identifier,ofi,targetId).subscribeWith(mPipe);
    }

    /**
     * 获取会话模型数据
     */
    public Observable<Map<String, Object>> getModelData(String identifier, String targetId) {
        // Emits the fetched node's view map first, because startWith places the fetch ahead of the
        // event stream. After that it emits the view map of the first node in each tree event, or
        // an empty map when an event has no nodes.
        TreeOpFacadeInterface ofi =TreeOpFacade.identifier(identifier);
        return ofi.eventBus(TREE_ID,targetId,1).map(new Function<TreeEvent, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(TreeEvent treeEvent) throws Exception {
                //默认treeEvent中有且仅有一个Model
                List<ContentNode> models = treeEvent.getNodeList();
                if (models != null && models.size() > 0) {
                    return models.get(0).getViewMap();
                }
                return new HashMap<>();
            }
        }).startWith(ofi.fetch(TREE_ID,targetId).map(new Function<ContentNode, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(ContentNode contentNode) throws Exception {
                return contentNode.getViewMap();
            }
        }));
    }

    /**
     * 获取会话未读数
     */
    public Observable<Integer> getUnreadNum(String identifier, String targetId) {
        // Same shape as getModelData, but each view map is reduced by processContentNum, and an
        // event with no nodes yields 0.
        TreeOpFacadeInterface ofi =TreeOpFacade.identifier(identifier);
        return ofi.eventBus(TREE_ID,targetId,1).map(new Function<TreeEvent, Integer>() {
            @Override
            public Integer apply(TreeEvent treeEvent) throws Exception {
                //默认treeEvent中有且仅有一个Model
                List<ContentNode> models = treeEvent.getNodeList();
                if (models != null && models.size() > 0) {
                    return processContentNum(models.get(0).getViewMap());
                }
                return 0;
            }
        }).startWith(ofi.fetch(TREE_ID,targetId).map(new Function<ContentNode, Integer>() {
            @Override
            public Integer apply(ContentNode contentNode) throws Exception {
                return processContentNum(contentNode.getViewMap());
            }
        }));
    }

    /**
     * Both fields are read with ObjectUtil.toInt, and map must not be null. Tip type 0 returns the
     * count itself; any other type gives -1 when the count is positive and 0 otherwise. For
     * example, tipNumber 5 with tipType 0 gives 5, tipNumber 5 with tipType 1 gives -1, and
     * tipNumber 0 with tipType 1 gives 0.
     */
    public static int processContentNum(Map<String, Object> map) {
        int tipNum = ObjectUtil.toInt(map.get("view.tipNumber"));
        int type = ObjectUtil.toInt(map.get("view.tipType"));
        if (type==0) {
            return tipNum;
        } else if (tipNum > 0) {
            // 小红点
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 将数据源模型转换为会话列表模型
     */
    protected Observable<List<CategoryModel>> convert(List<ContentNode> treeLeaves, String identifier,
                                             TreeOpFacadeInterface ofi, String targetId) {
        // Nodes become models in source order in results. Each section node also adds a load that
        // fills its model's child list. zip takes one item from every source, ignores their values
        // and emits results, so the list goes out only after the section loads have emitted.
        // Because results is always added last, zip still has a source when there are no sections
        // or no nodes. If any section load completes without an item, nothing is emitted.
        List<CategoryModel> results = new ArrayList<>();
        List<Observable<List<CategoryModel>>> flatObts = new ArrayList<>();
        for (ContentNode nodeModel : treeLeaves) {
            CategoryModel cm = tran2Model(nodeModel);
            if (cm != null) {
                cm.context = nodeModel;
                results.add(cm);
                // 如果是section类型，去拉取子项
                if ("component.message.category.section".equals(cm.component)) {
                    // fetch
                    flatObts.add(processSectionContent(identifier,cm, nodeModel, ofi,targetId));
                }
            }
        }
        flatObts.add(Observable.just(results));
        // 等待所有订阅结果完成
        return Observable.zip(flatObts, new Function<Object[], List<CategoryModel>>() {
            @Override
            public List<CategoryModel> apply(Object[] objects) throws Exception {
                return results;
            }
        });
    }

    /**
     * 处理Section内容
     */
    @SuppressLint("CheckResult")
    private Observable<List<CategoryModel>> processSectionContent(String identifier,
                                                         CategoryModel sectionModel, ContentNode nodeModel,
                                                         TreeOpFacadeInterface ofi, String targetId) {
        return fetchFullContentModels(identifier,sectionModel, nodeModel,ofi);
    }

    /**
     * 获取完整的会话列表Models数据
     */
    private Observable<SectionEvent> fetchFullModels(String identifier,
                                            TreeOpFacadeInterface ofi, String targetId) {
        // Lists the target's children and converts them, waiting on section loads. It then moves
        // to the main scheduler and wraps the list in a SectionEvent of type 2 that covers the
        // whole list, with section -1. For example, 4 models give start 0 and count 4.
        return ofi.list(TREE_ID,targetId).flatMap(new Function<List<ContentNode>,
                Observable<List<CategoryModel>>>() {

            @Override
            public Observable<List<CategoryModel>> apply(List<ContentNode> treeLeaves) throws Exception {
                return convert(treeLeaves,identifier,ofi,targetId);
            }
        }).observeOn(mMainScheduler).map(new Function<List<CategoryModel>, SectionEvent>() {
            @Override
            public SectionEvent apply(List<CategoryModel> categoryModels) throws Exception {
                return new SectionEvent(categoryModels, 2,
                        0, categoryModels.size());
            }
        });
    }

    /**
     * 获取section具体内容
     */
    private Observable<List<CategoryModel>> fetchFullContentModels(String identifier, CategoryModel sectionModel,
                                                          ContentNode nodeModel,
                                                          TreeOpFacadeInterface ofi) {
        // Wrapping sectionModel in just and flatMap defers the child listing until subscription.
        // Because observeOn comes before the map, every provider update runs on the main
        // scheduler. The section's provider is cleared, refilled with the new children as
        // FetchTypeOld, and its list data is stored on sectionModel and returned.
        return Observable.just(sectionModel).flatMap(new Function<CategoryModel, Observable<List<CategoryModel>>>() {
            @Override
            public Observable<List<CategoryModel>> apply(CategoryModel categoryModel) throws Exception {
                return ofi.list(TREE_ID,nodeModel.getNodeId()).observeOn(mMainScheduler).map(new Function<List<ContentNode>, List<CategoryModel>>() {
                    @Override
                    public List<CategoryModel> apply(List<ContentNode> contentNodes) throws Exception {
                        NodeDataProvider<CategoryModel> provider = getProvider(identifier, nodeModel.getNodeId());
                        provider.clearData();
                        provider.addData(tran2Model(contentNodes), FetchType.FetchTypeOld);
                        sectionModel.categoryModels = provider.getListData();
                        return sectionModel.categoryModels;
                    }
                });
            }
        });
    }

    /**
     * Disposes the composite and the shared pipe. mListen2Event is kept, so a later refresh on
     * this object will not set up a target's event listener again.
     */
    public void release() {
        mDisposables.dispose();
        mPipe.dispose();
    }

    /**
     * Wraps the node's view map in a model and keeps the node as its context. It never returns
     * null.
     */
    public static CategoryModel tran2Model(ContentNode contentModel) {
        CategoryModel cm = new CategoryModel(contentModel.getViewMap());
        cm.context = contentModel;
        return cm;
    }

    /**
     * Converts nodes one by one, in order. An empty input gives an empty list.
     */
    public static List<CategoryModel> tran2Model(List<ContentNode> contentModels) {
        List<CategoryModel> results = new ArrayList<>();
        for (ContentNode contentModel : contentModels) {
            results.add(tran2Model(contentModel));
        }
        return results;
    }

    /**
     * On first use for a node id, creates a provider set to reverse order and caches it. Later
     * calls return the cached provider and ignore identifier.
     */
    private NodeDataProvider<CategoryModel> getProvider(String identifier, String targetId) {
        NodeDataProvider<CategoryModel> result = mProviders.get(targetId);
        if (result == null) {
            result = new NodeDataProvider<>(identifier);
            // 需要倒序排列
            result.reverse(true);
            mProviders.put(targetId, result);
        }
        return result;
    }

    /**
     * A list change event that also records which section the change belongs to. The value passed
     * as the last argument to the parent constructor is always -1.
     */
    public static class SectionEvent extends ListChangedEvent<CategoryModel> {
        /**
         * 表示变动部分属于哪一个区域
         */
        public int section = -1;

        public SectionEvent(List<CategoryModel> data, int eventType, int startIndex, int count,
                            int section) {
            super(data, eventType, startIndex, count, -1);
            this.section = section;
        }

        /**
         * Leaves section at -1, which is the value fetchFullModels relies on for its whole-list
         * events.
         */
        public SectionEvent(List<CategoryModel> data, int eventType, int startIndex, int count) {
            this(data, eventType, startIndex, count, -1);
        }
    }


}
