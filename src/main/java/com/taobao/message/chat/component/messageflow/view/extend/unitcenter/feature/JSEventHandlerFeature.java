/*
 * Sets up, once per mounted chat, a JS event manager that handles DinamicX card actions, and
 * routes card events into it. After mount it watches the message list; the first message whose
 * template has layout info, and whose layout id is switched on in config, triggers creation of the
 * EventManager. The script comes from a remotely configured URL or from a local script path. Card
 * events named "event.message.msgflow.cardEventDispatch" are turned into Actions and handled on
 * the logic schedule. Actions that the JS side dispatches come back through mActionDispatcher and
 * are relayed as BubbleEvents to every dynamicX flow item. Unmount disposes the manager.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.ui.component.weex.WeexTemplateHelper;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner.Schedules;
import com.taobao.message.lab.comfrm.inner2.CI;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.EventManager;
import com.taobao.message.lab.comfrm.inner2.ExecuteService;
import com.taobao.message.lab.comfrm.inner2.LayoutProtocol;
import com.taobao.message.lab.comfrm.inner2.PageService;
import com.taobao.message.lab.comfrm.inner2.config.EventHandlerItem;
import com.taobao.message.lab.comfrm.inner2.resource.IResourceChangeObserver;
import com.taobao.message.lab.comfrm.inner2.resource.IResourceManager;
import com.taobao.message.lab.comfrm.inner2.resource.IResourceProvider;
import com.taobao.message.lab.comfrm.inner2.resource.ResourceManager;
import com.taobao.message.message_open_api_adapter.OpenApiService;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.util.List;
import java.util.Map;

/**
 * Description :  处理线上配置的js的event事件的feature
 */
@ExportExtension
public class JSEventHandlerFeature extends ChatBizFeature {
    private static final String TAG = "JSEventHandlerFeature";
    public static final String NAME = "extension.message.chat.jsEventFeature";
    private WeexTemplateHelper  mTemplateHelper = new WeexTemplateHelper();
    private boolean             hasInit;
    /**
     * Non-null only after registerEventManager ran; handleEvent drops card events while it is
     * null.
     */
    private EventManager        mEventManager;
    private CommandHandler mCommandHandler;
    private ActionDispatcher    mActionDispatcher;
    private IResourceManager    resourceManager;
    private Activity            mActivity;
    private String            identifier;
    /**
     * Volatile because the remote-load callback reads it off the mount path to skip setup after
     * unmount.
     */
    private volatile boolean   isUnmounted;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        mActivity = componentGroup.getRuntimeContext().getContext();
        identifier = componentGroup.getRuntimeContext().getIdentifier();
        //监听消息列表变化，注册事件处理
        mDisposables.add(observeComponentByClass(MessageFlowComponent.class).subscribe(
                messageFlowComponent -> messageFlowComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                    @Override
                    public void onChanged(List<MessageVO> messageVOS) {
                        // Every full list change walks all messages, but registerEventHandlert
                        // returns at once after setup has begun.
                        for (MessageVO messageVO : messageVOS) {
                            registerEventHandlert(messageVO);
                        }
                    }

                    @Override
                    public void onItemRangeChanged(List<MessageVO> sender, int positionStart, int itemCount) {

                    }

                    @Override
                    public void onItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
                    }

                    @Override
                    public void onItemRangeMoved(List<MessageVO> sender, int fromPosition, int toPosition) {

                    }

                    @Override
                    public void onItemRangeRemoved(List<MessageVO> sender, int positionStart, int itemCount) {

                    }

                    @Override
                    public void onItemLoad(int loaded) {

                    }
                }), throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                })
        );

    }

    /**
     * 注册事件
     */
    final void registerEventHandlert(final MessageVO messageVO) {
        // hasInit is set only once a layout passes the switch, so messages that fail the checks
        // leave the next message free to try.
        if(hasInit){
            return ;
        }
        ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        ILayoutSyncService layoutSyncService = DelayInitContainer.getInstance().get(ILayoutSyncService.class);
        String templateData = templateSyncService.getTemplateData(messageVO.msgType);

        // A message type with no synced template data is ignored.
        if (!TextUtils.isEmpty(templateData)){
            JSONObject templateObject = JSON.parseObject(templateData);
            // The template JSON names the layout by nameSpace and layoutId, which select the
            // synced layout info.
            UnitCenterLayoutInfoModel layoutInfoModel = layoutSyncService.getLayoutInfoModel(templateObject.getString("nameSpace"), templateObject.getString("layoutId"));
            // The mEventManager check stops a second setup even if hasInit was reset after a
            // failed remote load.
            if(layoutInfoModel != null && mEventManager == null){
                // The switch config maps layout ids to "1" when enabled; the default enables two
                // ids, and any id missing from it reads as 0 through getIntValue.
                String switchV2 = ConfigCenterManager.getBusinessConfig("support_dynamicx_layouts_V2", "{\"64001\":\"1\",\"211001\":\"1\"}");
                JSONObject switchV2JSON = JSONObject.parseObject(switchV2);
                int flag = switchV2JSON.getIntValue(layoutInfoModel.layoutId);
                if(flag != 1){
                    return;
                }
                //只会初始化一次，失败时允许重试初始化
                hasInit = true;
                String url = ConfigCenterManager.getBusinessConfig("dynamicx_event_js","");
                //线上有动态配置url则使用线上配置的，否则使用本地的script/dxCardEvent.js
                if(!TextUtils.isEmpty(url)) {
                    // Loading is asynchronous; the manager is built only in onFinish, from the
                    // template cached in memory under the same url.
                    mTemplateHelper.renderRemote(mActivity, url, false, new WeexTemplateHelper.TaskListener() {
                        @Override
                        public void onFinish(String s) {
                            if (isUnmounted) {
                                return;
                            }
                            String jsContent = mTemplateHelper.getMemTpl(url);
                            registerEventManager(jsContent,url);
                        }

                        @Override
                        public void onFail() {
                            // Clearing the flag lets the next list change retry the remote load.
                            hasInit = false;
                            MessageLog.w(TAG, "JSI renderRemote fail: " + url);
                        }
                    });
                } else {
                    // Empty content is passed here, so the resource provider answers "" for this
                    // script path.
                    registerEventManager("", "script/dxCardEvent.js");
                }
            }
        }
    }

    private void registerEventManager(final String jsContent,final String url){
        //实现CommandHandler和ActionDispatcher
        mCommandHandler = new CommandHandler() {
            @Override
            public void handle(Command command) {
            }
        };

        mActionDispatcher = new ActionDispatcher() {
            @Override
            public void dispatch(Action action) {
                // The action name becomes the event name, its data map the event data, and its
                // context (which carries uniqueKey for card calls) the event object.
                BubbleEvent dispatchBubbleEvent = new BubbleEvent<>(action.getName());
                dispatchBubbleEvent.data = (Map) action.getData();
                dispatchBubbleEvent.object = action.getContext();

                // The component list is read on the calling thread, but the events are delivered
                // on the UI thread.
                final List dinamicXComponent = mComponent.getComponentsByName("component.message.flowItem.dynamicXComponent");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (IComponentized componentized : (List<IComponentized>) dinamicXComponent) {
                            componentized.handleEvent(dispatchBubbleEvent);
                        }
                    }
                });
            }
        };
        //实现一个可以返回String Data的资源管理器
        //channelId为js资源的名称，与EventManager构造时传入的一致
        resourceManager = new ResourceManager();
        resourceManager.addResourceProvider(new IResourceProvider() {
            @Override
            public String fetchResource(String channelId) {
                // Serves only the channel id equal to url, the same value given to EventManager;
                // any other id gets null.
                return TextUtils.equals(channelId,url)? jsContent : null;
            }
            @Override
            public void dispose() {

            }
            @Override
            public int getPriority() {
                return 5;
            }
            @Override
            public void subscribeResourceChange(IResourceChangeObserver iResourceChangeObserver) {

            }
        });
        mEventManager = new EventManager(mActionDispatcher, mCommandHandler, resourceManager, null, url);
        //注册页面相关信息的Service，以供JS客户端获取。
        mEventManager.registerService(PageService.class, new PageService(mActivity));
        //注册开放系统的任务管道服务。
        mEventManager.registerService(ExecuteService.class, new OpenApiService(mActivity));
    }

    @Override
    public void componentWillUnmount() {
        // Set first so that a remote load finishing after unmount does not build a new manager.
        isUnmounted = true;
        if (mEventManager != null) {
            // Disposal runs on the logic schedule, where card events are also handled; the event
            // manager is disposed before the resource manager.
            Schedules.logic(new Runnable() {
                @Override
                public void run() {
                    //析构EventManager
                    mEventManager.dispose();
                    if(resourceManager != null) {
                        resourceManager.dispose();
                    }
                }
            });
        }
        super.componentWillUnmount();
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The event carries the EventHandlerItem JSON in strArg0, the callback key in strArg1,
        // card data in data and, optionally, an index string at position 2 of an object array.
        if (equalsEvent(event, "event.message.msgflow.cardEventDispatch")) {//  DinamicX的卡片级动作事件分发
            Schedules.logic(new Runnable() {
                @Override
                public void run() {
                    final EventHandlerItem eventHandlerItem = JSONObject.parseObject(event.strArg0, EventHandlerItem.class);
                    JSONObject callContext = new JSONObject();
                    callContext.put("data", event.data);
                    callContext.put("uniqueKey", event.strArg1);

                    // A JSON round trip turns the card data map into a separate JSONObject for
                    // data binding.
                    final JSONObject dxData = JSONObject.parseObject(new JSONObject(event.data).toJSONString());
                    int[] index = null;

                    if(event.object instanceof Object[] && ((Object[]) event.object).length > 2 && ((Object[]) event.object)[2] instanceof String){
                        Object[] objects = (Object[]) event.object;
                        String indexStr = (String) objects[2];
                        // Entries that are not all digits are skipped without using a slot, so
                        // unfilled trailing slots stay 0, e.g. "2,x,5" gives [2,5,0].
                        String[] indexStrs = indexStr.split(",");
                        if(indexStrs != null){
                            index = new int[indexStrs.length];
                            int i = 0;
                            for (String str : indexStrs){
                                if(TextUtils.isDigitsOnly(str)){
                                    try {
                                        index[i++] = Integer.parseInt(str);
                                    }catch (NumberFormatException e){

                                    }
                                }
                            }
                        }
                    }

                    JSONObject data = new JSONObject();
                    // Each configured value is bound against the card data and index path; keys
                    // whose binding yields null are left out of the action data.
                    for (final Map.Entry<String, String> dataEntry : eventHandlerItem.data.entrySet()) {
                        Object value = LayoutProtocol.bindData(dataEntry.getValue(), dxData, index, Object.class, false);
                        if (value != null) {
                            data.put(dataEntry.getKey(), value);
                        }
                    }

                    Action.Build builder = new Action.Build(eventHandlerItem.type);

                    final Action action = builder.data(data).context(callContext).build();

                    // Diagnosis logging runs only in debug test builds, and only when the bound
                    // data holds message.code, whose messageId keys the log entry.
                    if(Env.isDebug() && Env.isTestVersion()) {
                        IStableProbeProvider provider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
                        if(provider != null && data.getJSONObject("message") != null && data.getJSONObject("message").getJSONObject("code") != null) {
                            JSONObject logData = new JSONObject();
                            logData.put("reqData", data.toJSONString());
                            logData.put("api", eventHandlerItem.type);
                            logData.put("success", true);
                            provider.addDiagnosisLog(data.getJSONObject("message").getJSONObject("code").getString("messageId"), logData);
                        }
                    }
                    // Card events arriving before the event manager exists are dropped here.
                    if (action == null || mEventManager == null) {
                        return;
                    }

                    // The handler instance is looked up in ClassPool by action type and this
                    // chat's identifier.
                    CI<EventHandlerItem, EventHandler> ci = new CI<EventHandlerItem, EventHandler>(eventHandlerItem, ClassPool.instance().getInstance(eventHandlerItem.type, EventHandler.class, identifier,true));
                    mEventManager.handle(action, ci);
                }
            });
        }
        // The event is always passed on to the parent, whose result is returned.
        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
