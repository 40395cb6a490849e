/*
 * Builds the flat item list that the category list view shows, from category models sent by the
 * model's pipe. setProps must run before start, because start reads mProps and mOpenContext. start
 * binds listData as the "categorylist" property, subscribes to the pipe and asks for a first
 * refresh. On a type 2 event, each model in the event window is expanded into itself plus its
 * children, addon items from props are inserted by priority, context is stamped onto each item and
 * section items are dropped, then listData is replaced. Bubble events trigger a refresh or
 * navigate to a model's actionUrl, and end disposes both subscriptions.
 */
package com.taobao.message.chat.component.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresenterCategoryList extends BaseReactPresenter<ContractCategoryList.State> {

    private static final String TAG = "PresenterCategoryList";
    /**
     * Bound to the view as "categorylist" and replaced as a whole on each rebuild; item clicks
     * index straight into it.
     */
    protected ObservableExArrayList<ItemViewObject> listData = new ObservableExArrayList<>();

    private ContractCategoryList.Props mProps;

    private final IEventDispatcher mDispatcher;

    protected OpenContext mOpenContext;

    /**
     * Holds the page-lifecycle and model-pipe subscriptions so that end() can dispose both
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ModelCategory mModelImpl;
    //模型下标 -> 该模型转换出的条目数减一
    private TreeMap<Integer, Integer> mMap4Offset = new TreeMap<>();
    /**
     * Stays true until the first pipe event, so the load stat is sent once and resume re-sets
     * state only after data has arrived.
     */
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);
    public PresenterCategoryList(@NonNull ModelCategory modelCategory) {
        mModelImpl = modelCategory;
        // The presenter acts as its own event dispatcher.
        mDispatcher = this;
    }

    public void setProps(ContractCategoryList.Props props, OpenContext openContext) {
        this.mProps = props;
        this.mOpenContext = openContext;
       // Runs on every PAGE_RESUME, but before the first pipe event mFirstLoad is still true and
       // nothing is set.
       disposables.add(mOpenContext.getPageLifecycle().subscribe(pageLifecycle -> {
            switch (pageLifecycle){
                case PAGE_RESUME:
                    if(!mFirstLoad.get()){
                        setState(new ContractCategoryList.State(true));
                    }
                    break;
            }
        }));
    }

    @Override
    public void start() {
        // Used both as "startPointTime" in every item's ext and as the base of dataLoadTime.
        long startTime = System.currentTimeMillis();
        setState(new ContractCategoryList.State("normal", false));
        //set listview's datasource
        setListProperty("categorylist", listData);
        // One map is kept for every rebuild; attachContext overwrites "uiStartTime" in it each
        // time before copying its entries into items.
        HashMap<String, Object> context = new HashMap<>();
        context.put("startPointTime", startTime);
        disposables.add(mModelImpl.modelPipe().subscribe(event -> {
            // Any pipe event, of any type, clears the pull-to-refresh flag that onRefresh set.
            setProperty("refreshing", false);
            List<CategoryModel> list = event.getList();
            //类型2时重建整个列表
            if(event.getType() == 2){
                List<ItemViewObject> result = new ArrayList<>();
                resetOffset();

                // Only the window from getFrom() to getFrom()+getCount()-1 is converted; with
                // from=2 and count=3, indices 2, 3 and 4 are read, and a model with 2 children
                // yields 3 items and offset 2.
                for(int i=0; i<event.getCount(); i++){
                    int idx = event.getFrom() + i;
                    List<ItemViewObject> result1 = convert(list.get(idx));
                    // addAll returns false for an empty conversion (a section with no children),
                    // so no offset is stored for that index.
                    if(result.addAll(result1)){
                        putOffset(idx,result1.size()-1);
                    }
                }
                //添加插件的addon
                plusAddons(result);
                // Runs after the addons are inserted, so the stamped idx counts addon items but
                // also counts sections that are removed afterwards.
                attachContext(result,context);
                listData.reset(result);
            }
            // Normal or empty depends on the size of the event's full list, not on how many items
            // were built, and is also set for events that are not type 2.
            setState(new ContractCategoryList.State("" + (list.size() > 0 ? "normal" : "empty"), false));
            // getAndSet makes the stat fire only for the first event, even though later events
            // reach this line too.
            if(mFirstLoad.getAndSet(false)){
                Map<String,String> mapStr = new HashMap<>();
                // "0" when the page was opened with the onTab flag, otherwise "1".
                mapStr.put("type",mOpenContext.getParam().getBoolean("onTab") ?"0":"1");
                Map<String,Double> mapNum = new HashMap<>();
                // Multiplying by 1.0 makes the difference a double for the numeric map.
                mapNum.put("dataLoadTime",System.currentTimeMillis()-startTime*1.0);
                mapNum.put("loadSize",list.size()*1.0);
                MsgMonitor.commitStat("messageBox", "MainPageLoad", mapStr, mapNum);
            }
        }));
        mModelImpl.refresh(mOpenContext.getIdentifier(),mProps.modelCode);
    }

    @Override
    public void setState(ContractCategoryList.State state) {
        super.setState(state);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        switch (event.name) {
            case "event.message.category.refresh":
                onRefresh();
                return true;
            case "event.message.category.item.click":
                // intArg0 is the position in listData, so it must match the list that is shown
                // now.
                onItemClick(event.intArg0,listData.get(event.intArg0));
                return true;
        }
        return false;
    }

    @Override
    public void end() {
        super.end();
        disposables.dispose();
    }

    private void resetOffset(){
        mMap4Offset.clear();
    }
    private void putOffset(int idx,int offset){
        mMap4Offset.put(idx,offset);
    }
    private void onRefresh() {
        setProperty("refreshing", true);
        mModelImpl.refresh(mOpenContext.getIdentifier(),mProps.modelCode);
    }

    private void plusAddons(List<ItemViewObject> list){
        // Addons are placed in props order, so each later addon sees the list with the earlier
        // ones already in it.
        for (ContractCategoryList.Item builder:mProps.addons) {
            ItemViewObject viewObject = new ItemViewObject();
            viewObject.componentName = builder.name;
            if (builder.ext != null)
                viewObject.data.putAll(builder.ext);
            long pos = 0;
            String type = null;
            String condition = null;
            int priority = 0;
            // A failed parse is swallowed and keeps the defaults; if value fails, type stays null
            // and the addon is then skipped.
            try {
                pos = ObjectUtil.toLong(builder.index.get("value"));
                type = ObjectUtil.toString(builder.index.get("type"), null);
                condition = ObjectUtil.toString(builder.index.get("condition"), null);
                priority = ObjectUtil.toInt(builder.index.get("priority"));
            } catch (Exception e) {}

            // Only addons whose index type is "order" are placed; all others are dropped.
            if (!"order".equals(type))
                continue;

            // With "alongBelow" there must be an item after pos: in a 3-item list pos 2 is skipped
            // (3 >= 3) and pos 1 is kept.
            if ("alongBelow".equals(condition) && pos + 1 >= list.size())
                continue;

            int nextPos = (int) pos;
            // Moves past items of higher priority; with pos=1, priority 50 and priorities
            // [x,100,100,20] the addon lands at index 3.
            while (nextPos < list.size() && list.get(nextPos).priority > priority) {
                nextPos ++;
            }

            // A pos at or past the end appends the addon instead of inserting it.
            if (nextPos > list.size() - 1)
                list.add(viewObject);
            else
                list.add(nextPos, viewObject);
        }
    }

    private void attachContext(List<ItemViewObject> list,HashMap<String, Object> context) {
        context.put("uiStartTime", System.currentTimeMillis());
        List<ItemViewObject> needRemove = new ArrayList<>();
        for (int i = 0;i < list.size();i++) {
            ItemViewObject viewObject = list.get(i);
            if(viewObject == null)
                continue;
            if (viewObject.ext == null)
                viewObject.ext = new HashMap<>();
            if (!CollectionUtil.isEmpty(context))
                viewObject.ext.putAll(context);
            // idx is the position before sections are removed, so items after a removed section
            // keep an idx larger than their final position.
            viewObject.ext.put("idx",i);
            // Section items are only collected here and removed after the loop, so the index i
            // stays valid while iterating; the ccode of each is logged at error level.
            if("component.message.category.section".equals(viewObject.componentName)){
                needRemove.add(viewObject);
                String ccode = ValueUtil.getString(viewObject.data,"ext.ccode");
                if(!TextUtils.isEmpty(ccode)){
                    MessageLog.e(TAG,ccode);
                }
            }
        }
        if(!CollectionUtil.isEmpty(needRemove)){
            list.removeAll(needRemove);
        }
    }

    private boolean onItemClick(int index,ItemViewObject item){
        MessageLog.e("MSGAPM", "category item click:" + System.currentTimeMillis());
        // Addon items built in plusAddons are given no dataObject there, so only model-backed
        // items start navigation.
        if (item.dataObject instanceof CategoryModel) {
            // Falls back to the application context when no page context is available.
            Nav.from((mOpenContext == null || mOpenContext.getContext() == null) ? Env.getApplication() : mOpenContext.getContext())
                    .toUri(((CategoryModel) item.dataObject).actionUrl);
        }
        return true;
    }

    /*
     * Transform CategoryModel and its children to ItemViewObject list
     */
    private List<ItemViewObject> convert(CategoryModel categoryDO) {
        List<ItemViewObject> result = new ArrayList<>();
        // The parent comes first and its children follow in order; a null parent (a childless
        // section) adds nothing.
        ItemViewObject builder = tranDO2VO(categoryDO);
        if(builder != null){
            result.add(builder);
        }
        List<CategoryModel> datalist = categoryDO.categoryModels;
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0;i < datalist.size();i++) {
                ItemViewObject itemBuilder = tranDO2VO(datalist.get(i));
                if(itemBuilder != null){
                    // A child without a positive sort.priority gets 100, which plusAddons then
                    // compares against.
                    if(itemBuilder.priority <= 0){
                        itemBuilder.priority = 100;
                    }
                    if(i == datalist.size()-1){
                        //标识最后一个子项
                        itemBuilder.hasPadding = true;
                    }
                    result.add(itemBuilder);
                }
            }
        }
        return result;
    }

    /*
     * model to viewObject
     */
    @Nullable
    protected ItemViewObject tranDO2VO(CategoryModel categoryDO) {
        // When categoryDO is null this empty object is returned with no fields filled.
        ItemViewObject viewObject = new ItemViewObject();
        if (categoryDO != null && categoryDO != null) {
            // Any model that has children becomes a title item, whatever its component says.
            if (categoryDO.categoryModels != null
                    && categoryDO.categoryModels.size() > 0) {
                viewObject.componentName = "component.message.category.title";
            } else if (!TextUtils.isEmpty(categoryDO.component) && !"component.message.category.conversation".equals(categoryDO.component)) {
                //empty section is dropped
                if ("component.message.category.section".equals(categoryDO.component)
                        && (categoryDO.categoryModels == null || categoryDO.categoryModels.size() == 0)){
                    // This branch is reached only when there are no children, so every section
                    // here returns null and is dropped.
                    return null;
                }else {
                    viewObject.componentName = categoryDO.component;
                }
            } else {
                //1 categorymodel component is null
                //2 component is conversation
                viewObject = new ConversationViewObject();
                ((ConversationViewObject)viewObject).title = ObjectUtil.toString(categoryDO.getData().get("view.title"),"");
                ((ConversationViewObject)viewObject).extTitle = ObjectUtil.toString(categoryDO.getData().get("view.extTitle"),"");
                ((ConversationViewObject)viewObject).titleTip = ObjectUtil.toString(categoryDO.getData().get("view.tag"),"");
                ((ConversationViewObject)viewObject).headPic = ObjectUtil.toString(categoryDO.getData().get("view.headIcon"),"");
                ((ConversationViewObject)viewObject).content = ObjectUtil.toString(categoryDO.getData().get("view.content"),"");
                ((ConversationViewObject)viewObject).rightContent = ObjectUtil.toString(categoryDO.getData().get("view.rightContent"), null);
                ((ConversationViewObject)viewObject).leftIcon = ObjectUtil.toString(categoryDO.getData().get("view.leftIcon"), null);
                ((ConversationViewObject)viewObject).rightIcon = ObjectUtil.toString(categoryDO.getData().get("view.rightIcon"), null);
                ((ConversationViewObject)viewObject).unReadNum = ObjectUtil.toInt(categoryDO.getData().get("view.tipNumber"));
                ((ConversationViewObject)viewObject).speakerInfo = ObjectUtil.toString(categoryDO.getData().get("view.notice"),"");
                ((ConversationViewObject)viewObject).dialogFlags = ObjectUtil.toInt(categoryDO.getData().get("view.dialogFlags"));
                ((ConversationViewObject)viewObject).isPinned = ObjectUtil.toInt(categoryDO.getData().get("view.sticked")) == 1;
                ((ConversationViewObject)viewObject).summaryType = ObjectUtil.toInt(categoryDO.getData().get("var.summaryType"));
                ((ConversationViewObject)viewObject).tipType = ObjectUtil.toInt(categoryDO.getData().get("view.tipType"));

            }
            // Applies after every branch, so even a conversation model with children that was
            // titled above ends up as conversation2.
            if ("component.message.category.conversation".equals(categoryDO.component))
                viewObject.componentName = "component.message.category.conversation2";
            // sort.key becomes the item time and sort.priority its priority, which plusAddons
            // compares.
            viewObject.time = ObjectUtil.toLong(categoryDO.getData().get("sort.key"));
            viewObject.priority = ObjectUtil.toInt(categoryDO.getData().get("sort.priority"));
            viewObject.dataObject = categoryDO;
            viewObject.data = categoryDO.getData();

        }
        return viewObject;
    }
}
