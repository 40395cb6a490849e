/*
 * Base class for container components: it holds props, id, parent and runtime context, and
 * forwards each lifecycle step and event to its attached extensions. onCreate must run first,
 * because it stores the runtime context and fills the extension list. That list comes from the
 * component info's JSON extension keys plus the defaults registered for this class, minus names
 * listed as exclusive. The mount and unmount steps dispatch a bubble event and then call each
 * extension, reporting any extension throw so the loop continues. Interception and handling ask
 * the extensions first and stop at the first one that claims the event.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.common.Constants;
import com.taobao.message.container.common.Constants.Module;
import com.taobao.message.container.common.Constants.PointContainer;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCPlugins;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class AbsComponent<PROPS> extends EventProcessor implements IComponentized<PROPS> {

    protected static final String TAG = "AbsComponent";

    private String mId;

    /**
     * props
     */
    protected PROPS mProps;

    /**
     * Extensions are kept in attach order, and every loop below visits them in that order, so
     * earlier extensions get first claim on events.
     */
    private List<IComponentExtension> mExtensions= new ArrayList<IComponentExtension>();

    private IComponentParent mParent;

    private RuntimeContext mRuntimeContext;

    private boolean willMountFlag;

    /**
     * bind extensions
     * @param runtimeContext
     */
    @CallSuper
    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        mRuntimeContext = runtimeContext;
        // Only the first component created with a given context registers itself as that context's
        // component; later ones leave the existing one in place.
        if(mRuntimeContext.getComponent() == null){
            runtimeContext.setComponent(this);
        }
        JSONArray extensionArray = null;
        JSONArray exclusiveExtensions = null;
        ComponentInfo componentInfo = mRuntimeContext.getComponentInfo();
        // With no component info, both arrays stay null, so only the default extensions are added
        // and none are excluded.
        if(componentInfo != null) {
            extensionArray = JSON.parseArray(componentInfo.extensions);
            exclusiveExtensions = JSON.parseArray(componentInfo.exclusiveExtensions);
        }
        if (extensionArray != null) {
            for (int index = 0; index < extensionArray.size(); index++) {
                // Each element is read as a string key and empty keys are skipped; a null
                // extension from the manager is ignored by addExtension.
                String key = extensionArray.getObject(index, String.class);
                if (!TextUtils.isEmpty(key)) {
                    addExtension(ComponentExtensionManager.instance().getExtension(key), exclusiveExtensions);
                }
            }
        }
        // Defaults are looked up by this subclass's full class name and go through the same
        // exclusion check as the configured extensions.
        List<IComponentExtension> extensions = ComponentExtensionManager.instance().getDefaultExtensions(this.getClass().getName());
        if(!CollectionUtil.isEmpty(extensions)){
            for(IComponentExtension extension : extensions){
                addExtension(extension, exclusiveExtensions);
            }
        }
    }

    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        // Plugins, the log and the willMount event all run before mProps is assigned, so handlers
        // see the previous props, or null on the first mount.
        MDCPlugins.onWillMount(this);
        MessageLog.ftl(new MessageLog.FormatLog.Builder()
                .type(0)
                .module(Module.CONTAINER)
                .point(PointContainer.LOAD_COMPONENT)
                .ext("name", getName(), "id", getId())
                .build());
        dispatch(new BubbleEvent<Object>("event.base.frame.willMount", this));

        mProps = props;
        willMountFlag = true;
        // A throw from one extension is reported and the loop moves on to the next extension.
        for (IComponentExtension extension : mExtensions) {
            try {
                extensionWillMountWithDelay(extension);
            } catch (Throwable e) {
                ExceptionReporter.report("ext_componentWillMount", e, Env.isDebug(), this);
            }
        }
    }

    private void extensionWillMountWithDelay(final IComponentExtension extension){
        if(extension != null) {
            MessageLog.ftl(new MessageLog.FormatLog.Builder()
                    .type(0)
                    .module(Module.CONTAINER)
                    .point(PointContainer.LOAD_EXTENSION)
                    .ext("name", extension.getName())
                    .build());

            // A positive delayInitTime defers the extension's willMount through
            // MDCUtil.postDelayed with that delay; zero or a negative value runs it at once.
            if(extension.delayInitTime() > 0){
                MDCUtil.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        extension.componentWillMount(AbsComponent.this);
                    }
                }),extension.delayInitTime());
            } else {
                extension.componentWillMount(AbsComponent.this);
            }
        }
    }

    @CallSuper
    @Override
    public void componentDidMount() {
        MDCPlugins.onDidMount(this);
        dispatch(new BubbleEvent<Object>("event.base.frame.didMount", this));
        for (IComponentExtension extension : mExtensions) {
            try {
                extension.componentDidMount();
            } catch (Throwable e) {
                ExceptionReporter.report("ext_componentDidMount", e, Env.isDebug(), this);
            }
        }
    }

    @CallSuper
    @Override
    public void componentWillUnmount() {
        MDCPlugins.onWillUnMount(this);
        dispatch(new BubbleEvent<Object>("event.base.frame.unMount", this));
        for (IComponentExtension extension : mExtensions) {
            try {
                extension.componentWillUnmount();
            } catch (Throwable e) {
                ExceptionReporter.report("ext_componentUnMount", e, Env.isDebug(), this);
            }
        }
        // nodeClear runs last, after every extension's unmount callback has returned.
        nodeClear();
    }

    @Override
    public void componentWillReceiveProps(PROPS props) {
        // Extensions are notified before mProps changes, so getProps still returns the old props
        // during their callbacks.
        dispatch(new BubbleEvent<Object>("event.base.frame.receiveProps", this));
        for (IComponentExtension extension : mExtensions) {
            extension.componentWillReceiveProps();
        }
        mProps = props;
    }

    @Override
    public Map<String, Object> getSnapshot() {
        return new HashMap<String,Object>(0);
    }

    @Override
    public RuntimeContext getRuntimeContext() {
        return mRuntimeContext;
    }

    @CallSuper
    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        for(IComponentExtension extension : mExtensions){
            extension.onReceive(notifyEvent);
        }
    }

    @CallSuper
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // An event with no source id is stamped with this component's id before the extensions see
        // it; if mId was never set, the event gets a null source id.
        if(event != null && TextUtils.isEmpty(event.sourceId)){
            event.sourceId = mId;
        }
        boolean intercepted = false;
        // The first extension that returns true ends the loop, and the short-circuiting || then
        // skips the superclass intercept.
        for(IComponentExtension extension : mExtensions){
            if(extension.intercept(event)){
                intercepted = true;
                break;
            }
        }
        return intercepted || super.intercept(event);
    }

    @CallSuper
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean interrupt = false;
        // The same first-claim rule as intercept: an extension that returns true keeps the event
        // away from super.handleEvent.
        for(IComponentExtension extension : mExtensions){
            if(extension.handleEvent(event)){
                interrupt = true;
                break;
            }
        }
        return interrupt || super.handleEvent(event);
    }

    void assignParent(IComponentParent parent) {
        // A parent can be assigned only once; a second assignment is logged and ignored, and
        // nothing shown here resets mParent.
        if (mParent != null) {
            MessageLog.w(TAG, "!!!! component " + this + " being added, but it already has a parent");
            return;
        }
        mParent = parent;
    }

    @Nullable
    public IComponentParent getParent() {
        return mParent;
    }

    public PROPS getProps() {
        return mProps;
    }

    public List<String> getExtensionNames(){
        List<String> extensionNames = new ArrayList<String>();
        for(IComponentExtension extension : mExtensions){
            extensionNames.add(extension.getName());
        }
        return extensionNames;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        // A null or empty id is ignored, so the previous id is kept.
        if(!TextUtils.isEmpty(id)){
            this.mId = id;
        }
    }

    public void addExtension(IComponentExtension componentExtension){
        if(componentExtension != null){
            MessageLog.d(Constants.MDC_TAG, "addExtension: " + componentExtension.getName());
            mExtensions.add(componentExtension);
            // The extension is created with the current runtime context, which is still null if
            // onCreate has not run.
            componentExtension.onCreate(getRuntimeContext());
        }
    }


    private void addExtension(IComponentExtension componentExtension, JSONArray exclusiveExtensions){
        if(componentExtension != null){
            if(!CollectionUtil.isEmpty(exclusiveExtensions)){
                // An extension whose name is listed as exclusive is dropped; an extension set that
                // passes this check receives the whole exclusive list as a set of names.
                if(exclusiveExtensions.contains(componentExtension.getName())){
                    return;
                }
                if(componentExtension instanceof ComponentExtensionSet){
                    ((ComponentExtensionSet)componentExtension).exclusiveExtensions(new HashSet<String>((java.util.Collection) exclusiveExtensions));
                }
            }
            addExtension(componentExtension);
        }
    }

    public boolean isCore(){
        return false;
    }

}
