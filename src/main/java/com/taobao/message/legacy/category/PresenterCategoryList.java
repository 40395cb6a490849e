/*
 * Turns category models into a flat observable list of rows for the page and keeps the list's
 * state among loading, normal and empty. setProps must run before start, because start reads
 * mProps and mOpenContext. setInitData may run before start to fill the list early. start then
 * subscribes to the model pipe; each SectionEvent inserts, rebuilds or removes rows, using
 * mMap4Offset to map a model index to a row position. Configured addon rows are placed by time or
 * order during rebuilds. Item, dialog and refresh events arrive through handleEvent, and end
 * disposes every subscription.
 */
package com.taobao.message.legacy.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.legacy.category.model.CategoryModel;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.tree.facade.TreeOpFacade;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter for the category list; mFirstLoad, mLastState and mInWaitLoding together decide when
 * the first result is shown and reported.
 */
public class PresenterCategoryList extends
        BaseReactPresenter<ContractCategoryList.State> {
    private static final String TAG = "PresenterCategoryList";
    /**
     * When true, start may show "loading" and pipe events can defer the result through
     * delayCheckLoading; an OnDataChecker must not be set in this mode.
     */
    public static boolean sShowLoading;

    /**
     * Passed as the default to isSamplingRate for "categoryDXSwitch" in tranDO2VO.
     */
    public static long sDefaultDXUse;

    /**
     * The first loading check runs 2000 ms after the trigger, then every 500 ms; the check with
     * count 6 closes loading, so loading ends at the latest 2000 + 5 × 500 = 4500 ms after the
     * trigger.
     */
    private final static long INIT_DELAY = 2000;
    private final static long DUR_DELAY = 500;
    private final static long MAX_TIMES = 6;
    /**
     * True while a delayed check chain is pending, so a second pipe event cannot start a parallel
     * chain; closeLoading clears it.
     */
    private boolean mInWaitLoding;
    /**
     * Set only by a non-null setInitData call and read once by start for its first State.
     */
    private boolean mPartDataFlag;


    /**
     * The rows bound as "categorylist"; every pipe event edits this same list in place or resets
     * it.
     */
    protected ObservableExArrayList<ItemViewObject> listData = new ObservableExArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private ContractCategoryList.Props mProps;
    private ComponentCategoryList.OnDataChecker mOnDataChecker;
    private IModelCategory mModelImpl;
    private IOpCategory mOpCategory;
    private CategoryDialogController mDialogController;
    private OpenContext mOpenContext;
    private final IEventDispatcher mDispatcher;
    /**
     * Maps a model index to the number of extra rows it produced beyond its first (rows − 1, so −1
     * for an empty one). withOffset sums the entries of lower indexes to find where a model's rows
     * begin.
     */
    private TreeMap<Integer, Integer> mMap4Offset = new TreeMap<>();
    /**
     * Stays true until the first pipe event, so the load metric is committed once and PAGE_RESUME
     * does nothing before data arrives.
     */
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);
    /**
     * Kept by setState so a pipe event can tell whether "loading" is still shown.
     */
    private ContractCategoryList.State mLastState;


    public PresenterCategoryList(@NonNull IModelCategory modelCategory,
                                 IOpCategory ctrlCategory) {
        mModelImpl = modelCategory;
        mOpCategory = ctrlCategory;
        // The presenter itself is handed to CategoryDialogController as its dispatcher.
        mDispatcher = this;
    }

    /**
     * Must precede start. Each call adds another lifecycle subscription, all disposed together in
     * end.
     */
    public void setProps(ContractCategoryList.Props props, OpenContext ctx) {
        mProps = props;
        mOpenContext = ctx;
        disposables.add(mOpenContext.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle lifecycle) throws Exception {
                switch (lifecycle) {
                    case PAGE_RESUME:
                        // After the first load, every resume pushes State(true); the fall-through
                        // into default only breaks.
                        if (mFirstLoad.get() == false) {
                            setState(new ContractCategoryList.State(true));
                        }
                    default:
                        break;
                }
            }
        }));

    }


    /**
     * A null list is ignored and mPartDataFlag then keeps its old value. The offset map is not
     * filled here, so the first rebuild event recomputes it.
     */
    public void setInitData(List<CategoryModel> data, boolean isPart) {
        if (data == null) {
            return;
        }

        List<ItemViewObject> init = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            List<ItemViewObject> list = convert(data.get(i));
            init.addAll(list);
        }
        // attachContext adds uiStartTime to this map, so each row gets that and its idx.
        HashMap<String, Object> ext = new HashMap<>(1);

        attachContext(init, ext);
        listData.reset(init);
        this.mPartDataFlag = isPart;
    }


    /**
     * Initial state: with sShowLoading, existing rows give "normal"; no rows give "loading" unless
     * isNoShimmerHead is true. Without sShowLoading the state is "normal" with isPart false.
     */
    public void start() {
        long pointTime = System.currentTimeMillis();
        boolean isPart = mPartDataFlag;
        if (sShowLoading) {
            if (listData.size() > 0) {
                setState(new ContractCategoryList.State("normal", isPart));
            } else {
                Boolean noShimmerHead = mProps.isNoShimmerHead;
                if (noShimmerHead == null || !noShimmerHead) {
                    setState(new ContractCategoryList.State("loading", isPart));
                } else {
                    setState(new ContractCategoryList.State("normal", isPart));
                }
            }
        } else {
            setState(new ContractCategoryList.State("normal", false));
        }

        setListProperty("categorylist", listData);
        // Shared by every pipe event: startPointTime stays fixed, while attachContext overwrites
        // uiStartTime on each call.
        final HashMap<String, Object> mDataContext = new HashMap<>();
        mDataContext.put("startPointTime", pointTime);
        // Type 0 inserts rows, 1 and 2 rebuild the whole list, 3 removes rows; other types only
        // update the state below.
        disposables.add(mModelImpl.modelPipe().subscribe((ModelCategory.SectionEvent event) -> {
            // Any event ends the pull-to-refresh indicator that onRefresh turned on.
            setProperty("refreshing", false);
            List<CategoryModel> modelList = event.getList();
            switch (event.getType()) {
                case 0: {
                    for (int i = 0; i < event.getCount(); i++) {
                        int idx;
                        int offsetIdx;
                        // With section ≥ 0 every step reads the model at that section, and from +
                        // i is the position inside it; otherwise each step takes model from + i
                        // and inserts at its start.
                        if (event.section >= 0) {
                            idx = event.section;
                        } else {
                            idx = event.getFrom() + i;
                        }
                        if (event.section >= 0) {
                            offsetIdx = event.getFrom() + i;
                        } else {
                            offsetIdx = 0;
                        }

                        do {
                            List<ItemViewObject> list = convert(modelList.get(idx));
                            attachContext(list, mDataContext);
                            boolean res = listData.addAll(withOffset(idx, offsetIdx), list);
                            // Overwrites that model's extra-row count with this insertion's size −
                            // 1.
                            putOffset(idx, list.size() - 1);
                        } while (false);
                    }
                    break;
                }
                case 1: {
                    List<ItemViewObject> list = new ArrayList<>();
                    // Offsets are rebuilt from scratch, and only for models that produced rows,
                    // since addAll reports false for an empty sublist.
                    resetOffset();
                    for (int i = 0; i < event.getCount(); i++) {

                        int idx = event.getFrom() + i;
                        List<ItemViewObject> subList = convert(modelList.get(idx));
                        boolean res = list.addAll(subList);
                        if (res) {
                            putOffset(idx, subList.size() - 1);
                        }
                    }
                    // Addons go in after the offsets are recorded, so addon rows are not counted
                    // in mMap4Offset.
                    plusAddons(list);
                    attachContext(list, mDataContext);
                    listData.reset(list);
                    break;
                }
                case 2: {
                    List<ItemViewObject> list = new ArrayList<>();
                    resetOffset();
                    for (int i = 0; i < event.getCount(); i++) {

                        int idx = event.getFrom() + i;
                        List<ItemViewObject> subList = convert(modelList.get(idx));
                        boolean res = list.addAll(subList);
                        if (res) {
                            putOffset(idx, subList.size() - 1);
                        }
                    }
                    plusAddons(list);
                    attachContext(list, mDataContext);
                    listData.reset(list);
                    break;
                }
                case 3: {
                    for (int i = 0; i < event.getCount(); i++) {
                        int idx;
                        int offsetIdx;
                        if (event.section >= 0) {
                            idx = event.section;
                        } else {
                            idx = event.getFrom() + i;
                        }
                        if (event.section >= 0) {
                            offsetIdx = event.getFrom() + i;
                        } else {
                            offsetIdx = 0;
                        }
                        // Removes one row per step at the computed position and drops the model's
                        // offset entry, so later offsets no longer count it.
                        listData.remove(withOffset(idx, offsetIdx));
                        mMap4Offset.remove(idx);
                    }
                    break;
                }
                default:
                    break;
            }

            if (sShowLoading) {
                // If "loading" is still shown, the result is deferred to the check chain, started
                // only once; otherwise the state follows the model count at once.
                if (mLastState != null && "loading".equals(mLastState.state)) {
                    if (!mInWaitLoding) {
                        mInWaitLoding = true;
                        delayCheckLoading(modelList);
                    }
                } else {
                    setState(new ContractCategoryList.State(modelList.size() > 0 ? "normal" : "empty", false));
                }

                // With sShowLoading, a registered OnDataChecker makes every pipe event throw after
                // the list has been updated.
                if (mOnDataChecker != null) {
                    throw new RuntimeException("not support OnDataChecker");
                }

            } else {
                if (mOnDataChecker != null) {
                    String state;
                    // Without the loading flow, the checker, when set, decides emptiness instead
                    // of the model count.
                    if (mOnDataChecker.isEmpty(modelList)) {
                        state = "empty";
                    } else {
                        state = "normal";
                    }
                    setState(new ContractCategoryList.State(state, false));
                } else {
                    setState(new ContractCategoryList.State(modelList.size() > 0 ? "normal" : "empty", false));
                }
            }

            // Only the first event reports: type "0" when the onTab parameter is true, else "1";
            // the time since start; and the model count.
            if (mFirstLoad.getAndSet(false)) {
                //commit apm
                Map<String, String> dimension = new HashMap<>();
                dimension.put("type",mOpenContext.getParam().getBoolean("onTab")?"0":"1");
                Map<String, Double> measure = new HashMap<>();
                measure.put("dataLoadTime", (double) System.currentTimeMillis() - pointTime);
                measure.put("loadSize", (double) modelList.size());
                MsgMonitor.commitStat("messageBox", "MainPageLoad", dimension, measure);
            }
        }));
        // Built after the subscription; refresh and long-press events use it, so they need start
        // to have run.
        mDialogController = new CategoryDialogController(mOpenContext.getContext(),
                mOpenContext.getIdentifier(), mDispatcher);

        // Starts the first load; results come back only through the pipe subscription above.
        mModelImpl.refresh(mOpenContext.getIdentifier(), mProps.modelCode);
    }


    /**
     * orign is the model list of the triggering event, and its size later picks "normal" or
     * "empty".
     */
    private void delayCheckLoading(final List<CategoryModel> orign) {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCheckLoading(orign, 1);
            }
        }, INIT_DELAY);
    }

    /**
     * Each check stops if the chain was closed or the activity is finishing. It closes loading at
     * MAX_TIMES, when the tracer is absent, when neither a rebase nor a pending write task is
     * reported, or once 12 rows exist; otherwise it checks again after DUR_DELAY.
     */
    private void delayCheckLoading(final List<CategoryModel> orign, final int curCount) {
        if (!mInWaitLoding) {
            return;
        }
        if (mOpenContext.getContext().isFinishing()) {
            return;
        }
        if (curCount >= MAX_TIMES) {
            closeLoading(orign);
            return;
        }
        DataRecevieStateTracer tracer
                = GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
        if (tracer == null || (!tracer.isRebase() &&
                !TreeOpFacade.identifier(mOpenContext.getIdentifier()).hasWriteTask())) {
            closeLoading(orign);
            return;
        }
        if (listData.size() >= 12) {
            closeLoading(orign);
            return;
        }
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCheckLoading(orign, curCount + 1);
            }
        }, DUR_DELAY);
    }

    /**
     * Ends the chain and shows the deferred result.
     */
    private void closeLoading(final List<CategoryModel> orign) {
        mInWaitLoding = false;
        setState(new ContractCategoryList.State(orign.size() > 0 ? "normal" : "empty", false));
    }

    @Override
    public void setState(ContractCategoryList.State state) {
        super.setState(state);
        mLastState = state;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        switch (event.name) {
            case "event.message.category.item.click": {
                // intArg0 is used directly as an index into listData, so it must be in range.
                return onItemClick(event.intArg0, listData.get(event.intArg0));
            }
            case "event.message.category.item.long":
                return onItemLongClick(event.intArg0, listData.get(event.intArg0));
            case "event.message.category.loadmore":
                onLoadMore();
                return true;
            case "event.message.category.refresh":
                onRefresh();
                return true;
            case "event.message.category.dialog.click":
                onDialogClick(event);
                // The dialog result is discarded, so this event is never reported as handled.
                return false;
        }
        return false;
    }

    @Override
    public void end() {
        super.end();
        disposables.dispose();
    }

    /**
     * Example: offsets {0:2, 1:−1, 2:3}, pos 2, insertPos 1 gives 1 + 2 + 2 = 5; the −1 of the
     * empty model is skipped.
     */
    private int withOffset(int pos, int insertPos) {
        int offset = insertPos;
        offset += pos;
        for (Integer item : mMap4Offset.headMap(pos).values()) {
            if (item > 0) {
                offset += item;
            }
        }
        return offset;
    }

    private void resetOffset() {
        mMap4Offset.clear();
    }

    private void putOffset(int position, int count) {
        mMap4Offset.put(position, count);
    }


    private boolean onItemClick(int position, ItemViewObject item) {
        MessageLog.e("MSGAPM", "category item click:" + System.currentTimeMillis());
        if (item.dataObject instanceof CategoryModel) {
            // Uses the page context when there is one, otherwise the application, and passes the
            // model's actionUrl through Nav's a and b calls.
            Nav.a(mOpenContext != null && mOpenContext.getContext() != null ? mOpenContext.getContext() : Env.getApplication()).b(((CategoryModel) item.dataObject).actionUrl);
        }
        return true;
    }

    private boolean onItemLongClick(int position, ItemViewObject itemViewObject) {
        // Only conversation rows open the dialog; other rows still count as handled.
        if (itemViewObject instanceof ConversationViewObject) {
            mDialogController
                    .onItemLongClick((ConversationViewObject) itemViewObject);
        }
        return true;
    }

    private void onLoadMore() {

    }

    private void onRefresh() {
        setProperty("refreshing", true);
        // refreshing is reset by the next pipe event, not here.
        mDialogController.onStart(2);
        mModelImpl.refresh(mOpenContext.getIdentifier(), mProps.modelCode);
    }

    private void plusAddons(List<ItemViewObject> res) {
        // Each addon's index map holds value, type, condition and priority. Parsing stops at the
        // first failure, so later fields keep their defaults of 0 or null. Types other than "time"
        // and "order" are never inserted.
        for (ContractCategoryList.Item item: mProps.addons) {
            ItemViewObject itemViewObject = new ItemViewObject();
            itemViewObject.componentName = item.name;
            if (item.ext != null) {
                itemViewObject.data.putAll(item.ext);
            }
            long index = 0;
            int priority = 0;
            String type = null;
            String cond = null;
            String anchor;
            try {
                index = ObjectUtil.toLong(item.index.get("value"));
                type = ObjectUtil.toString(item.index.get("type"), null);
                cond = ObjectUtil.toString(item.index.get("condition"), null);
                priority = ObjectUtil.toInt(item.index.get("priority"));
            } catch (Exception e) {

            }
            if ("time".equals(type)) {
                anchor = ObjectUtil.toString(item.index.get("anchor"), null);
                if ("now".equals(anchor)) {
                    // For "now", value is an age: now 10000 and value 3000 give cutoff 7000. Rows
                    // dated 9000, 8000, 6000, all at priority 0, put the addon before the 6000
                    // row, and it is appended when no row qualifies.
                    index = System.currentTimeMillis() - index;

                    int i = 0;
                    while (i < res.size()) {
                        if (res.get(i).priority <= priority
                                && res.get(i).time != 0 && res.get(i).time <= index) {
                            break;
                        }
                        i++;
                    }

                    // Skips rows whose priority number is above the addon's, such as children
                    // defaulted to 100 by convert, so the addon never lands among them.
                    while (i < res.size()) {
                        if (res.get(i).priority <= priority) {
                            break;
                        }
                        i++;
                    }

                    // alongBelow keeps the addon only when at least two rows sit at or after its
                    // position; otherwise this addon is skipped.
                    if ("alongBelow".equals(cond)) {
                        if (i + 1 >= res.size()) {
                            continue;
                        }
                    }
                    res.add(i, itemViewObject);
                } else if ("1970".equals(anchor)) {
                    // For the "1970" anchor, value is an absolute time. The search runs upward
                    // from the end for the last dated row at or after that time. If none is found,
                    // the addon starts from the top.
                    int i = res.size() - 1;

                    while (i >= 0) {
                        if (res.get(i).priority <= priority
                                && res.get(i).time != 0 && res.get(i).time >= index) {
                            break;
                        }
                        i--;
                    }
                    if (i < 0) {
                        i = 0;
                    }

                    while (i < res.size()) {
                        if (res.get(i).priority <= priority) {
                            break;
                        }
                        i++;
                    }

                    if ("alongBelow".equals(cond)) {
                        if (i + 1 >= res.size()) {
                            continue;
                        }
                    }
                    // A position on the last row appends after it, unlike the "now" branch, which
                    // inserts before it.
                    if (i < res.size() - 1) {
                        res.add(i, itemViewObject);
                    } else {
                        res.add(itemViewObject);
                    }
                }
            } else if ("order".equals(type)) {
                // For "order", value is a fixed row index; alongBelow is tested on that raw index
                // before the priority scan moves it forward.
                if ("alongBelow".equals(cond)) {
                    if (index + 1 >= res.size()) {
                        continue;
                    }
                }
                int i = (int) index;

                while (i < res.size()) {
                    if (res.get(i).priority <= priority) {
                        break;
                    }
                    i++;
                }

                // A position past the end appends instead of throwing.
                if (i > res.size() - 1) {
                    res.add(itemViewObject);
                } else {
                    res.add(i, itemViewObject);
                }
            }
        }
    }



    /**
     * Every non-null row gets its own ext with the shared entries and idx, its position before
     * section rows are removed, so idx values of later rows can skip numbers.
     */
    private void attachContext(List<ItemViewObject> objList, HashMap<String, Object> ext) {
        ext.put("uiStartTime", System.currentTimeMillis());
        List<ItemViewObject> listTitle = new ArrayList<>();
        for (int i = 0; i < objList.size(); i++) {
            ItemViewObject obj = objList.get(i);
            if (obj == null) {
                continue;
            }
            if (obj.ext == null) {
                obj.ext = new HashMap<>();
            }
            if (!CollectionUtil.isEmpty(ext)) {
                obj.ext.putAll(ext);
            }
            obj.ext.put("idx", i);
            // Section rows are logged by their ext.ccode and then removed from the list in place.
            if ("component.message.category.section".equals(obj.componentName)) {
                listTitle.add(obj);
                String ccode = ValueUtil.getString(obj.data, "ext.ccode");
                if (!TextUtils.isEmpty(ccode)) {
                    MessageLog.e(TAG, ccode);
                }
            }
        }
        if (!CollectionUtil.isEmpty(listTitle)) {
            objList.removeAll(listTitle);
        }
    }

    /**
     * Fails only when there is no op handler or the row has no CategoryModel; a label matching
     * none of the five options still returns true.
     */
    private boolean onDialogClick(BubbleEvent<?> event) {
        if (mOpCategory == null || !(event.object instanceof ItemViewObject)
                || !(((ItemViewObject)event.object).dataObject instanceof CategoryModel)) {
            return false;
        }
        ItemViewObject itemViewObject = (ItemViewObject) event.object;
        CategoryModel categoryModel = (CategoryModel) itemViewObject.dataObject;
        String text = event.strArg0;
        // The labels are matched exactly: delete, mark read, pin, unpin and do-not-disturb, the
        // last passing level 1.
        if ("删除会话".equals(text)) {
            mOpCategory.remove(mOpenContext.getIdentifier(), categoryModel);
        } else if ("标记已读".equals(text)) {
            mOpCategory.setRead(mOpenContext.getIdentifier(), categoryModel);
        } else if ("置顶会话".equals(text)) {
            mOpCategory.pin(mOpenContext.getIdentifier(), categoryModel, true);
        } else if ("取消置顶".equals(text)) {
            mOpCategory.pin(mOpenContext.getIdentifier(), categoryModel, false);
        } else if ("免打扰".equals(text)) {
            mOpCategory.remind(mOpenContext.getIdentifier(), categoryModel, 1);
        }
        return true;
    }

    /**
     * One model yields its own row, when tranDO2VO gives one, plus a row per non-null child. That
     * count minus one is what putOffset records.
     */
    private List<ItemViewObject> convert(CategoryModel categoryModel) {
        List<ItemViewObject> viewObjects = new ArrayList<>();
        ItemViewObject titleObject = tranDO2VO(categoryModel);
        if (titleObject != null) {
            viewObjects.add(titleObject);
        }
        if (categoryModel.categoryModels != null
                && categoryModel.categoryModels.size() > 0) {
            for (int i = 0; i < categoryModel.categoryModels.size(); i++) {
                CategoryModel model = categoryModel.categoryModels.get(i);
                ItemViewObject obj = tranDO2VO(model);
                if (obj != null) {
                    if (obj.priority <= 0) {
                        //兜底，默认底部
                        obj.priority = 100;
                    }
                    // the last child item of a group is marked with padding
                    if (i == categoryModel.categoryModels.size() - 1) {
                        obj.hasPadding = true;
                    }
                    viewObjects.add(obj);
                }
            }
        }
        return viewObjects;
    }

    @Nullable
    protected ItemViewObject tranDO2VO(CategoryModel model) {
        ConversationViewObject convertModel;
        ItemViewObject obj = new ItemViewObject();
        if (model != null) {
            if (model.categoryModels != null
                    && model.categoryModels.size() > 0) {
                obj.componentName = "component.message.category.title";
            } else if (TextUtils.isEmpty(model.component) || "component.message.category.conversation".equals(model.component)) {
                convertModel = new ConversationViewObject();
                convertModel.title = ObjectUtil.toString(model.getData().get("view.title"), "");
                convertModel.extTitle = ObjectUtil.toString(model.getData().get("view.extTitle"), "");
                convertModel.titleTip = ObjectUtil.toString(model.getData().get("view.tag"), "");
                convertModel.headPic = ObjectUtil.toString(model.getData().get("view.headIcon"), "");
                convertModel.content = ObjectUtil.toString(model.getData().get("view.content"), "");
                convertModel.rightContent = ObjectUtil.toString(model.getData().get("view.rightContent"), null);
                convertModel.leftIcon = ObjectUtil.toString(model.getData().get("view.leftIcon"), null);
                convertModel.rightIcon = ObjectUtil.toString(model.getData().get("view.rightIcon"), null);
                convertModel.unReadNum = ObjectUtil.toInt(model.getData().get("view.tipNumber"));
                convertModel.speakerInfo = ObjectUtil.toString(model.getData().get("view.notice"), "");
                convertModel.dialogFlags = ObjectUtil.toInt(model.getData().get("view.dialogFlags"));
                convertModel.isPinned =  ObjectUtil.toInt(model.getData().get("view.sticked")) == 1;

                convertModel.summaryType = ObjectUtil.toInt(model.getData().get("var.summaryType"));
                convertModel.tipType = ObjectUtil.toInt(model.getData().get("view.tipType"));
                obj = convertModel;
            } else {
                if ("component.message.category.section".equals(model.component)) {
                    if (model.categoryModels == null || model.categoryModels.size() == 0) {
                        return null;
                    }
                }
                obj.componentName = model.component;
            }

            // 使用DX开关控制
            boolean dxUse = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch",
                    "categoryDXSwitch", sDefaultDXUse);
            // Only an explicit conversation component is renamed when the switch is on; an empty
            // component stays on the original conversation row.
            if (dxUse && "component.message.category.conversation".equals(model.component)) {
                obj.componentName = "component.message.category.conversation2";
            }

            // sort.key and sort.priority feed the placement logic in plusAddons; data then points
            // to the model's own map.
            obj.time = ObjectUtil.toLong(model.getData().get("sort.key"));
            obj.priority = ObjectUtil.toInt(model.getData().get("sort.priority"));
            obj.dataObject = model;
            obj.data = model.getData();
        }
        return obj;
    }


    /**
     * Returns the live list, so callers see and affect every later change.
     */
    public List<ItemViewObject> getViewObjects() {
        return listData;
    }

    /**
     * Used only when sShowLoading is false; otherwise pipe events throw.
     */
    public void setOnDataChecker(ComponentCategoryList.OnDataChecker onDataChecker) {
        this.mOnDataChecker = onDataChecker;
    }
}
