/*
 * Runtime node wrapping one Component. initComponent caches the component's initial state,
 * transformer, effect and view builder, and it recursively builds child nodes for the declared
 * dependencies and for the adapter's pool, so one call on the root builds the whole tree. Each
 * node gets a numeric id from a static counter. When no connector on the parent dependency maps
 * the node's state elsewhere, that id as a string is the key for the node's state in the shared
 * MutilState. buildViewStep walks the tree to produce nested view objects.
 */
package com.taobao.message.lab.comfrm.inner;

import android.support.annotation.Nullable;

import com.taobao.message.lab.comfrm.core.Adapter;
import com.taobao.message.lab.comfrm.core.AdapterConnector;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.Connector;
import com.taobao.message.lab.comfrm.core.Dependency;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MVI组件描述抽象，提供MVI的组件管理
 * 如果一个组件依赖另一个来实现，则应该使用组合方式将依赖组件添加进类型定义
 * 通过该方式，声明树将比较清晰，并且具备工作目录，如果多个组件依赖同一个组件，则应声明在上层组件
 */
public class ComponentContext {
    // Component 编号生成器
    private static long                             nextComponentId = 0;
    /**
     * The constructor always overwrites the -1 from the static counter, so ids rise in creation
     * order: the root gets its id first, then adapter pool children, then dependency children,
     * depth first.
     */
    private long                                    componentId = -1;
    // 组装依赖本实体的Dependency对象，其中标识了字符标签
    // 由于复用，对于更新state时，组件能得到字符标签，方便处理、定位和唯一性识别
    private Dependency                              parentDependency;
    private Adapter                                 adapter;
    private Component                               component;

    // Component对应的属性
    private State                                   initState;
    private Transformer                             transformer;
    private Effect                                  effect;
    private ViewBuilder                             viewBuilder;

    // java type declare of children dependency
    private List<Dependency>                        dependencies;

    // child entity, loaded as dependency tree root node
    private Map<String, ComponentContext>           childMap;
    /**
     * childMap is keyed by dependency name and childList keeps declaration order; both stay null
     * when dependencies() returns null, which is why getChildList is nullable.
     */
    private List<ComponentContext>                  childList;

    // adapter child entity
    private Map<String, ComponentContext>           adapterChildMap;
    /**
     * Adapter children are reached only through findAdapterChild, never through childList, so the
     * post-order traversal and the dispatchers built from it do not include them.
     */
    private List<ComponentContext>                  adapterChildList;

    public long getComponentId() {
        return componentId;
    }

    public ComponentContext(Dependency parentDependency) {
        this.parentDependency = parentDependency;
        // The static counter is never reset, so ids keep rising across every context created in
        // the process.
        componentId = nextComponentId++;
    }

    /**
     * 初始化组件及子组件的配置和属性，成员变量中除了adapter和children，其余与Component中一致
     * @param component - 当前实现Component的组件
     */
    public void initComponent(Component component) {
        this.component = component;
        this.initState = this.component.initState();
        this.transformer = this.component.transformer();
        this.effect = this.component.effect();
        this.viewBuilder = this.component.viewBuilder();
        this.dependencies = this.component.dependencies();
        this.adapter = component.dependencyAdapter();

        if (adapter != null) {
            // pool() must return a non-null list because its size is read directly.
            List<Dependency> dependencies = adapter.pool();
            this.adapterChildMap = new HashMap<>(dependencies.size());
            this.adapterChildList = new ArrayList<>(dependencies.size());

            // initialize first level children nodes, in fact, all the nodes of dependency tree
            // TODO: check node referenced twice or more
            for (Dependency dependency : dependencies) {
                // Entries without a component are skipped. Every other entry gets its own context,
                // fully initialised recursively before it is stored.
                if (dependency.getComponent() != null) {
                    ComponentContext componentContext = new ComponentContext(dependency);
                    componentContext.initComponent(dependency.getComponent());

                    // A repeated name replaces the earlier map entry while the list keeps both
                    // contexts, so findAdapterChild sees only the last one.
                    this.adapterChildMap.put(dependency.getName(), componentContext);
                    this.adapterChildList.add(componentContext);
                }
            }
        }

        if (dependencies != null) {
            this.childMap = new HashMap<>(dependencies.size());
            this.childList = new ArrayList<>(this.dependencies.size());

            // initialize first level children nodes, in fact, all the nodes of dependency tree
            // TODO: check node referenced twice or more
            for (Dependency dependency : this.dependencies) {
                if (dependency.getComponent() != null) {
                    ComponentContext componentContext = new ComponentContext(dependency);
                    componentContext.initComponent(dependency.getComponent());

                    this.childMap.put(dependency.getName(), componentContext);
                    this.childList.add(componentContext);
                }
            }

        }
    }

    // 减少寻址计算，行为调用直接通过成员变量引用
    public State getInitState() {
        return initState;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public Effect getEffect() {
        return effect;
    }

    // 增加一个反向索引，避免逻辑中寻址
    public Dependency getParentDependency() {
        return parentDependency;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @Nullable
    public List<ComponentContext> getChildList() {
        return childList;
    }

    /**
     * Returns null both when there is no adapter and when the tag is not in the pool;
     * buildViewStep skips such items.
     */
    public ComponentContext findAdapterChild(String key) {
        if (adapterChildMap != null) {
            return adapterChildMap.get(key);
        }

        return null;
    }

    /**
     * 根据状态构建view object，具备拓扑优先级（父组件、child、adapter）
     * @param groupState - 传入的全局state
     * @param position - 当且仅当查找组件是实现adapter中组件时 position有效 否则组件会直接取全局State
     * @return 构建好的view object | null
     */
    @Nullable
    ViewObject buildViewStep(MutilState groupState, int position) {
        // A node without a view builder returns null at once, so none of its children or adapter
        // children are built either.
        if (viewBuilder != null) {
            // 使用fat方式，能做等对象层次映射，但是兼容会存在问题面（读写粒度是否在这一层划分？）
            // redux提供了combinator来拆解，是否可行？
            State state = this.getState(groupState, position);
            ViewObject viewObject = viewBuilder.build(state);

            // children 可以做一个subViewMap
            if (dependencies != null) {
                for (Dependency dependency : dependencies) {
                    String tag = dependency.getName();
                    // Dependencies whose component was null never got a context and are skipped.
                    // Children receive this node's position unchanged, so a plain child inside an
                    // adapter item is still resolved with that item's index.
                    if (childMap.get(tag) != null) {
                        ComponentContext child = childMap.get(tag);
                        ViewObject childObj = child.buildViewStep(groupState, position);
                        if (childObj != null) {
                            // viewBuilder.build must return a non-null object with a non-null
                            // children map, because results are stored in it by dependency name.
                            viewObject.children.put(tag, childObj);
                        }
                    }
                }
            }

            // adapter children
            if (adapter != null) {
                // itemCount and select receive this node's mapped state, not the global one.
                int itemCount = adapter.itemCount(state);
                for (int i = 0; i < itemCount; i++) {
                    String tag = adapter.select(state, i);
                    ComponentContext child = findAdapterChild(tag);
                    // Each adapter child is built with its own index. Example: itemCount 3 with
                    // select giving "a", "b", "a" builds the "a" context at positions 0 and 2 and
                    // "b" at position 1.
                    ViewObject childObj = child != null ? child.buildViewStep(groupState, i) : null;
                    if (childObj != null) {
                        // 当前对于ViewObject 采用约定方式，adapter子组件的key取值为content
                        List<ViewObject> childObjList = (List<ViewObject>) viewObject.children.get("content");
                        // The list is created lazily, so the key is absent when no item yields a
                        // view. Unknown tags and null builds make the list shorter than itemCount.
                        if (childObjList == null) {
                            childObjList = new ArrayList<>();
                            viewObject.children.put("content", childObjList);
                        }
                        childObjList.add(childObj);
                    }
                }
            }
            return viewObject;
        }

        return null;
    }

    /**
     * 获取指定父组件的State，如果parentDependency存在，则认为当前为一个被动更新数据的组件
     * @param groupState - 传入的待计算的groupState
     * @return 当前组件对应的State
     */
    public State getState(MutilState groupState) {
        // gonna be overrided to map the right group state to sub component state
        if (getParentDependency() != null
                && getParentDependency().getConnector() != null
                && getParentDependency().getConnector().readStateKey() != null) {
            // Needs the parent's connector with a non-null readStateKey. The map that
            // groupState.use returns for those keys is passed to mapState, which reduces it to
            // this component's state.
            Connector<State> connector = getParentDependency().getConnector();
            Map<String, State> mappingState = groupState.use(connector.readStateKey());
            return connector.mapState(mappingState);
        }
        // 根组件或父节点未实现mapState时 return 自身对应的State
        return groupState.use(String.valueOf(componentId));
    }

    /**
     * 若存在parentDependency，将当前State合入全局的State中
     * @return 合并后的globalState 或 globalState
     */
    public MutilState writeState(MutilState globalState, State state) {
        // Writes through the connector only when it declares writeStateKey. The current states for
        // those keys go to publishState with the new state, and the returned map is merged over
        // the global state.
        if (getParentDependency() != null
                && getParentDependency().getConnector() != null
                && getParentDependency().getConnector().writeStateKey() != null) {
            Connector<State> connector = getParentDependency().getConnector();
            Map<String, State> states = globalState.use(connector.writeStateKey());
            Map<String, State> mergeState = connector.publishState(states, state);
            if (mergeState != null) {
                return MutilState.merge(globalState, mergeState);
            }
            // A null from publishState means nothing to write, and the same globalState reference
            // comes back.
            return globalState;
        }
        // 对于根组件 return 传入的globalState 合并state
        Map<String, State> transState = new HashMap<>();
        // Without a writing connector the state goes under this node's id string, for example "4"
        // for component 4, the same key getState reads.
        transState.put(String.valueOf(componentId), state);
        return MutilState.merge(globalState, transState);
    }

    /**
     * 当父组件有AdapterConnector时，使用当前接口
     */
    public State getState(MutilState groupState, int position) {
        // 如果adapter state的position小于0 认为当前不是在adapter上下文
        if (position < 0) {
            // Negative positions, such as the -1 the runtime uses for the root build, take the
            // plain-connector lookup.
            return getState(groupState);
        }

        // With a non-negative position only the AdapterConnector is consulted. A plain Connector
        // on the same dependency is ignored, and the lookup falls to the id key.
        if (getParentDependency() != null
                && getParentDependency().getAdapterConnector() != null
                && getParentDependency().getAdapterConnector().readStateKey() != null) {
            AdapterConnector<State> connector = getParentDependency().getAdapterConnector();
            Map<String, State> mappingState = groupState.use(connector.readStateKey());
            return connector.mapState(mappingState, position);
        }
        // 根组件或父节点未实现mapState时 return 自身对应的State
        return groupState.use(String.valueOf(componentId));
    }

    /**
     * Mirrors the positional getState: a negative position uses the plain-connector write;
     * otherwise the AdapterConnector's publishState gets the position with the states for its
     * writeStateKey, and without that connector the state goes under the id key.
     */
    public MutilState writeState(MutilState globalState, State state, int position) {
        // 如果adapter state的position小于0 认为当前不是在adapter上下文
        if (position < 0) {
            return writeState(globalState, state);
        }

        if (getParentDependency() != null
                && getParentDependency().getAdapterConnector() != null
                && getParentDependency().getAdapterConnector().writeStateKey() != null) {
            AdapterConnector<State> connector = getParentDependency().getAdapterConnector();
            Map<String, State> states = globalState.use(connector.writeStateKey());
            Map<String, State> mergeState = connector.publishState(states, state, position);
            if (mergeState != null) {
                return MutilState.merge(globalState, mergeState);
            }
            return globalState;
        }
        // 对于根组件 return 传入的globalState 合并state
        Map<String, State> transState = new HashMap<>();
        transState.put(String.valueOf(componentId), state);
        return MutilState.merge(globalState, transState);
    }
}
