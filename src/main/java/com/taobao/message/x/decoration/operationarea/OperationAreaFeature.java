/*
 * Drives the collapsible operation area above the chat message list by tracking one expand status
 * (full, expand, shrink, min or hide) and resizing the area view, its Weex list components and,
 * when needed, the message list's top margin. Status changes come from setExtendStatus notify
 * events on the main thread, and also from input visibility, list scrolls and jumps, or a click on
 * the bottom mask. setExpandState reports each change to layers and bubbles it up. handleEvent
 * handles the echoed status by moving the input bar, toggling the mask and storing per-status
 * heights. componentWillMount must run first, because it sets the views, flow and input.
 */
package com.taobao.message.x.decoration.operationarea;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.view.KeyBoardPanelSwitch;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.ExposeTraceUtils;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.x.decoration.R;
import com.taobao.message.x.decoration.operationarea.frame.FrameComponent;
import com.taobao.message.x.decoration.operationarea.frame.GestureFrameLayout;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.list.WXListComponent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decoration for Weex area on chat window.
 * 操作区域装饰器
 */
@ExportExtension
public class OperationAreaFeature extends ChatBizFeature {

    /**
     * Identifier this feature reports through getName.
     */
    public static final String NAME = "extension.message.chat.operationArea";

    /**
     * 事件：设置展开状态
     */
    public static final String EVENT_SET_EXTEND_STATUS = "setExtendStatus";

    /**
     * 事件：设置固定状态
     */
    public static final String EVENT_SET_FIXED_STATUS = "setFixedStatus";

    /**
     * 事件：设置各状态下的初始高度
     */
    public static final String EVENT_SET_INIT_SPACE_HEIGHT = "setInitSpaceHeight";


    /**
     * 展开/收起动画时长（ms）
     */
    private static final int EXPAND_ANIM_DURATION = 400;

    /**
     * Key under which setExpandState puts a non-empty bizExt string in the outgoing status-change
     * params.
     */
    private static final String KEY_BIZ_EXT = "bizExt";
    /**
     * Key for the status string, both in params sent by setExpandState and in data read back in
     * handleEvent.
     */
    private static final String KEY_STATUS = "status";
    /**
     * bizExt value that forces mFlowCompat on, so the message list's top margin then follows the
     * area height on every later change.
     */
    private static final String KEY_EXTRUSION = "extrusion";

    /**
     * Distance in pixels the root view slides down in MIN and HIDE so the input bar leaves the
     * screen; it is also added to the root height for the HIDE default.
     */
    private static final int INPUT_HEIGHT = DisplayUtil.dip2px(50);

    /**
     * Raw pixel threshold on the listScrolled delta (intArg1), compared by absolute value: a delta
     * of 20 or -20 is ignored, while 21 or -21 shrinks the area.
     */
    private static final int SLOP_Y = 20;

    /**
     * Per-status area heights in pixels. A negative expand or shrink value makes
     * getDefaultHeightByStatus fall back to a fraction of the root height. They are seeded after
     * layout, replaced by setInitSpaceHeight, and overwritten by any non-negative height echoed in
     * a status-change event.
     */
    private int mFullSpace;
    private int mExpandSpace;
    private int mShrinkSpace;
    /**
     * Root height measured after the first layout; getRealListHeight adds the keyboard height when
     * the current root height is below this value.
     */
    private int mOriginHeight;

    /**
     * Current status, read by getDefaultHeightByStatus and by the shrink guards in handleEvent.
     */
    private String mExpandState = ExpandHeaderStatus.FULL;
    /**
     * Last status among full, expand and shrink; a mask click restores it, so the area never
     * returns to min or hide that way.
     */
    private String mLastExpandStatus = ExpandHeaderStatus.FULL;
    /**
     * Height passed to the most recent setExpandState, which may be -1; reused when a second Weex
     * list appears.
     */
    private int mLastHeight;

    /**
     * One-shot flag consumed by the first scrollToBottomWithDelay call.
     */
    private boolean mFirstFlag = true;
    /**
     * True until the first setExtendStatus event, which runs the delayed reveal and installs the
     * component observer.
     */
    private boolean mFirstExpand = true;
    /**
     * The first SHRINK status keeps the input open; later SHRINK statuses hide its content and
     * soft keyboard.
     */
    private boolean mFirstShrink = true;

    private InputContract.IInput mInput;
    private MessageFlowContract.IMessageFlow mMessageFlow;
    /**
     * Root of the owning chat component; its height drives the default fractions, and handleEvent
     * and onReceive do nothing while it is null.
     */
    private View mRootView;
    /**
     * View that gets resized. Whichever layer subscription fires last replaces it, and
     * checkContentView can swap it for an inner GestureFrameLayout.
     */
    private View mWeexView;
    private WXSDKInstance mInstance;
    /**
     * Set only by the resource layer; when it is a FrameComponent, shrinking goes to SHRINK
     * instead of FULL.
     */
    private AbsComponent mLayer;
    private View mFlowView;
    /**
     * Weex list components reported by the observer. The list is copy-on-write, so animator loops
     * can iterate while onCreate adds to it.
     */
    private List<WXListComponent> mWXListComponents = new CopyOnWriteArrayList<>();

    /**
     * When true, the message list's top margin is resized along with the area. It is recomputed
     * only when leaving FULL, and an extrusion bizExt sets it to true.
     */
    private boolean mFlowCompat = false;

    /**
     * Set by setFixedStatus; while true, input visibility, jumps and scrolls no longer shrink the
     * area.
     */
    private boolean mFixed = false;
    /**
     * Set for 150ms after each setExpandState; during that window, newly created lists are not
     * resized to mLastHeight.
     */
    private boolean mCompatExpandFlag;
    /**
     * Mask view, inflated on first use and reused afterwards.
     */
    private View mBottomMaskView;
    private int mFlowHeight;
    /**
     * Layer name of the Weex-based component group that can host the area.
     */
    public static final String NAME_LAYER_OPAREA = "layer.key.chat.weex";
    private static final String TAG = "OperationArea";
    /**
     * Three layers can each provide the area view, and each subscription overwrites mWeexView, so
     * the last one to emit is used. After the root view's first layout, its height seeds the
     * defaults: a root of 1600px gives an expand space of 200 and a shrink space of 640. The
     * message flow and input arrive through their own subscriptions and stay null until then.
     */
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mDisposables.add(mLayerManager.findLayerByName(NAME_LAYER_OPAREA).ofType(AbsComponentGroup.class)
            .subscribe((com) -> {
                // Assumes child 0 is a WeexComponent; its instance id is needed later to push list
                // styles through WXBridgeManager.
                mInstance = ((WeexComponent) com.getChildAt(0)).getInstance();
                mWeexView = ((ViewGroup)com.getUIView()).getChildAt(0);
                mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
            }, (e) -> {MessageLog.e(TAG, e.toString());}));

        mDisposables.add(mLayerManager.findLayerByName("component.key.base.triver").ofType(AbsComponent.class)
                .subscribe((layer) -> {
                    mWeexView = layer.getUIView();
                    mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
                }, (e) -> {MessageLog.e(TAG, e.toString());}));

        mDisposables.add(mLayerManager.findLayerByName("component.key.base.resource").ofType(AbsComponent.class)
                .subscribe((layer) -> {
                    mWeexView = layer.getUIView();
                    mLayer = layer;
                    MessageLog.d(TAG, "FrameComponent View is ready");
                    mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
                }, (e) -> {MessageLog.e(TAG, e.toString());}));
        mRootView = component.getUIView();
        if (mRootView != null){
            // Posted so that getHeight returns the laid-out size rather than a pre-layout value.
            mRootView.post(() -> {
                mOriginHeight = mRootView.getHeight();
                mExpandSpace = mRootView.getHeight() / 8;
                mShrinkSpace = mRootView.getHeight() * 2 / 5;
            });
        }
        mDisposables.add(observeComponentByClass(MessageFlowContract.IMessageFlow.class)
                .subscribe((c) -> {
                    mMessageFlow = c;
                    mFlowView = c.getUIView();
                    if (mFlowView != null){
                        mFlowHeight = mFlowView.getHeight();
                    }
                }, (e) -> {MessageLog.e(TAG, e.toString());}));
        mDisposables.add(observeComponentByClass(InputContract.IInput.class)
                .subscribe((c) -> {
                    mInput = c;
                }, (e) -> {MessageLog.e(TAG, e.toString());}));
    }

    /**
     * Returns false without calling super when the event has no name or mount has not set the root
     * view. Every other path ends in super.handleEvent, so handling here never consumes an event.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null || TextUtils.isEmpty(event.name) || mRootView == null) {
            return false;
        }
        switch (event.name) {
            case "event.message.input.contentVisible": {
                // Only when input content becomes visible (boolArg0) and the area is in expand,
                // shrink or min; full and hide are left unchanged.
                if (!mFixed && event.boolArg0 && (ExpandHeaderStatus.EXPAND.equals(mExpandState) || ExpandHeaderStatus.SHRINK.equals(mExpandState)
                        || ExpandHeaderStatus.MIN.equals(mExpandState))) {
                    shrinkToMin();
                }
                break;
            }
            case "event.message.msgflow.scrollToTopUnreadMsg":
            // Jumping to the top unread message or to the bottom shrinks the area under the same
            // conditions, with no boolean check.
            case "event.message.msgflow.goToBottom": {
                if (!mFixed && (ExpandHeaderStatus.EXPAND.equals(mExpandState) || ExpandHeaderStatus.SHRINK.equals(mExpandState)
                        || ExpandHeaderStatus.MIN.equals(mExpandState))) {
                    shrinkToMin();
                }
                break;
            }
            case "event.message.msgflow.listScrolled":{
                // Unlike the cases above, min does not count here, so scrolling only collapses
                // expand and shrink. Layers are told about the scroll before the state changes.
                if (!mFixed && Math.abs(event.intArg1) > SLOP_Y && (ExpandHeaderStatus.EXPAND.equals(mExpandState)
                        || ExpandHeaderStatus.SHRINK.equals(mExpandState))){
                    notifyEvent("chat.scroll.status.change", null);
                    shrinkToMin();
                }
                break;
            }
            case "event.message.msgflow.maskBottomClick":{
                // Removes the mask and restores the remembered status with height -1, so that
                // status's default height is used.
                if (mMessageFlow !=null && mBottomMaskView != null){
                    mMessageFlow.removeBottomMaskView(mBottomMaskView);
                    setExpandState(mLastExpandStatus, -1);
                }
                break;
            }
            case "event.message.input.focus":{
                // Maps the focus flag to open or close, then sends it both to layers and up
                // through the component.
                Map<String, Object> map = new HashMap<>();
                if (event.boolArg0){
                    map.put("status", "open");
                }else {
                    map.put("status", "close");
                }
                notifyEvent("chat.input.status.change", map);
                if (mComponent != null){
                    BubbleEvent bubbleEvent = new BubbleEvent<>("chat.input.status.change");
                    bubbleEvent.data = map;
                    mComponent.dispatch(bubbleEvent);
                }
                break;
            }
            // Status echo carrying the status in data and the height in object, where -1 means
            // default. Each case adjusts the input bar, the mask and the stored height for that
            // status.
            case "chat.extend.status.change": {
                String curStatus = ValueUtil.getString(event.data, KEY_STATUS);
                String utPageName = ChatTBSUtil.getPageName();
                switch (curStatus) {
                    // MIN has no break, so after showing the mask it also runs the HIDE steps: it
                    // slides the root down, hides the input, and records the full-state exposure a
                    // second time.
                    case ExpandHeaderStatus.MIN: {
                        showMaskView(true);
                        ExposeTraceUtils.traceExpose(utPageName, "ChatWindow_OperationArea_FullStateShow", null, null);
                    }
                    case ExpandHeaderStatus.HIDE:{
                        if (mInput != null) {
                            // Moves the whole root, input bar included, down by INPUT_HEIGHT over
                            // the standard animation duration.
                            mRootView.animate().translationY(INPUT_HEIGHT).setDuration(EXPAND_ANIM_DURATION).start();
                            mInput.hideContentAndSoftInput();
                        }
                        ExposeTraceUtils.traceExpose(utPageName, "ChatWindow_OperationArea_FullStateShow", null, null);
                        break;
                    }
                    case ExpandHeaderStatus.SHRINK: {
                        // The first shrink leaves the keyboard alone; later shrinks close it.
                        if (mFirstShrink){
                            mFirstShrink = false;
                        } else if (mInput != null){
                            mInput.hideContentAndSoftInput();
                        }
                        if (mInput != null){
                            // Translation 0 brings back a root that a previous MIN or HIDE slid
                            // down.
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                        }
                        showMaskView(false);
                        // Only a non-negative height is stored, so -1 leaves mShrinkSpace for the
                        // next default lookup.
                        int height = (int)event.object;
                        if (height >= 0){
                            mShrinkSpace = height;
                        }
                        scrollToBottomWithDelay();
                        ExposeTraceUtils.traceExpose(utPageName, "ChatWindow_OperationArea_MidStateShow", null, null);
                        break;
                    }
                    case ExpandHeaderStatus.EXPAND: {
                        if (mInput != null){
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                        }
                        showMaskView(false);
                        // Same rule as shrink: 300 updates mExpandSpace to 300, while -1 keeps the
                        // previous value.
                        int height = (int)event.object;
                        if (height >= 0 ){
                            mExpandSpace = height;
                        }
                        scrollToBottomWithDelay();
                        ExposeTraceUtils.traceExpose(utPageName, "ChatWindow_OperationArea_MidStateShow", null, null);
                        break;
                    }
                    case ExpandHeaderStatus.FULL: {
                        if (mInput != null){
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                        }
                        showMaskView(false);
                        // FULL stores its height in mFullSpace and does not call
                        // scrollToBottomWithDelay.
                        int height = (int)event.object;
                        if (height >= 0) {
                            mFullSpace = height;
                        }
                        ExposeTraceUtils.traceExpose(utPageName, "ChatWindow_OperationArea_MiniStateShow", null, null);
                        ExposeTraceUtils.traceExpose(utPageName, "ChatWindow_OperationArea_HideState", null, null);
                        break;
                    }
                }
                break;
            }
        }
        return super.handleEvent(event);
    }

    /**
     * super runs first; after that, events are ignored until mount has set the root view.
     */
    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        if (event == null || mRootView == null) {
            return;
        }
        switch (event.name) {
            case EVENT_SET_EXTEND_STATUS: {
                // Status changes touch views, so off-main-thread callers are rerouted through
                // UIHandler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onReceiveExpandStatusEvent(event);
                }
                else {
                    UIHandler.post(() -> {
                        onReceiveExpandStatusEvent(event);
                    });
                }
                break;
            }
            case EVENT_SET_INIT_SPACE_HEIGHT: {
                // Argument mapping: intArg0 is shrink, intArg1 is expand, and object is converted
                // to the full height.
                mShrinkSpace = event.intArg0;
                mExpandSpace = event.intArg1;
                mFullSpace = ObjectUtil.toInt(event.object);
                break;
            }
            case EVENT_SET_FIXED_STATUS: {
                mFixed = event.boolArg0;
                break;
            }
        }
    }

    /**
     * Event fields map as follows: strArg0 is status, intArg0 is height, strArg1 is bizExt,
     * intArg1 is list height and boolArg0 means immediate. On the first event the state is applied
     * 300ms later, after the view is set to 1px and revealed with its parent. The first event also
     * installs an observer that tracks Weex lists. Later events apply at once. Logs status and
     * height first.
     */
    private void onReceiveExpandStatusEvent(NotifyEvent event) {
        MessageLog.ftl(new MessageLog.FormatLog.Builder()
            .type(0)
            .module(7)
            .point(3)
            .ext("status", event.strArg0, "height", String.valueOf(event.intArg0))
            .build()
        );
        // Runs before every application, so a frame layer's inner gesture view becomes the resize
        // target.
        checkContentView();
        if (mFirstExpand) {
            mFirstExpand = false;
            if (mWeexView != null) {
                mWeexView.postDelayed(() -> {
                    /**
                     * 首次延迟一段时间添加
                     */
                    mWeexView.getLayoutParams().height = 1;
                    mWeexView.setLayoutParams(mWeexView.getLayoutParams());
                    View parentView = (View) mWeexView.getParent();
                    if (parentView != null) {
                        parentView.setVisibility(View.VISIBLE);
                    }
                    mWeexView.setVisibility(View.VISIBLE);
                    setExpandState(event.strArg0, event.intArg0, event.strArg1, event.intArg1, event.boolArg0);
                }, 300);
            }
            if (mInstance != null) {
                mInstance.setComponentObserver(new ComponentObserver() {
                    @Override
                    public void onCreate(WXComponent component) {
                        if (component instanceof WXListComponent){
                            // Each new Weex list starts at the full root height and is added to
                            // the list set.
                            WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), component.getRef(), mRootView.getHeight());
                            mWXListComponents.add((WXListComponent) component);
                            // A second list created outside the 150ms window is resized to
                            // mLastHeight. Width -1 leaves width unchanged, and a negative
                            // mLastHeight is skipped entirely.
                            if (mWXListComponents.size() > 1 && !mCompatExpandFlag){
                                resizeComponent(mWeexView, -1, mLastHeight, EXPAND_ANIM_DURATION);
                            }
                        }
                    }

                    @Override
                    public void onViewCreated(WXComponent component, View view) {
                    }

                    @Override
                    public void onPreDestory(WXComponent component) {

                    }
                });
            }
        } else {
            setExpandState(event.strArg0, event.intArg0, event.strArg1, event.intArg1, event.boolArg0);
        }
    }

    /**
     * With a frame layer, the area moves to SHRINK at mShrinkSpace. Otherwise it moves to FULL
     * with -1, which resolves to mFullSpace, or 0 when that is negative.
     */
    private void shrinkToMin() {
        boolean flag = mLayer instanceof FrameComponent;
        setExpandState(flag ? ExpandHeaderStatus.SHRINK : ExpandHeaderStatus.FULL,
                flag ? mShrinkSpace : -1);
    }

    /**
     * Only for a frame layer whose current view is not already a GestureFrameLayout. It uses the
     * first direct child of that type, with no deeper search, and makes it visible.
     */
    private void checkContentView() {
        View contentView = null;
        if (mLayer instanceof FrameComponent && !(mWeexView instanceof GestureFrameLayout) && mWeexView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) mWeexView).getChildCount(); i++) {
                if (((ViewGroup) mWeexView).getChildAt(i) instanceof GestureFrameLayout) {
                    contentView = ((ViewGroup) mWeexView).getChildAt(i);
                    break;
                }
            }
        }
        if (contentView != null) {
            mWeexView = contentView;
            mWeexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shorthand with no bizExt, list height 0 (lists follow the area height) and animation on.
     */
    private void setExpandState(String status, int height) {
        setExpandState(status, height, null, 0, false);
    }

    /**
     * Order matters here. mFlowCompat is computed from the old mExpandState before it is
     * overwritten, and getDefaultHeightByStatus reads the new one. The change is sent to layers
     * and bubbled up with the height as the event object before any view is resized.
     */
    private void setExpandState(String status, int height, String bizExt, int listHeight, boolean immediately) {
        MessageLog.ftl(new MessageLog.FormatLog.Builder()
            .type(0)
            .module(7)
            .point(6)
            .ext("status", status, "height", String.valueOf(height), "bizExt", bizExt, "listHeight", String.valueOf(listHeight))
            .build()
        );
        mCompatExpandFlag = true;
        // Leaving FULL turns flow compatibility on only if the list cannot scroll either way,
        // meaning all its content fits.
        if (ExpandHeaderStatus.FULL.equals(mExpandState) && !ExpandHeaderStatus.FULL.equals(status)){
            if (mMessageFlow != null){
                mFlowCompat = !mMessageFlow.canScrollVertically(1) && !mMessageFlow.canScrollVertically(-1);
            }
        }
        if (KEY_EXTRUSION.equals(bizExt)){
            mFlowCompat = true;
        }
        // Scheduled even when status is null, so the flag always clears 150ms after the most
        // recent call.
        UIHandler.postDelayed(() -> mCompatExpandFlag = false, 150);
        // A null status stops here after the compat bookkeeping, and no event is sent.
        if (status == null) {
            return;
        }
        // MIN and HIDE are not remembered, so a mask click never restores them.
        if (status.equals(ExpandHeaderStatus.FULL)
                || status.equals(ExpandHeaderStatus.EXPAND)
                || status.equals(ExpandHeaderStatus.SHRINK)){
            mLastExpandStatus = status;
        }
        mLastHeight = height;
        mExpandState = status;
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_STATUS, status);
        if (!TextUtils.isEmpty(bizExt)){
            params.put(KEY_BIZ_EXT, bizExt);
        }
        BubbleEvent<Integer> event = new BubbleEvent<>("chat.extend.status.change");
        event.data = params;
        event.object = mLastHeight;
        notifyEvent("chat.extend.status.change", params);
        if (mComponent != null){
            mComponent.dispatch(event);
        }
        MessageLog.d(TAG, "update height is " + height + ", status: " + status);
        if (mWeexView != null) {
            // An explicit height is used directly; -1 uses the new status's default. A positive
            // listHeight overrides only the lists: for example, height 640 with listHeight 0 gives
            // lists 640, and listHeight 900 gives lists 900.
            if (height >= 0) {
                /**
                 * 有指定高度，需要更新
                 */
                MDCUtil.resize(mWeexView, ViewGroup.LayoutParams.MATCH_PARENT,
                        height, immediately ? 0 : EXPAND_ANIM_DURATION);
                // Moves the message list's top down to the area height so the list starts below
                // the area.
                if (mFlowCompat){
                    resizeTopMargin(mFlowView, height, immediately ? 0 : EXPAND_ANIM_DURATION);
                }
                resizeComponent(mWeexView, ViewGroup.LayoutParams.MATCH_PARENT, listHeight > 0 ? listHeight: height, immediately ? 0 : EXPAND_ANIM_DURATION);
            } else {
                /**
                 * 无指定高度，使用当前状态的默认高度
                 */
                MDCUtil.resize(mWeexView, ViewGroup.LayoutParams.MATCH_PARENT,
                        getDefaultHeightByStatus(), immediately ? 0 : EXPAND_ANIM_DURATION);
                if (mFlowCompat){
                    resizeTopMargin(mFlowView, getDefaultHeightByStatus(), immediately ? 0 : EXPAND_ANIM_DURATION);
                }
                resizeComponent(mWeexView, ViewGroup.LayoutParams.MATCH_PARENT, listHeight > 0 ? listHeight: getDefaultHeightByStatus(), immediately ? 0 : EXPAND_ANIM_DURATION);
            }
        } else {
            MessageLog.e(TAG, "mWeexView is null");
        }
    }

    /**
     * Does nothing without a target or a known Weex list. Each dimension animates from the
     * target's layout-param value, or its measured size when it has no params, to the requested
     * value, and every frame pushes the value to all lists through the bridge. Duration 0 sets the
     * value directly. A negative value skips that dimension, so the MATCH_PARENT width passed by
     * setExpandState never changes list widths.
     */
    private void resizeComponent(View target, int width, int height, int duration){
        if (target !=null && mWXListComponents.size() > 0){
            if (duration > 0){
                if (height >= 0){
                    int start;
                    if (target.getLayoutParams() == null){
                        start = target.getHeight();
                    } else {
                        start = target.getLayoutParams().height;
                    }
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(start, height);
                    valueAnimator.setDuration(duration);
                    valueAnimator.addUpdateListener((animator) -> {
                        for (WXListComponent listComponent: mWXListComponents) {
                            WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), listComponent.getRef(), ((int)animator.getAnimatedValue()));
                        }
                    });
                    valueAnimator.start();
                }
                if (width >= 0){
                    int start;
                    if (target.getLayoutParams() == null){
                        start = target.getWidth();
                    } else {
                        start = target.getLayoutParams().width;
                    }
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(start, width);
                    valueAnimator.setDuration(duration);
                    valueAnimator.addUpdateListener((animator) -> {
                        for (WXListComponent listComponent: mWXListComponents) {
                            WXBridgeManager.getInstance().setStyleWidth(mInstance.getInstanceId(), listComponent.getRef(), ((int)animator.getAnimatedValue()));
                        }
                    });
                    valueAnimator.start();
                }
            } else {
                if (height >= 0){
                    for (WXListComponent listComponent: mWXListComponents) {
                        WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), listComponent.getRef(), height);
                    }
                }
                if (width >= 0){
                    for (WXListComponent listComponent: mWXListComponents) {
                        WXBridgeManager.getInstance().setStyleWidth(mInstance.getInstanceId(), listComponent.getRef(), width);
                    }
                }
            }
        }
    }


    /**
     * Needs MarginLayoutParams. It animates topMargin from its current value to height, requesting
     * layout each frame; duration 0 assigns it directly. A negative height is ignored, though the
     * non-animated path still requests layout.
     */
    public static void resizeTopMargin(View view, int height, int duration){
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)){
            return;
        }
        if (duration > 0){
            if (height >= 0){
                int start;
                start = ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(start, height);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener((animator) -> {
                    ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = ((int)animator.getAnimatedValue());
                    view.requestLayout();
                });
                valueAnimator.start();
            }
        } else {
            if (height >= 0){
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = height;
            }
            view.requestLayout();
        }
    }

    /**
     * Needs the message flow. Showing adds the mask at one eighth of the root height; hiding
     * removes it but keeps the inflated view for reuse.
     */
    private void showMaskView(boolean show) {
        if (mMessageFlow != null){
            if (show) {
                if (mBottomMaskView == null){
                    mBottomMaskView = View.inflate(mContext, R.layout.msg_opensdk_mask_header, null);
                }
                mMessageFlow.addBottomMaskView(mBottomMaskView, mRootView.getHeight() / 8);
            } else {
                if (mBottomMaskView != null){
                    mMessageFlow.removeBottomMaskView(mBottomMaskView);
                }
            }
        }

    }

    /**
     * Reads mExpandState, so it must run after that field is updated. For a 1600px root with
     * negative spaces: expand gives 200, shrink 640, min 1400, and hide 1600 plus INPUT_HEIGHT. A
     * negative full space gives 0, as does any unknown status.
     */
    private int getDefaultHeightByStatus() {
        int height = 0;
        if (ExpandHeaderStatus.EXPAND.equals(mExpandState)) {
            height = mExpandSpace >= 0 ? mExpandSpace : mRootView.getHeight() / 8;
        } else if (ExpandHeaderStatus.FULL.equals(mExpandState)) {
            /**
             * full 状态默认高度为0
             */
            height = mFullSpace >= 0 ? mFullSpace : 0;
        } else if (ExpandHeaderStatus.MIN.equals(mExpandState)) {
            /**
             * min 状态为页面高度的7/8
             */
            height = mRootView.getHeight() * 7 / 8;
        } else if (ExpandHeaderStatus.SHRINK.equals(mExpandState)) {
            /**
             * shrink 状态默认为页面高度的2/5
             */
            height = mShrinkSpace >= 0 ? mShrinkSpace : mRootView.getHeight() * 2 / 5;
        } else if (ExpandHeaderStatus.HIDE.equals(mExpandState)) {
            /**
             * hide 状态为页面高度+输入框高度
             */
            height = mRootView.getHeight() + INPUT_HEIGHT;
        }
        return height;
    }

    /**
     * Space left for the list below an area of the given height: a 1600px root with height 640
     * gives 960. When the root is shorter than mOriginHeight, the soft keyboard height is added
     * back. A negative height returns -1.
     */
    private int getRealListHeight(int height){
        if (height >= 0){
            int listHeight = mRootView.getHeight() - height;
            if(mRootView.getHeight() < mOriginHeight){
                listHeight += KeyBoardPanelSwitch.SOFT_KEYBOARD_HEIGHT;
            }
            return listHeight;
        }
        return -1;
    }

    /**
     * Skipped when there is no layer manager; params may be null.
     */
    private void notifyEvent(String eventName, Map<String, Object> params){
        if (mLayerManager != null){
            NotifyEvent event = new NotifyEvent(eventName);
            event.data = params;
            mLayerManager.notifyLayers(event);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 150;
    }

    private void scrollToBottomWithDelay() {
        /**
         * 仅首次调用时延迟投递一个空任务
         */
        if (mFirstFlag) {
            mFirstFlag = false;
            mRootView.postDelayed(() -> {
            }, 450);
        }
    }

    /**
     * Source-only annotation used as a holder for the status strings, which are compared with
     * equals against incoming event data.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpandHeaderStatus {
        /**
         * 展开
         */
        String EXPAND = "expand";

        /**
         * Area at mFullSpace height, which defaults to 0; it is also where the non-frame path of
         * shrinkToMin ends.
         */
        String FULL = "full";

        /**
         * 收起
         */
        String SHRINK = "shrink";

        /**
         * 隐藏
         */
        String HIDE = "hide";

        /**
         * 最小
         */
        String MIN = "min";
    }

}
