/*
 * Builds and manages a tree of child components under one parent component, keyed by id in a
 * concurrent map. During componentWillMount the group parses child descriptors from its
 * ComponentInfo, and in componentDidMount each one is loaded asynchronously, given props through
 * the subclass's getChildProps, mounted, laid out and registered; unassembleComponent and
 * componentWillUnmount reverse this. Lifecycle calls, props and notify events are forwarded down
 * to every registered child. Lookups by id, name or class search nested groups recursively, and
 * the observe methods combine current matches with later "event.base.frame.didMount" events
 * recorded in a shared event subject.
 */
package com.taobao.message.container.common.component;

import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.UserConfigManger;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCPlugins;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.common.util.ReflectUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.provider.listener.IMonitorTerminatorListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for components that hold child components.
 */
public abstract class AbsComponentGroup<PROPS> extends AbsComponent<PROPS> implements IComponentParent<PROPS>{

    /**
     * Registered children keyed by the id that ComponentUniqueAllocator.getIdMayAlloc returns at
     * assembly; only direct children are stored here, while nested descendants live in the maps of
     * child groups. Being a ConcurrentHashMap, its iteration order is not the assembly order and
     * it accepts no null keys or values.
     */
    protected Map<String,IComponentized> mComponents = new ConcurrentHashMap<String, IComponentized>();

    /**
     * Key under which a filter step stores a match found inside a nested group in event.ext, so
     * the following map step can return it without searching again.
     */
    private static final String KEY_OBSC="#OBSC";
    /**
     * Id lookup cache filled by findComponentById, holding direct children and descendants of
     * nested groups alike; it is cleared whenever a child is unassembled and at unmount so removed
     * components are not returned.
     */
    private Map<String,IComponentized> mCacheById=new ConcurrentHashMap<String,IComponentized>();
    /**
     * Child descriptors parsed in componentWillMount and consumed by componentDidMount, which
     * starts assembling them in list order.
     */
    private List<ComponentInfo> mChildren = new ArrayList<ComponentInfo>();
    /**
     * Stream of every bubble event passing intercept and every notify event passing onReceive; as
     * a PublishSubject it replays nothing, so observers only see events emitted after they
     * subscribe.
     */
    private PublishSubject<Event> mAllEvents = PublishSubject.create();
    /**
     * Holds the asynchronous load subscriptions started by assembleComponent(ComponentInfo) so
     * componentWillUnmount can cancel loads that have not finished.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Parses the JSON children array of this group's ComponentInfo before delegating to the base
     * mount, so the descriptors are ready when componentDidMount runs; a missing ComponentInfo or
     * an empty or null array leaves the list empty and the group mounts without children.
     */
    @Override
    @CallSuper
    public void componentWillMount(PROPS props) {
        ComponentInfo componentInfo = getRuntimeContext().getComponentInfo();
        if (componentInfo != null) {
            JSONArray children = JSON.parseArray(componentInfo.children);
            if(children != null && children.size() > 0){
                for(int i=0;i<children.size();i++){
                    mChildren.add(children.getObject(i,ComponentInfo.class));
                }
            }
        }
        super.componentWillMount(props);

    }


    /**
     * The base mount runs first, then each parsed descriptor starts its asynchronous load;
     * children therefore attach after the group itself is mounted, and their order of arrival
     * depends on how the loads finish.
     */
    @Override
    @CallSuper
    public void componentDidMount() {
        super.componentDidMount();
        for (ComponentInfo c : mChildren) {
            assembleComponent(c);
        }
    }

    @Override
    @CallSuper
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Iterates over a copy because unassembleComponent removes entries from mComponents while
        // the loop is running.
        List<IComponentized> removeComponents = new ArrayList<>(mComponents.values());
        for (IComponentized c : removeComponents){
            // A failing child is reported and the loop continues, so one broken child does not
            // keep the others mounted.
            try{
                unassembleComponent(c);
            }catch (Throwable e){
                ExceptionReporter.report("componentUnMount", e, Env.isDebug(),this);
                MessageLog.e("AbsComponent", " componentWillUnmount error:" + e.getMessage());
                // The scene key is read from the runtime params; the component name and scene key
                // go into the monitor map only when the key is non-empty, and the error is sent
                // with code "-3004". For a child whose isCore returns true, MDCPlugins.onException
                // is also called.
                String sceneKey = "";
                if (getRuntimeContext().getParam().containsKey("monitor_scene_key")){
                    sceneKey = getRuntimeContext().getParam().getString("monitor_scene_key");
                }
                Map<String,Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(sceneKey)){
                    map.put("componentName", getName());
                    map.put("monitor_scene_key",sceneKey);
                }
                UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(),"-3004","componentWillUnmount","",map), "imComponent");
                if (c instanceof AbsComponent && ((AbsComponent)c).isCore()){
                    MDCPlugins.onException(c);
                }
            }
        }
        removeComponents.clear();
        mCacheById.clear();
        // Disposing the composite cancels pending asynchronous child loads, so a load finishing
        // after unmount does not assemble into this group.
        mDisposables.dispose();
    }

    /**
     * 把新的props往下传递给所有子组件。
     */
    @Override
    public void componentWillReceiveProps(PROPS nextProps) {
        // Each child gets its own props derived by getChildProps from the new parent props; mProps
        // is updated only after the loop, so while children handle the call mProps still holds the
        // old value.
        super.componentWillReceiveProps(nextProps);
        for (IComponentized componentized : mComponents.values()) {
            componentized.componentWillReceiveProps(getChildProps(componentized.getName(), nextProps));
        }
        this.mProps = nextProps;
    }

    /**
     * 组件组本身没有视图，只触发子组件的getUIView。
     */
    @Override
    public  @Nullable View getUIView() {
        // Children are asked for their views for the side effect of creating them; because this
        // returns null, assembleComponent(ComponentInfo) only performs layout when a subclass
        // returns a ViewGroup here.
        for (IComponentized componentized : mComponents.values()) {
            componentized.getUIView();
        }
        return null;
    }

    @Override
    public Map<String, Object> getSnapshot() {
        // Starts from the base snapshot and adds each AbsComponent child's snapshot under its id;
        // a nested group contributes its own merged map, so the result nests with the tree.
        // Children returning null are left out.
        Map<String,Object> result = super.getSnapshot();
        if(result == null){
            result = new HashMap<>();
        }
        for (IComponentized componentized : mComponents.values()) {
            if(componentized instanceof AbsComponent){
                if(componentized.getSnapshot() != null){
                    result.put(((AbsComponent)componentized).getId(),componentized.getSnapshot());
                }
            }
        }
        return result;
    }

    /**
     * 记录事件后调用父类的intercept方法。
     */
    @Override
    @CallSuper
    public boolean intercept(BubbleEvent<?> event) {
        // The event is recorded before the base class decides whether to intercept it, so
        // observers see it even if it is consumed.
        mAllEvents.onNext(event);
        return super.intercept(event);
    }

    @Override
    @CallSuper
    public void onReceive(NotifyEvent notifyEvent) {
        // After the base handling the event is recorded and then forwarded to every child; an
        // exception from one child is only logged so the remaining children still receive it.
        super.onReceive(notifyEvent);
        mAllEvents.onNext(notifyEvent);
        for (IComponentized componentized : mComponents.values()) {
            try{
                componentized.onReceive(notifyEvent);
            }catch (Exception e){
                MessageLog.e("AbsComponent",e.toString());
            }
        }
    }

    /**
     * 异步加载组件，加载完成后根据组件信息创建props并进行assemble。
     */
    @Override
    public void assembleComponent(ComponentInfo component) {
        // LoadComponentTransformer turns the descriptor into a RuntimeContext, and the filter
        // drops results with no context or no component so nothing is assembled for a failed load.
        mDisposables.add(Observable.just(component).compose(new LoadComponentTransformer(getRuntimeContext()))
                .filter(new Predicate<RuntimeContext>() {
                    @Override
                    public boolean test(RuntimeContext componentContext) throws Exception {
                        return componentContext!=null && componentContext.getComponent()!=null;
                    }
                })
                .subscribe(new Consumer<RuntimeContext>() {
                    @Override
                    public void accept(RuntimeContext context) throws Exception {
                        Object props;
                        // When the descriptor carries props, the string is first run through
                        // MDCUtil.bindParamWith$ with this group's runtime params and written back
                        // into the descriptor itself. If getChildProps gives nothing, props are
                        // built by reflection from the component's generic type; otherwise every
                        // key of the parsed JSON is written onto the props object by field name.
                        if (!TextUtils.isEmpty(component.props)){
                            component.props = MDCUtil.bindParamWith$(component.props,getRuntimeContext().getParam(), false);
                            props = getChildProps(component.name, mProps);
                            if(props == null){ //正常情况下，component已经内置了具体类型，从泛型中解析出props进行覆盖
                                try{
                                    props = ReflectUtil.getPropsByGeneric(component.props, context.getComponent());
                                }catch (Exception e){
                                    MessageLog.e("AbsComponent",e.toString());
                                }
                            }else{
                                JSONObject config = JSON.parseObject(component.props);
                                if(config != null){
                                    for (Map.Entry<String, Object> entry : config.entrySet()) {
                                        ReflectUtil.writeField(props,entry.getKey(),entry.getValue(),true);
                                    }
                                }

                            }

                        }else{ //normal
                            props = getChildProps(component.name, mProps);
                        }

                        // Without props the child is neither mounted nor registered; the load just
                        // ends with a warning.
                        if (props == null){
                            MessageLog.w("AbsComponent", "props is null when assembling!!!");
                            return;
                        }
                        assembleComponent(context.getComponent(), props);
                        // Layout uses the descriptor's styleType and style to place the child's
                        // view inside the group view.
                        if(getUIView() instanceof ViewGroup){
                            getRuntimeContext().layout((ViewGroup)getUIView(),context.getComponent().getUIView(),component.styleType,component.style);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the load or from the assembly step above end up here and are
                        // passed to an ExceptionReporter named after this group.
                        new ExceptionReporter("AbsComponent" + getName() + "assemble", true,AbsComponentGroup.this);
                    }
                }));
    }

    @Override
    public void assembleComponent(IComponentized component) {
        // Props come from the subclass's getChildProps keyed by the child's name and the group's
        // current props.
        assembleComponent(component, getChildProps(component.getName(), mProps));
    }

    /**
     * Order of work: attach a runtime context, link parent and dispatch parent, assign an id,
     * overwrite props from config, mount, report the view to the link monitor, call
     * componentDidMount, register under its id and dispatch "event.base.frame.assemble". Mount and
     * didMount exceptions are caught and reported, so a child whose mount threw is still
     * registered.
     */
    @Override
    public void assembleComponent(IComponentized component, Object props) {
        //monitor is main thread
        if(Looper.myLooper()!=Looper.getMainLooper()){
            ExceptionReporter.report("AbsComponent",new IllegalThreadStateException("you should assembleComponent in mainThread !!!"),true,null);
        }
        MDCPlugins.onAssemble(component);
        if (component != null) {
            RuntimeContext runtimeContext =  component.getRuntimeContext();
            // A child without its own context gets a clone of this group's context before
            // onCreate, so it starts with the group's params and identifier.
            if (runtimeContext == null){
                try{
                    runtimeContext = (RuntimeContext)getRuntimeContext().clone();
                }catch (CloneNotSupportedException e){
                    e.printStackTrace();
                }
                component.onCreate(runtimeContext);
            }
            MessageLog.d("MDC_TAG", "addComponent: " + component.getName());
            boolean absComp = component instanceof AbsComponent;

            String componentId = null;
            if(absComp) {
                ((AbsComponent) component).assignParent(this);
                ((AbsComponent) component).setAsyncDispatchParent(this);
                // An empty id is replaced by one from ComponentUniqueAllocator.allocId and stored
                // on the child, so later lookups by id find it; only AbsComponent children are
                // given ids here, others leave componentId null.
                if(TextUtils.isEmpty(((AbsComponent) component).getId())) {
                    componentId = ComponentUniqueAllocator.allocId();
                    ((AbsComponent) component).setId(componentId);
                }else{
                    componentId = ((AbsComponent) component).getId();
                }
            }
            component.setDispatchParent(this);

            ComponentInfo componentInfo = runtimeContext.getComponentInfo();
            //用Info中的props给props赋值
            if (componentInfo != null && !TextUtils.isEmpty(componentInfo.props)) {
                ReflectUtil.writeFields(props, JSONObject.parseObject(componentInfo.props));
            }
            ComponentConfigurableInfo ci = ConfigEditor.getConfig(getRuntimeContext().getParam(), componentId);
            if(componentInfo == null && ci != null){
                ReflectUtil.writeFields(props, JSONObject.parseObject(ci.props));
            }


            // BaseAsyncComponent children only receive their props here and skip
            // componentWillMount; every other child is mounted synchronously.
            if(component instanceof BaseAsyncComponent){
                ((BaseAsyncComponent) component).setProps(props);
            }else{
                try {
                    component.componentWillMount(props);
                } catch (Throwable e) {
                    ExceptionReporter.report("componentWillMount", e, Env.isDebug(),this);
                    MessageLog.e("AbsComponent", " assembleComponent error " + " " + e.getMessage());
                    String sceneKey = "";
                    if (getRuntimeContext().getParam().containsKey("monitor_scene_key")){
                        sceneKey = getRuntimeContext().getParam().getString("monitor_scene_key");
                    }
                    Map<String,Object> map = new HashMap<>();
                    if (!TextUtils.isEmpty(sceneKey)){
                        map.put("componentName", getName());
                        map.put("monitor_scene_key",sceneKey);
                    }
                    // Same reporting as in componentWillUnmount, tagged "assembleComponent" with
                    // code "-3004".
                    UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(),"-3004","assembleComponent","",map), "imComponent");
                    if (absComp && ((AbsComponent)component).isCore()){
                        MDCPlugins.onException(component);
                    }
                }
            }

            View componentView = component.getUIView();
            IMonitorTerminatorListener linkNodeMonitorProvider = GlobalContainer.getInstance().get(IMonitorTerminatorListener.class);
            // The link monitor is told about the child only when one is registered in
            // GlobalContainer and the child has a view; the scene key falls back to "unknown".
            if (linkNodeMonitorProvider != null && componentView != null){
                linkNodeMonitorProvider.assembleComponent(getRuntimeContext().getParam().containsKey("monitor_scene_key")?getRuntimeContext().getParam().getString("monitor_scene_key"):"unknown", ComponentUniqueAllocator.allocKey(component.getName(),componentId),componentView);
            }
            try{
                component.componentDidMount();
            }catch (Throwable e){
                ExceptionReporter.report("componentDidMount", e, false,this);
                MessageLog.e("AbsComponent", " assembleComponent error " + " " + e.getMessage());
                String sceneKey = "";
                if (getRuntimeContext().getParam().containsKey("monitor_scene_key")){
                    sceneKey = getRuntimeContext().getParam().getString("monitor_scene_key");
                }
                Map<String,Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(sceneKey)){
                    map.put("monitor_scene_key",sceneKey);
                }
                // Unlike the other handlers, the component name is put in the map even without a
                // scene key, and the code is "-3005".
                map.put("componentName",getName());
                UserConfigManger.getInstance(runtimeContext.getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(),"-3005","componentDidMount","",map), "imComponent");
                if (absComp && ((AbsComponent)component).isCore()){
                    MDCPlugins.onException(component);
                }
            }
            // Registration comes after componentDidMount, so during the child's mount callbacks it
            // cannot yet be found through this group's lookups.
            mComponents.put(ComponentUniqueAllocator.getIdMayAlloc(component),component);
            //发一个assemble的事件
            dispatch(new BubbleEvent<>("event.base.frame.assemble",component));
        }
    }

    @Override
    public void unassembleComponent(IComponentized component) {
        // Unmount runs before the view is detached; the view is removed only when this group's
        // getUIView returns a ViewGroup and the child has a view.
        if (component != null) {
            component.componentWillUnmount();
            View parentView = getUIView();
            View childView = component.getUIView();
            if (parentView != null && parentView instanceof ViewGroup && childView != null) {
                ((ViewGroup) parentView).removeView(childView);
            }
            // Entries are matched by identity, so every key that maps to this instance is removed.
            Iterator iterator = mComponents.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry entry = (Map.Entry)iterator.next();
                if (entry.getValue() == component){
                    iterator.remove();
                }
            }
            // mCacheById is cleared here, so findComponentById cannot return a removed child from
            // the cache.
            mCacheById.clear();
            // The event is dispatched after removal, so handlers no longer find the child in this
            // group.
            dispatch(new BubbleEvent<>("event.base.frame.unAssemble",component));
        }
    }

    @Override
    public void unassembleComponent(String compId) {
        if(!TextUtils.isEmpty(compId)){
            // A null result from the lookup makes this a no-op, since unassembleComponent ignores
            // null. A component held by a nested group is removed by that group.
            IComponentized target = findComponentById(compId);
            // A target found but not held directly here is a descendant: the first child group
            // that can find it handles the removal, and its id is dropped from this group's cache
            // as well.
            if (target != null && !mComponents.containsValue(target)) {
                for (IComponentized c : mComponents.values()) {
                    if (c instanceof AbsComponentGroup && ((AbsComponentGroup) c).findComponentById(compId) != null) {
                        ((AbsComponentGroup) c).unassembleComponent(compId);
                        mCacheById.remove(compId);
                        return;
                    }
                }
            }
            unassembleComponent(target);
        }
    }

    /**
     * Depth-first search in map order: each entry's own name is checked before descending into it,
     * so a group whose name matches is returned without looking at its children. Returns null for
     * an empty name or no children.
     */
    @Deprecated
    public IComponentized getComponentByName(String name) {
        if (!TextUtils.isEmpty(name) && !mComponents.isEmpty()){
            for (Map.Entry<String,IComponentized> entry : mComponents.entrySet()) {
                if(name.equals(entry.getValue().getName())){
                    return entry.getValue();
                }else if(entry.getValue() instanceof AbsComponentGroup){
                    IComponentized temp = ((AbsComponentGroup) entry.getValue()).getComponentByName(name);
                    if(temp != null){
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first order as getComponentByName, matching entries whose runtime class is the
     * given class or a subtype; a null class returns null.
     */
    @Deprecated
    public <T> T getComponentByClass(Class<T> clazz) {
        if(clazz == null){
            return null;
        }
        for (Map.Entry<String,IComponentized> entry : mComponents.entrySet()) {
            if (clazz.isAssignableFrom(entry.getValue().getClass())) {
                return (T) entry.getValue();
            } else if (entry.getValue() instanceof AbsComponentGroup) {
                T temp = (T) ((AbsComponentGroup) entry.getValue()).getComponentByClass(clazz);
                if (temp != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    @Override
    public int getChildCount() {
        return mComponents.size();
    }

    @Override
    public IComponentized getChildAt(int index) {
        // Copies the values on every call, so the index follows the map's current iteration order
        // and an index outside 0 to getChildCount() minus one throws IndexOutOfBoundsException.
        return new ArrayList<>(mComponents.values()).get(index);
    }

    //////////we will find all sub component by name or class,this will cost a lot of time sometimes.

    @Override
    public List<IComponentized> getComponentsByName(String name) {
        // Returns every match in the whole subtree, not only direct children; an empty list means
        // no match or an empty name.
        List<IComponentized> list = new ArrayList<>();
        collectComponentsByName(name, mComponents, list);
        return list;
    }
    private void collectComponentsByName(String name, Map<String, IComponentized>components, List<IComponentized> result) {
        if(result == null){
            result = new ArrayList<>();
        }
        if (TextUtils.isEmpty(name) || components == null || components.isEmpty()){
            return;
        }

        // Each entry is tested and then, if it is a group, its own children are searched too, so a
        // matching group and its matching descendants are all added, parents before their
        // children.
        for (Map.Entry<String, IComponentized> componentizedEntry : components.entrySet()) {
            IComponentized componentized = componentizedEntry.getValue();
            if (componentized != null && name.equals(componentized.getName())) {
                result.add(componentized);
            }
            if (componentized instanceof AbsComponentGroup) {
                collectComponentsByName(name, ((AbsComponentGroup) componentized).mComponents, result);
            }
        }
    }

    @Override
    public <T> List<T> getComponentsByClass(Class<T> clz) {
        // Same traversal as getComponentsByName, collecting every component whose class is clz or
        // a subtype; a null class yields an empty list.
        List<T> list = new ArrayList<T>();
        collectComponentsByClass(clz, mComponents, list);
        return list;
    }
    private <T>void collectComponentsByClass(Class<T> clz,Map<String, IComponentized>componentizeds, List<T> result){
        if(result == null){
            result = new ArrayList<>();
        }
        if (clz == null || componentizeds == null || componentizeds.isEmpty()){
            return;
        }
        for (Map.Entry<String, IComponentized> componentizedEntry : componentizeds.entrySet()) {
            IComponentized componentized = componentizedEntry.getValue();
            if (componentized != null && clz.isAssignableFrom(componentized.getClass())) {
                result.add((T)componentized);
            }
            if (componentized instanceof AbsComponentGroup) {
                collectComponentsByClass(clz, ((AbsComponentGroup) componentized).mComponents, result);
            }
        }
    }

    /**
     * Cache first, then direct children by key, then nested groups depth-first; a hit at any depth
     * is cached here and in the nested group that found it. Example: for id "x" held by child
     * group G, the first call searches G, which caches "x", and this group caches it too; a second
     * call returns from the cache. The cache is not consulted when this group has no children.
     */
    @Nullable
    @Override
    public IComponentized findComponentById(String id) {
        if (!TextUtils.isEmpty(id) && !mComponents.isEmpty()){
            IComponentized temp = mCacheById.get(id);
            if(temp!=null){
                return temp;
            }
            for (Map.Entry<String,IComponentized> entry : mComponents.entrySet()) {
                if(id.equals(entry.getKey())){
                    mCacheById.put(id, entry.getValue());
                    return entry.getValue();
                }else if(entry.getValue() instanceof AbsComponentGroup){
                    IComponentized tempc = ((AbsComponentGroup) entry.getValue()).findComponentById(id);
                    if(tempc != null){
                        mCacheById.put(id, tempc);
                        return tempc;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public Observable<IComponentized> observeComponentById(final String id) {
        // An already registered component is emitted at once and the stream completes; otherwise
        // the stream waits for a later didMount event.
        IComponentized component = findComponentById(id);
        if(component != null){
            return Observable.just(component);
        }
        // Only the first matching event is delivered, after which the stream completes; errors are
        // passed to an ExceptionReporter.
        return mAllEvents.filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) throws Exception {
                // A didMount event matches when its object carries the id, or when its object is a
                // group that now contains it; in the nested case the match is stored under
                // KEY_OBSC for the map step.
                if ("event.base.frame.didMount".equals(event.name)) {
                    if(TextUtils.equals(id, ((AbsComponent)event.object).getId())) {
                        return true;

                    }else if(event.object instanceof AbsComponentGroup){
                        IComponentized componentized = ((AbsComponentGroup)event.object).findComponentById(id);
                        if(componentized != null){
                            if(event.ext == null){
                                event.ext = new HashMap<>();
                            }
                            event.ext.put(KEY_OBSC, componentized);
                            return true;
                        }
                    }
                }
                return false;
            }
        }).map(new Function<Event, IComponentized>() {
            @Override
            public IComponentized apply(Event event) throws Exception {
                if(TextUtils.equals(id, ((AbsComponent)event.object).getId())){
                    return (IComponentized)event.object;
                }
                return (IComponentized)event.ext.get(KEY_OBSC);
            }
        }).take(1).doOnError(new ExceptionReporter("AbsComponent" + getName() + "observeComponentById", false));

    }

    @Override
    public Observable<IComponentized> observeComponentByName(final String name) {
        // The three merged sources are this group if its own name matches, current matches in the
        // subtree, and later didMount events; take(1) keeps the first item, and since the first
        // two emit at subscription a current match wins over a future one. Example: if two
        // children are named "a", only the first in traversal order is emitted.
        return Observable.merge(TextUtils.equals(name, getName())?Observable.just(this):Observable.empty(),
                Observable.fromIterable(getComponentsByName(name)),//this will only take 1, so we prioritize this one.
                mAllEvents.filter(new Predicate<Event>() {
                               @Override
                               public boolean test(Event event) throws Exception {
                                   if ("event.base.frame.didMount".equals(event.name)) {
                                       // A nested group hit yields only the first of that group's
                                       // matches, handed to the map step through KEY_OBSC.
                                       if(TextUtils.equals(name, ((IComponentized)event.object).getName())) {
                                           return true;

                                       }else if(event.object instanceof AbsComponentGroup){
                                           List<IComponentized> componentizedList = ((AbsComponentGroup)event.object).getComponentsByName(name);
                                           if(!CollectionUtil.isEmpty(componentizedList)){
                                               if(event.ext == null){
                                                   event.ext = new HashMap<>();
                                               }
                                               event.ext.put(KEY_OBSC, componentizedList.get(0));
                                               return true;
                                           }
                                       }
                                   }
                                   return false;
                               }
                           }).map(new Function<Event, IComponentized>() {
                               @Override
                               public IComponentized apply(Event event) throws Exception {
                                   if(TextUtils.equals(name, ((IComponentized)event.object).getName())){
                                       //is parent
                                       return (IComponentized)event.object;
                                   }
                                   //to avoid NPE,we put it in Ext when we filter
                                   return (IComponentized)event.ext.get(KEY_OBSC);
                               }
                           })
        ).take(1).doOnError(new ExceptionReporter("AbsComponent" + getName() + "observeComponentByName", false));
    }

    @Override
    public <T extends IComponentized> Observable<T> observeComponentByClass(final Class<T> clazz) {
        // Same three-source merge as observeComponentByName but by class: this group when it is an
        // instance, then current subtree matches, then later didMount events, keeping only the
        // first.
        return Observable.merge(clazz.isAssignableFrom(getClass())?Observable.just((T) this):Observable.<T>empty(),
                Observable.fromIterable(getComponentsByClass(clazz)),//this will only take 1, so we prioritize this one.
                mAllEvents.filter(new Predicate<Event>() {
                               @Override
                               public boolean test(Event event) throws Exception {
                                   if ("event.base.frame.didMount".equals(event.name)) {
                                       //sub component group
                                       if (clazz.isAssignableFrom(event.object.getClass())) {
                                           return true;

                                       } else if (event.object instanceof AbsComponentGroup) {
                                           List<T> componentizedList = ((AbsComponentGroup) event.object).getComponentsByClass(clazz);
                                           if (!CollectionUtil.isEmpty(componentizedList)) {
                                               if (event.ext == null) {
                                                   event.ext = new HashMap<>();
                                               }
                                               event.ext.put(KEY_OBSC, componentizedList.get(0));
                                               return true;
                                           }
                                       }
                                   }
                                   return false;
                               }
                           }).map(new Function<Event, T>() {
                               @Override
                               public T apply(Event event) throws Exception {
                                   //hit parent
                                   if(clazz.isAssignableFrom(event.object.getClass())){
                                       return (T)event.object;
                                   }
                                   //we put it in Ext when we filter
                                   return (T)event.ext.get(KEY_OBSC);
                               }
                           })
        ).take(1).doOnError(new ExceptionReporter("AbsComponent" + getName() + "observeComponentByClass", false));
    }

    @Override
    public <T extends IComponentized> Observable<T> observeAllComponentByClass(Class<T> clazz) {
        // Unlike observeComponentByClass there is no take(1): it emits this group if it matches,
        // every current match in the subtree, and then one component per matching later didMount
        // event, running until disposed.
        return
                Observable.merge(
                        clazz.isAssignableFrom(getClass())?Observable.just((T) this):Observable.<T>empty(),
                        Observable.fromIterable(getComponentsByClass(clazz)),
                        mAllEvents.filter(new Predicate<Event>() {
                            @Override
                            public boolean test(Event event) throws Exception {
                                if ("event.base.frame.didMount".equals(event.name)) {
                                    //sub component group
                                    if (clazz.isAssignableFrom(event.object.getClass())) {
                                        return true;

                                    } else if (event.object instanceof AbsComponentGroup) {
                                        // For a didMount event from a group that is not itself a
                                        // match, only the first matching component inside it is
                                        // emitted, not all of them.
                                        List<T> componentizedList = ((AbsComponentGroup) event.object).getComponentsByClass(clazz);
                                        if (!CollectionUtil.isEmpty(componentizedList)) {
                                            if (event.ext == null) {
                                                event.ext = new HashMap<>();
                                            }
                                            event.ext.put(KEY_OBSC, componentizedList.get(0));
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }
                        }).map(new Function<Event, T>() {
                            @Override
                            public T apply(Event event) throws Exception {
                                //hit parent
                                if(clazz.isAssignableFrom(event.object.getClass())){
                                    return (T)event.object;
                                }
                                //we put it in Ext when we filter
                                return (T)event.ext.get(KEY_OBSC);
                            }
                        })
                ).doOnError(new ExceptionReporter("AbsComponent" + getName() + "observeComponentByClass", false));
    }

    /**
     * Maps the parent's props to the props for a named child; a null return makes
     * assembleComponent(ComponentInfo) fall back to reflection when the descriptor has props, or
     * skip the child when it has none.
     */
    protected abstract Object getChildProps(String componentName, PROPS parentProps);
}
