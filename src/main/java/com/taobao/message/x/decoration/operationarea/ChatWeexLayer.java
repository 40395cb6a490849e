/*
 * Chat-page Weex layer that feeds the page's runtime parameters into the Weex component and relays
 * chat events to it. On mount it reads the conversation target from the runtime params and
 * subscribes to the global command service. Commands of type "1000001" whose conversation targetId
 * matches are turned into biz-data-change notices. Every notice it receives is passed up wrapped
 * as an interact event aimed at the base Weex component, and render results that bubble up are
 * logged. The view starts invisible, and below API 21 an empty frame is returned instead.
 */
package com.taobao.message.x.decoration.operationarea;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MPM Interact weex layer 通过WeexLayer封装
 */
@ExportComponent(name = ChatWeexLayer.NAME, preload = true, register = true)
public class ChatWeexLayer extends WeexLayer {

    /**
     * mTargetId is compared against each incoming command's conversation target; all four are read
     * from the runtime params at mount.
     */
    private String mTargetId, mTargetType, dataSourceType;
    private int mBizType;

    public static final String NAME = "layer.key.chat.weex";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(Object componentGroup) {
        super.componentWillMount(componentGroup);
        mStartTime = TimeStamp.getCurrentTimeStamp();
        mTargetId = getRuntimeContext().getParam().getString("targetId");
        mTargetType = getRuntimeContext().getParam().getString("targetType");
        mBizType = getRuntimeContext().getParam().getInt("bizType");
        dataSourceType = getRuntimeContext().getParam().getString("datasourceType");

        // The listener is added only if the service exists. Unmount removes it the same way, so
        // the two calls must stay paired or the service keeps a listener that holds this layer.
        CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
        if(commandService != null){
            commandService.addEventListener(mWeexCommandEventListener);
        }
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        // INVISIBLE hides the view but keeps its layout space; this class never makes it visible
        // again.
        getUIView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
        if(commandService != null){
            commandService.removeEventListener(mWeexCommandEventListener);
        }
    }

    @Override
    protected Object getChildProps(String targetId, Object componentProps) {
        // Assumes the parent's child props are WeexProps. The Weex data is replaced by an envelope
        // that holds the original data as bizData and the runtime params as extData.
        WeexContract.WeexProps props = (WeexContract.WeexProps) super.getChildProps(targetId, componentProps);
        props.setSizeable(true);
        WeexVO weexVO = props.getWeexVO();
        weexVO.data =  generatorWeexInitData(weexVO.data, getRuntimeContext().getParam());
        return props;
    }

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Nullable
    @Override
    public View getUIView() {
        //API 21以下返回一个空的FrameLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getUIView();
        } else {
            // On these versions each call builds a fresh FrameLayout, so settings applied to one
            // returned view do not carry over to the next.
            return new FrameLayout(this.getRuntimeContext().getContext());
        }
    }

    @Override
    public void onReceive(NotifyEvent receiveNotice) {
        // The parent receives only the wrapped interact event, never the original notice; e.g.
        // setExtendStatus becomes {type: setExtendStatus, data: ...} targeted at the base Weex
        // component.
        super.onReceive(generatorWeexEvent(receiveNotice.name, receiveNotice.data));

        switch (receiveNotice.name) {
            case "setExtendStatus":
                // mFirstFlag starts true and turns false the first time the extend status is
                // anything other than "full"; after that it is never reset.
                if (mFirstFlag) {
                    if (!"full".equals(receiveNotice.strArg0)) {
                        mFirstFlag = false;
                    }
                }
                break;
            default:
        }
    }

    private String mWeexUrl;
    private long mStartTime;
    private boolean mFirstFlag = true;

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        // Both cases only log and then fall through to the parent, so the handled result is
        // whatever the parent returns.
        switch (bubbleEvent.name) {
            case "event.base.weex.renderSuccess":
                mWeexUrl = bubbleEvent.strArg0;
                MessageLog.ftl(new MessageLog.FormatLog
                        .Builder()
                        .type(0)
                        .module(7)//interact module :7
                        .point(1)
                        .ext("type", "ChatWeexLayer", "url", bubbleEvent.strArg0).build()
                );
                break;
            case "event.base.weex.renderFail":
                MessageLog.ftl(new MessageLog.FormatLog
                        .Builder()
                        .type(1)
                        .module(7)//interact module :7
                        .point(1)
                        .errCode(bubbleEvent.strArg0)
                        .errMsg(bubbleEvent.strArg1)
                        .ext("type", "ChatWeexLayer").build()
                );
                break;

        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    private EventListener mWeexCommandEventListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            // Only events typed "1000001" whose content is a Command pass this check.
            if (event != null && event.content != null
                    && event.content instanceof Command
                    && "1000001".equals(event.type)) {
                Command command = (Command)event.content;
                // The match compares the string form of the conversation target's targetId with
                // this layer's id, so a missing targetId becomes "null". The notice goes through
                // onReceive, which means it reaches Weex wrapped as an interact event.
                if (command != null && command.getReceiverTarget() != null
                        && TextUtils.equals(String.valueOf(command.getCvsTarget().get("targetId")), mTargetId)) {
                    NotifyEvent notifyEvent = new NotifyEvent(InteractEvents.EVENT_BIZ_DATA_CHANGE);
                    notifyEvent.data = new HashMap<String, Object>();
                    notifyEvent.data.put("data", command.getData());
                    onReceive(notifyEvent);
                }
            }
        }
    };

    public static final String WEEX_EVENT_INTERACT = "mc.open.event.interact.changed";

    /**
     * Copies every param into extData as a string and forces pageName to "Dynamic". pageWidth and
     * pageHeight are converted from real pixels to Weex pixels against a 750-wide viewport, and a
     * non-numeric value there makes Float.valueOf throw. The result is JSON of the form {bizData:
     * "...", extData: {...}}.
     */
    public static String generatorWeexInitData(String bizData, Bundle param) {
        Map<String, String> extData = new HashMap<>();
        for (String key : param.keySet()) {
            extData.put(key, String.valueOf(param.get(key)));
        }
        extData.put("pageName", "Dynamic");
        if (param.get("pageWidth") != null) {
            extData.put("pageWidth", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(param.get("pageWidth"))), 750)));
        }
        if (param.get("pageHeight") != null) {
            extData.put("pageHeight", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(param.get("pageHeight"))), 750)));
        }
        JSONObject weexInitData = new JSONObject();
        weexInitData.put("bizData", bizData);
        weexInitData.put("extData", extData);
        return weexInitData.toJSONString();
    }

    /**
     * The original name and data are nested under "type" and "data", and the target is set to the
     * base Weex component key.
     */
    public static NotifyEvent generatorWeexEvent(String type, Map<String, Object> data) {
        NotifyEvent notifyEvent = new NotifyEvent(WEEX_EVENT_INTERACT);
        HashMap<String, Object> weexEvent = new HashMap<>();
        weexEvent.put("type", type);
        weexEvent.put("data", data);
        notifyEvent.data = weexEvent;
        notifyEvent.target = "component.key.base.weex";
        return notifyEvent;
    }
}
