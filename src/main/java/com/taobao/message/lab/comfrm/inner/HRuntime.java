/*
 * Drives a component tree. initComponent builds the context tree, the transform and effect
 * dispatchers and the merged initial state, then sends a first action. Each action runs on the
 * logic scheduler: transforms, then a rebuild of the view tree when the state reference changed or
 * nothing has rendered yet, rendering posted to the UI scheduler, then the effect chain. Effects
 * get this runtime as their ActionDispatcher, so actions they send take the same scheduled path.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.Connector;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.ViewObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于Behavior Model中事件分发和状态维护
 */
public class HRuntime implements ActionDispatcher {
    private ComponentContextTree                            componentContextTree;
    private TransformDispatcher                             transformDispatcher;
    private EffectDispatcher                                effectDispatcher;
    private Render                                          render;
    private MutilState                                      state;
    private boolean                                         isFirstRender = true;

    /**
     * @param renderer 负责绘制view object的渲染器
     */
    public HRuntime(Render renderer) {
        render = renderer;
        state = new MutilState();
    }

    /**
     * 初始化根组件和触发第一次页面绘制
     */
    public void initComponent(Component component) {
        // A null parent dependency marks the root, so its state is keyed by its own id.
        ComponentContext rootComponetCtx = new ComponentContext(null);
        rootComponetCtx.initComponent(component);

        componentContextTree = new ComponentContextTree(rootComponetCtx);
        transformDispatcher = TransformDispatcher.buildDispatcher(componentContextTree);
        effectDispatcher = EffectDispatcher.buildDispatcher(componentContextTree);

        // Runs before the first action is scheduled, so the first transform and build see every
        // component's initial state.
        buildShareState();

        // 初始化第一次绘图
        dispatch(new Action.Build("action.frm.std.first").build());
    }

    /**
     * 构建组件树上所有组件的Init State并merge 到全局的state
     * post order: 当存在connector时，影响了父组件的State Publish行为，此时必须先初始化所有子组件再初始化父组件
     */
    void buildShareState() {
        Map<String, State> transState = new HashMap<>();
        List<ComponentContext> instanceList = componentContextTree.postOrderTraversal();
        if (instanceList != null) {
            for (ComponentContext ctx : instanceList) {
                State initState = ctx.getInitState();
                // Only the presence of a Connector is checked, not its key lists. publishState
                // receives the whole map accumulated so far, and its returned entries overwrite
                // existing keys.
                if (ctx.getParentDependency() != null
                        && ctx.getParentDependency().getConnector() != null ) {
                    // 当前实体向连接器publish State
                    Connector connector = ctx.getParentDependency().getConnector();
                    Map<String, State> tmp = connector.publishState(transState, initState);
                    if (tmp != null) {
                        transState.putAll(tmp);
                    }
                } else {
                    // Unconnected nodes, including the root, store their initial state under their
                    // id string.
                    transState.put(String.valueOf(ctx.getComponentId()), initState);
                }
            }
        }
        state = MutilState.merge(state, transState);
    }

    /**
     * Action分发的统一入口
     */
    @Override
    public void dispatch(final Action action) {

        // 采用调度器调度
        Schedules.logic(new Runnable() {
            @Override
            public void run() {
                boolean changed = handleAction(action);

                // isFirstRender forces a build on the first action even when no transform changed
                // the state.
                if (changed || isFirstRender) {
                    ViewObject rootViewObject = componentContextTree.getRoot()
                            .buildViewStep(state, -1);
                    if (rootViewObject != null) {
                        renderStep(rootViewObject);
                    }
                }

                // Effects run after the render is posted and see the post-transform state, whether
                // or not it changed.
                effectDispatcher.dispatch(action, state, HRuntime.this);
            }
        });
    }

    /**
     * 用于Action流程的TransformDispatcher的调用转化
     *
     * @return state是否发生变更
     */
    public boolean handleAction(Action action) {
        State envState = state;

        Object newState = transformDispatcher.dispatch(action, state);
        state = (MutilState) newState;

        // Change is detected by reference only: a transform chain that returns the same MutilState
        // counts as unchanged even if objects inside it were mutated.
        if (envState != state) {
            return true;
        }

        return false;
    }

    /**
     * 将view object交给render绘制
     */
    private void renderStep(final ViewObject viewObject) {
        if (render != null) {
            Schedules.ui(new Runnable() {
                @Override
                public void run() {
                    render.render(viewObject, HRuntime.this);
                }
            });
        }

        // Clears on the first call even when render is null. renderStep is reached only with a
        // non-null root view, so a root without a view builder keeps forcing a build on every
        // action.
        if (isFirstRender) {
            // on first render
            isFirstRender = false;
        }
    }

    public void end() {
        // Sent through the normal dispatch path, so it also passes the transforms and effects and
        // may trigger a render.
        dispatch(new Action.Build("action.frm.std.end").build());
    }
}
