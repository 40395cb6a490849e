/*
 * Hosts a banner component as the footer of the message feed list, above which sits a fixed-height
 * spacer header. On mount it restores the last saved marketing-area string from the conversation's
 * ext map. It then waits for the feed component and the injection of mNileComponent, assembles
 * that component and adds the header and footer. Data and no-data events, whether notify or bubble
 * events, go through onEvent. It compares the payload with lastMarketingAreaData, writes any
 * change to the conversation's "marketingArea" ext key, and fills or clears the footer.
 * mNileComponentNotifyEvent holds a data event until the banner's view exists to receive it.
 */
package com.taobao.message.official.feature.service;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class NileAreaFeature extends ChatBizFeature {
    private final static String TAG = "NileAreaFeature";

    public static final String NAME = "extension.message.official.nileArea";
    public static final String COMPONENT_NILE_OFFICIAL_BANNER = "component.nile.official.banner";
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_DATA = "event.nile.official.data";
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_NODATA = "event.nile.official.nodata";
    /**
     * Set only in the zip combiner, so it is null until both the feed component and the injection
     * result have arrived.
     */
    private MessageFlowComponent mMessageFlow;
    /**
     * The FrameLayout wrapper is registered as a footer once; removal empties it rather than
     * unregistering it.
     */
    private FrameLayout mNileComponentView;

    /**
     * A pending data event, set by initLastMarketingArea or onEvent and cleared once
     * addMarketingArea forwards it.
     */
    private NotifyEvent mNileComponentNotifyEvent;

    /**
     * Filled by the generated binder through InjectHelper.inject.
     */
    @Component(name = COMPONENT_NILE_OFFICIAL_BANNER)
    public IComponentized mNileComponent;

    /**
     * 上次在会话中成功拉取并存储的的营销区数据，一个字符串
     */
    private String lastMarketingAreaData = "";
    /**
     * A 60dp spacer, created and added only once.
     */
    private View mHeaderView;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Runs before the zip so that a saved area is already pending when addHeaderAndFooter
        // calls addMarketingArea(true).
        initLastMarketingArea();
        //初始化聊天消息控件
        mDisposables.add(Observable.zip(observeComponentById("DefaultFeedComponent", MessageFlowComponent.class).take(1),
                InjectHelper.inject(this, componentGroup.getRuntimeContext()),
                (component, result) -> {
                    // Runs once, because the feed source is limited by take(1) and zip pairs it
                    // with the first injection result.
                    mMessageFlow = component;
                    //注入营销区
                    componentGroup.assembleComponent(mNileComponent);
                    // A placeholder value; the subscriber ignores it.
                    return new Object();
                }).subscribe(result -> {
        //会话加载完成，添加头和脚部
        addHeaderAndFooter();
        },error -> {
            // An error from either source is only logged, and the header and footer are then never
            // added.
            MessageLog.e(TAG,error.toString());
        }));
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // Notify events are handled after super; bubble events are handled before super, whose
        // result is returned.
        onEvent(event);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        onEvent(event);
        return super.handleEvent(event);
    }

    private void onEvent(Event event) {
        if (event == null) {
            return;
        }
        if (NOTIFY_EVENT_NILE_OFFICIAL_DATA.equals(event.name)
                || COMPONENT_NILE_OFFICIAL_BANNER.equals(event.name)) {
            //接收到营销区数据
            mNileComponentNotifyEvent = new NotifyEvent(NOTIFY_EVENT_NILE_OFFICIAL_DATA, event.object);
            // The pending event is stored even when the data is unchanged; in that case the area
            // is not re-added.
            if(recordMarketingArea(event.object)){
                addMarketingArea(false);
            }
        } else if(NOTIFY_EVENT_NILE_OFFICIAL_NODATA.equals(event.name)){
            //接收到营销区没有数据
            if(recordMarketingArea(null)) {
                // This runs only after recordMarketingArea has reset lastMarketingAreaData to an
                // empty string, which lets removeMarketingArea get past its guard.
                removeMarketingArea();
            }
        }
    }

    /**
     * 初始化，之前有没有插入营销区，如果有，加载出来
     */
    private void initLastMarketingArea() {
        Object conversation = mParam.getSerializable("conversation");
        // Without a Conversation in the params, nothing is restored and mConversation is not set
        // here.
        if (!(conversation instanceof Conversation)) {
            return;
        }

        mConversation = (Conversation) conversation;
        //根据会话_扩展 _营销区 动态展示或者隐藏营销区
        Map ext = mConversation.getExt();
        // The area is restored only for a String value under "marketingArea"; a null or non-String
        // value resets it to an empty string.
        if (ext != null && ext.containsKey("marketingArea")) {
            Object marketingArea = ext.get("marketingArea");
            if (marketingArea != null && String.class.isInstance(marketingArea)) {
                //之前会话有营销区
                lastMarketingAreaData = (String) marketingArea;
                if(!TextUtils.isEmpty(lastMarketingAreaData) && mParam!=null){
                    //会话之前添加过营销区,装载最近一次记录的营销区数据
                    mParam.putString(NOTIFY_EVENT_NILE_OFFICIAL_DATA, lastMarketingAreaData);
                    mNileComponentNotifyEvent = new NotifyEvent(NOTIFY_EVENT_NILE_OFFICIAL_DATA, lastMarketingAreaData);
                }
                MessageLog.e(TAG,"initLastMarketingArea() 成功，有数据");
            }else {
                lastMarketingAreaData = "";
                MessageLog.e(TAG,"initLastMarketingArea() 成功，没有数据");
            }

        }
    }

    /**
     * 添加营销区，同步方法
     * @param registerFooter 是否把营销区容器加为消息列表的footer
     */
    private synchronized void addMarketingArea(boolean registerFooter) {
        if(mNileComponentView == null){
            mNileComponentView = new FrameLayout(mContext);
            ViewGroup.LayoutParams params= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mNileComponentView.setLayoutParams(params);
        }

        // Only addHeaderAndFooter passes true. Event-driven calls pass false and reuse the footer
        // that is already registered.
        if(registerFooter && mMessageFlow != null){
            mMessageFlow.addFooterView(mNileComponentView);
        }
        // If the banner, its view or a pending event is missing, nothing is forwarded, and any
        // pending event waits for a later call.
        if(mNileComponentView != null && mNileComponent!=null
                && mNileComponent.getUIView() != null
                && mNileComponentNotifyEvent!=null){
            mNileComponent.onReceive(mNileComponentNotifyEvent);
            // Cleared so that a repeated call does not resend the same data.
            mNileComponentNotifyEvent = null;
            // A fresh or reset wrapper has WRAP_CONTENT height, a negative constant, so it gets
            // 125dp with 20dp of bottom padding; for example, this happens again after
            // removeMarketingArea resets the params.
            if(mNileComponentView.getLayoutParams() != null && mNileComponentView.getLayoutParams().height<=0){
                //没有高度，添加固定高度，和padding
                mNileComponentView.getLayoutParams().height = DisplayUtil.dip2px(125);
                mNileComponentView.setPadding(0,0,0,DisplayUtil.dip2px(20));
            }
            // Prevents the banner view from being added twice.
            if(mNileComponentView.getChildCount()==0){
                //当前布局上没有添加营销区view，才添加进去
                mNileComponentView.addView(mNileComponent.getUIView());
                MessageLog.e(TAG,"addMarketingArea 添加营销区");
            }
            mMessageFlow.scrollToBottom();
        }
    }
    /**
     * 移除营销区
     * mNileComponentView位于footer，移除的时候当做subview，而不是footer
     * header和footer作为头和脚指针没有变过，所以移除的时候其实是把subview重置
     */
    private void removeMarketingArea(){
        // While an area is still recorded the footer is kept; on the no-data path the record has
        // already been cleared.
        if(!TextUtils.isEmpty(lastMarketingAreaData)){
            //有最近一次的营销区记录，就不移除
            MessageLog.e(TAG,"removeMarketingArea lastMarketingAreaData isempty");
            return;
        }
        if(mNileComponentView == null){
            MessageLog.e(TAG,"removeMarketingArea mNileComponentView is null");
            return;
        }
        //把组件清空，高度设为自适应
        ViewGroup.LayoutParams params= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Resetting the height to WRAP_CONTENT lets the next addMarketingArea apply the fixed
        // height again; the footer itself stays registered.
        mNileComponentView.setLayoutParams(params);
        mNileComponentView.removeAllViews();
        MessageLog.e(TAG,"removeMarketingArea 移除营销区");

    }

    /**
     * 记录营销区变化,营销区被移除，把空字符串记录到会话——扩展——marketingArea
     * 如果营销区数据没有变化，不调接口，不添加
     */
    private boolean recordMarketingArea(Object marketingArea) {

        // Returns true when the caller should update the view, and false when there is still
        // nothing to show.
        if (TextUtils.isEmpty(lastMarketingAreaData) && marketingArea == null) {
            MessageLog.e(TAG, "仍然没有营销区");
            return false;
        }

        String newMarketingArea = "";

        // A non-String payload leaves newMarketingArea empty and is saved as if there were no
        // area.
        if (marketingArea != null && String.class.isInstance(marketingArea)) {
            newMarketingArea = (String) marketingArea;
            JSONObject newJO = JSON.parseObject(newMarketingArea);
            JSONObject oldJO = JSON.parseObject(lastMarketingAreaData);
            // Comparison happens only when both strings parse to JSON objects; otherwise the new
            // value is recorded as a change.
            if (oldJO != null && newJO != null) {
                //都不为空
                if (newJO.equals(oldJO)) {
                    MessageLog.e(TAG, "营销区数据没有变化");
                    return false;
                } else {
                    // Equal proxyData alone counts as no change: {"proxyData":{"a":1},"t":1}
                    // compared with {"proxyData":{"a":1},"t":2} returns false.
                    JSONObject newJProxyData = newJO.getJSONObject("proxyData");
                    JSONObject oldJProxyData = oldJO.getJSONObject("proxyData");
                    if (newJProxyData != null && oldJProxyData != null && newJProxyData.equals(oldJProxyData)) {
                        MessageLog.e(TAG, "营销区数据没有变化");
                        return false;
                    }
                }
            }

        }
        if (Env.isDebug()) {
            //debug 才打印
            MessageLog.e(TAG, "旧的营销区：" + lastMarketingAreaData);
            MessageLog.e(TAG, "新的营销区：" + newMarketingArea);
        }
        // The in-memory value is updated before saving, and true is still returned if no
        // conversation service is available.
        lastMarketingAreaData = newMarketingArea;

        IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
        if (conversationService == null) {
            return true;
        }
        Map ext = new HashMap<String, String>(1);
        ext.put("marketingArea", newMarketingArea);
        List<ConversationUpdateWithCCode> conversationList = new ArrayList<>();
        ConversationUpdateWithCCode lconversation = new ConversationUpdateWithCCode();
        lconversation.setConversationCode(mConversation.getConversationCode());
        lconversation.setDataValue("ext", ext);
        conversationList.add(lconversation);
        // The update runs asynchronously and its outcome is only logged; the method returns true
        // without waiting for it.
        conversationService.updateConversation(conversationList, null, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> list) {

            }

            @Override
            public void onComplete() {
                MessageLog.e(TAG, "记录营销区数据成功");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "], errorObj = [" + data + "]");

            }
        });
        return true;

    }

    private void addHeaderAndFooter() {
        //添加头部占位view
        if(mHeaderView == null){
            LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(60));
            mHeaderView = new View(mContext);
            mHeaderView.setLayoutParams(params);

            mMessageFlow.addHeaderView(mHeaderView);
        }

        //添加营销区
        addMarketingArea(true);
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
