/*
 * Turns the children of a node in tree "1" into CategoryModel lists and pushes them, wrapped in
 * SectionEvents, to subscribers of modelPipe. It also sends single-node operations to the tree
 * facade as numbered tasks. refresh lists a cid's children through dao.list, and convert maps each
 * child to a model. For any child whose component is the section component, convert also loads
 * that child's own children into a per-node NodeDataProvider, and the combined list is emitted on
 * the main thread only after that. Change events for a cid are subscribed once, sampled, and each
 * triggers a new full fetch into the same pipe. Operation subscriptions are collected in one
 * CompositeDisposable, which release disposes together with the pipe.
 */
package com.taobao.message.legacy.category;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.category.model.CategoryModel;
import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.support.conversation.task.ReadData;
import com.taobao.message.support.conversation.task.RemindData;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.NodeDataProvider;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelCategory implements IModelCategory, IOpCategory {
    private static final String TAG = "ModelCategory";
    /**
     * Tree id passed to every facade call and to every task payload in this class.
     */
    public static final String TREE_ID = "1";
    /**
     * Sampling window given to DynamicTimeSampleTransformer on the cid event stream; being a
     * mutable static, a change affects only event subscriptions that refresh creates afterwards.
     */
    public static long sTimeSpan = 300;
    public static long sRebaseTimeSpan = 1500;
    /**
     * Toast text shown when a single-model operation task reports an error.
     */
    private static final String FAIL_MSG = "操作失败，请重试";
    /**
     * Providers keyed by section node id only, created lazily by getProvider and reused on every
     * later fetch of that section.
     */
    private Map<String, NodeDataProvider<CategoryModel>> mProviders = new ConcurrentHashMap<>(4);
    /**
     * Marks cids whose event stream is already subscribed; entries are never removed, so repeated
     * refresh calls for a cid add at most one event subscription, whatever identifier they pass.
     */
    private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);
    /**
     * Both the initial fetch and every event-triggered fetch emit into this pipe, so modelPipe
     * subscribers see one merged stream of SectionEvents.
     */
    private Pipe<SectionEvent> mPipe = new Pipe<>();
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Main-looper scheduler used with observeOn so that model building, provider updates and error
     * toasts run on the UI thread.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));

    @Override
    public Observable<SectionEvent> modelPipe() {
        return mPipe.getObservable();
    }

    /**
     * Registers the cid's change listener on first use and always starts one immediate full fetch,
     * both feeding mPipe.
     */
    @SuppressLint("CheckResult")
    @Override
    public void refresh(final String identifier, final String cid) {
        // 仅获取实例，返回值未使用
        GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
        final TreeOpFacadeInterface dao = TreeOpFacade.identifier(identifier);
        if (null == mListen2Event.get(cid)) {
            mListen2Event.put(cid, Boolean.TRUE);
            // Event mode 2 stream; bursts are thinned by the sampler, and each surviving event
            // starts a fresh dao.list and convert pass via flatMap.
            dao.eventBus(TREE_ID, cid, 2).compose(new DynamicTimeSampleTransformer<>(sTimeSpan)).
                    flatMap(new Function<Object, Observable<SectionEvent>>() {
                        @Override
                        public Observable<SectionEvent> apply(Object o) throws Exception {
                            return fetchFullModels(identifier, dao, cid);
                        }
                    }).subscribeWith(mPipe);
        }

        // Runs on every call, including the first, so subscribers get current data without waiting
        // for a change event.
        fetchFullModels(identifier, dao, cid).subscribeWith(mPipe);
    }

    /**
     * 转化结果
     */
    protected Observable<List<CategoryModel>> convert(List<ContentNode> contentNodes, String identifier, TreeOpFacadeInterface dao, String cid) {
        // Builds one model per node in input order and collects an extra loading chain for each
        // section node; the returned Observable emits this same models list once every chain has
        // produced a value.
        List<CategoryModel> models = new ArrayList<>();
        List<Observable<List<CategoryModel>>> fullChains = new ArrayList<>();
        for (ContentNode node : contentNodes) {
            CategoryModel model = tran2Model(node);
            if (null != model) {
                model.context = node;
                models.add(model);
                // Only section models get their children loaded; the loaded list is stored on
                // model.categoryModels as a side effect of the chain.
                if ("component.message.category.section".equals(model.component)) {
                    fullChains.add(processSectionContent(identifier, model, node, dao, cid));
                }
            }
        }
        // Appending the plain list guarantees zip has at least one source, so a page with no
        // sections still emits. For example, 3 nodes with 1 section give 2 sources, and emission
        // waits until that section's child list arrives. An error in any section chain fails the
        // whole result.
        fullChains.add(Observable.just(models));
        // The zip combiner ignores the emitted values because the section lists are already
        // written into the models it returns.
        return Observable.zip(fullChains, new Function<Object[], List<CategoryModel>>() {
            @Override
            public List<CategoryModel> apply(Object[] objects) throws Exception {
                return models;
            }
        });
    }

    /**
     * 设置已读
     */
    @Override
    public void setRead(String identifier, List<CategoryModel> models) {
        // Sends one task 10001 per model whose context is a ContentNode with a non-empty node id;
        // others are skipped silently. Failures are only logged and not switched to the main
        // thread, unlike the single-model form.
        for (CategoryModel model : models) {
            if (model.context instanceof ContentNode) {
                String nodeId = ((ContentNode) model.context).getNodeId();
                if (!TextUtils.isEmpty(nodeId)) {
                    mDisposables.add(TreeOpFacade.identifier(identifier)
                            .customTask(new Task<>(10001, new ReadData(TREE_ID, nodeId)))
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {

                                }

                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MessageLog.e(TAG, "setRead failed", nodeId);
                                }
                            }));
                }
            }
        }
    }

    /**
     * Same read task for one model, observed on the main thread so the failure toast can be shown
     * from the error consumer.
     */
    @Override
    public void setRead(String identifier, CategoryModel model) {
        if (model.context instanceof ContentNode) {
            String nodeId = ((ContentNode) model.context).getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                mDisposables.add(TreeOpFacade.identifier(identifier)
                        .customTask(new Task<>(10001, new ReadData(TREE_ID, nodeId)))
                        .observeOn(mMainScheduler)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        }));
            }
        }
    }

    /**
     * Task 10002 with a plain BaseTreeData payload; only errors have visible effect, through the
     * toast.
     */
    @Override
    public void remove(String identifier, CategoryModel model) {
        if (model.context instanceof ContentNode) {
            String nodeId = ((ContentNode) model.context).getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                mDisposables.add(TreeOpFacade.identifier(identifier)
                        .customTask(new Task<>(10002, new BaseTreeData(TREE_ID, nodeId)))
                        .observeOn(mMainScheduler)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        }));
            }
        }
    }

    /**
     * Task 10004 whose StickData carries the pin flag, so one method both pins and unpins.
     */
    @Override
    public void pin(String identifier, CategoryModel model, boolean pin) {
        if (model.context instanceof ContentNode) {
            String nodeId = ((ContentNode) model.context).getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                mDisposables.add(TreeOpFacade.identifier(identifier)
                        .customTask(new Task<>(10004, new StickData(TREE_ID, nodeId, pin)))
                        .observeOn(mMainScheduler)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        }));
            }
        }
    }

    /**
     * Task 10005 whose FollowData carries the follow flag; nothing happens when the node id is
     * empty.
     */
    public void follow(String identifier, CategoryModel model, boolean follow) {
        if (model.context instanceof ContentNode) {
            String nodeId = ((ContentNode) model.context).getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                mDisposables.add(TreeOpFacade.identifier(identifier)
                        .customTask(new Task<>(10005, new FollowData(TREE_ID, nodeId, follow)))
                        .observeOn(mMainScheduler)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        }));
            }
        }
    }

    /**
     * Task 10006 with the status value passed through unchanged inside RemindData.
     */
    @Override
    public void remind(String identifier, CategoryModel model, int status) {
        if (model.context instanceof ContentNode) {
            String nodeId = ((ContentNode) model.context).getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                mDisposables.add(TreeOpFacade.identifier(identifier)
                        .customTask(new Task<>(10006, new RemindData(TREE_ID, nodeId, status)))
                        .observeOn(mMainScheduler)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        }));
            }
        }
    }

    /**
     * Leaves the group behind a conversation model; returns quietly when the model is null or its
     * node object is not a Conversation.
     */
    public void exit(final String identifier, CategoryModel categoryModel) {
        if (null == categoryModel || !(categoryModel.getContentNode().getObject() instanceof Conversation)) {
            return;
        }
        String type = ((Conversation) categoryModel.getContentNode().getObject()).getChannelType();
        Target target = ((Conversation) categoryModel.getContentNode().getObject()).getConversationIdentifier().getTarget();
        // The member service is looked up by identifier and channel type; when none is registered,
        // the call does nothing.
        IGroupMemberService imGroup = GlobalContainer.getInstance().get(IGroupMemberService.class, identifier, type);
        if (null != imGroup) {
            // Target and biz type both come from the conversation identifier; every callback is
            // empty, so the caller gets no result or error.
            imGroup.exitFromGroup(new TargetAndBizType(target, ((Conversation) categoryModel.getContentNode().getObject()).getConversationIdentifier().getBizType()), new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean exitResult) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMessage, Object context) {

                }
            });
        }

    }

    /**
     * 获取单个model的数据，数据更新时会再次发送
     */
    public Observable<Map<String, Object>> getModelData(String identifier, String cid) {
        // Emits the node's view map from dao.fetch first, then one map per mode 1 event. With
        // startWith, the event stream is subscribed only after the fetch completes. An event with
        // a null or empty node list maps to an empty map.
        final TreeOpFacadeInterface dao = TreeOpFacade.identifier(identifier);
        return dao.eventBus(TREE_ID, cid, 1).map(new Function<TreeEvent, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(TreeEvent treeEvent) throws Exception {
                List<ContentNode> nodes = treeEvent.getNodeList();
                if (null != nodes && nodes.size() > 0) {
                    return nodes.get(0).getViewMap();
                }
                return new HashMap<>();
            }
        }).startWith(dao.fetch(TREE_ID, cid)
                .map(new Function<ContentNode, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(ContentNode contentNode) throws Exception {
                        return contentNode.getViewMap();
                    }
                }));
    }

    /**
     * Same fetch-then-events shape as getModelData, but each view map is reduced through
     * processContentNum; an event without nodes yields 0.
     */
    public Observable<Integer> getUnreadNum(String identifier, String cid) {
        final TreeOpFacadeInterface dao = TreeOpFacade.identifier(identifier);
        return dao.eventBus(TREE_ID, cid, 1).map(new Function<TreeEvent, Integer>() {
            @Override
            public Integer apply(TreeEvent treeEvent) throws Exception {
                List<ContentNode> nodes = treeEvent.getNodeList();
                if (null != nodes && nodes.size() > 0) {
                    return processContentNum(nodes.get(0).getViewMap());
                }
                return 0;
            }
        }).startWith(dao.fetch(TREE_ID, cid)
                .map(new Function<ContentNode, Integer>() {
                    @Override
                    public Integer apply(ContentNode contentNode) throws Exception {
                        return processContentNum(contentNode.getViewMap());
                    }
                }));
    }

    /**
     * Tip type 0 returns the tip number as is; any other type collapses it to -1 when positive and
     * 0 otherwise. For example, number 5 gives 5 with type 0 and -1 with type 1, while number 0
     * gives 0 with either type.
     */
    public static int processContentNum(Map<String, Object> data) {
        int num = ObjectUtil.toInt(data.get("view.tipNumber"));
        int tipType = ObjectUtil.toInt(data.get("view.tipType"));
        if (tipType == 0) {
            return num;
        } else {
            if (num > 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Disposing a CompositeDisposable is final in RxJava: operation subscriptions added after this
     * are disposed at once, so an instance is not reused after release.
     */
    public void release() {
        mDisposables.dispose();
        mPipe.dispose();
    }

    /**
     * Lists the cid's children, converts them, moves to the main thread and wraps the whole list
     * as one SectionEvent with changed type 2, start 0 and the list size as count.
     */
    private Observable<SectionEvent> fetchFullModels(final String identifier, final TreeOpFacadeInterface dao, final String cid) {
        return dao.list(TREE_ID, cid).
                flatMap(new Function<List<ContentNode>, Observable<List<CategoryModel>>>() {
                    @Override
                    public Observable<List<CategoryModel>> apply(List<ContentNode> nodes) throws Exception {
                        return convert(nodes, identifier, dao, cid);
                    }
                }).observeOn(mMainScheduler)
                .map(new Function<List<CategoryModel>, SectionEvent>() {
                    @Override
                    public SectionEvent apply(List<CategoryModel> models) throws Exception {
                        return new SectionEvent(models, 2, 0, models.size());
                    }
                });
    }

    /**
     * Delegates to fetchFullContentModels.
     */
    @SuppressLint("CheckResult")
    private Observable<List<CategoryModel>> processSectionContent(final String identifier, final CategoryModel model, final ContentNode content, final TreeOpFacadeInterface dao, final String cid) {
        return fetchFullContentModels(identifier, model, content, dao);
    }

    /**
     * Wrapping in just(model).flatMap postpones the dao.list call until subscription, which zip
     * performs in convert.
     */
    private Observable<List<CategoryModel>> fetchFullContentModels(final String identifier, final CategoryModel model, final ContentNode content, final TreeOpFacadeInterface dao) {
        return Observable.just(model).flatMap(new Function<CategoryModel, Observable<List<CategoryModel>>>() {
            @Override
            public Observable<List<CategoryModel>> apply(CategoryModel categoryModel) throws Exception {
                return dao.list(TREE_ID, content.getNodeId())
                        .observeOn(mMainScheduler)
                        .map(new Function<List<ContentNode>, List<CategoryModel>>() {
                            @Override
                            public List<CategoryModel> apply(List<ContentNode> nodes) throws Exception {
                                // Provider keyed by the section node id; clearing first means it
                                // holds only this fetch's children, added as FetchTypeOld into a
                                // provider set to reverse.
                                NodeDataProvider<CategoryModel> provider = getProvider(identifier, content.getNodeId());
                                provider.clearData();
                                provider.addData(tran2Model(nodes), FetchType.FetchTypeOld);
                                // The provider's list becomes the section's children, so later
                                // fetches replace what this model exposes.
                                model.categoryModels = provider.getListData();
                                return model.categoryModels;
                            }
                        });
            }
        });

    }

    /**
     * Wraps the node's view map and keeps the node as context, which the operation methods read
     * back to find the node id; never returns null.
     */
    public static CategoryModel tran2Model(ContentNode node) {
        CategoryModel cm = new CategoryModel(node.getViewMap());
        cm.context = node;
        return cm;
    }

    /**
     * One model per node in the same order; an empty input gives an empty list.
     */
    public static List<CategoryModel> tran2Model(List<ContentNode> nodes) {
        List<CategoryModel> categoryModels = new ArrayList<>();
        for (ContentNode node : nodes) {
            categoryModels.add(tran2Model(node));
        }
        return categoryModels;
    }

    /**
     * Creates a provider on first request for a key and keeps it; the identifier used at creation
     * stays with that provider even if later calls pass another.
     */
    private NodeDataProvider<CategoryModel> getProvider(String identifier, String keyId) {
        NodeDataProvider<CategoryModel> provider = mProviders.get(keyId);
        if (null == provider) {
            provider = new NodeDataProvider<>(identifier);
            provider.reverse(true);
            mProviders.put(keyId, provider);
        }
        return provider;
    }

    /**
     * Uses the application context; callers observe on the main scheduler first, so the toast is
     * shown from the UI thread.
     */
    private void toast(final String msg) {
        Toast.makeText(Env.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * List change event with an extra section index that defaults to -1; the superclass always
     * receives -1 as its final argument.
     */
    public static class SectionEvent extends ListChangedEvent<CategoryModel> {
        public int section = -1;

        public SectionEvent(List<CategoryModel> data, int changedType, int start, int count, int section) {
            super(data, changedType, start, count, -1);
            this.section = section;
        }

        /**
         * Shorthand that leaves section at -1; fetchFullModels uses this form.
         */
        public SectionEvent(List<CategoryModel> data, int changedType, int start, int count) {
            this(data, changedType, start, count, -1);
        }
    }

    /**
     * Index starts at -1 until assigned; content has no default.
     */
    public static class IndicatorData {
        public int index = -1;
        public String content;
    }
}
