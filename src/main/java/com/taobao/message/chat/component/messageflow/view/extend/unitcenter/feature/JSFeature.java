/*
 * Starts one background script component, either plain JS or Weex, for each script URL needed by
 * the message types shown in a chat. When a MessageFlowComponent becomes available, it registers a
 * list callback, and each whole-list change looks up the render info for every message's type. The
 * URL is picked by JS type and checked against a set under a lock, so this feature assembles each
 * URL at most once. Component creation is then posted to the UI thread. Render success and failure
 * events from the new component record the URL in a second set.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIContract;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventHandler;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.data.JSRenderInfo;
import com.taobao.unit.center.renderattrs.RenderAttrsManager;
import com.taobao.unit.center.util.DXJSUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: chat js manager
 *
 */
@ExportExtension
public class JSFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.jsfeature";
    private static final String TAG = "JSFeature";
    /**
     * Guards the check-then-add on the created set: the synchronized set makes each single call
     * atomic, but not the pair, so two threads could otherwise both start the same URL.
     */
    private final Object JSSericeLock = new Object();
    /**
     * URLs already handed to a component. Entries are only ever added, so a URL starts once for
     * this feature's lifetime.
     */
    private Set<String> jsServiceCreatedSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * URLs whose component has reported either a render success or a render failure.
     */
    private Set<String> jsServiceStartedSet = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Each MessageFlowComponent emitted gets its own list callback. Errors on the stream are
        // only logged.
        mDisposables.add(observeComponentByClass(MessageFlowComponent.class)
                .subscribe(messageFlowComponent -> {
                    messageFlowComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>(){
                        @Override
                        public void onChanged(List<MessageVO> sender) {
                            // The whole list is walked on every change, so the same message types
                            // are requested again and again. Repeats are filtered inside
                            // startJSService rather than here.
                            for(MessageVO item: sender){
                                String messageId = null;
                                // The message id is used only to tag the URL in debug test builds.
                                // Origins that are not a Message get an empty id.
                                if(item.originMessage instanceof Message){
                                    messageId = ((Message)item.originMessage).getCode().getMessageId();
                                }else {
                                    messageId = "";
                                }
                                JSFeature.this.startJSService(item.msgType, messageId);
                            }
                        }

                        // Range-level notifications are ignored, so new services start only on
                        // whole-list changes.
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
                        public void onItemLoad(int position) {

                        }
                    });
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }

    private void startJSService(int msgType, String messageId) {
        // The render info is looked up by message type and may be null, which the overload below
        // treats as nothing to start.
        startJSService(RenderAttrsManager.INSTANCE.getJSUrlInfo(msgType), messageId);
    }

    private void startJSService(final JSRenderInfo info, final String messageId) {
        if(info == null || info.getRenderAttrs() == null){
            return;
        }
        String url;
        // js type 1 is weex, 0 is plain js
        if(info.getJsType() == 1){
            url = info.getRenderAttrs().getWeexJs();
        }else if(info.getJsType() == 0){
            url = info.getRenderAttrs().getBundleJs();
        }else {
            MessageLog.w(TAG, "startJSService return , JSType is none");
            return;
        }
        // Example: two messages of the same type both map to URL U. The first call adds U and goes
        // on, while the second finds U and returns here.
        synchronized (JSSericeLock) {
            if (jsServiceCreatedSet.contains(url)) {
                MessageLog.e(TAG, "startJSService -- already exists service:" + url);
                return;
            }
            // The URL is recorded before the component is built, so a later render failure or a
            // skipped Weex path does not cause a retry.
            jsServiceCreatedSet.add(url);
        }
        // debug test builds tag the url with the triggering message id
        final String wxUrl;
        // The dedup key is the untagged URL, so different message ids never produce a second
        // service for the same script.
        if(Env.isDebug() && Env.isTestVersion()) {
            wxUrl = Uri.parse(url).buildUpon().appendQueryParameter("messageId", messageId).build().toString();
        }else {
            wxUrl = url;
        }
        // Assembly runs later on the UI thread. JS type is re-read from the same info object to
        // pick the component kind.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageLog.w(TAG, "startJSService info = " + JSON.toJSONString(info));
                if (info.getJsType() == 0) {
                    MessageLog.w(TAG, "startJSService JSTYPE_JS, url is " + wxUrl);
                    JSIComponent bundleJSComponent = new JSIComponent();
                    JSIContract.JSVO jsvo = new JSIContract.JSVO(wxUrl);
                    JSIContract.JSProps jsProps = new JSIContract.JSProps(jsvo, wxUrl);
                    jsProps.setCacheTime(Integer.MAX_VALUE);
                    mComponent.assembleComponent(bundleJSComponent, jsProps);
                    // Event "100" from the JS component is routed to the failure handler, and
                    // "102" is routed to the success handler.
                    bundleJSComponent.registerEventHandler("100", new IEventHandler() {
                        @Override
                        public boolean handleEvent(BubbleEvent<?> event) {
                            return handleRenderFail(wxUrl, "js");
                        }
                    });
                    bundleJSComponent.registerEventHandler("102", new IEventHandler() {
                        @Override
                        public boolean handleEvent(BubbleEvent<?> event) {
                            return handleRenderSuccess(wxUrl, "js");
                        }
                    });
                } else if (info.getJsType() == 1 && DXJSUtil.INSTANCE.hasWeex()) {
                    MessageLog.w(TAG, "startJSService JSTYPE_WEEX, url is " + wxUrl);
                    WeexComponent weexComponent = new WeexComponent();
                    WeexContract.WeexProps weexProps = new WeexContract.WeexProps();
                    WeexVO weexVO = new WeexVO();
                    weexVO.wxUrl = wxUrl;
                    weexProps.setWeexVO(weexVO);
                    weexProps.setCacheTime(Integer.MAX_VALUE);
                    mComponent.assembleComponent(weexComponent, weexProps);
                    // The Weex component reports render outcome through named events, which reach
                    // the same two handlers with type "weex".
                    weexComponent.registerEventHandler("event.base.weex.renderFail", new IEventHandler() {
                        @Override
                        public boolean handleEvent(BubbleEvent<?> event) {
                            return handleRenderFail(wxUrl, "weex");
                        }
                    });
                    weexComponent.registerEventHandler("event.base.weex.renderSuccess", new IEventHandler() {
                        @Override
                        public boolean handleEvent(BubbleEvent<?> event) {
                            return handleRenderSuccess(wxUrl, "weex");
                        }
                    });
                }
            }
        });
    }

    /**
     * Both outcome handlers record the URL and return false. The type argument only labels the log
     * line.
     */
    final boolean handleRenderSuccess(String wxUrl, String type){
        MessageLog.e(TAG, "component render " + type + " started:" + wxUrl);
        jsServiceStartedSet.add(wxUrl);
        return false;
    }

    final boolean handleRenderFail(String wxUrl, String type){
        // Failures go into the same set as successes, so membership marks that rendering finished,
        // not that it succeeded.
        jsServiceStartedSet.add(wxUrl);
        MessageLog.e(TAG, "component render " + type + " failed:" + wxUrl);
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        // The fixed name returned here is the one this extension is identified by.
        return NAME;
    }
}
